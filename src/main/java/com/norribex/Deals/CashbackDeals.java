/*
 * Shows a paged list of cashback deals that loads more pages as the user scrolls. onCreate sets
 * the toolbar, builds the views and scroll listener, shows a progress dialog and requests page 1.
 * Each successful response appends deals to the shared list. On page 1 it creates either a grid
 * adapter or a row adapter, chosen by a stored list-type preference. On later pages it only
 * notifies the adapter that already exists. The scroll listener and the response handler share
 * currentPage: the listener increments it before each request, and the handler reads it to decide
 * whether to create or notify an adapter.
 */
package com.norribex.Deals;

import android.os.Bundle;
import android.view.MenuItem;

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
import com.norribex.Utility.ApiUrls;
import com.norribex.Utility.AppConstants;
import com.norribex.Utility.AppUtils;
import com.norribex.Utility.EndlessScrollListener;
import com.norribex.Utility.LineDividerDecoration;
import com.norribex.Utility.PreferenceStore;
import com.norribex.adapters.DealRowAdapter;
import com.norribex.adapters.DealsAdapter;
import com.norribex.models.Deal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CashbackDeals extends AppCompatActivity {

    private RecyclerView dealsList;
    private DealRowAdapter adapter;
    private LinearLayoutManager layoutManager;
    private PreferenceStore session;
    private DealsAdapter gridAdapter;
    private ArrayList<Deal> deals;
    /**
     * Starts at 1 for the first request; onLoadMore increments it before each further request.
     */
    private int currentPage = 1;

    public void initViews() {

        session = new PreferenceStore(this);
        deals = new ArrayList<>();
        dealsList = findViewById(R.id.savedList);
        layoutManager = new LinearLayoutManager(this);
        // The same layout manager is later attached to the list by showListAdapter or
        // showGridAdapter, so the scroll listener tracks the manager that actually lays out the
        // items.
        addScrollListener(layoutManager);

    }

    /**
     * Sends the page number in a JSON body. The handler reads the currentPage field rather than
     * this parameter, so the two must match when the reply arrives.
     */
    public void loadDeals(int page) {

        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("page", page);

        } catch (JSONException ie) {

            ie.printStackTrace();

        }
        JsonObjectRequest savedDealsReq = new JsonObjectRequest(Request.Method.POST, ApiUrls.baseUrl + "cashback-deals", jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            String responseStatus = response.getString("status");
                            response.getString("message");
                            // A status of "0" only closes the dialog, so the list keeps the items
                            // it already has.
                            if(responseStatus.equalsIgnoreCase("0")) {
                                AppUtils.dismissProgressDialog();
                            } else {
                                AppUtils.dismissProgressDialog();
                                JSONArray jsonArray = response.getJSONArray("cashbackdeals");
                                int len = jsonArray.length();
                                // Each field uses getString, so an item missing a key throws into
                                // the catch block. Items appended before it stay in the list. For
                                // example, if the 7th of 10 items lacks a key, 6 are added and no
                                // adapter is created or notified.
                                for(int i=0;i<len;i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    Deal currentDeal = new Deal(jsonObject.getString("deal_slug_url"),jsonObject.getString("deal_image"),
                                            jsonObject.getString("deal_title"),jsonObject.getString("user_img_url"),jsonObject.getString("user_name"),
                                            jsonObject.getString("deal_time"),jsonObject.getString("price"),jsonObject.getString("offer_price"),
                                            jsonObject.getString("store_img_url"),jsonObject.getString("sponsered"),jsonObject.getString("store_name"),
                                            jsonObject.getString("hot_deal"),"0");
                                    deals.add(currentDeal);
                                }
                                // On the first page a stored list-type value of "2" selects the
                                // grid adapter; any other value selects the row adapter.
                                if(currentPage == 1) {
                                    if(session.getPref(AppConstants.listItemType).equalsIgnoreCase("2")) {

                                        showGridAdapter();

                                    } else {

                                        showListAdapter();
                                    }

                                } else {
                                    // Later pages notify the adapter that matches the current
                                    // preference value. If that adapter was never created, the
                                    // method returns with the new items added to the list but not
                                    // shown.
                                    if(session.getPref(AppConstants.listItemType).equalsIgnoreCase("2")) {

                                        if(gridAdapter == null) {
                                            return;
                                        }
                                        AppUtils.dismissProgressDialog();
                                        gridAdapter.notifyDataSetChanged();

                                    } else {

                                        if(adapter == null) {
                                            return;
                                        }
                                        AppUtils.dismissProgressDialog();
                                        adapter.notifyDataSetChanged();
                                    }

                                }

                            }
                        } catch(Exception ie) {

                            AppUtils.dismissProgressDialog();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        AppUtils.dismissProgressDialog();

                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(savedDealsReq,"");
    }


    public void setupToolbar() {

        Toolbar toolbar = findViewById(R.id.toolbarmsg);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Cashback Deals");

    }

    public void showListAdapter() {

        // Stores the list source and the hot tag in static fields before the adapter is created.
        AppConstants.dealListSource = "saved";
        AppConstants.hotTag = session.getPref("adfhfauafgadufasja");
        AppUtils.dismissProgressDialog();
        dealsList.setLayoutManager(layoutManager);
        dealsList.addItemDecoration(new LineDividerDecoration(this));
        adapter = new DealRowAdapter(this, deals);
        dealsList.setAdapter(adapter);


    }

    /**
     * The page number supplied by the listener is ignored; this class advances its own currentPage
     * counter and requests that page.
     */
    public void addScrollListener(LinearLayoutManager linearLayoutManager) {
        EndlessScrollListener endlessScrollListener = new EndlessScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {

                // Opens a dialog for the next page; the reply or error handler closes it.
                AppUtils.showProgressDialog(CashbackDeals.this);
                currentPage++;
                loadDeals(currentPage);

            }
        };
        dealsList.addOnScrollListener(endlessScrollListener);
    }

    public void showGridAdapter() {

        AppConstants.dealListSource = "saved";
        AppConstants.hotTag = session.getPref("adfhfauafgadufasja");
        AppUtils.dismissProgressDialog();
        dealsList.setLayoutManager(layoutManager);
        dealsList.addItemDecoration(new LineDividerDecoration(this));
        gridAdapter = new DealsAdapter(this, deals);
        dealsList.setAdapter(gridAdapter);


    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
        AppUtils.dismissProgressDialog();
        // Slides right on back, matching the up button in onOptionsItemSelected.
        overridePendingTransition(R.anim.right_in, R.anim.right_out);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saveddeals);
        setupToolbar();
        initViews();
        AppUtils.showProgressDialog(this);
        loadDeals(currentPage);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up button closes the screen with the same slide animation as the back
        // button.
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.right_in, R.anim.right_out);
        }

        return super.onOptionsItemSelected(item);
    }


}
