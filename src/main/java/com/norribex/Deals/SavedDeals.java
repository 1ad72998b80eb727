/*
 * Shows the user's saved deals as a list that grows page by page. Each page is requested by POST
 * through the app's Volley queue, using an id and key from stored preferences. Every reply is
 * appended to one shared list of deals. The reply to page 1 builds a row adapter or a grid
 * adapter, chosen by a stored list-type preference, and later replies only notify that adapter.
 * The page number lives in a field: the scroll listener increments it, and the reply handler reads
 * it to tell the first page from later ones. The app-wide progress dialog from AppUtils is shown
 * before a request and closed by every reply path.
 */
package com.norribex.Deals;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.norribex.AppController;
import com.norribex.R;
import com.norribex.Utility.AppUtils;
import com.norribex.Utility.ApiUrls;
import com.norribex.Utility.AppConstants;
import com.norribex.Utility.EndlessScrollListener;
import com.norribex.Utility.LineDividerDecoration;
import com.norribex.Utility.PreferenceStore;
import com.norribex.adapters.DealRowAdapter;
import com.norribex.adapters.DealsAdapter;
import com.norribex.models.Deal;
import com.freshchat.consumer.sdk.Freshchat;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SavedDeals extends AppCompatActivity {

    private LinearLayoutManager layoutManager;
    private RecyclerView dealList;
    /**
     * Pages start at 1. The field is read at reply time, not the value the request was sent with.
     */
    private int page = 1;
    private PreferenceStore prefs;
    /**
     * One list owned by the activity and handed to whichever adapter is built. Replies append to
     * it in place, so notifying the adapter is enough to show new rows.
     */
    private ArrayList<Deal> deals;
    private DealRowAdapter adapter;
    private DealsAdapter dealGridAdapter;
    private FloatingActionButton chatFab;

    public void initViews() {
        prefs = new PreferenceStore(this);
        deals = new ArrayList<>();
        dealList = findViewById(R.id.savedList);
        layoutManager = new LinearLayoutManager(this);
        chatFab = findViewById(R.id.fChatFAB);
        // The listener watches this layout manager, which is set on the RecyclerView only once an
        // adapter is built for page 1.
        setupPagination(layoutManager);
    }

    public void loadDeals(int page) {
        JSONObject json = new JSONObject();
        try {
            // The request carries the stored id and key plus the page number.
            json.put("id", prefs.getPref("sdfsajfgafjgasflas"));
            json.put("key", prefs.getPref("fahfjkagfaskjgfsakjfka"));
            json.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                ApiUrls.getSavedDealsUrl(this), json, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject res) {
                try {
                    String status = res.getString("status");
                    // The message is not used, but reading it makes a reply without a message
                    // field throw and fall into the catch below.
                    res.getString("message");
                    // A status of "0" only closes the dialog; nothing is added to the list.
                    if (status.equalsIgnoreCase("0")) {
                        AppUtils.dismissProgressDialog();
                    } else {
                        AppUtils.dismissProgressDialog();
                        JSONArray arr = res.getJSONArray("data");
                        int length = arr.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject jsonObj = arr.getJSONObject(i);
                            Deal d;
                            // If any listed field is missing, getString throws and control jumps
                            // to the catch. Deals already added from that reply stay in the list,
                            // but no adapter is built or notified.
                            d = new Deal(jsonObj.getString("deal_slug_url"),
                                    jsonObj.getString("deal_image"), jsonObj.getString("deal_title"),
                                    jsonObj.getString("user_img_url"), jsonObj.getString("user_name"),
                                    jsonObj.getString("deal_time"),  jsonObj.getString("price"),
                                    jsonObj.getString("offer_price"), jsonObj.getString("store_img_url"),
                                    jsonObj.getString("sponsered"), jsonObj.getString("store_name"), jsonObj.getString("hot_deal"), "0");
                            deals.add(d);
                        }
                        // Example: the first reply arrives with page 1 and builds the adapter.
                        // After one onLoadMore, page is 2, so that reply only notifies the
                        // existing adapter.
                        if (SavedDeals.this.page == 1) {
                            // A list-type value of "2" selects the grid adapter; any other value
                            // selects rows.
                            if(prefs.getPref(AppConstants.listItemType).equalsIgnoreCase("2")) {
                                setupGridAdapter();
                            } else {
                                setupListAdapter();
                            }
                        } else {
                            if(prefs.getPref(AppConstants.listItemType).equalsIgnoreCase("2")) {
                                // If no adapter was built from page 1, there is nothing to notify
                                // and the reply stops here.
                                if (dealGridAdapter == null) return;
                                AppUtils.dismissProgressDialog();
                                dealGridAdapter.notifyDataSetChanged();
                            } else {
                                if (adapter == null) return;
                                AppUtils.dismissProgressDialog();
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }

                } catch (Exception e) {
                    // Any JSON or parse error ends here, after the dialog is closed.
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
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json; charset=utf-8");
                return params;
            }
        };

        // The request is queued through the app-wide controller with an empty tag.
        AppController.getInstance().addToRequestQueue(jsonObjReq, "");
    }

    public void setupToolbar() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbarmsg));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.saveddeal));
    }

    /**
     * Builds the row adapter. It is reached only from the page-1 response. The global
     * dealListSource and hotTag are overwritten before the adapter is created.
     */
    public void setupListAdapter() {
        AppConstants.dealListSource = "saved";
        AppConstants.hotTag = prefs.getPref("adfhfauafgadufasja");
        AppUtils.dismissProgressDialog();
        // Both setup methods reuse the layout manager from initViews, so the pagination listener
        // keeps working whichever adapter is chosen.
        dealList.setLayoutManager(layoutManager);
        // A divider is added on each call; the only caller is the page-1 reply.
        dealList.addItemDecoration(new LineDividerDecoration(this));
        adapter = new DealRowAdapter(this, deals);
        dealList.setAdapter(adapter);
    }

    /**
     * onLoadMore ignores its own page argument and advances the activity's counter instead.
     * Example: after page 1, the first call sets page to 2 and requests page 2.
     */
    public void setupPagination(LinearLayoutManager mLayoutManager) {
        EndlessScrollListener scrollListener = new EndlessScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // This is the shared dialog, closed again by the reply or error handler.
                AppUtils.showProgressDialog(SavedDeals.this);
                SavedDeals.this.page++;
                loadDeals(SavedDeals.this.page);
            }
        };
// Adds the scroll listener to RecyclerView
        dealList.addOnScrollListener(scrollListener);
    }

    /**
     * Same steps as setupListAdapter, but the deals go to DealsAdapter, still on a linear layout
     * manager.
     */
    public void setupGridAdapter() {
        AppConstants.dealListSource = "saved";
        AppConstants.hotTag = prefs.getPref("adfhfauafgadufasja");
        AppUtils.dismissProgressDialog();
        dealList.setLayoutManager(layoutManager);
        dealList.addItemDecoration(new LineDividerDecoration(this));
        dealGridAdapter = new DealsAdapter(this, deals);
        dealList.setAdapter(dealGridAdapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The dialog is closed after the back action, so one left up by a pending request does not
        // stay on screen.
        AppUtils.dismissProgressDialog();
        overridePendingTransition(R.anim.right_in, R.anim.right_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initViews creates prefs and the deals list, which loadDeals and its reply
        // use, so it must run before the first request.
        setContentView(R.layout.activity_saveddeals);

        setupToolbar();
        initViews();
        AppUtils.showProgressDialog(this);
        loadDeals(page);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow closes the screen with the same right_in and right_out animation used for
        // back.
        if (id == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.right_in, R.anim.right_out);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is set again on every resume, replacing the previous one; a tap opens
        // Freshchat conversations.
        chatFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Freshchat.showConversations(SavedDeals.this);
            }
        });
    }
}
