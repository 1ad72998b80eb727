/*
 * Shows the details of one coupon or deal, identified by the id passed in the starting intent.
 * onCreate shows a progress dialog, binds the views and posts a JSON request. The response fills
 * the views and the fields couponCode, isCashback, cashbackAmount, appInternalOpen and shopUrl,
 * then sets the toolbar, the card visibility and the button label. onResume attaches click
 * handlers that read those fields only when clicked, so a click before the response arrives sees
 * their starting values. A stored preference equal to "1" switches the store button and the
 * toolbar from the primary colour to gold.
 */
package com.norribex.Coupons;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.norribex.AppController;
import com.norribex.R;
import com.norribex.Stores.StoreDetails;
import com.norribex.Utility.ApiUrls;
import com.norribex.Utility.AppConstants;
import com.norribex.Utility.AppUtils;
import com.norribex.Utility.PreferenceStore;
import com.freshchat.consumer.sdk.Freshchat;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Coupons extends AppCompatActivity {

  
    private CardView couponActiveCard, dealActiveCard;
    private PreferenceStore session;
    private FloatingActionButton chatFab;
    private LinearLayout goToStoreLayout;
    private TextView storeName,couponTitle,ratingText,descValue,descText;
    private TextView couponValue,couponText,noCouponValue,noCouponText,goButtonText;
    private ImageView storeImage;
    /**
     * These fields start empty and are overwritten only by a successful detail response.
     */
    private String couponId = "";
    private String shopUrl = "";
    private String couponCode = "";
    private String isCashback = "";
    private String cashbackAmount = "";
    /**
     * Starts as "1", so until a response says otherwise the store button opens the in-app web
     * screen rather than an external browser.
     */
    private String appInternalOpen = "1";

    public void initViews() {

        session = new PreferenceStore(this);
        goToStoreLayout = findViewById(R.id.gotostore);
        ratingText = findViewById(R.id.rating);
        storeImage = findViewById(R.id.storeImage);
        goButtonText = findViewById(R.id.storego);
        descValue = findViewById(R.id.descVal);
        descText = findViewById(R.id.desctext);
        couponValue = findViewById(R.id.couponVal);
        couponText = findViewById(R.id.coupontext);
        noCouponValue = findViewById(R.id.nocouponVal);
        noCouponText = findViewById(R.id.nocoupontext);
        storeName = findViewById(R.id.storeName);
        couponTitle = findViewById(R.id.coupontitle);
        couponActiveCard = findViewById(R.id.couponActive);
        dealActiveCard = findViewById(R.id.dealActive);
        chatFab = findViewById(R.id.fChatFAB);
        applyFonts();
        // A stored preference value of "1" selects the gold background for the store button; any
        // other value selects the primary colour. The same test in setupToolbar keeps the toolbar
        // in the same colour.
        if(session.getPref("hjgfasfsfsfdfsffsfshgshafgsahgfas").equals("1")) {
            goToStoreLayout.setBackgroundColor(getResources().getColor(R.color.gold_color));
        } else {
            goToStoreLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        }
        
    }

    /**
     * Colours the whole string by spanning from 0 to its length. For example, " + Extra 50" is 11
     * characters, so the span covers characters 0 to 11. The returned Spanned can be appended to a
     * TextView without losing the colour.
     */
    public Spanned highlightText(String textValue) {
        Spannable textSp = new SpannableString(textValue);
        textSp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.livecolor)), 0, textValue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return textSp;
    }

    public void applyFonts() {

        AppUtils.setFont(this, getString(R.string.robotoregular), goButtonText);
        AppUtils.setFont(this, getString(R.string.robotoregular), noCouponText);
        AppUtils.setFont(this, getString(R.string.robotomedium), noCouponValue);
        AppUtils.setFont(this, getString(R.string.robotoregular), descValue);
        AppUtils.setFont(this, getString(R.string.robotoregular), descText);
        AppUtils.setFont(this, getString(R.string.robotomedium), couponValue);
        AppUtils.setFont(this, getString(R.string.robotoregular), couponText);
        AppUtils.setFont(this, getString(R.string.robotomedium), couponTitle);
        AppUtils.setFont(this, getString(R.string.robotomedium), storeName);
        // ORs the underline flag into the existing paint flags, so flags already set on the view
        // are kept.
        descText.setPaintFlags(descText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    public void setupToolbar(String shopName) {

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The store name from the response becomes the title; for example, "Store" gives "Store
        // Offer Details".
        getSupportActionBar().setTitle(shopName+" Offer Details");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if(session.getPref("hjgfasfsfsfdfsffsfshgshafgsahgfas").equals("1")) {

            toolbar.setBackgroundColor(getResources().getColor(R.color.gold_color));

        } else {
            toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        }
    }

    /**
     * Posts coupon_id and user_id as a JSON body. The user id comes from a stored preference. The
     * response and error listeners run later on the main thread and each dismisses the progress
     * dialog opened in onCreate.
     */
    public void fetchCouponDetails() {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("coupon_id", couponId);
            jsonObject.put("user_id", session.getPref("sdfsajfgafjgasflas"));
        } catch(JSONException ie) {
            ie.printStackTrace();
        }
        JsonObjectRequest couponDetailsReq = new JsonObjectRequest(Request.Method.POST, ApiUrls.getCouponDetailUrl(this), jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            String responseStatus = response.getString("status");
                            String responseMessage = response.getString("message");
                            Log.d("CouponResponse",response.toString());
                            // A status of "0" is a failure reported by the server: its message is
                            // shown as a toast and no views are filled.
                            if (responseStatus.equalsIgnoreCase("0")) {
                                AppUtils.dismissProgressDialog();
                                AppUtils.showShortToast(Coupons.this,responseMessage);
                            } else {
                                JSONObject jsonObject = response.getJSONObject("data");
                                storeName.setText(jsonObject.getString("store_name"));
                                couponValue.setText(jsonObject.getString("coupon_code"));
                                // The trimmed code is kept separately from the displayed text,
                                // because updateCouponVisibility copies it and tests whether it is
                                // empty.
                                couponCode = jsonObject.getString("coupon_code").trim();
                                isCashback = jsonObject.getString("is_cashback");
                                couponTitle.setText(Html.fromHtml(jsonObject.getString("short_description")));
                                // optString gives an empty string when a key is missing, whereas
                                // each getString throws and jumps to the catch block below.
                                // Missing optional fields therefore never stop the rest of the
                                // screen from filling.
                                cashbackAmount = jsonObject.optString("cb_amount");
                                appInternalOpen = jsonObject.optString("app_internal_open");
                                // Appends the coloured extra-cashback text after the short
                                // description set just above; for example, a value of 50 adds " +
                                // Extra 50".
                                couponTitle.append(highlightText(" + Extra "+jsonObject.optString("cashback_amount")));
                                descValue.setText(Html.fromHtml(jsonObject.optString("full_description")));
                                shopUrl = jsonObject.getString("shop_url");
                                ratingText.setText(jsonObject.getString("rating") + " ");
                                // Picasso rejects an empty path by throwing, so a missing image
                                // skips loading it.
                                if (jsonObject.getString("store_img_url").length() > 0) {
                                    Picasso.get().load(jsonObject.getString("store_img_url")).into(storeImage);
                                }
                                setupToolbar(jsonObject.getString("store_name"));
                                AppUtils.dismissProgressDialog();
                                // These calls must follow the field assignments above, because
                                // they read couponCode and isCashback.
                                updateCouponVisibility();
                                updateGoButtonText();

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
                        AppUtils.showShortToast(Coupons.this,"Unable to load offer details. Please try again.");

                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        // Queues the request with an empty tag; the listeners above handle the reply
        // asynchronously.
        AppController.getInstance().addToRequestQueue(couponDetailsReq,"");
    }

    /**
     * Picks the label from the cashback flag and the login state. A flag of "1" gives a login
     * prompt when logged out and a shop prompt when logged in. Any other flag gives "Shop Now".
     */
    private void updateGoButtonText() {

        if(!AppUtils.isLoggedIn(this) && isCashback.equalsIgnoreCase("1")) {

            goButtonText.setText("Login & Earn Cashback");

        } else if(AppUtils.isLoggedIn(this) && isCashback.equalsIgnoreCase("1")) {

            goButtonText.setText("Shop & Earn Cashback");

        } else {
            goButtonText.setText("Shop Now");
        }


    }

    /**
     * The intent's ISCOUPON extra chooses the card. With "1", the coupon card is shown and the
     * code is copied, or the card is hidden when the code is empty. With any other value, the deal
     * card is shown instead.
     */
    public void updateCouponVisibility() {


        if(getIntent().getStringExtra("ISCOUPON").equalsIgnoreCase("1")) {
            // The copy happens only when the code is non-empty, so the clipboard is kept otherwise.
            if(couponCode.length() > 0) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("label",couponCode);
                clipboard.setPrimaryClip(clip);
                couponActiveCard.setVisibility(View.VISIBLE);
                AppUtils.showShortToast(this,"Coupon Copied");
            } else {

                couponActiveCard.setVisibility(View.GONE);
            }

        } else {
            dealActiveCard.setVisibility(View.VISIBLE);
        }

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AppUtils.dismissProgressDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupondetail);
        AppController.getInstance().setScreenName(this,"Coupon Detail Screen");
        couponId = getIntent().getStringExtra("COUPONID");
        // The dialog opens before the request so it covers the whole load; each response and error
        // path dismisses it.
        AppUtils.showProgressDialog(this);
        initViews();
        fetchCouponDetails();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up button closes the screen with a right-slide animation and also
        // dismisses any dialog still open.
        if(item.getItemId() == android.R.id.home) {
            AppUtils.dismissProgressDialog();
            finish();
            overridePendingTransition(R.anim.right_in,R.anim.right_out);

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The listeners are set again on every resume, and each call replaces the previous listener on
     * that view.
     */
    @Override
    protected void onResume() {
        super.onResume();
        storeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Coupons.this, StoreDetails.class);
                // The trimmed displayed store name is passed as the slug extra to the store
                // screen.
                intent.putExtra(AppConstants.slugKey,storeName.getText().toString().trim());
                startActivity(intent);
                overridePendingTransition(R.anim.left_in,R.anim.left_out);
            }
        });
        goToStoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // These values are stored in static fields before the shop page opens, so they are
                // set at the moment of the click.
                AppConstants.cashbackAmount = cashbackAmount;
                AppConstants.storeId = storeName.getText().toString().trim();
                // A value of "1" opens the shop URL in the app's web screen. Anything else sends a
                // view intent to an external app.
                if(appInternalOpen.equals("1")) {
                    AppUtils.openWebActivity(Coupons.this, "DealSite.example", shopUrl);
                } else {

                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(shopUrl));
                    // Adds the new-task flag to the external view intent.
                    browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    browserIntent.setPackage("com.android.chrome");
                    try {
                        startActivity(browserIntent);

                    } catch (ActivityNotFoundException ex) {
                        // Chrome not available, so let the user choose another app
                        browserIntent.setPackage(null);
                        startActivity(browserIntent);
                    }

                }
            }
        });

        chatFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the chat conversations screen from the floating button.
                Freshchat.showConversations(Coupons.this);
            }
        });
    }


}
