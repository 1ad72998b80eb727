/*
 * Shows a paged list of pending withdrawal requests. It uses the same request URL as the
 * pending-cash screen, but sends status "6" and order_type "2". onCreate builds the views and
 * calls loadWithdrawals for page 1. The NestedScrollView listener requests the next page each time
 * the view sits exactly at its bottom while noMoreData is 0. Rows are appended to one shared items
 * list that the adapter wraps, and currentPage, noMoreData and items are shared by the listener
 * and the request callbacks. A progress dialog is shown before each load and dismissed on every
 * callback path.
 */
package com.norribex.Wallet;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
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
import com.norribex.Utility.PreferenceStore;
import com.norribex.adapters.ClickHistoryAdapter;
import com.norribex.models.ClickHistory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PendingWithdraw extends ChatBaseActivity {

    /**
     * Rows from every loaded page. The adapter wraps this list, so appending to it and notifying
     * the adapter is how later pages appear.
     */
    private ArrayList<ClickHistory> items;
    private RecyclerView recyclerView;
    private ClickHistoryAdapter adapter;
    private PreferenceStore session;
    private TextView visitText, dateText, noDataText, typeText,topText;
    private CardView headerCard, dataCard;
    /**
     * 1-based page sent with each request. It is raised by the scroll listener and lowered again
     * by the error listener, never below 1.
     */
    private int currentPage = 1;
    /**
     * 0 while more pages may exist. It is set to 1 by any empty transactions array, which stops
     * scroll-triggered loads until a non-empty response resets it.
     */
    private int noMoreData = 0;
    private NestedScrollView scrollView;

    /**
     * Must follow setContentView for the view lookups, and must precede loadWithdrawals, which
     * reads session and items.
     */
    private void initViews() {
        scrollView = findViewById(R.id.nestedPending);
        typeText = findViewById(R.id.typeHead);
        topText = findViewById(R.id.shortText);
        session = new PreferenceStore(this);
        items = new ArrayList<>();
        headerCard = findViewById(R.id.headerCard);
        dataCard = findViewById(R.id.dataCard);
        noDataText = findViewById(R.id.nodata);
        recyclerView = findViewById(R.id.storeClickRecycle);
        visitText = findViewById(R.id.visittext);
        dateText = findViewById(R.id.dateText);
        dateText.setText("Date");
        visitText.setText("Amount");
        typeText.setText("Type");

        setupRecyclerView();
    }

    /**
     * Attaches a new vertical layout manager and an adapter over items, then sets the paging
     * listener. Repeating the call replaces the scroll view's single listener instead of adding
     * another.
     */
    private void setupRecyclerView() {

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new ClickHistoryAdapter(this, items);
        recyclerView.setAdapter(adapter);
        //below code to implement infinite paging
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // NestedScrollView scrolls to the bottom
                if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {

                    if(noMoreData ==0)
                    {
                        // Raised first so loadWithdrawals sends the following page; the error
                        // listener reverses it if that request fails.
                        currentPage +=1;
                        AppUtils.showProgressDialog(PendingWithdraw.this);
                        loadWithdrawals();


                    }

                }

            }
        });


    }

    /**
     * Posts the user id and key (read from PreferenceStore under two fixed keys), status "6",
     * order_type "2" and the current page. The body differs from the pending-cash request only in
     * these two status and order_type values.
     */
    public void loadWithdrawals() {
        JSONObject bodyData= new JSONObject();
        try {
            bodyData.put("user_id",session.getPref("sdfsajfgafjgasflas"));
            bodyData.put("status","6");
            bodyData.put("order_type","2");
            bodyData.put("page",currentPage);
            bodyData.put("key",session.getPref("fahfjkagfaskjgfsakjfka"));

        }
        catch (JSONException exception){
            // A failed put is only logged; the request still goes out with whatever fields were
            // set.
            exception.printStackTrace();
        }
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, ApiUrls.getPendingCashUrl(PendingWithdraw.this), bodyData, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject newResponse) {
                try {
                    // Only a "code" equal to "200" (ignoring case) updates the list. Other codes
                    // just dismiss the dialog, and the missing-message check above still applies.
                    String response = newResponse.getString("code");
                    // throws if the response lacks a message
                    newResponse.getString("message");
                    if (response.equalsIgnoreCase("200")) {

                        JSONObject jsonObject = newResponse.getJSONObject("top_desc");
                        // The outer "top_desc" object is required, while its inner field falls
                        // back to an empty string.
                        topText.setText(jsonObject.optString("top_desc"));
                        JSONArray jsonArray = newResponse.getJSONArray("transactions");
                        int len = jsonArray.length();

                        // When rows arrive, this method does not change the cards' visibility.
                        // Visibility changes only in the empty page-1 branch below.
                        if(len >0)
                        {
                            noMoreData= 0;
                            for(int x=0;x<len;x++)
                            {
                                // A missing field ends the loop in the catch; earlier rows stay in
                                // the list and the catch shows them with a message.
                                JSONObject jobj = jsonArray.getJSONObject(x);
                                String storeName = jobj.getString("store");
                                String storeId = jobj.getString("store");
                                // The amount is the R.string.Rs text followed by the raw server
                                // value.
                                String amount = getString(R.string.Rs) + jobj.getString("amount");
                                String createdTime = jobj.getString("created_time");
                                // created_time is passed whole, unlike the pending-cash screen,
                                // which cuts it at the first space. The last constructor argument
                                // is an empty string.
                                ClickHistory cashbackItem = new ClickHistory(storeName,storeId,amount,createdTime,"");
                                items.add(cashbackItem);
                            }
                            // Page 1 gets a new adapter over the same list; later pages notify the
                            // current one so earlier rows stay.
                            if(currentPage ==1)
                            {
                                setupRecyclerView();
                            }
                            else
                            {
                                if(adapter!=null)
                                {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                        else
                        {
                            // An empty response changes the views only on page 1, where the cards
                            // are hidden and the no-pending message is shown. On later pages the
                            // rows already loaded stay visible.
                            if(currentPage ==1)
                            {
                                if(len <=0)
                                {
                                    dataCard.setVisibility(View.GONE);
                                    headerCard.setVisibility(View.GONE);
                                    noDataText.setVisibility(View.VISIBLE);
                                    noDataText.setText("You have no pending withdrawal request as if now!!");
                                }
                            }

                            // Set for every empty page, page 1 included, so no further scroll
                            // loads follow.
                            noMoreData =1;
                        }
                    }

                    // Reached for any response that parses, whatever its code.
                    AppUtils.dismissProgressDialog();
                } catch (Exception e) {
                    // JSON errors end up here. Notifying the adapter shows rows added before the
                    // failing one, and a toast reports the failure.
                    AppUtils.dismissProgressDialog();
                    if(adapter!=null)
                    {
                        adapter.notifyDataSetChanged();
                    }
                    AppUtils.showShortToast(PendingWithdraw.this, "Could not load withdrawals");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Rolls back the page raised before a failed request so the next bottom scroll
                // retries it; page 1 is never lowered.
                if (currentPage > 1) {
                    currentPage -= 1;
                }
                AppUtils.dismissProgressDialog();
                AppUtils.showShortToast(PendingWithdraw.this, "Could not load withdrawals");
            }
        }){
            @Override
            public Map<String, String> getHeaders() {
                // Adds an explicit JSON Content-Type header to the request.
                Map<String, String> param = new HashMap<>();
                param.put("Content-Type", "application/json; charset=utf-8");
                return param;
            }
        };

        // Handed to AppController.getInstance() with an empty tag; one of the listeners above
        // receives the outcome.
        AppController.getInstance().addToRequestQueue(jsonRequest, "");
    }

    /**
     * Uses the layout's Toolbar as the action bar with the pending-withdrawal title and an up
     * arrow; setSupportActionBar has to run before the getSupportActionBar calls.
     */
    public void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolBar);
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setTitle(getString(R.string.pend_with));
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    /**
     * Finishes with the right_in/right_out slide, matching the toolbar's up button.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.right_in, R.anim.right_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Shows the dialog before the first load so its callbacks have one to dismiss, and runs
        // initViews first so the session and list exist when loadWithdrawals reads them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clickhistory);
        AppUtils.showProgressDialog(this);
        initViews();
        setupToolbar();
        loadWithdrawals();
        // setupChatFab is inherited from ChatBaseActivity and receives this activity.
        setupChatFab(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up button is handled: it finishes with the slide animation, then returns the
        // superclass result.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.right_in, R.anim.right_out);
                break;

        }
        return super.onOptionsItemSelected(item);
    }
}
