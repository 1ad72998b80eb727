/*
 * Lists special offers fetched by POST with a fixed id of "0" and opens a tapped offer in
 * WebActivity. setupToolbar also creates the offers list and finds the RecyclerView, so it must
 * run before loadOffers, whose response appends parsed entries to that list. The adapter is built
 * only after the response has been handled, in setupRecyclerView, which also dismisses the
 * progress dialog shown in onCreate.
 */
package com.norribex.Branding;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norribex.AppController;
import com.norribex.R;
import com.norribex.Utility.ApiUrls;
import com.norribex.Utility.AppUtils;
import com.norribex.Utility.WebActivity;
import com.norribex.adapters.OffersAdapter;
import com.norribex.models.Offer;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DealsListing extends AppCompatActivity{
    private ArrayList<Offer> offers;
    private RecyclerView recyclerView;
    private OffersAdapter dealsAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dodoffers);
        AppUtils.showProgressDialog(this);
        // Must run before loadOffers, since it creates the list and view that the response handler
        // uses.
        setupToolbar();
        loadOffers();
    }
    public void loadOffers(){
        JSONObject jsn = new JSONObject();
        try {
            jsn.put("id", "0");
        } catch (Exception ignire){
        }
        Log.d("CATDETAIL","CATDETAIL "+jsn.toString());
        JsonObjectRequest getCatDeals = new JsonObjectRequest(Request.Method.POST,ApiUrls.getDealOfferUrl(DealsListing.this),jsn, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("CATDETAIL","CATDETAIL "+response.toString());
                try{
                    String results = response.getString("status");
                    String message = response.getString("message");
                    // A status of "0" shows the server's message as a toast and builds no list.
                    if(results.equalsIgnoreCase("0")){
                        AppUtils.dismissProgressDialog();
                        AppUtils.showShortToast(DealsListing.this,message);
                    }
                    else{
                        JSONObject data= response.getJSONObject("data");
                        // Expects data.festivalpages; the slug_url, title, img_url and offer_count
                        // of each entry become one Offer.
                        JSONArray festivalpages=data.getJSONArray("festivalpages");
                        int len = festivalpages.length();
                        for(int i=0;i<len;i++){
                            JSONObject jobj = festivalpages.getJSONObject(i);
                            Offer offer = new Offer(jobj.getString("slug_url"),jobj.getString("title"),jobj.getString("img_url"),jobj.getString("offer_count"));
                            offers.add(offer);
                        }
                        // The list is built once, after the whole array has been read.
                        setupRecyclerView();
                    }
                }
                catch (Exception ignire){
                    // Any parse failure shows the offers parsed so far and a short message.
                    setupRecyclerView();
                    AppUtils.showShortToast(DealsListing.this,"Some offers could not be loaded");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the dialog is dismissed, and no toast or list is shown.
                AppUtils.dismissProgressDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                // Marks the posted body as JSON for the server.
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };

        AppController.getInstance().addToRequestQueue(getCatDeals, "");
    }
    public void setupToolbar(){
        setSupportActionBar((Toolbar) findViewById(R.id.toolbarmsg));
        getSupportActionBar().setTitle("Special Offers");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        offers=new ArrayList<>();
        recyclerView=findViewById(R.id.dealsList);
    }
    /**
     * Creates a new layout manager and adapter on each call, then dismisses the dialog; it runs
     * after a full parse and after a parse failure.
     */
    public void setupRecyclerView(){
        LinearLayoutManager layoutManager = new LinearLayoutManager(DealsListing.this);
        recyclerView.setLayoutManager(layoutManager);
        dealsAdapter = new OffersAdapter(this,offers) {
            @Override
            public void onOfferClick(String title, String url) {
                // Passes the offer's title and URL under the WEBTITLE and WEBURL extras and opens
                // it with a left-slide transition.
                Intent in = new Intent(DealsListing.this,WebActivity.class);
                in.putExtra("WEBTITLE",title);
                in.putExtra("WEBURL",url);
                startActivity(in);
                overridePendingTransition(R.anim.left_in,R.anim.left_out);
            }
        };
        recyclerView.setAdapter(dealsAdapter);
        AppUtils.dismissProgressDialog();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()== android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.right_in,R.anim.right_out);
        }
        return  super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Dismisses the dialog in case the request is still pending when the screen is left.
        AppUtils.dismissProgressDialog();
    }
}
