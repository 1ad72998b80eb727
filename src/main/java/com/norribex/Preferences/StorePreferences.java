/*
 * Shows a two-column grid of top stores to follow and records the picks before the brand step. The
 * request sends only "sec" set to "1", with no user id, so this class keeps no PreferenceStore.
 * onCreate opens a progress dialog and loadStores fills the stores list; success, parse failure
 * and network error all end in setupGrid, which builds the adapter and closes the dialog, while a
 * status of "0" only shows the server message. Next joins the selected items into the static
 * selectedIds and opens BrandPreferences at three or more picks, otherwise a skippable popup aimed
 * at it.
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
import com.norribex.adapters.FollowAdapter;
import com.norribex.models.FollowItem;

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

public class StorePreferences extends AppCompatActivity {
    private Button nextButton;
    /**
     * Static so the value survives after this activity and is read by UserPreferences when
     * submitting; it is "" until Next is pressed.
     */
    public static String selectedIds = "";
    private GridLayoutManager layoutManager;
    private RecyclerView recyclerView;
    /**
     * Null until setupGrid assigns it, which is what keeps Next inert before loading ends.
     */
    private FollowAdapter adapter;
    private ArrayList<FollowItem> stores;
    private TextView headerView,subtitleView;

    /**
     * Requires initViews to have created stores; the grid is built later, from the asynchronous
     * listeners.
     */
    public void loadStores() {
        JSONObject jsonParams = new JSONObject();
        try {
            // The fixed "sec" value is the only field sent.
            jsonParams.put("sec","1");
        } catch (JSONException e) {
            // A failed put is only printed, and the request is still queued.
            e.printStackTrace();
        }

        Log.d("STORES","STORES "+jsonParams.toString());

        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, ApiUrls.getTopStoresUrl(this),
                jsonParams, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.d("STORES","STORESSS "+response.toString());
                try {
                    String status = response.getString("status");
                    String message = response.getString("message");

                    // On "0" no grid is built, so adapter stays null and Next does nothing on this
                    // screen.
                    if (status.equalsIgnoreCase("0")) {
                        AppUtils.dismissProgressDialog();
                        AppUtils.showShortToast(StorePreferences.this, message);
                    } else {
                        // json array
                        JSONArray jsonArray = response.getJSONArray("data");
                        int itemsCount = jsonArray.length();
                        FollowItem item;
                        // Each entry needs store_id, store_name, store_img and follower_count. One
                        // missing key stops the loop; the catch below builds the grid.
                        for (int i = 0; i < itemsCount; i++) {
                            JSONObject itemData = jsonArray.getJSONObject(i);
                            String storeId = itemData.getString("store_id");
                            String storeName = itemData.getString("store_name");
                            String imgUrl = itemData.getString("store_img");
                            String storeCount = itemData.getString("follower_count");
                            // Constructor order is id, name, image URL, follower count.
                            item = new FollowItem(storeId,storeName, imgUrl,storeCount);
                            stores.add(item);
                        }
                        // The adapter is created here or when the load fails, so Next stays inert
                        // only while the stores are loading.
                        setupGrid();
                    }
                } catch (Exception e) {
                    // Covers a missing status, message or data key as well as a bad entry; stores
                    // parsed before the failure remain in the grid.
                    AppUtils.dismissProgressDialog();
                    AppUtils.showShortToast(StorePreferences.this, "Could not load stores. Please try again.");
                    setupGrid();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP failure an empty grid is still built, so Next responds and
                // can lead through the popup.
                AppUtils.dismissProgressDialog();
                AppUtils.showShortToast(StorePreferences.this, "Could not load stores. Please try again.");
                setupGrid();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                // A fresh map per call holding only the JSON content type.
                Map<String, String> params = new HashMap<String,String>();
                params.put("Content-Type", "application/json; charset=utf-8");
                return params;
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonRequest, "");
    }

    /**
     * Must run after setContentView so the lookups find the activity_catpref views, and before
     * loadStores, which appends to stores.
     */
    public void initViews() {
        nextButton = findViewById(R.id.nextBtn);
        stores = new ArrayList<FollowItem>();
        headerView = findViewById(R.id.choosehead);
        subtitleView = findViewById(R.id.cattitle);
        recyclerView = findViewById(R.id.catPrefList);
        headerView.setText("Choose Your Favourite Stores");
        subtitleView.setText("Follow your favourite stores and get best deals delivered right on your wall.");
        AppUtils.setFont(this,getString(R.string.robotomedium),headerView);
    }

    /**
     * Builds a new two-column adapter over stores on each call and closes the progress dialog, so
     * every path that reaches it closes the dialog.
     */
    public void setupGrid() {
        layoutManager = new GridLayoutManager(this,2);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new FollowAdapter(this,stores){
        };
        recyclerView.setAdapter(adapter);
        AppUtils.dismissProgressDialog();
    }

    public void setupToolbar() {
        //enable up navigation
        Toolbar mToolbar = findViewById(R.id.toolbarmsg);
        // getSupportActionBar returns this toolbar only after it is installed, so the calls below
        // depend on this order.
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(getString(R.string.select_interest));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }


    @Override
    public void onBackPressed() {
        // Closes the progress dialog if the user leaves while the store request is still running.
        super.onBackPressed();
        AppUtils.dismissProgressDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_catpref);
        // Closed again by setupGrid or by the error and status "0" paths of the request.
        AppUtils.showProgressDialog(StorePreferences.this);
        setupToolbar();
        // initViews must come before loadStores so stores and recyclerView exist when results
        // arrive.
        initViews();
        loadStores();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up finishes with a right-slide animation; the result still comes from super.
        if(id == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.right_in, R.anim.right_out);
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The listener reads adapter at tap time, so it becomes active once setupGrid runs; it is
        // set again on each resume.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null) {
                    // For example, three stores selected go straight to BrandPreferences; two show
                    // the popup.
                    if (adapter.getSelectedCount()>=3) {
                        selectedIds = TextUtils.join(",",adapter.getSelectedItems());
                        Intent mapIntent = new Intent(StorePreferences.this, BrandPreferences.class);
                        startActivity(mapIntent);
                        overridePendingTransition(R.anim.left_in, R.anim.left_out);
                    } else {
                        // Stored even when under three, so a skip from the popup still carries
                        // these picks; none joins to "".
                        selectedIds = TextUtils.join(",",adapter.getSelectedItems());
                        AppUtils.showSkippablePopup(StorePreferences.this,"Please select at least 3 stores for awesome deals.",BrandPreferences.class);
                    }
                }
            }
        });
    }
}
