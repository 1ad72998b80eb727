/*
 * Shows one deal in detail (header, prices, store, coupon code, cashback, HTML description,
 * related deals and coupons, and comments) and lets a signed-in user like, save, comment on,
 * report, share, follow the store and shop it. onCreate reads the slug of the current deal and
 * opens preferences. onResume then binds views, starts fetchDealDetail, fills the header from
 * intent extras when the deal type allows, and wires the click handlers. The POST reply fills
 * fields and backing lists that those handlers read later, so each handler acts on the deal loaded
 * most recently. The previous and next arrows reload this same screen in place by swapping
 * currentSlug and fetching again.
 */
package com.norribex.Deals;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norribex.AppController;
import com.norribex.Coupons.Coupons;
import com.norribex.GoalReporter;
import com.norribex.Login.LoginActivity;
import com.norribex.Profile.PublicProfile;
import com.norribex.R;
import com.norribex.Stores.StoreDetails;
import com.norribex.Stores.WriteReview;
import com.norribex.Utility.TouchyWebView;
import com.norribex.Utility.AppConstants;
import com.norribex.Utility.AppUtils;
import com.norribex.Utility.ApiUrls;
import com.norribex.Utility.FollowRequester;
import com.norribex.Utility.LineDividerDecoration;
import com.norribex.Utility.PreferenceStore;
import com.norribex.Utility.SwipeGestureListener;
import com.norribex.adapters.CashbackRateAdapter;
import com.norribex.adapters.CommentsAdapter;
import com.norribex.adapters.DealAdapter3;
import com.norribex.models.Comment;
import com.norribex.models.CouponItem;
import com.norribex.models.Link;
import com.freshchat.consumer.sdk.Freshchat;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.squareup.picasso.Picasso;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in fields: view references looked up by initViews, strings and flags copied
 * from the latest reply, and backing lists wrapped in adapters that are rebuilt after each fetch.
 * Request callbacks and click handlers all run on the main thread, so the fields are read and
 * written without locking. The JavaScript bridge method is the one entry point that arrives on
 * another thread, and it hands its work to runOnUiThread.
 */
public class DealDetail extends AppCompatActivity {

    private ImageView dealImage, userImage, leftSwipe, rightSwipe, sendCommentImage, commentImage;
    private TextView dealTitleText, soldByText, postedTimeText, postedNameText, oldPriceText, newPriceText,
            noCommentText, followCount,relatedCouponText, relatedDealsText, shopNowButton, reviewCount, saveText, likeText, viewText,
            postedTimeLabel,viewsText,limitedText,timerText;
    /**
     * Empty-string defaults let handlers call equals, trim and length before the first reply
     * without a null check. optString also returns a string for a key that is missing, so these
     * fields stay non-null after binding as well.
     */
    private String shopUrl = "", isClaim = "", followStatus = "", storeName = "",appInternalOpen="1",toc="",followerCount="",storeNameValue="",cashbackAmount="";
    /**
     * likedFlag and savedFlag hold "1" or "0" from the server. While they are still empty, the
     * like and save handlers ignore taps, because they only act on "0". nextDealSlug and
     * prevDealSlug hold the neighbours from the last reply, and currentSlug names the deal that
     * like, save, report and comment requests target.
     */
    private String likedFlag = "", savedFlag = "",isCashback="0", couponCode = "", postedBy = "", dealImageUrl = "",currentSlug="",nextDealSlug="",prevDealSlug="";
    private String dealSlug = "",isFlash="0",utmSourceFlash="";
    /**
     * Local counters behind the like and save labels. A successful like or save adds one here
     * instead of refetching, so 7 Likes becomes 8 Likes.
     */
    private int saveCount = 0, likeCount = 0;
    private RatingBar ratingBar;
    private Button couponButton, followButton, claimFormButton;
    private CoordinatorLayout mainLayout;

    private TouchyWebView descriptionWeb;
    private NestedScrollView rootScroll;
    private RecyclerView moreProductList, moreCouponList, commentList;
    private EditText commentInput;
    private LinearLayout commentLayout,cashRateLayout,tncLayout,flashDealLayout,cashbackLayout,
            couponDisplayLayout, shopLayout, dealCardLayout, couponCardLayout,claimFormLayout;
    /**
     * Public and static, so the rate type of the last loaded deal stays readable from other
     * classes without a reference to this activity.
     */
    public static String rateType="";
    /**
     * initViews creates these backing lists. fetchDealDetail clears and refills them. The setup
     * methods then wrap dealCards, couponCards and comments in fresh adapters, and
     * showCashbackDialog reads cashbackRates.
     */
    private ArrayList<CouponItem> dealCards;
    private ArrayList<CouponItem> couponCards;
    private ArrayList<Comment> comments;
    private ArrayList<Link> cashbackRates;
    private DealAdapter3 dealAdapter;
    private DealAdapter3 couponAdapter;
    private CommentsAdapter commentAdapter;
    private PreferenceStore prefs;
    private ImageView storeImageView;
    private FollowRequester followHelper;
    private FloatingActionButton chatFab;

    /**
     * Prepares the description view before each load. Scripts are turned on so the page can report
     * its height, and a bridge is registered under the name that page script calls. The client
     * joins the two: once a page finishes loading it runs a script that passes the body height to
     * resize. Every link tapped inside the description goes to an outside app instead of loading
     * in place.
     */
    private void configureWebView() {
        descriptionWeb.getSettings().setJavaScriptEnabled(true);
        descriptionWeb.getSettings().setLoadsImagesAutomatically(true);
        descriptionWeb.getSettings().setLoadsImagesAutomatically(true);
        descriptionWeb.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        descriptionWeb.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        descriptionWeb.getSettings().setLoadWithOverviewMode(true);
        descriptionWeb.getSettings().setUseWideViewPort(false);
        descriptionWeb.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        descriptionWeb.getSettings().setPluginState(WebSettings.PluginState.ON);
        descriptionWeb.setNestedScrollingEnabled(true);
        descriptionWeb.setVerticalScrollBarEnabled(true);
        descriptionWeb.setHorizontalScrollBarEnabled(true);

        descriptionWeb.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Exposes this activity's JavascriptInterface methods, here only resize, to page script
        // under the name MyApp. The script run in onPageFinished depends on that exact name.
        descriptionWeb.addJavascriptInterface(this, "MyApp");
        descriptionWeb.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Measures the body after the page has finished loading and passes the height to
                // resize, which posts the layout change to the UI thread.
                descriptionWeb.loadUrl("javascript:MyApp.resize(document.body.getBoundingClientRect().height)");
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true below keeps the WebView itself from navigating, so the
                // description stays on screen while the link opens elsewhere.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Tries one named browser package first. The catch below widens the target to any
                // app that can view the link, and if none can, the error is only printed.
                browserIntent.setPackage("com.android.chrome");
                try {
                    startActivity(browserIntent);
                } catch (ActivityNotFoundException ex) {
                    // Chrome browser presumably not installed so allow user to choose instead
                    browserIntent.setPackage(null);
                    try {
                        startActivity(browserIntent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
        });
    }

    /**
     * Posts slug, type and a few flags to the detail endpoint and binds the reply. Type "1" makes
     * the reply fill the header through bindStoreDeal; any other type leaves the header to
     * bindIntentData. A status of "0" binds nothing. On success, status "0", a parse failure or a
     * network error, the progress dialog that the caller opened is closed.
     */
    public void fetchDealDetail(final String type, String slug) {
        JSONObject params = new JSONObject();
        try {
            params.put("deal_slug", slug);
            params.put("id", prefs.getPref("sdfsajfgafjgasflas"));
            params.put("type", type);
            params.put("version", "2.3.9");
            params.put("parent_flag",AppConstants.enabledFlag);
            params.put("keyword",AppConstants.hotTag);
            // dealSlug feeds the share link, so the link follows the deal requested most recently
            // rather than the one named in the intent.
            dealSlug=slug;
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        Log.d("DEALDETAIL","params "+params.toString());
        JsonObjectRequest dealRequest = new JsonObjectRequest(Request.Method.POST, ApiUrls.getDealDetailUrl(this), params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("DEALDETAIL", "DEALDETAIL"+response.toString());
                try {
                    // status and message are read with getString, so a reply missing either one
                    // throws into the catch below, which only closes the progress dialog.
                    String statusCode = response.getString("status");
                    response.getString("message");
                    if (!statusCode.equalsIgnoreCase("0")) {
                        // Flash deals are switched off, so their views stay hidden
                        isFlash="0";
                        if(!isFlash.equalsIgnoreCase("1")){
                            limitedText.setVisibility(View.GONE);
                            flashDealLayout.setVisibility(View.GONE);
                        }

                        // Clearing before refilling means that after a swipe to the next deal, the
                        // cards, rates and comments replace those of the previous deal instead of
                        // being appended to them.
                        JSONObject deal = response.getJSONObject("deal");
                        dealCards.clear();
                        couponCards.clear();
                        cashbackRates.clear();
                        comments.clear();
                        // Only type "1" takes header fields from this reply. For type "0" the
                        // header was already filled from intent extras in onResume.
                        if (type.equalsIgnoreCase("1")) {
                            bindStoreDeal(deal);
                        }
                        // The local variable shadows the field, so the field is set through
                        // DealDetail.this for the coupon button's copy handler. "no" in any case,
                        // or an empty value, hides the coupon block; any other code is shown and
                        // copied to the clipboard right away.
                        String couponCode = deal.getString("coupon_code");
                        if (couponCode.equalsIgnoreCase("no") || couponCode.equalsIgnoreCase("")) {
                            couponDisplayLayout.setVisibility(View.GONE);
                        } else {
                            couponDisplayLayout.setVisibility(View.VISIBLE);
                            couponButton.setText(couponCode);
                            DealDetail.this.couponCode = couponCode;
                            copyToClipboard(couponCode);
                        }
                        // is_cashback and store_name use getString, so a reply without them stops
                        // binding here: the coupon views are already set, but counts, lists and
                        // arrows are not.
                        isCashback=deal.getString("is_cashback");
                        toc=deal.optString("toc");
                        storeNameValue=deal.getString("store_name");
                        // Appends to the sold-by label that bindStoreDeal or bindIntentData set
                        // earlier, giving the label, two spaces, then the store name.
                        soldByText.append("  "+deal.getString("store_name"));

                        reviewCount.setText(deal.optString("reviews_count") + " Reviews");
                        shopUrl = deal.optString("shop_url");
                        isClaim = deal.optString("is_claim");
                        rateType = deal.optString("rate_type");
                        followerCount = deal.optString("store_follower_count");
                        followCount.setText(deal.optString("store_follower_count") + " Followers");
                        followStatus = deal.optString("store_follow_status");
                        storeName = deal.optString("store_name");
                        // updateFollowButton treats any value other than "1" as not followed,
                        // while the like and save updaters change their icons only for "1" or "0".
                        updateFollowButton(followStatus);
                        likedFlag = deal.optString("is_like");
                        updateLikeIcon(likedFlag);
                        savedFlag = deal.optString("is_save");
                        updateSaveIcon(savedFlag);
                        likeCount = deal.optInt("like_count");
                        saveCount = deal.optInt("saved_count");
                        likeText.setText(likeCount + " Likes");
                        saveText.setText(saveCount + " Saves");

                        // Reconfigures the web view and loads the HTML. The height callback
                        // arrives later through the bridge, after this method has returned.
                        loadDescription(deal.optString("description"));
                        appInternalOpen = deal.optString("app_internal_open");
                        // cashbackAmount is reset when the key is missing, so a deal without it
                        // does not pass the previous deal's amount to the in-app web screen.
                        if(deal.has("cb_amount")) {
                            cashbackAmount = deal.optString("cb_amount");
                        } else {
                            cashbackAmount="";
                        }
                        Log.e("cashbackamount",cashbackAmount);
                        if(isClaim.equals("1")){
                            claimFormLayout.setVisibility(View.VISIBLE);
                        } else {
                            claimFormLayout.setVisibility(View.GONE);
                        }
                        if(isCashback.equalsIgnoreCase("1")){
                            cashbackLayout.setVisibility(View.VISIBLE);
                        } else {cashbackLayout.setVisibility(View.GONE); }
                        // The shop button label is set only for cashback deals: "Login & Earn"
                        // when signed out, "Shop & Earn" when signed in.
                        if(!AppUtils.isLoggedIn(DealDetail.this) && isCashback.equalsIgnoreCase("1")){
                            shopNowButton.setText("Login & Earn");
                        }
                        if(AppUtils.isLoggedIn(DealDetail.this) && isCashback.equalsIgnoreCase("1")){
                            shopNowButton.setText("Shop & Earn");
                        }
                        // A live count that is not blank after trimming shows a tooltip above the
                        // shop area. An empty or whitespace-only count shows nothing.
                        if (response.has("deal_live_count") && response.optString("deal_live_count").trim().length() > 0) {
                            showTooltip(response.optString("deal_live_count"));
                        }
                        // Each storedeals entry becomes a deal card with "1" as its last
                        // constructor argument. The section is shown only when the array has at
                        // least one entry; otherwise it is hidden.
                        if (response.has("storedeals")) {
                            JSONArray dealArray = response.optJSONArray("storedeals");
                            if (dealArray.length() > 0) {
                                dealCardLayout.setVisibility(View.VISIBLE);
                                for (int i = 0, n = dealArray.length(); i < n; i++) {
                                    JSONObject dealJson = dealArray.optJSONObject(i);
                                    CouponItem dealCard = new CouponItem(dealJson.optString("title"),
                                            dealJson.optString("price"), dealJson.optString("offer_price"),
                                            dealJson.optString("slug_url"), dealJson.optString("img_hp_url"),
                                            dealJson.optString("landing_url"),"", "1");
                                    dealCards.add(dealCard);
                                }
                            } else {dealCardLayout.setVisibility(View.GONE);}
                        } else {dealCardLayout.setVisibility(View.GONE);}

                        // storecoupons entries reuse the CouponItem shape: description as the
                        // title, expiry and code in the places where deal cards carry prices,
                        // CouponID where deal cards carry their slug, and "2" as the last
                        // argument.
                        if (response.has("storecoupons")) {
                            JSONArray dealArray = response.optJSONArray("storecoupons");
                            if (dealArray.length() > 0) {
                                couponCardLayout.setVisibility(View.VISIBLE);
                                for (int i = 0, n = dealArray.length(); i < n; i++) {
                                    JSONObject dealJson = dealArray.optJSONObject(i);
                                    CouponItem dealCard = new CouponItem(dealJson.optString("description"),
                                            dealJson.optString("expiry"), dealJson.optString("CouponCode"),
                                            dealJson.optString("CouponID"), dealJson.optString("img_url"),
                                            dealJson.optString("Url"),dealJson.optString("store_name"), "2");
                                    couponCards.add(dealCard);
                                }
                            } else {
                                couponCardLayout.setVisibility(View.GONE);
                            }
                        } else {couponCardLayout.setVisibility(View.GONE);}

                        // Rates fill the list that showCashbackDialog displays. No visibility
                        // changes here, and an empty or missing array just leaves that list empty.
                        if (response.has("cashbackrate")) {
                            JSONArray cashbackArray = response.optJSONArray("cashbackrate");
                            int n = cashbackArray.length();
                            if (n > 0) {
                                for (int i = 0; i < n; i++) {
                                    JSONObject dealJson = cashbackArray.optJSONObject(i);
                                    Link cashbackLink=new Link();
                                    cashbackLink.setTagDesc(dealJson.optString("tag_desc"));
                                    cashbackLink.setRate(dealJson.optString("rate"));
                                    cashbackLink.setRateType(dealJson.optString("rate_type"));
                                    cashbackLink.setCashbackTag(dealJson.optString("cashback_tag"));
                                    cashbackRates.add(cashbackLink);
                                }
                            }
                        }

                        // comment is read with getJSONArray, so a reply without it throws into the
                        // catch before the carousels, comment list and arrows below are set up.
                        JSONArray commentArray = response.getJSONArray("comment");
                        int n = commentArray.length();
                        // With zero comments setupCommentList is skipped, which is why postComment
                        // checks the list size before deciding between notifying an adapter and
                        // building one.
                        if (n == 0) {
                            noCommentText.setVisibility(View.VISIBLE);
                            commentList.setVisibility(View.GONE);
                        } else {
                            commentList.setVisibility(View.VISIBLE);
                            noCommentText.setVisibility(View.GONE);
                            for (int i = 0; i < n; i++) {
                                JSONObject commentJson = commentArray.optJSONObject(i);
                                JSONArray replies = commentJson.optJSONArray("replies");
                                // username fills two constructor slots, and the reply count is
                                // passed as text, so 3 replies gives "3".
                                Comment comment = new Comment(commentJson.optString("comment_id"),
                                        commentJson.optString("comment"), commentJson.optString("user_img_url"),
                                        commentJson.optString("comment_time"), commentJson.optString("username"),
                                        commentJson.optString("username"), commentJson.optString("type"),
                                        replies.length() + "", replies, commentJson.optString("edit"));
                                comments.add(comment);
                            }
                            setupCommentList();
                        }
                        // Both carousels get fresh adapters on every successful fetch; a section
                        // layout hidden above keeps an empty carousel out of sight.
                        setupDealList();
                        setupCouponList();
                        // An arrow stays visible only when its key is present and its slug is
                        // non-blank after trimming. For example, "next_deal" set to "  " hides the
                        // right arrow.
                        if(response.has("next_deal")){
                            rightSwipe.setVisibility(View.VISIBLE);
                            nextDealSlug=response.optString("next_deal");
                            if(nextDealSlug.trim().length() > 0) {
                                rightSwipe.setVisibility(View.VISIBLE);
                            } else {
                                rightSwipe.setVisibility(View.GONE);
                            }
                        } else {
                            rightSwipe.setVisibility(View.GONE);
                        }

                        // Same rule for the previous deal. The arrow handlers in onResume check
                        // the slug again before fetching.
                        if(response.has("prev_deal")){
                            leftSwipe.setVisibility(View.VISIBLE);
                            prevDealSlug=response.optString("prev_deal");
                            if(prevDealSlug.trim().length() > 0){
                                leftSwipe.setVisibility(View.VISIBLE);
                            } else {
                                leftSwipe.setVisibility(View.GONE);
                            }
                        } else {
                            leftSwipe.setVisibility(View.GONE);
                        }
                        Log.d("DEALDETAIL","prevnect"+nextDealSlug+" "+prevDealSlug);
                    }
                    // Reached for both a bound reply and a status "0" reply.
                    AppUtils.dismissProgressDialog();
                } catch (Exception ex) {
                    AppUtils.dismissProgressDialog();
                    ex.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtils.dismissProgressDialog();
                error.getMessage();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Only the content-type header is added; the body is the JSON object built above.
                Map<String, String> params = new HashMap();
                params.put("Content-Type", "application/json; charset=utf-8");
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(dealRequest, "");
    }

    /**
     * Sends a like for currentSlug together with the stored id and key. On status "1" the count
     * and icon update locally; any other status only shows the server's message. The only caller,
     * the like handler in onResume, calls this only while likedFlag is "0", so this screen has no
     * unlike path.
     */
    public void likeDeal() {
        JSONObject params = new JSONObject();
        try {
            params.put("id", prefs.getPref("sdfsajfgafjgasflas"));
            params.put("key", prefs.getPref("fahfjkagfaskjgfsakjfka"));
            params.put("deal_slug", currentSlug);

        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        JsonObjectRequest dealRequest = new JsonObjectRequest(Request.Method.POST, ApiUrls.getLikeActionUrl(this), params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String statusCode = response.getString("status");
                    String message = response.getString("message");
                    AppUtils.showShortToast(DealDetail.this, message);
                    // A like counts only on "1". Other statuses leave likeCount and the icon as
                    // they were.
                    if (statusCode.equalsIgnoreCase("1")) {
                        likeCount++;
                        likeText.setText(likeCount + " Likes");
                        likedFlag = "1";
                        updateLikeIcon(likedFlag);
                    }
                    AppUtils.dismissProgressDialog();
                } catch (Exception ex) {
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
                Map<String, String> params = new HashMap();
                params.put("Content-Type", "application/json; charset=utf-8");
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(dealRequest, "");
    }

    /**
     * Reports the current deal with its visible title, the image URL kept in dealImageUrl, and
     * currentSlug as the link. type is the one-based dialog choice, so "Deal expired" at index 1
     * sends "2". The reply's message is shown as a long toast whatever the status.
     */
    public void reportDeal(final String type) {
        JSONObject params = new JSONObject();
        try {
            params.put("id", prefs.getPref("sdfsajfgafjgasflas"));
            params.put("deal_title", dealTitleText.getText().toString().trim());
            params.put("deal_image", dealImageUrl);
            params.put("deal_link", currentSlug);
            params.put("type", type);

        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        JsonObjectRequest dealRequest = new JsonObjectRequest(Request.Method.POST, ApiUrls.getReportUrl(this), params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    AppUtils.dismissProgressDialog();
                    String message = response.getString("message");
                    AppUtils.showLongToast(DealDetail.this, message);

                } catch (Exception ex) {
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
                Map<String, String> params = new HashMap();
                params.put("Content-Type", "application/json; charset=utf-8");
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(dealRequest, "");
    }

    /**
     * Same flow as likeDeal against the save endpoint, with a fixed deal_type of "0". Success adds
     * one to saveCount and sets savedFlag to "1", which stops further save taps.
     */
    public void saveDeal() {
        JSONObject params = new JSONObject();
        try {
            params.put("id", prefs.getPref("sdfsajfgafjgasflas"));
            params.put("key", prefs.getPref("fahfjkagfaskjgfsakjfka"));
            params.put("deal_slug", currentSlug);
            params.put("deal_type", "0");

        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        JsonObjectRequest dealRequest = new JsonObjectRequest(Request.Method.POST, ApiUrls.getSaveActionUrl(this), params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The dialog is closed before parsing here, and the catch closes it again if
                // parsing fails.
                AppUtils.dismissProgressDialog();
                try {
                    String statusCode = response.getString("status");
                    String message = response.getString("message");
                    AppUtils.showShortToast(DealDetail.this, message);
                    if (statusCode.equalsIgnoreCase("1")) {
                        saveCount++;
                        saveText.setText(saveCount + " Saves");
                        savedFlag = "1";
                        updateSaveIcon(savedFlag);
                    }
                } catch (Exception ex) {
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
                Map<String, String> params = new HashMap();
                params.put("Content-Type", "application/json; charset=utf-8");
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(dealRequest, "");
    }

    /**
     * Only "1", in any case, counts as followed and shows Unfollow in grey. An empty value, or any
     * other value, falls through to the blue Follow style.
     */
    public void updateFollowButton(String followStatus) {
        if (followStatus.equalsIgnoreCase("1")) {
            followButton.setBackground(getResources().getDrawable(R.drawable.button_transgrey_back));
            followButton.setTextColor(getResources().getColor(R.color.col_999999));
            followButton.setText("Unfollow");
        } else {
            followButton.setBackground(getResources().getDrawable(R.drawable.button_blue_background));
            followButton.setText("Follow");
            followButton.setTextColor(Color.WHITE);
        }
    }

    /**
     * Values other than "1" or "0", such as the empty default, leave the current drawable in
     * place.
     */
    public void updateLikeIcon(String likedFlag) {
        if (likedFlag.equalsIgnoreCase("1")) {
            likeText.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.like_active), null, null);
        }
        if (likedFlag.equalsIgnoreCase("0")) {
            likeText.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.like_unactive), null, null);
        }
    }

    public void updateSaveIcon(String savedFlag) {
        if (savedFlag.equalsIgnoreCase("1")) {
            saveText.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.saved_active), null, null);
        }
        if (savedFlag.equalsIgnoreCase("0")) {
            saveText.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.saved_unactive), null, null);
        }
    }

    /**
     * Replaces the primary clip with the plain-text code. Called when a reply carries a code and
     * on each tap of the coupon button.
     */
    public void copyToClipboard(String coupon) {
        ClipboardManager clipBoard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("label", coupon);
        clipBoard.setPrimaryClip(clipData);
    }

    /**
     * Looks up the views, creates the backing lists, builds the follow helper and the report
     * dialog handler, applies fonts, then starts the detail fetch. It runs from onResume, so every
     * return to the screen repeats the lookups and fetches the deal again. The fetch type is "1"
     * after a swipe so the reply fills the header; otherwise the intent's type is used.
     */
    public void initViews() {
        // The lists must exist before fetchDealDetail runs, because its reply clears and fills
        // them.
        cashbackRates=new ArrayList<>();
        storeImageView=findViewById(R.id.ivStoreimage);
        cashbackLayout=findViewById(R.id.llCashratelayout);
        postedTimeLabel=findViewById(R.id.tvpostedtime);
        viewsText=findViewById(R.id.tvviews);
        limitedText=findViewById(R.id.tvLimitedText);
        timerText=findViewById(R.id.tvtimer);
        tncLayout=findViewById(R.id.llTnc);
        cashRateLayout=findViewById(R.id.llcashrate);
        flashDealLayout=findViewById(R.id.llflashdeal);
        claimFormLayout=findViewById(R.id.llClaimform);
        claimFormButton=findViewById(R.id.claimFormBtn);
        dealCardLayout=findViewById(R.id.rDealCard);
        couponCardLayout=findViewById(R.id.rCoupCard);
        shopLayout = findViewById(R.id.shopLayout);
        leftSwipe = findViewById(R.id.leftSwipe);
        rightSwipe = findViewById(R.id.rightSwipe);
        ImageView report = findViewById(R.id.report);
        couponButton = findViewById(R.id.couponcode);
        mainLayout = findViewById(R.id.detailMain);
        dealCards = new ArrayList<>();
        couponCards = new ArrayList<>();
        comments = new ArrayList<>();
        sendCommentImage = findViewById(R.id.sendCmnt);
        noCommentText = findViewById(R.id.nocommentText);
        followButton = findViewById(R.id.followBtn);
        followCount = findViewById(R.id.followCount);
        shopNowButton = findViewById(R.id.shopNow);
        reviewCount = findViewById(R.id.totalreview);
        saveText = findViewById(R.id.favText);
        likeText = findViewById(R.id.likeText);
        viewText = findViewById(R.id.viewText);
        descriptionWeb = findViewById(R.id.descWeb);
        commentList = findViewById(R.id.commentList);
        commentInput = findViewById(R.id.cmntText);
        commentLayout = findViewById(R.id.commentlayout);
        commentImage = findViewById(R.id.commentImage);
        moreProductList = findViewById(R.id.moreProdList);
        moreCouponList = findViewById(R.id.moreCoupList);
        soldByText = findViewById(R.id.soldBy);
        ratingBar = findViewById(R.id.ratingBar);
        rootScroll = findViewById(R.id.rootScroll);
        userImage = findViewById(R.id.userimage);
        postedTimeText = findViewById(R.id.postedTime);
        dealTitleText = findViewById(R.id.dealTitle);
        dealImage = findViewById(R.id.dealImage);
        postedNameText = findViewById(R.id.postedName);
        oldPriceText = findViewById(R.id.oldPrice);
        newPriceText = findViewById(R.id.newPrice);
        relatedDealsText = findViewById(R.id.relateddeals);
        relatedCouponText = findViewById(R.id.relatedcoupon);
        couponDisplayLayout = findViewById(R.id.codedisplay);
        commentList.setNestedScrollingEnabled(false);
        // The helper reports the new status after a follow request. The override keeps
        // followStatus, the follower label and the button in step with that status.
        followHelper = new FollowRequester(DealDetail.this) {
            @Override
            public void onFollowStatusUpdated(String status) {
                followStatus = status;
                // Status "1" means the store is now followed. The shown count moves by one locally
                // instead of being refetched, so "12" becomes "13"; an empty count counts as 0.
                if (status.equalsIgnoreCase("1")) {
                    followerCount=String.valueOf(AppUtils.parseCount(followerCount)+1);
                    followCount.setText(followerCount + " " + "Followers");
                } else {
                    followerCount=String.valueOf(AppUtils.parseCount(followerCount)-1);
                    followCount.setText(followerCount + " " + "Followers");
                }
                updateFollowButton(status);
            }
        };

        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A choice index maps to a report type: 0 sends "1" and 1 sends "2". Index 2 skips
                // the server and opens an email composer instead.
                final CharSequence[] items = {"Incorrect info", "Deal expired", "Any other issue"};
                AlertDialog.Builder build = new AlertDialog.Builder(DealDetail.this);
                build.setTitle("Report Issue");
                // The first item starts checked. The empty listener only lets the list hold the
                // checked position that Submit reads.
                build.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                }).setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        int selectedPosition = ((AlertDialog) dialogInterface).getListView().getCheckedItemPosition();
                        // No progress dialog is opened on the email path, so none needs closing.
                        // The AlertDialog dismisses itself after a button listener returns.
                        if (selectedPosition == 2) {
                            Intent sendEmail = new Intent(android.content.Intent.ACTION_SEND);
                            sendEmail.setType("text/plain");
                            sendEmail.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"support@deals.example"});
                            sendEmail.putExtra(android.content.Intent.EXTRA_SUBJECT, "Deal/Offer is not working");
                            sendEmail.putExtra(android.content.Intent.EXTRA_TEXT, "");
                            startActivity(Intent.createChooser(sendEmail, "Send Email"));
                        } else {
                            // Progress opens before the request, and reportDeal's callbacks close
                            // it.
                            AppUtils.showProgressDialog(DealDetail.this);
                            reportDeal(String.valueOf(selectedPosition+1));
                            dialogInterface.dismiss();
                        }
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                build.show();
            }
        });

        // Fonts are set before the fetch, so the views already have them when the reply fills
        // their text.
        applyFonts();
        // isSwipedDeal compares currentSlug with the intent slug, so a reload after an arrow tap
        // keeps fetching with type "1".
        fetchDealDetail(isSwipedDeal() ? "1" : getIntent().getStringExtra(AppConstants.dealTypeKey), currentSlug);
    }


    /**
     * Sends goal "2" through the reporter. onCreate calls this only while the first-visit marker
     * has not been stored.
     */
    public void trackFirstVisit(){
        GoalReporter reporter=new GoalReporter(DealDetail.this);
        reporter.sendGoal("2");
    }

    // True when the deal on screen is not the one the intent extras describe
    private boolean isSwipedDeal() {
        String intentSlug = getIntent().getStringExtra(AppConstants.dealSlugKey);
        // A null currentSlug counts as not swiped, so the intent's type and extras are used.
        return currentSlug != null && !currentSlug.equals(intentSlug);
    }

    /**
     * Posts the trimmed text for currentSlug. On any status other than "0", the new comment is
     * built locally from the returned id, the posted text and the stored user image and name, then
     * appended, and the input is cleared. The list updates without a refetch.
     */
    public void postComment(final String commentText) {
        JSONObject params = new JSONObject();
        try {
            params.put("deal_slug", currentSlug);
            params.put("id", prefs.getPref("sdfsajfgafjgasflas"));
            params.put("key", prefs.getPref("fahfjkagfaskjgfsakjfka"));
            params.put("comment_text", commentText);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, ApiUrls.getCommentUrl(this), params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String status = response.getString("status");
                    response.getString("message");
                    if (!status.equalsIgnoreCase("0")) {
                        JSONArray replies = new JSONArray();
                        // Fixed values fill the remaining slots for a fresh comment: "0 min ago"
                        // as the time, "1" as type and edit, and a reply count of "0" with an
                        // empty replies array.
                        Comment newComment = new Comment(response.getString("comment_id"), commentText,
                                prefs.getPref("egfahfgkGFAHGFKdA"), "0 min ago", prefs.getPref("adfhfauafgadufasja"), prefs.getPref("adfhfauafgadufasja"),
                                "1", "0", replies, "1");
                        comments.add(newComment);
                        commentInput.setText("");
                        commentList.setVisibility(View.VISIBLE);
                        noCommentText.setVisibility(View.GONE);
                        // A size of one means the list was empty before this post, so
                        // setupCommentList builds an adapter over it. With more comments, the
                        // existing adapter only needs to be told the data changed.
                        if (comments.size() > 1) {
                            commentAdapter.notifyDataSetChanged();
                        } else {
                            setupCommentList();
                        }
                    }
                    AppUtils.dismissProgressDialog();
                } catch (Exception ex) {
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
                Map<String, String> params = new HashMap();
                params.put("Content-Type", "application/json; charset=utf-8");
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(postRequest, "");
    }

    /**
     * Builds a horizontal carousel over couponCards. The divider is added only when none exists,
     * because this runs on every fetch and would otherwise stack dividers.
     */
    public void setupCouponList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        moreCouponList.setLayoutManager(layoutManager);
        moreCouponList.setClipToPadding(true);
        if (moreCouponList.getItemDecorationCount() == 0) {
            moreCouponList.addItemDecoration(new LineDividerDecoration(this));
        }
        // Tapping a coupon opens the Coupons screen with the slug and coupon flag that the adapter
        // passes in.
        couponAdapter = new DealAdapter3(this, couponCards, 1) {
            @Override
            public void onDealClick(String slug, String isCoupon) {
                Intent couponIntent = new Intent(DealDetail.this, Coupons.class);
                couponIntent.putExtra("COUPONID", slug);
                couponIntent.putExtra("ISCOUPON", isCoupon);
                startActivity(couponIntent);
                DealDetail.this.overridePendingTransition(R.anim.left_in, R.anim.left_out);
            }
        };
        moreCouponList.setAdapter(couponAdapter);
    }

    /**
     * Vertical list over comments. It is built when a fetch finds comments, or when the first
     * comment is posted.
     */
    public void setupCommentList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        commentList.setLayoutManager(layoutManager);
        commentAdapter = new CommentsAdapter(this, comments, AppConstants.statusLegacy) {
            @Override
            public void refresh() {
                DealDetail.this.onResume();
            }
        };
        commentList.setAdapter(commentAdapter);
    }

    /**
     * Fills the header from the reply for type "1" loads. The store image uses optString with a
     * placeholder; the other fields use getString, so the first missing key stops the rest. The
     * catch only logs that, and fetchDealDetail carries on after the call.
     */
    public void bindStoreDeal(JSONObject dealObj){
        try {
            Picasso.get().load(dealObj.optString("store_image")).placeholder(R.drawable.dealdefault).into(storeImageView);
            // The strike-through flag is OR-ed into the existing paint flags, keeping any flags
            // already set. Each price is prefixed with the Rs string and a space, so "499" shows
            // as that string, a space, then 499.
            oldPriceText.setPaintFlags(oldPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            oldPriceText.setText(getString(R.string.Rs) + " " + dealObj.getString("price"));
            newPriceText.setText(getString(R.string.Rs) + " " + dealObj.getString("offer_price"));
            dealTitleText.setText(Html.fromHtml(dealObj.getString("title")));

            getSupportActionBar().setTitle(dealObj.getString("title"));
            // update_time is used twice: here with an hours-ago suffix, so "5" gives "  5 hours
            // ago", and in postedTimeLabel as the bare value.
            postedTimeText.setText("  " + dealObj.getString("update_time") + " hours ago");
            dealImageUrl = dealObj.getString("img_inner_url");
            Picasso.get().load(dealObj.getString("img_inner_url")).placeholder(R.drawable.dealdefault).into(dealImage);
            // Resets the sold-by label in grey. fetchDealDetail appends the store name right after
            // this method returns.
            Spannable soldBy = new SpannableString(getString(R.string.soldby));
            soldBy.setSpan(new StyleSpan(android.graphics.Typeface.NORMAL), 0, soldBy.length(), 0);
            soldBy.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.col_9C9C9C)), 0, soldBy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            soldByText.setText(soldBy);
            postedTimeLabel.setText("  " + dealObj.getString("update_time"));

            viewsText.setText("  "+dealObj.optString("views")+" Views");
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Fills the header straight from intent extras for type "0" deals, so the screen has content
     * before the reply arrives. onResume calls this after initViews has queued the fetch. The
     * reply callback runs later on the main thread, so its append to soldByText lands after the
     * label set here.
     */
    public void bindIntentData() {
        postedBy = getIntent().getStringExtra(AppConstants.postedByKey);
        Spannable soldBy = new SpannableString(getString(R.string.posted_by));
        soldBy.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.col_000000)), 0, soldBy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        postedNameText.setText(soldBy);
        // The same extra is stored in postedBy, which the name and avatar taps send to the profile
        // screen.
        postedNameText.append(" " + getIntent().getStringExtra(AppConstants.postedByKey));

        oldPriceText.setPaintFlags(oldPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        oldPriceText.setText(getString(R.string.Rs) + " " + getIntent().getStringExtra(AppConstants.dealOldPriceKey));
        newPriceText.setText(getString(R.string.Rs) + " " + getIntent().getStringExtra(AppConstants.dealNewPriceKey));
        dealTitleText.setText(Html.fromHtml(getIntent().getStringExtra(AppConstants.dealTitleKey)));

        getSupportActionBar().setTitle(getIntent().getStringExtra(AppConstants.dealTitleKey));
        postedTimeText.setText(getIntent().getStringExtra(AppConstants.postedTimeKey));
        dealImageUrl = getIntent().getStringExtra(AppConstants.dealImageKey);
        Picasso.get().load(getIntent().getStringExtra(AppConstants.dealImageKey)).placeholder(R.drawable.dealdefault).into(dealImage);
        // The poster's image is resized to 70 by 70 pixels, with a default user placeholder while
        // it loads.
        Picasso.get().load(getIntent().getStringExtra(AppConstants.userImageKey)).placeholder(R.drawable.userdefault).resize(70, 70).into(userImage);
        Spannable soldBy1 = new SpannableString(getString(R.string.soldby));
        soldBy1.setSpan(new StyleSpan(android.graphics.Typeface.NORMAL), 0, soldBy1.length(), 0);
        soldBy1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.col_9C9C9C)), 0, soldBy1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        soldByText.setText(soldBy1);

    }

    /**
     * Same carousel setup as setupCouponList, over dealCards. A tapped card opens another deal
     * detail through AppUtils with that card's slug.
     */
    public void setupDealList() {

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        moreProductList.setLayoutManager(layoutManager);
        moreProductList.setClipToPadding(true);
        if (moreProductList.getItemDecorationCount() == 0) {
            moreProductList.addItemDecoration(new LineDividerDecoration(this));
        }
        dealAdapter = new DealAdapter3(this, dealCards, 0) {
            @Override
            public void onDealClick(String slug, String isCoupon) {
                AppUtils.openDealDetail(DealDetail.this, slug);
            }
        };
        moreProductList.setAdapter(dealAdapter);

    }

    /**
     * Medium weight for the headings, title and prices; regular weight for counts, labels and the
     * shop button.
     */
    public void applyFonts() {
        AppUtils.setFont(this, getString(R.string.robotomedium), relatedCouponText);
        AppUtils.setFont(this, getString(R.string.robotomedium), relatedDealsText);
        AppUtils.setFont(this, getString(R.string.robotoregular), noCommentText);
        AppUtils.setFont(this, getString(R.string.robotoregular), followCount);
        AppUtils.setFont(this, getString(R.string.robotoregular), shopNowButton);
        AppUtils.setFont(this, getString(R.string.robotoregular), reviewCount);
        AppUtils.setFont(this, getString(R.string.robotoregular), saveText);
        AppUtils.setFont(this, getString(R.string.robotoregular), likeText);
        AppUtils.setFont(this, getString(R.string.robotoregular), viewText);
        AppUtils.setFont(this, getString(R.string.robotoregular), soldByText);
        AppUtils.setFont(this, getString(R.string.robotoregular), postedTimeText);
        AppUtils.setFont(this, getString(R.string.robotomedium), dealTitleText);
        AppUtils.setFont(this, getString(R.string.robotoregular), postedNameText);
        AppUtils.setFont(this, getString(R.string.robotomedium), oldPriceText);
        AppUtils.setFont(this, getString(R.string.robotomedium), newPriceText);
    }

    /**
     * The inline style makes each image fill the view width with proportional height. It is
     * prepended before the server HTML so it applies to every image in the description.
     */
    public void loadDescription(String responseData) {
        configureWebView();
        descriptionWeb.loadDataWithBaseURL(null, "<style>img{display: inline;height: auto "
                + "!important;max-width: 100%; width: 100%}</style>" + responseData, "text/html", "UTF-8", null);
    }

    /**
     * Shows the cashback rates from the last reply in a vertical list inside a custom dialog. The
     * list is attached after the dialog is shown, and the close image dismisses it.
     */
    public void showCashbackDialog(){
        AlertDialog.Builder coupCodeDialog = new AlertDialog.Builder(this);
        View codeView = getLayoutInflater().inflate(R.layout.layout_cashbacktype, null);
        coupCodeDialog.setView(codeView);
        final AlertDialog dialog = coupCodeDialog.create();
        dialog.show();
        RecyclerView rvCashbackList;
        rvCashbackList = codeView.findViewById(R.id.rvCashbackList);
        rvCashbackList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        CashbackRateAdapter cashbackRateAdapter=new CashbackRateAdapter(this, cashbackRates);
        rvCashbackList.setAdapter(cashbackRateAdapter);

        ImageView ivcloseimage;
        ivcloseimage = codeView.findViewById(R.id.ivcloseimage);

        ivcloseimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Builds a tooltip with id 101 anchored above shopLayout. It closes on a touch inside it,
     * stays open on touches outside, and closes after 5000 ms. It appears after a 300 ms
     * activation delay, capped at 700 px wide, with an arrow and an overlay.
     */
    public void showTooltip(final String tooltipMessage) {
        final it.sephiroth.android.library.tooltip.Tooltip.Builder builder = new it.sephiroth.android.library.tooltip.Tooltip.Builder(101)
                .anchor(shopLayout, it.sephiroth.android.library.tooltip.Tooltip.Gravity.TOP)
                .closePolicy(new it.sephiroth.android.library.tooltip.Tooltip.ClosePolicy().insidePolicy(true, false).outsidePolicy(false, false), 5000)
                .activateDelay(300).showDelay(0).text(tooltipMessage).withStyleId(R.style.ToolTipLayoutCustomStyle).maxWidth(700).withArrow(true).withOverlay(true)
                .build();
        it.sephiroth.android.library.tooltip.Tooltip.make(DealDetail.this, builder).show();
    }

    /**
     * Closes any progress dialog left open by a request still in flight when the user leaves.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AppUtils.dismissProgressDialog();
    }

    /**
     * Runs once per instance: sets the layout, cancels the notification with this fixed id,
     * records the screen name, and reads the slug the rest of the screen treats as the current
     * deal. View wiring and the fetch are left to onResume, which follows.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dealdetailactivity);
        androidx.core.app.NotificationManagerCompat.from(getApplicationContext()).cancel(7429);
        AppController.getInstance().setScreenName(DealDetail.this, "DealDetail Screen");
        currentSlug=getIntent().getStringExtra(AppConstants.dealSlugKey);
        prefs = new PreferenceStore(this);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // While the stored value differs from the marker, the visit goal is reported and the
        // marker saved, so later creations skip it.
        if(!prefs.getPref("DEALDETAILFIRST").equalsIgnoreCase("123456")){
            trackFirstVisit();
            prefs.setPref("DEALDETAILFIRST","123456");
        }
        // Only the lookup happens here; onResume attaches the button's click handler.
        chatFab=findViewById(R.id.fChatFAB);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.dealdetailmenu, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Home finishes the screen with a slide-out animation. Share stores the title and link in
     * AppConstants before calling the share helper, and only does so once shopUrl is non-blank,
     * that is, after a reply has set it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                DealDetail.this.overridePendingTransition(R.anim.right_in, R.anim.right_out);
                break;
            case R.id.action_share:
                AppConstants.shareDealTitleKey=dealTitleText.getText().toString().trim();
                // Built from dealSlug, so after a swipe the link names the deal on screen rather
                // than the one from the intent.
                AppConstants.shareDealUrlKey="https://m.deals.example/deals/"+dealSlug.trim();
                if(shopUrl.trim().length() > 0) {
                    AppUtils.shareDeal(DealDetail.this);
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Runs on first show, on each return, and through the comment adapter's refresh. It opens the
     * progress dialog that the fetch started by initViews closes. It fills the header from extras
     * only for type "0" deals not reached by a swipe, then attaches click handlers to the views
     * just looked up.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AppUtils.showProgressDialog(this);
        initViews();
        // The header comes from extras only when the intent type is "0" and currentSlug still
        // matches the intent. After a swipe, the fetch uses type "1" and the reply fills the
        // header.
        if(getIntent() != null && getIntent().getStringExtra(AppConstants.dealTypeKey) != null && getIntent().getStringExtra(AppConstants.dealTypeKey).equalsIgnoreCase("0") && !isSwipedDeal()) {
            bindIntentData();
        }
        cashRateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCashbackDialog();
            }
        });
        tncLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the terms text from the last reply under its title.
                AppUtils.showTermsPopup(DealDetail.this,toc,"Terms &amp; Conditions");
            }
        });
        claimFormButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets a shared default code in AppConstants before the claim form screen
                // starts.
                AppConstants.defaultCode="0";
                Intent claimFormIntent=new Intent(DealDetail.this,CustomFormStoreActivity.class);
                startActivity(claimFormIntent);
            }
        });
        chatFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Freshchat.showConversations(DealDetail.this);
            }
        });
        // An arrow tap switches currentSlug before fetching, so isSwipedDeal becomes true. Later
        // like, save, report and comment requests then target the new deal.
        leftSwipe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(prevDealSlug.trim().length() > 0){
                    currentSlug=prevDealSlug;
                    AppUtils.showProgressDialog(DealDetail.this);
                    fetchDealDetail("1",prevDealSlug);
                }
            }
        });
        rightSwipe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(nextDealSlug.trim().length() > 0){
                    currentSlug=nextDealSlug;
                    AppUtils.showProgressDialog(DealDetail.this);
                    fetchDealDetail("1", nextDealSlug);
                }
            }
        });

        rootScroll.setOnTouchListener(new SwipeGestureListener(DealDetail.this) {
            @Override
            public void onSwipeRight() {
            }

            @Override
            public void onSwipeLeft() {
            }
        });

        // Returning true consumes every touch, so the bar does not change its rating from touch.
        // When the finger is lifted, the review screen opens for the store, or a sign-in prompt
        // appears.
        ratingBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (AppUtils.isLoggedIn(DealDetail.this)) {
                        Intent writeReview = new Intent(DealDetail.this, WriteReview.class);
                        writeReview.putExtra("STORESLUGREVIEW", storeNameValue);
                        startActivity(writeReview);
                        DealDetail.this.overridePendingTransition(R.anim.left_in, R.anim.left_out);
                    } else {
                        AppUtils.showLoginSnackbar(DealDetail.this, mainLayout);
                    }
                }
                return true;
            }
        });
        // Copies the code stored by the last reply; before any reply the code is the empty
        // default.
        couponButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                copyToClipboard(couponCode);
            }
        });
        // Opens the store screen using the store name from the reply as its slug.
        storeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent storeDetailIntent = new Intent(DealDetail.this, StoreDetails.class);
                storeDetailIntent.putExtra(AppConstants.slugKey, storeNameValue);
                startActivity(storeDetailIntent);
                DealDetail.this.overridePendingTransition(R.anim.left_in, R.anim.left_out);

            }
        });
        saveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Signed-in users can save only while savedFlag is "0". Once it is "1", a tap does
                // nothing.
                if (AppUtils.isLoggedIn(DealDetail.this)) {
                    if (savedFlag.equalsIgnoreCase("0")) {
                        AppUtils.showProgressDialog(DealDetail.this);
                        saveDeal();
                    }
                } else {
                    AppUtils.showLoginSnackbar(DealDetail.this, mainLayout);
                }
            }
        });
        likeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isLoggedIn(DealDetail.this)) {
                    if (likedFlag.equalsIgnoreCase("0")) {
                        AppUtils.showProgressDialog(DealDetail.this);
                        likeDeal();
                    }
                } else {
                    AppUtils.showLoginSnackbar(DealDetail.this, mainLayout);
                }
            }
        });

        sendCommentImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppUtils.isLoggedIn(DealDetail.this)) {
                    // The text is trimmed first, so input that is only whitespace counts as empty
                    // and shows the prompt.
                    String commentString = commentInput.getText().toString().trim();
                    if (commentString.length() > 0) {
                        AppUtils.showProgressDialog(DealDetail.this);
                        postComment(commentString);
                    } else {
                        AppUtils.showShortToast(DealDetail.this, "Please enter your comment.");
                    }
                } else {
                    AppUtils.showLoginSnackbar(DealDetail.this, mainLayout);
                }
            }
        });

        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppUtils.isLoggedIn(DealDetail.this)) {
                    AppUtils.showProgressDialog(DealDetail.this);
                    // Sends the trimmed, lower-cased store name with the current followStatus. The
                    // helper's callback in initViews then updates the count and the button.
                    followHelper.sendFollow(storeName.trim().toLowerCase(), "2", followStatus);
                } else {
                    AppUtils.showLoginSnackbar(DealDetail.this, mainLayout);
                }
            }
        });

        shopNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Signed-out users on a cashback deal go to login with flags that clear the task,
                // so this screen is not kept behind the login screen.
                if(!AppUtils.isLoggedIn(DealDetail.this) && isCashback.equalsIgnoreCase("1")){
                    Intent loginIntent=new Intent(DealDetail.this,LoginActivity.class);
                    loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(loginIntent);
                    overridePendingTransition(R.anim.left_in, R.anim.left_out);
                } else{
                    // A pending dealId is appended once as utm_global and then cleared. For
                    // example, id 42 turns "x?a=1" into "x?a=1&utm_global=42".
                    if(AppConstants.dealId.length() > 0){
                        shopUrl=shopUrl+"&utm_global="+AppConstants.dealId;
                        AppConstants.dealId="";
                    }
                    if(isFlash.equalsIgnoreCase("1")){
                        shopUrl=shopUrl+"&utm_source_flash="+utmSourceFlash;
                    }
                    Log.e("Isinternal",appInternalOpen+" "+shopUrl);
                    // "1" opens the in-app web screen after storing the cashback amount and store
                    // in AppConstants for it. Any other value opens an outside browser, with the
                    // same fallback the description links use.
                    if(appInternalOpen.equals("1")){
                        AppConstants.cashbackAmount=cashbackAmount;
                        AppConstants.storeId=storeNameValue;
                        AppUtils.openWebActivity(DealDetail.this,storeNameValue, shopUrl);
                    }else{
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(shopUrl));
                        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        browserIntent.setPackage("com.android.chrome");
                        try {
                            DealDetail.this.startActivity(browserIntent);
                        } catch (ActivityNotFoundException ex) {
                            // Chrome browser presumably not installed so allow user to choose instead
                            browserIntent.setPackage(null);
                            try {
                                DealDetail.this.startActivity(browserIntent);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });

        // Both the name and the avatar open the poster's public profile using postedBy, which only
        // bindIntentData sets.
        postedNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent profileIntent=new Intent(DealDetail.this, PublicProfile.class);
                profileIntent.putExtra(AppConstants.profileUserKey, postedBy);
                startActivity(profileIntent);
                DealDetail.this.overridePendingTransition(R.anim.left_in, R.anim.left_out);
            }
        });

        userImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent profileIntent=new Intent(DealDetail.this, PublicProfile.class);
                profileIntent.putExtra(AppConstants.profileUserKey, postedBy);
                startActivity(profileIntent);
                DealDetail.this.overridePendingTransition(R.anim.left_in, R.anim.left_out);
            }
        });

        commentImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Focus comes first so the keyboard attaches to the comment box; the comment
                // layout's handler below does the same.
                commentInput.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(commentInput, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commentInput.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(commentInput, InputMethodManager.SHOW_IMPLICIT);
            }
        });

    }

    // Called from the description page script to fit the web view to its content height
    @JavascriptInterface
    public void resize(final float height) {
        // Bridge calls arrive off the UI thread, so the layout change is posted to it. The
        // reported height in CSS pixels gets 100 added and is then scaled by screen density: 400
        // at density 2.0 gives (400 + 100) * 2 = 1000 px. The width is set to the full screen
        // width.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                descriptionWeb.setLayoutParams(new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels, (int) ((height + 100)
                        * getResources().getDisplayMetrics().density)));
            }
        });
    }

}
