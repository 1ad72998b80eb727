/*
 * Shows a paged list of cashback deals fetched from the server. onCreate shows a progress dialog
 * and requests page 1; each JSON response appends its deals to one shared list, and the first page
 * builds either a row or a card adapter according to a stored list style preference. An endless
 * scroll listener raises the page field and requests the next page, after which the existing
 * adapter is told to refresh. Every outcome, whether success, server status 0, a parse failure or
 * a network error, dismisses the progress dialog.
 */
package com.norribex.Deals;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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

public class FlashDealsActivity extends AppCompatActivity {
    private RecyclerView savedDealsList;
    private DealRowAdapter dealListAdapter;
    private DealsAdapter dealCardAdapter;
    private PreferenceStore sessionManager;
    private ArrayList<Deal> deals;
    /**
     * Page counter shared by onCreate and the scroll listener; it starts at 1 and only increases,
     * and onResponse checks it against 1 to decide between building an adapter and refreshing one.
     */
    private int page=1;
    private LinearLayoutManager layoutManager;
    public void initViews(){
        sessionManager=new PreferenceStore(this);
        deals=new ArrayList<Deal>();
        savedDealsList=findViewById(R.id.savedList);
        layoutManager = new LinearLayoutManager(FlashDealsActivity.this);
        // savedDealsList must already be bound here because the scroll listener is attached to it;
        // the same layoutManager is later set on the list, so the listener tracks that list's
        // positions.
        setupScrollListener(layoutManager);
    }
    public void loadDeals(final int pageNo){
        JSONObject jsonBody = new JSONObject();
        try {
            // The request body carries only the page number.
            jsonBody.put("page",pageNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,ApiUrls.baseUrl + "cashback-deals", jsonBody,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try{
                            String status=response.getString("status");
                            String message=response.getString("message");
                            // Status "0" carries no deals, so only the dialog is closed and the
                            // list is left as it was.
                            if(status.equalsIgnoreCase("0")){
                                AppUtils.dismissProgressDialog();
                            }else{
                                AppUtils.dismissProgressDialog();
                                JSONArray jDealsArray=response.getJSONArray("cashbackdeals");
                                int jdarrLength=jDealsArray.length();
                                for(int i=0;i<jdarrLength;i++){
                                    JSONObject dealObj=jDealsArray.getJSONObject(i);
                                    // Each field is read with getString, which throws
                                    // JSONException when a key is missing; the catch below then
                                    // closes the dialog and keeps the deals already added from
                                    // earlier in the array. The last constructor argument is
                                    // always "0".
                                    Deal deal=new Deal(dealObj.getString("deal_slug_url"),dealObj.getString("deal_image"),dealObj.getString("deal_title"),
                                            dealObj.getString("user_img_url"),dealObj.getString("user_name"),dealObj.getString("deal_time"),dealObj.getString("price"),
                                            dealObj.getString("offer_price"),dealObj.getString("store_img_url"),dealObj.getString("sponsered"),dealObj.getString("store_name"),
                                            dealObj.getString("hot_deal"),"0");
                                    deals.add(deal);
                                }
                                // list item type "2" selects the card layout
                                if(page==1){
                                    if(sessionManager.getPref(AppConstants.listItemType).equalsIgnoreCase("2")){
                                        showDealCards();
                                    }else{
                                        showDealList();
                                    }
                                }else{
                                    // For later pages the new deals are already in the list the
                                    // adapter holds, so notifyDataSetChanged is enough; if the
                                    // adapter for the current style was never built, nothing is
                                    // refreshed.
                                    if(sessionManager.getPref(AppConstants.listItemType).equalsIgnoreCase("2")){
                                        if(dealCardAdapter!=null){
                                            AppUtils.dismissProgressDialog();
                                            dealCardAdapter.notifyDataSetChanged();
                                        }else{
                                            return;
                                        }
                                    }else{
                                        if(dealListAdapter!=null){
                                            AppUtils.dismissProgressDialog();
                                            dealListAdapter.notifyDataSetChanged();
                                        }else{
                                            return;
                                        }
                                    }


                                }

                            }
                        }catch (Exception e){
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
                Map<String,String> headers=new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        // The request goes on the app-wide queue with an empty tag; Volley delivers responses on
        // the main thread, where views can be touched.
        AppController.getInstance().addToRequestQueue(jsonObjReq, "");
    }
    public void setupToolbar(){
        Toolbar toolbar = findViewById(R.id.toolbarmsg);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Flash Deals");
    }
    /**
     * Sets shared static fields in AppConstants, then attaches the layout manager, a divider and a
     * DealRowAdapter over the shared deals list; showDealCards does the same with a DealsAdapter.
     */
    public void showDealList(){
        AppConstants.dealListSource="saved";
        AppConstants.hotTag=sessionManager.getPref("adfhfauafgadufasja");
        AppUtils.dismissProgressDialog();
        savedDealsList.setLayoutManager(layoutManager);
        savedDealsList.addItemDecoration(new LineDividerDecoration(FlashDealsActivity.this));
        dealListAdapter=new DealRowAdapter(FlashDealsActivity.this,deals);
        savedDealsList.setAdapter(dealListAdapter);
    }
    public  void setupScrollListener(LinearLayoutManager layoutManager){
        EndlessScrollListener scrollListener=new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int currentPage, int totalItemsCount, RecyclerView view) {
                // The listener's currentPage is ignored; the page field is raised by one, so pages
                // 2, 3 and so on are requested in order as the user reaches the end of the list.
                AppUtils.showProgressDialog(FlashDealsActivity.this);
                page=page+1;
                loadDeals(page);
            }
        };
        savedDealsList.addOnScrollListener(scrollListener);
    }
    public void showDealCards(){
        AppConstants.dealListSource="saved";
        AppConstants.hotTag=sessionManager.getPref("adfhfauafgadufasja");
        AppUtils.dismissProgressDialog();
        savedDealsList.setLayoutManager(layoutManager);
        savedDealsList.addItemDecoration(new LineDividerDecoration(FlashDealsActivity.this));
        dealCardAdapter=new DealsAdapter(FlashDealsActivity.this,deals);
        savedDealsList.setAdapter(dealCardAdapter);
    }

    @Override
    public void onBackPressed() {
        // After the default back handling finishes the activity, any open dialog is dismissed and
        // the right_in/right_out slide is used, matching the toolbar up button below.
        super.onBackPressed();
        AppUtils.dismissProgressDialog();
        overridePendingTransition(R.anim.right_in,R.anim.right_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saveddeals);
        setupToolbar();
        initViews();
        // The dialog shown here is closed by whichever response or error callback runs for page 1.
        AppUtils.showProgressDialog(FlashDealsActivity.this);
        loadDeals(page);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            // The up arrow, enabled in setupToolbar, closes the screen with the same slide as
            // back.
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.right_in, R.anim.right_out);
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
