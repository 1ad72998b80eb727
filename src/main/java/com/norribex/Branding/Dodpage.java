/*
 * Shows a timed deal page for the store slug passed in the DODSLUG extra: a banner, title,
 * description, countdown and a two-column grid of deals. onCreate shows a progress dialog and
 * calls initViews, which binds the views and creates the deal list before calling loadPage, so the
 * response finds its targets ready. The response binds the page header through bindPageInfo, which
 * also starts the countdown, then parses the deals array and shows the grid. The timer is kept in
 * a field so onDestroy can cancel it.
 */
package com.norribex.Branding;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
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
import com.norribex.adapters.DodOffersAdapter;
import com.norribex.models.Deal;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.squareup.picasso.Picasso;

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

public class Dodpage extends AppCompatActivity{
    private ArrayList<Deal> deals;
    private RecyclerView recyclerView;
    private DodOffersAdapter dealsAdapter;
    private GridLayoutManager gridLayoutManager;
    /**
     * Store slug from the Intent; it is used in the screen name, the request body and the
     * collapsing toolbar title.
     */
    private String dodSlug="";
    private TextView titleView;
    private TextView descriptionView;
    private CollapsingToolbarLayout collapsingToolbar;
    private PreferenceStore idHelper;
    private ImageView backdropImage;
    private TextView timerView;
    /**
     * Holds the running countdown so onDestroy can stop it.
     */
    private CountDownTimer countDownTimer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dod);
        dodSlug=getIntent().getStringExtra("DODSLUG");
        AppController.getInstance().setScreenName(this,"Dod Screen - "+dodSlug);
        AppUtils.showProgressDialog(this);
        initViews();
    }
    public void loadPage(){
        JSONObject jsn = new JSONObject();
        try {
            // The body pairs a value read from PreferenceStore with the store slug under
            // store_name.
            jsn.put("id", idHelper.getPref("sdfsajfgafjgasflas"));
            jsn.put("store_name",dodSlug);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("CATDETAIL","CATDETAIL "+jsn.toString());
        JsonObjectRequest getCatDeals = new JsonObjectRequest(Request.Method.POST,ApiUrls.getDodUrl(Dodpage.this),jsn, new Response.Listener<JSONObject>() {


            @Override
            public void onResponse(JSONObject response) {
                Log.d("CATDETAIL","CATDETAIL "+response.toString());
                try{
                    String results = response.getString("status");
                    String message = response.getString("message");
                    // A status of "0" shows the server's message as a toast and builds no grid.
                    if(results.equalsIgnoreCase("0")){
                        AppUtils.dismissProgressDialog();
                        AppUtils.showShortToast(Dodpage.this,message);
                    }
                    else{
                        JSONObject page_info = response.getJSONObject("page_info");
                        // The header is bound before the deals are parsed, so a failure in the
                        // deals array still leaves the title, banner and timer in place.
                        bindPageInfo(page_info);
                        JSONArray dealsArray=response.getJSONArray("deals");
                        int len = dealsArray.length();
                        for(int i=0;i<len;i++){
                            JSONObject jobj = dealsArray.getJSONObject(i);
                            // Only the image, title, price, offer price, shop URL and hot-deal
                            // flag come from the server; the other positions get empty strings,
                            // and the last gets "0".
                            Deal deal = new Deal("",jobj.getString("img_url"),jobj.getString("title"),"","","",jobj.getString("price"),jobj.getString("offer_price"),"","",jobj.getString("shop_url"),jobj.getString("hot_deal"),"0");
                            deals.add(deal);
                        }
                        showDeals();
                    }
                }
                catch (Exception ignire){
                    // A parse error dismisses the dialog without showing the grid.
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
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };

        AppController.getInstance().addToRequestQueue(getCatDeals, "");
    }
    public void initViews(){
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        idHelper=new PreferenceStore(this);
        backdropImage=findViewById(R.id.backdrop);
        collapsingToolbar = findViewById(R.id.collapsing_toolbar);
        recyclerView=findViewById(R.id.catDealList);
        titleView=findViewById(R.id.catname);
        descriptionView=findViewById(R.id.catdesc);
        timerView=findViewById(R.id.dodtime);
        deals=new ArrayList<>();
        // Called last so the views, the PreferenceStore and the deals list exist before any
        // response arrives.
        loadPage();
    }
    public void bindPageInfo(JSONObject jobj){
        try {
            // time is a count of seconds sent as a string. If it is not a valid number, parseLong
            // throws, and the title, description and banner are all skipped because they share
            // this try block.
            long seconds = Long.parseLong(jobj.getString("time"));
            startCountdown(seconds);
            titleView.setText(jobj.getString("title"));
            collapsingToolbar.setTitle(dodSlug);
            // A description that is blank after trimming hides the view.
            if(jobj.getString("description").trim().length()>0){
                descriptionView.setText(jobj.getString("description"));
            }
            else{
                descriptionView.setVisibility(View.GONE);
            }
            // fit() scales the banner to the ImageView's measured size.
            Picasso.get().load(jobj.getString("banner_img")).fit().into(backdropImage);
        }
        catch (Exception ignire){

        }
    }
    public void showDeals(){
        // Two columns; the adapter is created once, after all deals have been added.
        gridLayoutManager = new GridLayoutManager(Dodpage.this,2);
        recyclerView.setLayoutManager(gridLayoutManager);
        dealsAdapter = new DodOffersAdapter(Dodpage.this,deals,0);
        recyclerView.setAdapter(dealsAdapter);
        recyclerView.setNestedScrollingEnabled(false);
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
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Stops the ticks so they no longer update timerView after the activity is gone.
        if(countDownTimer!=null){
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AppUtils.dismissProgressDialog();
    }
    public void startCountdown(long seconds){
        // One extra second is added to the duration, and a tick comes every 1000 ms. The first
        // tick reports slightly less than the full duration, and the floor in onTick would
        // otherwise start the display one second below time.
        countDownTimer = new CountDownTimer((seconds*1000)+1000,1000) {
            public void onTick(long millisUntilFinished) {
                // Example: 3725000 ms left gives 3725 s, 62 minutes and 5 seconds, then 1 hour and
                // 2 minutes, shown as " 01:02:05 Left".
                int total_seconds = (int)(millisUntilFinished/1000);
                int minutes =total_seconds/60;
                int seconds = total_seconds%60;
                int hours = minutes/60;
                int min=minutes%60;
                timerView.setText(" "+String.format("%02d",hours)+":"+String.format("%02d",min)+":"+String.format("%02d",seconds)+" Left");
            }
            // Nothing happens at the end, so the timer text keeps its last tick value.
            public void onFinish() {

            }
        }.start();
    }
}
