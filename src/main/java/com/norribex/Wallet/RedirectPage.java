/*
 * Shows one store's cashback offer and sends the user on to shop there. onCreate sets the layout,
 * binds the views and shows a progress dialog, then posts the store slug from the launching intent
 * to the store-detail URL. A 200 response fills the text views, the two HTML panes and the toolbar
 * title, and saves the shop link. It also builds the coupon grid and the deal list, or hides their
 * cards. The shop button, wired in onResume, opens a confirmation dialog that launches the saved
 * link when the user is logged in, and otherwise opens the login screen.
 */
package com.norribex.Wallet;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norribex.AppController;
import com.norribex.Login.LoginActivity;
import com.norribex.R;
import com.norribex.Utility.ApiUrls;
import com.norribex.Utility.AppUtils;
import com.norribex.Utility.PreferenceStore;
import com.norribex.adapters.CouponAdapter;
import com.norribex.adapters.DealAdapter;
import com.norribex.models.CouponItem;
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

public class RedirectPage extends AppCompatActivity {

    private PreferenceStore prefs;
    private Button shopNowButton;
    /**
     * Both lists are created empty in initViews, filled only by the store response, and handed to
     * their adapters after filling.
     */
    private ArrayList<CouponItem> coupons;
    private ArrayList<Deal> deals;
    private TextView cashbackHeadingText;
    private TextView offerText,titleCashText,storeNameText;
    private WebView stepsWebView,termsWebView;
    /**
     * Empty until a successful store response sets it from "shopnow"; the dialog's positive button
     * parses whatever it holds at tap time.
     */
    private String shopUrl="";
    private CardView dealCard,couponCard;

    private RecyclerView couponRecycler,dealRecycler;

    /**
     * Must run after setContentView, because every lookup here reads the inflated layout; it also
     * sets the shop button label from the login state at that moment.
     */
    private void initViews() {
        deals=new ArrayList<>();
        coupons = new ArrayList<>();
        dealCard=findViewById(R.id.dealCard);
        couponCard=findViewById(R.id.coupCard);
        prefs=new PreferenceStore(this);
        stepsWebView=findViewById(R.id.steps);
        termsWebView=findViewById(R.id.tnc);
        shopNowButton =findViewById(R.id.shopNow);
        cashbackHeadingText=findViewById(R.id.title);
        offerText=findViewById(R.id.offer);
        titleCashText=findViewById(R.id.titlecash);
        storeNameText=findViewById(R.id.storename);
        couponRecycler=findViewById(R.id.topCoupRecyle);
        dealRecycler=findViewById(R.id.topDealsRecyle);
        couponRecycler.setHasFixedSize(true);

        // Both lists have nested scrolling turned off, so they do not take part in nested scroll
        // handling with a parent.
        couponRecycler.setNestedScrollingEnabled(false);
        dealRecycler.setNestedScrollingEnabled(false);
        updateShopButtonText();
    }

    /**
     * Called only after the coupon loop has filled the list; the items are laid out two to a row
     * in a vertical grid. The openDeal override is empty, so that adapter callback does nothing on
     * this screen.
     */
    private void setupCouponList()
    {
        CouponAdapter adapter=new CouponAdapter(this,coupons,1) {
            @Override
            public void openDeal(String id, String store_slug) {

            }
        };
        GridLayoutManager manager=new GridLayoutManager(this,2, GridLayoutManager.VERTICAL,false);
        couponRecycler.setLayoutManager(manager);
        couponRecycler.setAdapter(adapter);
    }

    /**
     * Called only after the deal loop has filled the list; the deals are shown in a single
     * vertical column.
     */
    private void setupDealList()
    {
        DealAdapter adapter=new DealAdapter(this,deals);
        LinearLayoutManager manager=new LinearLayoutManager(this, RecyclerView.VERTICAL,false);
        dealRecycler.setLayoutManager(manager);
        dealRecycler.setAdapter(adapter);
    }

    /**
     * Sets the label only; the click handler in onResume checks the login state again when the
     * button is tapped.
     */
    private void updateShopButtonText() {

        if (AppUtils.isLoggedIn(RedirectPage.this))
            shopNowButton.setText("Start Shopping");
        else
            shopNowButton.setText("Login Now");
    }

    /**
     * The positive button opens shopUrl with ACTION_VIEW. It first limits the intent to one
     * browser package, and on ActivityNotFoundException clears the package and retries so any app
     * that handles the link can take it. A second failure is only logged, and the user stays here.
     */
    private void showRedirectDialog() {

        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle("Important")
                .setMessage("We will now send you to our partner site, Make sure you don't visit any other coupon or cashback site and complete this transaction within a single session.")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse(shopUrl));
                        // NEW_TASK starts the browser in its own task rather than on top of this
                        // activity's stack.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setPackage("com.android.chrome");
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException ex) {
                            // Chrome browser presumably not installed so allow user to choose instead
                            intent.setPackage(null);
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

     /**
      * Builds a JSON body from the stored user id and the "STORESLUF" intent extra, and posts it
      * on the shared Volley queue. The listeners then fill the screen and close the progress
      * dialog that onCreate opened.
      */
     public void fetchStoreDetails() {
        JSONObject object=new JSONObject();
        try {
            object.put("user_id",prefs.getPref("sdfsajfgafjgasflas"));
            object.put("store_slug",getIntent().getStringExtra("STORESLUF"));
            Log.d("CASHBACKSTORE","CASHBACKSTORE "+object.toString());
        } catch (JSONException e) {
            // A put failure is only logged; the request is still sent with the fields added before
            // it.
            e.printStackTrace();
        }

        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST,
                ApiUrls.getCashStoreDetailUrl(RedirectPage.this),
                object, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("CASHBACKSTORE","CASHBACKSTORE "+response.toString());
                try
                {
                    // The code is compared as a string, so a "200" matches while any other value
                    // skips the whole fill and just closes the dialog.
                    String resposneCode=response.getString("code");
                    response.getString("message");

                    if(resposneCode.equalsIgnoreCase("200"))
                    {
                        // Each getString throws on a missing key and jumps to the catch below. For
                        // example, a missing "toc" leaves shopUrl empty and builds neither list,
                        // though the fields set before it stay filled.
                        JSONObject store=response.getJSONObject("store");
                        storeNameText.setText(store.getString("display_name"));
                        offerText.setText(store.getString("offer_text"));
                        cashbackHeadingText.setText(store.getString("cashback_heading"));
                        titleCashText.setText(store.getString("step_heading"));
                        // The step and terms texts are HTML strings rendered in place, with no
                        // base URL.
                        stepsWebView.loadDataWithBaseURL(null, store.getString("step_desc"),"text/html", "UTF-8", null);
                        termsWebView.loadDataWithBaseURL(null, store.getString("toc"),"text/html", "UTF-8", null);
                        shopUrl=store.getString("shopnow");
                        // The toolbar is set up only here, so the action bar title and up arrow
                        // appear only after a successful response.
                        setupToolbar(store.getString("offer_text"));

                        // The "1" flag is compared as a string; any other value hides the coupon
                        // card. Each coupon takes the store image from the "STOREIMAHE" intent
                        // extra and the display name from the store object.
                        if (store.getString("is_coupon").equalsIgnoreCase("1"))
                        {
                            JSONArray coupon_array=response.getJSONArray("store_coupon");
                            int couponlength=coupon_array.length();
                            for(int i=0;i<couponlength;i++)
                            {
                                JSONObject couponObject=coupon_array.getJSONObject(i);
                                CouponItem item=new CouponItem(couponObject.getString("Description"),couponObject.getString("expire_in"),couponObject.getString("CouponCode"),couponObject.getString("CouponID"),getIntent().getStringExtra("STOREIMAHE"),couponObject.getString("shopnow"),store.getString("display_name"),"2");
                               coupons.add(item);
                            }
                            setupCouponList();
                        }
                        else
                            couponCard.setVisibility(View.GONE);
                        // Same pattern as the coupons: "1" builds the deal list from
                        // "store_deals", and anything else hides the deal card.
                        if (store.getString("is_deal").equalsIgnoreCase("1"))
                        {
                            JSONArray deal_array=response.getJSONArray("store_deals");
                            int dealLength=deal_array.length();
                            for(int j=0;j<dealLength;j++)
                            {
                                JSONObject dealObject=deal_array.getJSONObject(j);
                                Deal deal=new Deal(dealObject.getString("slug_url"),dealObject.getString("img_hp_url"),dealObject.getString("title"),dealObject.getString("shopnow"),"",dealObject.getString("update_time"),dealObject.getString("price"),dealObject.getString("offer_price"),dealObject.getString("store-images"),"0",dealObject.getString("store_name"),"0","0");
                                deals.add(deal);
                            }
                            setupDealList();
                        }
                        else
                            dealCard.setVisibility(View.GONE);
                    }
                    // Reached for both 200 and other codes, so the dialog opened in onCreate
                    // closes in every non-throwing path.
                    AppUtils.dismissProgressDialog();

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    AppUtils.dismissProgressDialog();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
             AppUtils.dismissProgressDialog();

            }
        }){
            // The JSON content type is sent as an explicit header on each request.
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        // Added to the app-wide request queue with an empty tag.
        AppController.getInstance().addToRequestQueue(req,"");
    }

    public void setupToolbar(String title){
        Toolbar toolbar = findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    /**
     * Back closes the screen with the same slide animation as the toolbar's up button.
     */
    @Override
    public void onBackPressed() {

        finish();
        overridePendingTransition(R.anim.right_in, R.anim.right_out);
    }

    /**
     * The dialog is shown before the request so that every listener path has one to dismiss.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redirect);
        initViews();
        AppUtils.showProgressDialog(RedirectPage.this);
        fetchStoreDetails();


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
     * The listener is attached again on each resume, and the login state is read at tap time. A
     * user who logged in elsewhere therefore gets the dialog, even if the label set in initViews
     * still reads "Login Now".
     */
    @Override
    protected void onResume() {
        super.onResume();
        shopNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (AppUtils.isLoggedIn(RedirectPage.this)) {
                    showRedirectDialog();
                } else {

                    Intent logInIntent = new Intent(RedirectPage.this, LoginActivity.class);
                    // These flags clear the existing task, so the login screen becomes the only
                    // activity in the new task.
                    logInIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(logInIntent);
                    overridePendingTransition(R.anim.left_in,R.anim.left_out);
                }
            }
        });

    }
}
