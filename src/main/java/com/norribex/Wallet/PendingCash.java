/*
 * Shows a paged list of pending cashback transactions. onCreate builds the views and calls
 * loadTransactions for page 1, which posts a JSON request and appends the returned rows to one
 * shared transactions list. The NestedScrollView listener asks for the next page each time the
 * view sits exactly at its bottom while noMoreData is 0. currentPage, noMoreData and transactions
 * are shared between that listener and the request callbacks. Each load is preceded by a progress
 * dialog that every callback path dismisses. The header and data cards are shown while the
 * accumulated list holds at least one row.
 */
package com.norribex.Wallet;

import android.os.Bundle;
import android.util.Log;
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
import com.norribex.adapters.PendingCashbackAdapter;
import com.norribex.models.CashItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PendingCash extends ChatBaseActivity {

    /**
     * Holds the rows of every loaded page. The adapter is built over this same list, so appending
     * to it and calling notifyDataSetChanged is how later pages reach the screen.
     */
    private ArrayList<CashItem> transactions;
    private RecyclerView recyclerView;
    private PendingCashbackAdapter adapter;
    private PreferenceStore session;
    private TextView visitText, dateText, noDataText,topText;
    private CardView headerCard, dataCard;
    /**
     * 1-based page number sent in each request. The scroll listener raises it before a load, and
     * the error listener lowers it again (never below 1), so a failed page is asked for again on
     * the next bottom scroll.
     */
    private int currentPage = 1;
    /**
     * Paging flag: 0 while more pages may exist, 1 after a response with an empty transactions
     * array. The scroll listener loads only while it is 0, and only a later non-empty response
     * sets it back to 0.
     */
    private int noMoreData = 0;
    private NestedScrollView scrollView;

    /**
     * Must run after setContentView, because every lookup reads the inflated layout. It must also
     * run before loadTransactions, which reads session and appends to transactions.
     */
    private void initViews() {
        scrollView = findViewById(R.id.nestedScrollPending);
        session = new PreferenceStore(this);
        transactions = new ArrayList<>();
        recyclerView = findViewById(R.id.storeClickRecycle);
        visitText = findViewById(R.id.visittext);
        headerCard = findViewById(R.id.headerCard);
        dataCard = findViewById(R.id.dataCard);
        noDataText = findViewById(R.id.nodata);
        topText = findViewById(R.id.shortText);
        visitText.setText("Amount");
        dateText = findViewById(R.id.dateText);
        dateText.setText("Date");
        // The adapter and scroll listener are attached before any data arrives, so the list starts
        // empty.
        setupRecyclerView();
    }

    /**
     * Creates a fresh vertical layout manager and an adapter over transactions, then registers the
     * paging listener. Calling it again replaces the listener held by the scroll view rather than
     * adding a second one.
     */
    private void setupRecyclerView() {

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new PendingCashbackAdapter(this, transactions);
        recyclerView.setAdapter(adapter);
        //below code to implement infinite paging
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // NestedScrollView scrolls to the bottom
                if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {

                    if(noMoreData ==0)
                    {
                        // The page is raised before the request so loadTransactions sends the next
                        // page number; the error listener undoes this if the request fails.
                        currentPage +=1;
                        AppUtils.showProgressDialog(PendingCash.this);
                        loadTransactions();
                    }

                }

            }
        });


    }

    /**
     * Builds a POST body from the user id and key (read from PreferenceStore under two fixed
     * keys), fixed status "1" and order_type "1", and the current page, then queues it. Results
     * arrive later in one of the listeners, which expect the progress dialog to be showing.
     */
    public void loadTransactions() {

        JSONObject bodyData= new JSONObject();
        try {
            bodyData.put("user_id",session.getPref("sdfsajfgafjgasflas"));
            bodyData.put("status","1");
            bodyData.put("order_type","1");
            bodyData.put("page",currentPage);
            bodyData.put("key",session.getPref("fahfjkagfaskjgfsakjfka"));

        }
        catch (JSONException exception){
            exception.printStackTrace();
        }
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, ApiUrls.getPendingCashUrl(PendingCash.this), bodyData, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject newResponse) {
                try {
                    Log.d("USERREQUEST",newResponse.toString());
                    // The outcome is read from "code" as a string and compared to "200" ignoring
                    // case. Any other code skips every list and visibility update and only
                    // dismisses the dialog.
                    String response = newResponse.getString("code");
                    // throws if the response lacks a message
                    newResponse.getString("message");
                    if (response.equalsIgnoreCase("200")) {

                        // The outer "top_desc" object is required and throws if absent, while
                        // optString gives an empty string when its inner "top_desc" field is
                        // missing.
                        JSONObject jsonObject = newResponse.getJSONObject("top_desc");
                        topText.setText(jsonObject.optString("top_desc"));
                        JSONArray jsonArray = newResponse.getJSONArray("transactions");
                        int len = jsonArray.length();
                        if(len >0)
                        {
                            noMoreData= 0;
                            for(int x=0;x<len;x++)
                            {
                                // Any missing field throws to the catch; rows added before it stay
                                // in the list and the catch shows them with a message, but the
                                // visibility update below is skipped.
                                JSONObject jobj = jsonArray.getJSONObject(x);
                                String storeName = jobj.getString("store");
                                String storeId = jobj.getString("store");
                                // The shown amount is the R.string.Rs text followed by the server
                                // value as given, with no number formatting.
                                String amount = getString(R.string.Rs) + jobj.getString("amount");
                                String createdTime = jobj.getString("created_time");
                                String expectedDate= jobj.getString("expected_date");
                                // Keeps only the text before the first space of created_time; a
                                // value with no space is kept whole.
                                String splitDate = createdTime.split(" ")[0];
                                // orderid is optional and becomes an empty string when missing,
                                // unlike the getString fields above, which throw.
                                String orderid = jobj.optString("orderid");
                                CashItem cashItem = new CashItem(storeName,storeId,amount,splitDate,expectedDate,orderid);
                                transactions.add(cashItem);
                            }

                            // On page 1 a new adapter is attached over the same list; later pages
                            // only notify the existing adapter, so earlier rows stay in place.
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
                        else {
                            // An empty page stops further scroll loads; currentPage keeps its
                            // raised value and the list is unchanged.
                            noMoreData = 1;
                        }

                        // Decided on the whole accumulated list, so an empty later page still
                        // leaves earlier rows on screen.
                        if(transactions.size()>0)
                        {
                            dataCard.setVisibility(View.VISIBLE);
                            headerCard.setVisibility(View.VISIBLE);
                            noDataText.setVisibility(View.GONE);

                        }
                        else {
                            dataCard.setVisibility(View.GONE);
                            headerCard.setVisibility(View.GONE);
                            noDataText.setVisibility(View.VISIBLE);
                        }
                    }
                     // Reached for every response that parses, whether or not its code is "200".
                     AppUtils.dismissProgressDialog();
                }
                catch (Exception e) {
                     // Any JSON error in the response lands here. Notifying the adapter shows the
                     // rows appended before the failure.
                     AppUtils.dismissProgressDialog();
                     if(adapter!=null)
                     {
                         adapter.notifyDataSetChanged();
                     }
                     AppUtils.showShortToast(PendingCash.this, "Could not load transactions");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server error rolls back the page raised by the scroll listener so
                // the same page is retried; page 1 stays at 1.
                if (currentPage > 1) {
                    currentPage -= 1;
                }
                AppUtils.dismissProgressDialog();
                AppUtils.showShortToast(PendingCash.this, "Could not load transactions");
            }
        }){
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> param = new HashMap<>();
                param.put("Content-Type", "application/json; charset=utf-8");
                return param;
            }

        };

        // Queued with an empty tag on AppController.getInstance(); the response is delivered to
        // one of the two listeners above.
        AppController.getInstance().addToRequestQueue(jsonRequest, "");
    }

    /**
     * Installs the layout's Toolbar as the action bar with the pending-cash title and an up arrow.
     * The getSupportActionBar calls rely on setSupportActionBar having run first.
     */
    public void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolBar);
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setTitle(getString(R.string.pend_cash));
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    /**
     * Closes the screen with the same right_in/right_out animation used by the toolbar's up
     * button.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.right_in, R.anim.right_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The dialog is shown before the first load so the load's callbacks have one to dismiss.
        // initViews must come before loadTransactions because it creates session and transactions.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending_cashback);
         AppUtils.showProgressDialog(this);
        initViews();
        setupToolbar();
        loadTransactions();
        // setupChatFab is inherited from ChatBaseActivity and receives this activity.
        setupChatFab(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up button is handled: it finishes with the slide animation and still returns
        // the superclass result.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.right_in, R.anim.right_out);
                break;

        }
        return super.onOptionsItemSelected(item);
    }
}
