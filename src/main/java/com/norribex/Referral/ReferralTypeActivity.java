/*
 * Lists referral records filtered by the "OrderType" and "OrderStatus" extras, and loads further
 * pages when the user scrolls to the bottom. onCreate sets the toolbar, and initViews shows the
 * progress dialog and requests page 1. The first page that has rows creates the adapter and the
 * scroll listener; later pages append to referrals and notify the adapter. endReached stops more
 * requests after an empty page or a status other than "1", and failed requests roll page back so
 * that the same page is asked for again.
 */
package com.norribex.Referral;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norribex.AppController;
import com.norribex.R;
import com.norribex.Utility.ApiUrls;
import com.norribex.Utility.AppUtils;
import com.norribex.Utility.PreferenceStore;
import com.norribex.adapters.ReferralAdapter;
import com.norribex.models.Referral;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReferralTypeActivity extends AppCompatActivity {

    private PreferenceStore sessionHelper;
    private NestedScrollView scrollView;
    private RecyclerView referralRecycler;
    private ReferralAdapter referralAdapter;
    private TextView noDataView;
    /**
     * Page number starting at 1. It is incremented before each next-page request and decremented
     * when that request fails.
     */
    int page = 1;
    /**
     * 0 means more pages may follow; 1 stops the scroll listener from requesting again.
     */
    int endReached = 0;
    /**
     * Grows across pages and is the same list the adapter displays.
     */
    private ArrayList<Referral> referrals = new ArrayList<>();

    /**
     * sessionHelper is assigned before loadReferrals runs, because the request body reads stored
     * values from it.
     */
    private void initViews() {
        sessionHelper = new PreferenceStore(this);
        scrollView = findViewById(R.id.nestedReferralView);
        referralRecycler = findViewById(R.id.referralRecycler);
        noDataView = findViewById(R.id.nodata);
        AppUtils.showProgressDialog(this);
        loadReferrals();
    }

    /**
     * Called only when page 1 returns rows, so if page 1 is empty no scroll listener is attached
     * and no paging happens.
     */
    private void setupList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false); // single columns
        referralRecycler.setLayoutManager(layoutManager);
        referralAdapter = new ReferralAdapter(this, referrals);
        referralRecycler.setAdapter(referralAdapter);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // scrolled to the bottom: load the next page unless the end was reached
                if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                    if (endReached == 0) {
                        page++;
                        AppUtils.showProgressDialog(ReferralTypeActivity.this);
                        loadReferrals();
                    }
                }
            }
        });
    }

    public void loadReferrals() {
        JSONObject mainJson = new JSONObject();
        try {
            // Unlike the other screens, the page is sent as a JSON number.
            mainJson.put("page", page);
            mainJson.put("order_type", getIntent().getStringExtra("OrderType"));
            mainJson.put("status", getIntent().getStringExtra("OrderStatus"));
            mainJson.put("user_id", sessionHelper.getPref("sdfsajfgafjgasflas"));
            mainJson.put("key", sessionHelper.getPref("fahfjkagfaskjgfsakjfka"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.e("refsumm", mainJson.toString() + "");

        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, ApiUrls.getReferralTypeUrl(this), mainJson, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                Log.e("refsumm", response.toString() + "");

                try {
                    // optString gives an empty string for a missing key, and any status other than
                    // "1" is handled as a failure.
                    String status = response.optString("status");
                    String message = response.optString("message");
                    if (status.equalsIgnoreCase("1")) {
                        // If refer_data is missing, stores is null and length() throws; the catch
                        // then rolls back page.
                        JSONArray stores = response.optJSONArray("refer_data");
                        int listSize = stores.length();
                        if (listSize > 0) {
                            endReached = 0;
                            for (int i = 0; i < listSize; i++) {
                                JSONObject storeJson = stores.optJSONObject(i);
                                Referral referral = new Referral();
                                referral.setUpdatedTime(storeJson.optString("updated_time"));
                                referral.setAmount(storeJson.optString("amount"));
                                referral.setStore(storeJson.optString("store"));
                                referrals.add(referral);
                            }
                            // Page 1 creates the adapter and scroll listener; later pages only
                            // notify the adapter that already exists.
                            if (page == 1) {
                                setupList();
                            } else {
                                referralAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // An empty page marks the end. On page 1, the scroll view is also
                            // swapped for the no-data view.
                            endReached = 1;
                            if (page == 1) {
                                noDataView.setVisibility(View.VISIBLE);
                                scrollView.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        // A failure status also stops paging, and the server message is shown to
                        // the user.
                        endReached = 1;
                        AppUtils.showShortToast(ReferralTypeActivity.this, message);
                    }
                    AppUtils.dismissProgressDialog();
                } catch (Exception e) {
                    // Example: if page 3 fails, page goes back to 2, so the next scroll to the
                    // bottom asks for page 3 again. Page 1 is never decremented.
                    if (page > 1) {
                        page--;
                    }
                    AppUtils.dismissProgressDialog();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors roll back the page in the same way and show a fixed toast.
                if (page > 1) {
                    page--;
                }
                AppUtils.dismissProgressDialog();
                AppUtils.showShortToast(ReferralTypeActivity.this, "Could not load referrals");
            }

        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type",
                        "application/json; charset=utf-8");
                return params;
            }

        };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonRequest, "");
    }

    public void setupToolbar() {
        Toolbar dealToolbar = findViewById(R.id.toolBar);
        setSupportActionBar(dealToolbar);
        // The title comes from the "OrderTitle" extra set by the caller.
        getSupportActionBar().setTitle(getIntent().getStringExtra("OrderTitle"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen with the same right-slide transition as the up button.
        finish();
        overridePendingTransition(R.anim.right_in, R.anim.right_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ref_type);
        setupToolbar();
        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.right_in, R.anim.right_out);
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
