/*
 * Lists every brand returned by a POST endpoint, with a search box that filters the list and a
 * follow button on each row. onCreate shows a progress dialog, sets up the toolbar and runs
 * initHelpers, which creates the session, the brand list and the view references; only then does
 * it call loadBrands, whose reply turns each entry into a Brand and builds the adapter through
 * setupBrandList. Each follow tap starts its own FollowRequester, whose callback records the row
 * position in selectedIndex and hands the new state to the shared followHelper, which updates that
 * row.
 */
package com.norribex.Brands;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.norribex.AppController;
import com.norribex.R;
import com.norribex.Utility.ApiUrls;
import com.norribex.Utility.AppUtils;
import com.norribex.Utility.FollowRequester;
import com.norribex.Utility.PreferenceStore;
import com.norribex.adapters.BrandAdapter2;
import com.norribex.models.Brand;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Brands extends AppCompatActivity {

    private PreferenceStore session;
    private ArrayList<Brand> brands;
    private BrandAdapter2 brandAdapter;
    private RecyclerView brandList;
    private LinearLayoutManager layoutManager;
    private FollowRequester followHelper;
    /**
     * Position of the follow click whose reply is being handled; each click's requester sets it
     * just before calling the follow callback, which updates only this row.
     */
    private int selectedIndex = 0;

    /**
     * Posts only the id saved under a preference key; the whole list comes back in one reply, with
     * no paging.
     */
    public void loadBrands() {

        JSONObject params = new JSONObject();

        try {
            params.put("id", session.getPref("sdfsajfgafjgasflas"));

        } catch (JSONException e) {
            e.printStackTrace();
        }


        Log.d("BRANDS ", params.toString());

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ApiUrls.getAllBrandUrl(this), params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("BRANDS ", response.toString());
                try {
                    String status = response.getString("status");
                    String message = response.getString("message");
                    // Status "0" shows the server's message and never builds the adapter, which
                    // the search listener checks for.
                    if (status.equalsIgnoreCase("0")) {
                        AppUtils.dismissProgressDialog();
                        AppUtils.showShortToast(Brands.this, message);
                    } else {
                        AppUtils.dismissProgressDialog();
                        JSONArray files = response.getJSONArray("data");
                        int jsize = files.length();

                        // An empty data array still reaches setupBrandList, which gives an empty
                        // list with a working search box.
                        if (jsize > 0) {
                            for (int i = 0; i < jsize; i++) {
                                JSONObject jtemp = files.getJSONObject(i);

                                // Each entry needs all seven keys. A missing one sends control to
                                // the catch below, which keeps the brands already added but leaves
                                // the adapter unbuilt.
                                Brand singleStore = new Brand(jtemp.getString("brand_slug"),
                                        jtemp.getString("color_code"), jtemp.getString("brand_char"),
                                        jtemp.getString("brand_name"), jtemp.getString("brand_post_count"),
                                        jtemp.getString("brand_follower_count"), jtemp.getString("follow_status"));
                                brands.add(singleStore);
                            }
                        }
                        setupBrandList();
                    }

                } catch (Exception e) {
                    AppUtils.dismissProgressDialog();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtils.dismissProgressDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };

        AppController.getInstance().addToRequestQueue(request, "");
    }

    /**
     * Must run before loadBrands, because loadBrands reads session for its request and the reply
     * appends to brands. Here followHelper never sends a request itself; it only holds the
     * callback that writes a state into brands at selectedIndex and then refreshes the whole
     * adapter.
     */
    public void initHelpers() {
        followHelper = new FollowRequester(this) {
            @Override
            public void onFollowStatusUpdated(String status) {
                brands.get(selectedIndex).setFollowStatus(status);
                brandAdapter.notifyDataSetChanged();
            }
        };
        session = new PreferenceStore(this);
        brands = new ArrayList<>();
        brandList = findViewById(R.id.brandlist);

    }

    /**
     * Runs after a successful load has filled brands; the adapter subclass supplies the handling
     * for follow clicks.
     */
    public void setupBrandList() {

        layoutManager = new LinearLayoutManager(this);
        brandList.setLayoutManager(layoutManager);
        brandList.setNestedScrollingEnabled(false);
        brandAdapter = new BrandAdapter2(this, brands) {
            @Override
            public void onFollowClick(final int position, String id, String status) {
                // The numeric string here differs from the one BrandDetails sends for the same
                // helper. Each click gets its own requester, so its reply updates its own row.
                new FollowRequester(Brands.this) {
                    @Override
                    public void onFollowStatusUpdated(String status) {
                        selectedIndex = position;
                        followHelper.onFollowStatusUpdated(status);
                    }
                }.sendFollow(id, "4", status);
            }
        };
        brandList.setAdapter(brandAdapter);
    }

    public void setupToolbar() {
        // Uses the toolbrand toolbar as the action bar, with a fixed title and an up arrow.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbrand));
        getSupportActionBar().setTitle("BRANDS");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Closes a progress dialog that a pending load may still have open.
        AppUtils.dismissProgressDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brands);
        // The dialog opened here is closed by every reply path of loadBrands.
        AppUtils.showProgressDialog(this);
        setupToolbar();
        initHelpers();
        loadBrands();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.storemenu, menu);
        final MenuItem item = menu.findItem(R.id.action_search);
        final SearchView searchView = (SearchView) item.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                if (brandAdapter != null) {
                    brandAdapter.filter(newText.toString());
                }
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting collapses the search view back to its icon; returning false leaves
                // the default submit handling in place.
                if (!searchView.isIconified()) {
                    searchView.setIconified(true);
                }
                item.collapseActionView();
                return false;

            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen with a slide-out animation.
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.right_in, R.anim.right_out);
        }
        return super.onOptionsItemSelected(item);
    }
}
