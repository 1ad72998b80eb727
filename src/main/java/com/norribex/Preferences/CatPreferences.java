/*
 * Lists categories from the server in a two-column grid and records the user's picks before the
 * store step. onCreate shows a progress dialog, then loadCategories posts the stored user id. A
 * non-"0" status fills the categories list and builds the grid, and a parse failure or network
 * error builds it too after a toast. Here setupGrid does not close the dialog, so the response
 * handler closes it itself. The Next listener joins the adapter's selected values into the static
 * selectedIds and opens StorePreferences with three or more picks, or a skippable popup leading
 * there otherwise.
 */
package com.norribex.Preferences;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norribex.AppController;
import com.norribex.R;
import com.norribex.Utility.ApiUrls;
import com.norribex.Utility.AppUtils;
import com.norribex.Utility.PreferenceStore;
import com.norribex.adapters.SelectableAdapter;
import com.norribex.models.CategoryItem;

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

public class CatPreferences extends AppCompatActivity {
    private Button nextButton;
    private PreferenceStore session;
    /**
     * Static so UserPreferences can read it when it builds the final request; it keeps "" until
     * Next is pressed here.
     */
    public static String selectedIds = "";
    private GridLayoutManager layoutManager;
    private RecyclerView recyclerView;
    /**
     * Stays null until setupGrid runs, which the Next handler relies on to ignore early taps.
     */
    private SelectableAdapter adapter;
    private ArrayList<CategoryItem> categories;
    private TextView headerView,subtitleView;

    /**
     * Depends on initViews for session and the categories list, and fills the grid only once the
     * asynchronous response or error arrives.
     */
    public void loadCategories() {
        JSONObject jsonParams = new JSONObject();
        try {
            // Only the stored id is sent here; there is no "sec" field, unlike the brand, store
            // and user requests.
            jsonParams.put("id", session.getPref("sdfsajfgafjgasflas"));
        } catch (JSONException e) {
            // A failed put is printed and the request goes out anyway.
            e.printStackTrace();
        }

        Log.d("BRANDS ", jsonParams.toString());
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, ApiUrls.getAllCatUrl(this),
                jsonParams, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.d("BRANDS ", response.toString());
                try {
                    String status = response.getString("status");
                    String message = response.getString("message");

                    // A status of "0" builds no grid and shows no toast; only the dialog below is
                    // closed, so adapter stays null and Next ignores taps.
                    if (!status.equalsIgnoreCase("0")) {
                        // json array
                        JSONArray jsonArray = response.getJSONArray("data");
                        int itemsCount = jsonArray.length();
                        // An empty data array still reaches setupGrid, giving an empty grid where
                        // Next can only lead to the popup.
                        if (itemsCount>0) {
                            CategoryItem item;
                            for (int i = 0; i < itemsCount; i++) {
                                JSONObject itemData = jsonArray.getJSONObject(i);
                                String name = itemData.getString("cat_slug");
                                String nameHead = itemData.getString("cat_name");
                                String imgUrl = itemData.getString("cat_img_url");
                                String dealCount = itemData.getString("cat_post_count");
                                String followerCount = itemData.getString("cat_follower_count");
                                // Each entry needs all six keys. One missing key throws, stops the
                                // loop, and the catch below builds the grid.
                                String followingStatus = itemData.getString("follow_status");
                                item = new CategoryItem(name, nameHead, imgUrl, dealCount, followerCount, followingStatus);
                                categories.add(item);
                            }
                        }
                        setupGrid();
                    }
                    // Needed on this path because setupGrid in this class leaves the dialog open.
                    AppUtils.dismissProgressDialog();
                } catch (Exception e) {
                    // Reached when status, message or data is missing or an entry fails to parse;
                    // entries added before the failure are still shown.
                    AppUtils.dismissProgressDialog();
                    AppUtils.showShortToast(CatPreferences.this, "Could not load categories. Please try again.");
                    setupGrid();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP failure an empty grid is built so Next still responds.
                AppUtils.dismissProgressDialog();
                AppUtils.showShortToast(CatPreferences.this, "Could not load categories. Please try again.");
                setupGrid();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                // Built fresh per call, with the JSON content type as its only entry.
                Map<String, String> params = new HashMap<String,String>();
                params.put("Content-Type", "application/json; charset=utf-8");
                return params;
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonRequest, "");
    }

    /**
     * Must follow setContentView; the header text is left as the layout defines it, and only the
     * subtitle and header font change.
     */
    public void initViews() {
        nextButton = findViewById(R.id.nextBtn);
        session = new PreferenceStore(this);
        categories = new ArrayList<CategoryItem>();
        headerView = findViewById(R.id.choosehead);
        subtitleView = findViewById(R.id.cattitle);
        recyclerView = findViewById(R.id.catPrefList);
        subtitleView.setText("Your choice your deal: Get the latest updates on the deals of your preference.");
        AppUtils.setFont(this,getString(R.string.robotomedium),headerView);
    }

    /**
     * Two columns per row; it builds a new adapter on each call but does not close the progress
     * dialog.
     */
    public void setupGrid() {
        layoutManager = new GridLayoutManager(this,2);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new SelectableAdapter(this,categories){
        };
        recyclerView.setAdapter(adapter);
    }

    public void setupToolbar() {
        //enable up navigation
        Toolbar mToolbar = findViewById(R.id.toolbarmsg);
        // The action bar exists only after setSupportActionBar, so the calls below depend on this
        // order.
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(getString(R.string.select_interest));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }


    @Override
    public void onBackPressed() {
        // Closes the progress dialog if leaving while the category request is still pending.
        super.onBackPressed();
        AppUtils.dismissProgressDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_catpref);
        // The response handler or error listener closes this dialog once the request ends.
        AppUtils.showProgressDialog(CatPreferences.this);

        setupToolbar();
        // initViews runs before loadCategories because the request code reads session and appends
        // to categories.
        initViews();
        loadCategories();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up finishes with a right-slide animation and then still defers to super for the return
        // value.
        if(id == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.right_in, R.anim.right_out);
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reassigned on every resume; adapter is read at tap time, so taps before the grid exists
        // do nothing.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null) {
                    // For example 2 selected values show the popup, while 3 open StorePreferences
                    // directly.
                    if (adapter.getSelectedCount()>=3) {
                        selectedIds = TextUtils.join(",",adapter.getSelectedValues());
                        Intent mapIntent = new Intent(CatPreferences.this, StorePreferences.class);
                        startActivity(mapIntent);
                        overridePendingTransition(R.anim.left_in, R.anim.left_out);
                    } else {
                        // Saved even below three, so moving on through the popup keeps these
                        // values; no selection gives "".
                        selectedIds = TextUtils.join(",",adapter.getSelectedValues());
                        AppUtils.showSkippablePopup(CatPreferences.this,"Please select at least 3 catgories for awesome deals.",StorePreferences.class);
                    }
                }
            }
        });
    }
}
