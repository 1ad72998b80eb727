/*
 * Shows the offers for one category. onCreate sets the toolbar title from the launching Intent,
 * binds the views, shows a progress dialog and calls loadOffers. loadOffers posts a JSON body
 * built from two stored preferences and the "slug" extra through the shared AppController queue.
 * The response fills the heading and description views and appends one OfferItem per "offers_data"
 * entry to the offers list, which setupRecyclerView then hands to a SavingDealAdapter. Each
 * response path closes the progress dialog: success, missing data, parse error and network error.
 */
package com.norribex.Drawer;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norribex.AppController;
import com.norribex.R;
import com.norribex.Utility.ApiUrls;
import com.norribex.Utility.AppUtils;
import com.norribex.Utility.PreferenceStore;
import com.norribex.adapters.SavingDealAdapter;
import com.norribex.models.OfferItem;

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

public class SavingTips extends AppCompatActivity {

    private TextView offerTitle, offerDesc;
    private RecyclerView offerList;
    /**
     * Backing list for the adapter. loadOffers fills it before setupRecyclerView passes it on, so
     * the items already exist when the adapter is attached.
     */
    private ArrayList<OfferItem> offers = new ArrayList<>();
    /**
     * Created in onCreate before loadOffers runs, because loadOffers reads the request fields from
     * it.
     */
    private PreferenceStore session;

    private void initViews() {
        offerTitle = findViewById(R.id.tvOfferTitle);
        offerDesc = findViewById(R.id.tvOfferDesc);
        offerList = findViewById(R.id.rvSavingModel);
    }

    /**
     * Sets a vertical, non-reversed layout and a new adapter over offers. It is called only after
     * the loop in loadOffers has added items, so the first layout already shows them.
     */
    private void setupRecyclerView() {

        LinearLayoutManager llm = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        offerList.setLayoutManager(llm);

        SavingDealAdapter gridAdapter = new SavingDealAdapter(this, offers);
        offerList.setAdapter(gridAdapter);
    }


    /**
     * Needs session and the text views, which is why onCreate calls it after initViews. The page
     * field is fixed at "1".
     */
    public void loadOffers() {
        JSONObject params = new JSONObject();
        try {
            params.put("user_id", session.getPref("sdfsajfgafjgasflas"));
            params.put("key", session.getPref("fahfjkagfaskjgfsakjfka"));
            params.put("offer_slug", getIntent().getStringExtra("slug"));
            params.put("page", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 1 = POST
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ApiUrls.getOfferScreenUrl(this), params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("ResponseParams", "parans " + response.toString());
                try {
                    // getString throws if "status" or "message" is missing, which sends control to
                    // the catch and its generic toast. The branches below depend only on whether
                    // cat_data and offers_data are present.
                    String status = response.getString("status");
                    String message = response.getString("message");

                    JSONObject desc = response.optJSONObject("cat_data");
                    JSONArray offers_data = response.optJSONArray("offers_data");
                    // optJSONObject and optJSONArray return null when the key is absent or holds
                    // another type. Either gap ends the load with the server's message instead of
                    // a crash.
                    if (desc == null || offers_data == null) {
                        AppUtils.dismissProgressDialog();
                        AppUtils.showShortToast(SavingTips.this, message);
                        return;
                    }
                    offerTitle.setText(desc.optString("offer_heading"));
                    offerDesc.setText(desc.optString("top_desc"));

                    int totalOffers = offers_data.length();

                    // With an empty array no adapter is attached. The dialog is still closed
                    // below.
                    if (totalOffers > 0) {
                        for (int i = 0; i < totalOffers; i++) {
                            // A non-object entry gives null here. The optString calls on it then
                            // throw, which routes the whole response to the catch.
                            JSONObject offerItem = offers_data.optJSONObject(i);

                            // optString falls back to an empty string, so an entry missing a field
                            // such as landing_url still becomes an item. The arguments go in this
                            // order: image, title, top description, landing URL, bottom
                            // description.
                            OfferItem item = new OfferItem(offerItem.optString("store_image"), offerItem.optString("title"), offerItem.optString("top_description"), offerItem.optString("landing_url"), offerItem.optString("bottom_description"));
                            offers.add(item);
                        }
                        setupRecyclerView();
                    }

                    AppUtils.dismissProgressDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.dismissProgressDialog();
                    AppUtils.showShortToast(SavingTips.this, "Unable to load offers. Please try again.");
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                AppUtils.dismissProgressDialog();
                AppUtils.showShortToast(SavingTips.this, "Unable to load offers. Please try again.");
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        // Queued with an empty tag. Volley delivers the callbacks on the main thread after
        // onCreate has returned, so the views are already bound.
        AppController.getInstance().addToRequestQueue(request, "");
    }

    public void setupToolbar() {
        //setting up toolbar
        Toolbar toolBar = findViewById(R.id.toolBar);
        setSupportActionBar(toolBar);
        getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saving_tips);
        session = new PreferenceStore(this);
        setupToolbar();
        initViews();
        // Shown before the request is sent. Only the callbacks in loadOffers close it.
        AppUtils.showProgressDialog(this);
        loadOffers();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        switch (item.getItemId()) {
            // Up finishes the screen and plays the right_in/right_out pair. The event still goes
            // to super, so the return value is whatever the base class returns.
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.right_in, R.anim.right_out);

                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
