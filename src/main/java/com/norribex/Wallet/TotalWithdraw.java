/*
 * Shows the user's withdrawal transactions as a list that loads one page at a time. onCreate shows
 * a progress dialog, binds the views and toolbar, requests page 1 and attaches the chat button.
 * Each successful response appends its rows to one shared list. The first page creates the adapter
 * and the scroll listener, while later pages only refresh the adapter. Scrolling to the bottom
 * raises the page number and fetches again unless an empty page has set noMoreData. A non-200 code
 * or a network error steps the page back, so the next bottom scroll asks for the same page again.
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

import com.norribex.AppController;
import com.norribex.R;
import com.norribex.Utility.ApiUrls;
import com.norribex.Utility.AppUtils;
import com.norribex.Utility.PreferenceStore;
import com.norribex.adapters.ClickHistoryAdapter;
import com.norribex.models.ClickHistory;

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

public class TotalWithdraw extends ChatBaseActivity {

    private TextView topDescText,typeText,visitText,dateText,noDataText;
    private RecyclerView transactionRecycler;
    private PreferenceStore prefs;
    private ArrayList<ClickHistory> transactions;
    /**
     * One-based page number sent with each request; raised before a scroll-triggered fetch and
     * lowered on some failures, never below 1.
     */
    private int page=1;
    /**
     * 0 lets the scroll listener fetch; set to 1 by an empty page and back to 0 by any page with
     * rows.
     */
    private int noMoreData=0;
    private NestedScrollView nestedScroll;
    private ClickHistoryAdapter adapter;
    private CardView headerCard,dataCard;
    private void initViews(){
        nestedScroll=findViewById(R.id.nestedPending);
        typeText=findViewById(R.id.typeHead);
        prefs=new PreferenceStore(this);
        transactions=new ArrayList<>();
        dateText=findViewById(R.id.dateText);
        transactionRecycler=findViewById(R.id.storeClickRecycle);
        visitText = findViewById(R.id.visittext);
        visitText.setText("Amount");
        headerCard=findViewById(R.id.headerCard);
        dataCard=findViewById(R.id.dataCard);
        noDataText = findViewById(R.id.nodata);
        topDescText=findViewById(R.id.shortText);
        dateText.setText("Date");
        typeText.setText("Type");
    }

    /**
     * Called once, on the first page's response (success or parse failure). The adapter wraps the
     * same list that later pages append to, so those pages only need notifyDataSetChanged. The
     * scroll listener is also attached here, so paging cannot start before page 1 has answered.
     */
    private void setupRecycler() {
        LinearLayoutManager layoutManager=new LinearLayoutManager(this, RecyclerView.VERTICAL,false);
        transactionRecycler.setLayoutManager(layoutManager);
        adapter=new ClickHistoryAdapter(this,transactions);
        transactionRecycler.setAdapter(adapter);

        nestedScroll.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollx, int scrolly, int oldScrollx, int oldScrollY) {
                // load the next page once scrolled to the bottom
                if(scrolly==v.getChildAt(0).getMeasuredHeight()-v.getMeasuredHeight())
                {
                    if(noMoreData==0)
                    {
                        // Raised before the request so the body built in fetchTransactions carries
                        // the new page number.
                        page++;
                        AppUtils.showProgressDialog(TotalWithdraw.this);
                        fetchTransactions();
                    }

                }
            }
        });
    }

    @Override
    public void onBackPressed() {

        finish();
        overridePendingTransition(R.anim.right_in, R.anim.right_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clickhistory);
        // Shown before the first request, whose listeners dismiss it.
        AppUtils.showProgressDialog(TotalWithdraw.this);
        initViews();
        setupToolbar();
        fetchTransactions();
        setupChatFab(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.right_in, R.anim.right_out);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts the stored user id and key, fixed status "4" and order_type "2", and the current page
     * number. The listeners append the rows, toggle the empty-state views and close the progress
     * dialog.
     */
    public void fetchTransactions() {
        JSONObject object = new JSONObject();
        try {
            object.put("user_id", prefs.getPref("sdfsajfgafjgasflas"));
            object.put("status", "4");
            object.put("order_type", "2");
            object.put("page", page);
            object.put("key",prefs.getPref("fahfjkagfaskjgfsakjfka"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST,
                ApiUrls.getPendingCashUrl(TotalWithdraw.this),
                object, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String resposneCode = response.getString("code");
                    response.getString("message");

                    if (resposneCode.equalsIgnoreCase("200")) {
                        // getJSONObject throws if "top_desc" is missing, sending control to the
                        // catch; optString puts an empty string in the text view when the inner
                        // field is absent.
                        JSONObject allData=response.getJSONObject("top_desc");
                        topDescText.setText(allData.optString("top_desc"));
                        // "transactions" is required; without it the catch dismisses the
                        // dialog and tells the user.
                        JSONArray allTransactions = response.getJSONArray("transactions");
                        int length = allTransactions.length();
                        if(length>0)
                        {
                            noMoreData=0;
                            for (int i = 0; i < length; i++) {
                                JSONObject transactionObject = allTransactions.getJSONObject(i);
                                // The store name fills both of the first two fields. The amount is
                                // shown with the R.string.Rs prefix, and created_time keeps only
                                // the text before its first space, so "A B" becomes "A".
                                ClickHistory transaction = new ClickHistory(transactionObject.getString("store"), transactionObject.getString("store"),getString(R.string.Rs) + transactionObject.getString("amount"), transactionObject.getString("created_time").split(" ")[0], "");
                                transactions.add(transaction);
                            }
                            // The first page creates the adapter and scroll listener, and later
                            // pages refresh the existing adapter over the now longer list.
                            if(page==1)
                                setupRecycler();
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
                            // An empty page stops scroll-triggered loading, because the listener
                            // checks this flag before fetching.
                            noMoreData=1;
                        }

                        // Visibility follows the total number of rows gathered so far, not this
                        // page. An empty page 3 therefore keeps the rows from pages 1 and 2 on
                        // screen.
                        if (transactions.size() > 0) {
                            dataCard.setVisibility(View.VISIBLE);
                            headerCard.setVisibility(View.VISIBLE);
                            noDataText.setVisibility(View.GONE);
                        } else {
                            dataCard.setVisibility(View.GONE);
                            headerCard.setVisibility(View.GONE);
                            noDataText.setVisibility(View.VISIBLE);
                        }


                    } else if (page > 1) {
                        page--;
                    }
                    // Also reached for non-200 codes, which only step the page counter back.
                    AppUtils.dismissProgressDialog();

                } catch (Exception e) {
                    // On a parse failure the page number is left as it is; page 1 still gets its
                    // recycler and scroll listener, and later pages are redrawn with whatever rows
                    // were added before the throw.
                    AppUtils.dismissProgressDialog();
                    if(page==1)
                        setupRecycler();
                    else if(adapter!=null)
                        adapter.notifyDataSetChanged();
                    AppUtils.showShortToast(TotalWithdraw.this, "Could not load withdrawals");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Steps the page back so the next bottom scroll asks for the same page; page 1
                // stays at 1.
                if (page > 1) {
                    page--;
                }
                AppUtils.dismissProgressDialog();
                AppUtils.showShortToast(TotalWithdraw.this, "Could not load withdrawals");

            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // The JSON content type is sent as an explicit header.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(req, "");
    }

    /**
     * Sets the toolbar as the action bar, titled from the total_with string, with an up arrow that
     * onOptionsItemSelected handles by finishing the screen.
     */
    public void setupToolbar() {

        Toolbar toolbar = findViewById(R.id.toolBar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.total_with));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

    }
}
