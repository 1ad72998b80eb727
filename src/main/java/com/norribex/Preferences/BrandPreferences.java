/*
 * Shows a two-column grid of brands fetched from the server so the user can pick some before the
 * user-follow step. onCreate opens a progress dialog, sets up the toolbar and views, then
 * loadBrands posts the stored user id. The success, parse-failure and network-error paths all end
 * in setupGrid, which builds the adapter and closes the dialog; a status of "0" only shows the
 * server message. The Next listener set in onResume joins the selected items into the static
 * selectedIds, then opens UserPreferences for three or more picks or offers a skippable popup, and
 * UserPreferences later reads that field when it submits everything.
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
import com.norribex.adapters.PrefAdapter;
import com.norribex.models.BrandItem;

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

public class BrandPreferences extends AppCompatActivity {
    private Button nextButton;
    private PreferenceStore session;
    /**
     * Static so the value outlives this activity and can be read by UserPreferences at submit
     * time; it stays "" until Next is pressed and is overwritten on every press.
     */
    public static String selectedIds = "";
    private GridLayoutManager layoutManager;
    private RecyclerView recyclerView;
    /**
     * Null until setupGrid runs; the Next handler checks it so taps before the grid exists are
     * ignored.
     */
    private PrefAdapter adapter;
    private ArrayList<BrandItem> brands;
    private TextView headerView,subtitleView;

    /**
     * Needs initViews to have run first, because it reads session and appends to brands; the
     * request is asynchronous, so the grid appears only when one of the listeners fires.
     */
    public void loadBrands() {
        JSONObject jsonParams = new JSONObject();
        try {
            // The id is whatever PreferenceStore holds under this key, and "sec" is always sent as
            // the string "1".
            jsonParams.put("id", session.getPref("sdfsajfgafjgasflas"));
            jsonParams.put("sec","1");
        } catch (JSONException e) {
            // A failed put is only printed; the request is still sent with whatever fields were
            // added.
            e.printStackTrace();
        }

        Log.d("STORES","STORES "+jsonParams.toString());

        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, ApiUrls.getPrefsBrandUrl(this),
                jsonParams, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    String status = response.getString("status");
                    String message = response.getString("message");

                    // Status is compared as text; on "0" no grid is built, so adapter stays null
                    // and Next keeps ignoring taps.
                    if (status.equalsIgnoreCase("0")) {
                        AppUtils.dismissProgressDialog();
                        AppUtils.showShortToast(BrandPreferences.this, message);
                    } else {
                        // json array
                        JSONArray jsonArray = response.getJSONArray("data");
                        // Every entry needs all four keys. One missing key throws mid-loop,
                        // and the catch below builds the grid from the earlier entries.
                        int itemsCount = jsonArray.length();
                        BrandItem item;
                        for (int i = 0; i < itemsCount; i++) {
                            JSONObject itemData = jsonArray.getJSONObject(i);
                            String name = itemData.getString("brand_slug");
                            String nameHead = itemData.getString("brand_name");
                            String imgUrl = itemData.getString("brand_img");
                            String storeCount = itemData.getString("brand_follower_count");
                            // Constructor order is slug, display name, image URL, follower count.
                            item = new BrandItem(name,nameHead, imgUrl,storeCount);
                            brands.add(item);
                        }
                        // The adapter is created here or when the load fails, so Next does
                        // nothing only while the list is loading.
                        setupGrid();
                    }
                } catch (Exception e) {
                    // Reached when status, message or data is absent or an entry fails to parse; a
                    // fixed toast is shown instead of the server message.
                    AppUtils.dismissProgressDialog();
                    AppUtils.showShortToast(BrandPreferences.this, "Could not load brands. Please try again.");
                    setupGrid();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures land here; an empty grid is still built so Next works
                // and can continue through the skippable popup.
                AppUtils.dismissProgressDialog();
                AppUtils.showShortToast(BrandPreferences.this, "Could not load brands. Please try again.");
                setupGrid();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                // A new header map is built on each call and carries only the JSON content type.
                Map<String, String> params = new HashMap<String,String>();
                params.put("Content-Type", "application/json; charset=utf-8");
                return params;
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonRequest, "");
    }

    /**
     * Must run after setContentView, since every lookup here depends on the activity_catpref
     * layout; it also creates session and the empty list that loadBrands fills.
     */
    public void initViews() {
        nextButton = findViewById(R.id.nextBtn);
        session = new PreferenceStore(this);
        brands = new ArrayList<BrandItem>();
        headerView = findViewById(R.id.choosehead);
        subtitleView = findViewById(R.id.cattitle);
        recyclerView = findViewById(R.id.catPrefList);
        headerView.setText("Choose Your Favourite Brands");
        subtitleView.setText("We offer what no one else does, get exclusive discounts on your favourite brands.");
        AppUtils.setFont(this,getString(R.string.robotomedium),headerView);
    }

    /**
     * Makes a fresh two-column layout manager and adapter over the shared brands list on each
     * call, and closes the progress dialog, so success and failure both close it here.
     */
    public void setupGrid() {
        layoutManager = new GridLayoutManager(this,2);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new PrefAdapter(this,brands){
        };
        recyclerView.setAdapter(adapter);
        AppUtils.dismissProgressDialog();
    }

    public void setupToolbar() {
        //enable up navigation
        Toolbar mToolbar = findViewById(R.id.toolbarmsg);
        // getSupportActionBar returns the toolbar only after this call installs it, so the three
        // calls below must follow it.
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(getString(R.string.select_interest));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }


    @Override
    public void onBackPressed() {
        // Closes the progress dialog in case the brand request is still pending when the user
        // leaves.
        super.onBackPressed();
        AppUtils.dismissProgressDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_catpref);
        // Shown before loading starts; the response handler or the error listener closes it.
        AppUtils.showProgressDialog(BrandPreferences.this);
        setupToolbar();
        // initViews must precede loadBrands, which reads session and brands and whose listeners
        // use recyclerView.
        initViews();
        loadBrands();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The Up arrow finishes with a right-slide animation; the call still falls through to
        // super and returns its result.
        if(id == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.right_in, R.anim.right_out);
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The listener is set again on every resume and reads adapter at tap time, so it starts
        // working as soon as setupGrid has run.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null) {
                    // Three is the threshold: with 2 picks the popup appears, with 3 the user goes
                    // straight to UserPreferences.
                    if (adapter.getSelectedCount()>=3) {
                        selectedIds = TextUtils.join(",",adapter.getSelectedItems());
                        Intent mapIntent = new Intent(BrandPreferences.this, UserPreferences.class);
                        startActivity(mapIntent);
                        overridePendingTransition(R.anim.left_in, R.anim.left_out);
                    } else {
                        // The partial selection is stored too, so skipping from the popup still
                        // carries these picks forward; TextUtils.join gives "" for none and "a,b"
                        // for two items.
                        selectedIds = TextUtils.join(",",adapter.getSelectedItems());
                        AppUtils.showSkippablePopup(BrandPreferences.this,"Please select at least 3 brands for awesome deals.",UserPreferences.class);
                    }
                }
            }
        });
    }
}
