/*
 * Shows one discussion post and lets a logged-in user like, save, comment on it and follow its
 * store. onCreate fills the header from intent extras when the type extra is "0". Each onResume
 * shows a progress dialog, runs bindViews, and attaches the click listeners. bindViews looks the
 * views up again, starts with empty lists, and POSTs to the discussion detail endpoint, whose
 * reply fills the counts, store info, description and comments, plus the header when the type is
 * "1". The like, save, comment and follow actions share the fields isLiked, isSaved, likeCount,
 * savedCount and followStatus, and every request goes through the AppController queue.
 */
package com.norribex.Deals;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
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
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.norribex.AppController;
import com.norribex.R;
import com.norribex.Profile.PublicProfile;
import com.norribex.Stores.StoreDetails;
import com.norribex.Stores.WriteReview;
import com.norribex.Utility.ApiUrls;
import com.norribex.Utility.AppConstants;
import com.norribex.Utility.AppUtils;
import com.norribex.Utility.FollowRequester;
import com.norribex.Utility.LineDividerDecoration;
import com.norribex.Utility.PreferenceStore;
import com.norribex.Utility.WebActivity;
import com.norribex.adapters.CommentsAdapter;
import com.norribex.adapters.DealAdapter3;
import com.norribex.models.Comment;
import com.norribex.models.CouponItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscussionDetail extends AppCompatActivity {

    private TextView dealTitleText, postedNameText, oldPriceText, newPriceText;
    private ImageView userImage, dealImage, commentImage, sendCommentButton;
    private TextView saveText, likeText, viewsText, soldByText,noCommentText;

    private ArrayList<Comment> comments;
    private ArrayList<CouponItem> moreProducts;
    private CommentsAdapter commentAdapter;

    /**
     * Stays "" until a detail response arrives, so tapping shop now before then opens WebActivity
     * with an empty URL.
     */
    private String shopUrl="";
    /**
     * isLiked and isSaved hold the server's "0"/"1" strings. While they are "", the like and save
     * click handlers, which only act on "0", do nothing.
     */
    private String isLiked = "";
    private String isSaved = "";
    /**
     * Parsed from the detail response. After a successful like or save they are raised by one
     * locally instead of being fetched again.
     */
    private int likeCount, savedCount;
    private CoordinatorLayout mainLayout;
    private TextView postedTimeText;
    private RecyclerView commentList;
    private WebView descriptionWeb;
    private EditText commentInput;
    private String postedBy = "";
    /**
     * Filled from the "store_name" field. The follow click trims and lowercases it before sending.
     */
    private String storeSlug = "";
    /**
     * Set only in bindDealDetails, which runs only when the type extra is "1". Otherwise both
     * profile clicks send an empty user name.
     */
    private String postedUserName = "";
    private String storeName = "";
    private PreferenceStore sessionPrefs;
    private TextView shopNowText, followersText, reviewsText;
    private Button followButton;
    private LinearLayout shopNowLayout;
    private RecyclerView moreProductsList;
    private NestedScrollView scrollView;
    private RatingBar ratingBar;
    private DealAdapter3 productAdapter;
    private FollowRequester followHelper;

    /**
     * Builds a JSON body from the intent's deal slug, an id read from preferences and the given
     * type, then queues a POST. The success listener fills all server-driven parts of the screen.
     * A missing key or a bad number throws into the catch, which only dismisses the dialog, so
     * every step after the failing one is skipped.
     */
    public void loadDealDetail(String type) {

        JSONObject jSonBody = new JSONObject();
        try {
            jSonBody.put("deal_slug", getIntent().getStringExtra(AppConstants.dealSlugKey));
            jSonBody.put("id", sessionPrefs.getPref("sdfsajfgafjgasflas"));
            jSonBody.put("type", type);
            Log.d("DEALDETAIL", "DEALDETAIL" + jSonBody.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, ApiUrls.getDiscussDetailUrl(this),
                jSonBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("DEALDETAIL", "DEALDETAIL" + response.toString());
                try {

                    String status = response.getString("status");
                    response.getString("message");

                    // Any status except "0" is treated as success. If "status" is absent,
                    // getString throws and the catch runs.
                    if (!status.equalsIgnoreCase("0")) {

                        JSONObject dealObj = response.getJSONObject("deal");

                        // The header comes from the server only for type "1"; for "0" onCreate
                        // already filled it from extras. A missing type extra makes this call
                        // throw, and the catch ends the handler.
                        if (getIntent().getStringExtra(AppConstants.dealTypeKey).equalsIgnoreCase("1")) {

                            bindDealDetails(dealObj);
                        }

                        isLiked = dealObj.getString("is_like");
                        updateLikeIcon(isLiked);

                        isSaved = dealObj.getString("is_save");
                        updateSaveIcon(isSaved);

                        // A non-numeric string throws NumberFormatException here. The catch then
                        // skips everything below, including the comments.
                        savedCount = Integer.parseInt(dealObj.getString("saved_count"));
                        likeCount = Integer.parseInt(dealObj.getString("like_count"));

                        // The labels use the raw strings, and the parsed ints only feed the local
                        // increments in likeDeal and saveDeal.
                        viewsText.setText(dealObj.getString("views") + " Views");
                        likeText.setText(dealObj.getString("like_count") + " Likes");
                        saveText.setText(dealObj.getString("saved_count") + " Saves");

                        storeName = dealObj.getString("store_name");

                        // Appended rather than set, so the store name follows the "sold by" label
                        // that a bind method already placed in the view.
                        soldByText.append("  " + dealObj.getString("store_name"));
                        // The string is parsed as a float, so "4.5" shows four and a half stars.
                        ratingBar.setRating(Float.parseFloat(dealObj.getString("rating")));
                        reviewsText.setText(dealObj.getString("reviews_count") + " Reviews");



                        shopUrl = dealObj.getString("shop_url");
                        followersText.setText(dealObj.getString("store_follower_count") + " Followers");
                        // Kept for the follow click, which passes it to
                        // FollowRequester.sendFollow, and for the button style.
                        followStatus = dealObj.getString("store_follow_status");
                        storeSlug = dealObj.getString("store_name");


                        updateFollowButton(followStatus);
                        // The field's value is handed to loadDescription, which renders it as page
                        // markup.
                        loadDescription(dealObj.getString("deal_description_url"));

                        JSONArray commentArray = response.getJSONArray("comment");

                        int commentSiz = commentArray.length();

                        Log.d("Comment", "Size" + commentSiz);

                        // With no comments, setupComments is not called, so commentAdapter stays
                        // unset. postComment handles this by building the adapter for the first
                        // new comment.
                        if (commentSiz == 0) {

                            noCommentText.setVisibility(View.VISIBLE);
                            commentList.setVisibility(View.GONE);
                        } else {

                            commentList.setVisibility(View.VISIBLE);
                            noCommentText.setVisibility(View.GONE);

                            for (int k = 0; k < commentSiz; k++) {

                                JSONObject commentObj = commentArray.getJSONObject(k);

                                // The whole replies array goes into the Comment together with its
                                // length as a string, so three replies give "3".
                                JSONArray repliesArray=commentObj.getJSONArray("replies");

                                // The "username" value fills two constructor slots.
                                Comment newComment = new Comment(commentObj.getString("comment_id"),
                                        commentObj.getString("comment"),
                                        commentObj.getString("user_img_url"),
                                        commentObj.getString("comment_time"),
                                        commentObj.getString("username"),
                                        commentObj.getString("username"),
                                        commentObj.getString("type"),
                                        ""+repliesArray.length(),repliesArray,
                                        commentObj.getString("edit"));
                                comments.add(newComment);
                            }

                            // Builds a new adapter over the list just filled.
                            setupComments();
                        }

                        //Load more products

                        setupMoreProducts();
                    }

                    // The dialog shown in onResume or by an action is dismissed on both the
                    // success and the exception path.
                    AppUtils.dismissProgressDialog();
                } catch (Exception e) {
                    AppUtils.dismissProgressDialog();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // On a network or server error, only the dialog is dismissed. The screen keeps
                // whatever the intent path filled, or blank views.
                AppUtils.dismissProgressDialog();

                error.getMessage();
            }
        }) {
            // Declares a JSON body. The same override appears on every request in this class.
            @Override
            public Map<String, String> getHeaders() {

                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        // Queued with an empty tag through the app-wide request queue.
        AppController.getInstance().addToRequestQueue(jsonObjectRequest, "");
    }

    /**
     * Sends id, the preference-stored key and the deal slug. The server message is always shown as
     * a toast. Only status "1" updates the screen, and the like icon becomes active so later taps
     * send nothing.
     */
    public void likeDeal() {

        JSONObject jSonBody = new JSONObject();

        try {
            jSonBody.put("id", sessionPrefs.getPref("sdfsajfgafjgasflas"));
            jSonBody.put("key", sessionPrefs.getPref("fahfjkagfaskjgfsakjfka"));
            jSonBody.put("deal_slug", getIntent().getStringExtra(AppConstants.dealSlugKey));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, ApiUrls.getLikeActionUrl(this),
                jSonBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String status = response.getString("status");
                    String message = response.getString("message");

                    AppUtils.showShortToast(DiscussionDetail.this, message);

                    if (status.equalsIgnoreCase("1")) {
                        // Local increment, for example 12 Likes becomes 13 Likes, without
                        // reloading the detail.
                        likeCount = likeCount + 1;
                        likeText.setText(likeCount + " Likes");
                        isLiked = "1";
                        updateLikeIcon(isLiked);
                    }

                    AppUtils.dismissProgressDialog();
                } catch (Exception e) {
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

                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(jsonObjectRequest, "");
    }

    /**
     * Same flow as likeDeal but with a fixed deal_type of "1". Here the dialog is dismissed before
     * the response is parsed.
     */
    public void saveDeal() {

        JSONObject jSonBody = new JSONObject();

        try {
            jSonBody.put("id", sessionPrefs.getPref("sdfsajfgafjgasflas"));
            jSonBody.put("key", sessionPrefs.getPref("fahfjkagfaskjgfsakjfka"));
            jSonBody.put("deal_slug", getIntent().getStringExtra(AppConstants.dealSlugKey));
            jSonBody.put("deal_type", "1");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, ApiUrls.getSaveActionUrl(this),
                jSonBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                AppUtils.dismissProgressDialog();

                try {
                    String status = response.getString("status");
                    String message = response.getString("message");

                    AppUtils.showShortToast(DiscussionDetail.this, message);

                    // Only "1" counts as saved. Any other status leaves the count and icon as they
                    // were and shows only the server message.
                    if (status.equalsIgnoreCase("1")) {
                        savedCount = savedCount + 1;
                        saveText.setText(savedCount + " Saves");
                        isSaved = "1";
                        updateSaveIcon(isSaved);
                    }

                } catch (Exception e) {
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

                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(jsonObjectRequest, "");
    }

    /**
     * "1" (case-insensitive) gives the grey following style. Any other value, including the
     * initial "", gives the blue follow style with white text.
     */
    public void updateFollowButton(String status) {

        if (status.equalsIgnoreCase("1")) {
            followButton.setBackground(getResources().getDrawable(R.drawable.button_transgrey_back));
            followButton.setTextColor(getResources().getColor(R.color.col_999999));
            followButton.setText(getString(R.string.following)+"");
        } else {
            followButton.setBackground(getResources().getDrawable(R.drawable.button_blue_background));
            followButton.setText(getString(R.string.follow_store)+"");
            followButton.setTextColor(Color.WHITE);
        }
    }

    /**
     * Only "1" and "0" change the icon. Any other value leaves the drawable that is already on the
     * view.
     */
    public void updateLikeIcon(String status) {

        if (status.equalsIgnoreCase("1")) {

            likeText.setCompoundDrawablesWithIntrinsicBounds(null,
                    getResources().getDrawable(R.drawable.like_active), null, null);
        }

        if (status.equalsIgnoreCase("0")) {

            likeText.setCompoundDrawablesWithIntrinsicBounds(null,
                    getResources().getDrawable(R.drawable.like_unactive), null, null);
        }
    }

    /**
     * Same rule as updateLikeIcon: other values keep the current save drawable.
     */
    public void updateSaveIcon(String status) {

        if (status.equalsIgnoreCase("1")) {

            saveText.setCompoundDrawablesWithIntrinsicBounds(null,
                    getResources().getDrawable(R.drawable.saved_active), null, null);
        }

        if (status.equalsIgnoreCase("0")) {

            saveText.setCompoundDrawablesWithIntrinsicBounds(null,
                    getResources().getDrawable(R.drawable.saved_unactive), null, null);
        }
    }

    /**
     * Runs from every onResume, so each resume looks up views again, creates fresh empty comment
     * and product lists, replaces the FollowRequester and reloads. The lists must be new before
     * loadDealDetail fills them, and loadDealDetail is deliberately the last step.
     */
    public void bindViews() {

        shopNowLayout = findViewById(R.id.detailShopNow);
        // The shop-now block is hidden each time views are bound.
        shopNowLayout.setVisibility(View.GONE);
        mainLayout = findViewById(R.id.detailMain);
        sessionPrefs = new PreferenceStore(DiscussionDetail.this);
        moreProducts = new ArrayList<CouponItem>();
        comments = new ArrayList<Comment>();
        sendCommentButton = findViewById(R.id.sendCmnt);
        noCommentText = findViewById(R.id.nocommentText);
        followButton = findViewById(R.id.followBtn);
        followersText = findViewById(R.id.followCount);
        shopNowText = findViewById(R.id.shopNow);
        reviewsText = findViewById(R.id.totalreview);
        saveText = findViewById(R.id.favText);
        likeText = findViewById(R.id.likeText);
        viewsText = findViewById(R.id.viewText);
        descriptionWeb = findViewById(R.id.descWeb);
        commentList = findViewById(R.id.commentList);
        commentInput = findViewById(R.id.cmntText);
        commentImage = findViewById(R.id.commentImage);
        moreProductsList = findViewById(R.id.moreProdList);
        soldByText = findViewById(R.id.soldBy);
        ratingBar = findViewById(R.id.ratingBar);
        scrollView = findViewById(R.id.rootScroll);
        userImage = findViewById(R.id.userimage);
        postedTimeText = findViewById(R.id.postedTime);
        dealTitleText = findViewById(R.id.dealTitle);
        dealImage = findViewById(R.id.dealImage);
        postedNameText = findViewById(R.id.postedName);
        oldPriceText = findViewById(R.id.oldPrice);
        newPriceText = findViewById(R.id.newPrice);

        //Disable nested list scrolling
        commentList.setNestedScrollingEnabled(false);

        // Anonymous subclass. After a follow request completes, its callback stores the new status
        // so the next tap sends it, and restyles the button.
        followHelper = new FollowRequester(this) {
            @Override
            public void onFollowStatusUpdated(String status) {
                followStatus = status;
                updateFollowButton(status);
            }
        };

        applyFonts();
        // The type extra is sent to the server as the request's "type".
        loadDealDetail(getIntent().getStringExtra(AppConstants.dealTypeKey));
    }

    /**
     * After the default back handling finishes the activity, any progress dialog still showing is
     * closed.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AppUtils.dismissProgressDialog();
    }

    /**
     * Sets up the layout and toolbar, optionally fills the header from extras, and starts ads.
     * Loading from the server happens later, in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dealdetailactivity);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // These header views are looked up here because bindIntentDetails needs them, and
        // bindViews only runs later in onResume.
        soldByText = findViewById(R.id.soldBy);
        scrollView = findViewById(R.id.rootScroll);
        userImage = findViewById(R.id.userimage);
        postedTimeText = findViewById(R.id.postedTime);
        dealTitleText = findViewById(R.id.dealTitle);
        dealImage = findViewById(R.id.dealImage);
        postedNameText = findViewById(R.id.postedName);
        oldPriceText = findViewById(R.id.oldPrice);
        newPriceText = findViewById(R.id.newPrice);

        // For type "0" the header text, prices and images come from extras. The server reply later
        // adds counts, store info and comments.
        if (getIntent().getStringExtra(AppConstants.dealTypeKey).equalsIgnoreCase("0")) {
            bindIntentDetails();
        }

        loadAds();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.dealdetailmenu, menu);
        return true;
    }

    /**
     * Home finishes with a slide-out animation. Share stores the trimmed title and a discussion
     * link built from the slug in static AppConstants fields before calling AppUtils.shareDeal.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.right_in, R.anim.right_out);
                break;
            case R.id.action_share:

                AppConstants.shareDealTitleKey = dealTitleText.getText().toString().trim();
                AppConstants.shareDealUrlKey = "https://dealsite.example/discussion/"+getIntent().getStringExtra(AppConstants.dealSlugKey);
                AppUtils.shareDeal(this);
                break;
        }
        // The super result is returned for every item, handled or not.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the dialog that loadDealDetail's listeners dismiss, then binds and loads. The
     * listeners are attached after bindViews because they must sit on the views it just looked up.
     */
    @Override
    protected void onResume() {
        super.onResume();

        AppUtils.showProgressDialog(DiscussionDetail.this);

        bindViews();

        // Reacts only to ACTION_UP. Returning true consumes every touch, so the bar works as a
        // button rather than letting the user change the stars.
        ratingBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (AppUtils.isLoggedIn(DiscussionDetail.this)) {
                        Intent reviewIntent = new Intent(DiscussionDetail.this, WriteReview.class);
                        // The store name stands in as the review target's slug.
                        reviewIntent.putExtra("STORESLUGREVIEW", storeName);
                        startActivity(reviewIntent);
                        overridePendingTransition(R.anim.left_in, R.anim.left_out);
                    } else {
                        AppUtils.showLoginSnackbar(DiscussionDetail.this, mainLayout);
                    }
                }
                return true;
            }
        });

        // Opens the store page with the store name as its slug.
        soldByText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent storeIntent = new Intent(DiscussionDetail.this, StoreDetails.class);
                storeIntent.putExtra(AppConstants.slugKey, storeName);
                startActivity(storeIntent);
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
            }
        });

        //Save Deal

        saveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (AppUtils.isLoggedIn(DiscussionDetail.this)) {

                    // Acts only when not yet saved. An already saved deal, or an unloaded ""
                    // state, ignores the tap, and there is no unsave path.
                    if (isSaved.equalsIgnoreCase("0")) {
                        AppUtils.showProgressDialog(DiscussionDetail.this);
                        saveDeal();
                    }
                } else {

                    AppUtils.showLoginSnackbar(DiscussionDetail.this, mainLayout);
                }
            }
        });

        //Like Deal

        likeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (AppUtils.isLoggedIn(DiscussionDetail.this)) {

                    // Same guard as saving: only "0" sends a like.
                    if (isLiked.equalsIgnoreCase("0")) {

                        AppUtils.showProgressDialog(DiscussionDetail.this);

                        likeDeal();
                    }
                } else {

                    AppUtils.showLoginSnackbar(DiscussionDetail.this, mainLayout);
                }
            }
        });

        //Post Comment

        sendCommentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (AppUtils.isLoggedIn(DiscussionDetail.this)) {

                    // Trimmed first, so input of only spaces counts as empty and produces the
                    // toast.
                    final String commentStr = commentInput.getText().toString().trim();

                    if (commentStr.length() > 0) {

                        AppUtils.showProgressDialog(DiscussionDetail.this);
                        postComment(commentStr);
                    } else {

                        AppUtils.showShortToast(DiscussionDetail.this, "Please enter your comment.");
                    }
                } else {

                    AppUtils.showLoginSnackbar(DiscussionDetail.this, mainLayout);
                }
            }
        });

        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (AppUtils.isLoggedIn(DiscussionDetail.this)) {

                    //Follow Store Disc
                    AppUtils.showProgressDialog(DiscussionDetail.this);
                    // Sends the lowercased store slug, the fixed type "2" and the current follow
                    // state. The FollowRequester callback then updates followStatus.
                    followHelper.sendFollow(storeSlug.trim().toLowerCase(), "2", followStatus);
                } else {

                    AppUtils.showLoginSnackbar(DiscussionDetail.this, mainLayout);
                }
            }
        });

        shopNowText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the shop URL inside WebActivity with the deal title as the page title.
                Intent webIntent = new Intent(DiscussionDetail.this, WebActivity.class);
                webIntent.putExtra("WEBTITLE", dealTitleText.getText().toString().trim());
                webIntent.putExtra("WEBURL", shopUrl);
                startActivity(webIntent);
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
            }
        });

        postedNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The poster's name and avatar both open that user's public profile.
                Intent storeIntent = new Intent(DiscussionDetail.this, PublicProfile.class);
                storeIntent.putExtra(AppConstants.profileUserKey, postedUserName.trim());
                startActivity(storeIntent);
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
            }
        });

        userImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent storeIntent = new Intent(DiscussionDetail.this, PublicProfile.class);
                storeIntent.putExtra(AppConstants.profileUserKey, postedUserName.trim());
                startActivity(storeIntent);
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
            }
        });

        commentImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Focus must move to the field before showSoftInput, which targets the focused
                // view.
                commentInput.requestFocus();

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(commentInput, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    /**
     * Posts the trimmed text with id and key from preferences. On a status other than "0", it
     * appends a local Comment built from preference values instead of refetching the thread.
     */
    public void postComment(final String comment) {

        JSONObject jSonBody = new JSONObject();

        try {
            jSonBody.put("deal_slug", getIntent().getStringExtra(AppConstants.dealSlugKey));
            jSonBody.put("id", sessionPrefs.getPref("sdfsajfgafjgasflas"));
            jSonBody.put("key", sessionPrefs.getPref("fahfjkagfaskjgfsakjfka"));
            jSonBody.put("comment_text", comment);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, ApiUrls.getCommentUrl(DiscussionDetail.this),
                jSonBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    String status = response.getString("status");
                    response.getString("message");

                    if (!status.equalsIgnoreCase("0")) {

                        // A new comment starts with an empty replies array and a reply count of
                        // "0".
                        JSONArray reply=new JSONArray();

                        // The time label is fixed at "0 min ago", and the new comment gets type
                        // "1" and edit flag "1".
                        Comment newComment = new Comment(response.getString("comment_id"),
                                comment, sessionPrefs.getPref("egfahfgkGFAHGFKdA"),
                                "0 min ago", sessionPrefs.getPref("adfhfauafgadufasja"),
                                sessionPrefs.getPref("adfhfauafgadufasja"), "1", "0", reply,"1");
                        comments.add(newComment);

                        commentInput.setText("");
                        commentList.setVisibility(View.VISIBLE);
                        noCommentText.setVisibility(View.GONE);

                        // More than one item means the adapter already exists and only needs
                        // notifying. If the thread was empty, for example 0 items becoming 1 after
                        // the add, no adapter was built, so setupComments creates it.
                        if(comments.size()>1){

                            commentAdapter.notifyDataSetChanged();
                        }else{
                            setupComments();
                        }
                    }

                    AppUtils.dismissProgressDialog();
                } catch (Exception e) {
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

                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(jsonObjectRequest, "");
    }

    /**
     * Starts the ads SDK with an empty completion callback and requests a banner at once, without
     * waiting for initialization.
     */
    public void loadAds() {

        MobileAds.initialize(getApplicationContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });


        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Creates a new layout manager and adapter on each call. The adapter's refresh re-runs
     * onResume, which resets the lists, rebinds views and fetches everything again.
     */
    public void setupComments() {
        LinearLayoutManager commentLayoutManager = new LinearLayoutManager(DiscussionDetail.this);
        commentList.setLayoutManager(commentLayoutManager);
        commentAdapter = new CommentsAdapter(DiscussionDetail.this, comments, AppConstants.statusLegacy) {
            @Override
            public void refresh() {
                onResume();
            }
        };
        commentList.setAdapter(commentAdapter);
    }

    /**
     * Fills the header from the server's deal object. Any missing key stops the binding at that
     * point, because the catch is empty, but the focus changes at the end still run.
     */
    public void bindDealDetails(JSONObject dealObject) {

        scrollView.fullScroll(ScrollView.FOCUS_UP);
        scrollView.smoothScrollTo(0, 0);

        try {

            postedBy = dealObject.getString("user_name");
            Spannable postedLabel = new SpannableString(getString(R.string.posted_by));
            postedLabel.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.col_000000)),
                    0, postedLabel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            postedNameText.setText(postedLabel);
            postedNameText.append(" " + dealObject.getString("user_name"));


            postedUserName = dealObject.getString("user_name");

            // ORs in the strike-through flag so the view's existing paint flags are kept.
            oldPriceText.setPaintFlags(oldPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            oldPriceText.setText(getString(R.string.Rs) + " " + dealObject.getString("price"));
            newPriceText.setText(getString(R.string.Rs) + " " + dealObject.getString("offer_price"));
            // On this path both prices are filled and then hidden. The intent path leaves them
            // visible.
            oldPriceText.setVisibility(View.GONE);
            newPriceText.setVisibility(View.GONE);
            dealTitleText.setText(dealObject.getString("deal_title"));
            getSupportActionBar().setTitle(dealObject.getString("deal_title"));
            postedTimeText.setText(dealObject.getString("deal_time"));

            Picasso.get().load(dealObject.getString("deal_img_url"))
                    .placeholder(R.drawable.dealdefault).into(dealImage);

            Picasso.get().load(dealObject.getString("user_img_url")).into(userImage);


            // Sets the grey "sold by" label. loadDealDetail appends the store name after this
            // method returns.
            Spannable label = new SpannableString(getString(R.string.soldby));
            label.setSpan(new StyleSpan(Typeface.NORMAL), 0, label.length(), 0);
            label.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.col_9C9C9C)), 0, label.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            soldByText.setText(label);


        } catch (Exception e) {

        }

        // Moves focus from the comment field to the deal image.
        commentInput.clearFocus();
        dealImage.requestFocus();
    }

    /**
     * Fills the same header views from intent extras, with no exception handling. It runs from
     * onCreate before any server data exists.
     */
    public void bindIntentDetails() {

        postedBy = getIntent().getStringExtra(AppConstants.postedByKey);
        Spannable postedLabel = new SpannableString(getString(R.string.posted_by));
        postedLabel.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.col_000000)), 0, postedLabel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        postedNameText.setText(postedLabel);
        postedNameText.append(" " + getIntent().getStringExtra(AppConstants.postedByKey));
        oldPriceText.setPaintFlags(oldPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        oldPriceText.setText(getString(R.string.Rs) + " " + getIntent().getStringExtra(AppConstants.dealOldPriceKey));
        newPriceText.setText(getString(R.string.Rs) + " " + getIntent().getStringExtra(AppConstants.dealNewPriceKey));
        dealTitleText.setText(getIntent().getStringExtra(AppConstants.dealTitleKey));
        getSupportActionBar().setTitle(getIntent().getStringExtra(AppConstants.dealTitleKey));
        postedTimeText.setText(getIntent().getStringExtra(AppConstants.postedTimeKey));

        Picasso.get().load(getIntent().getStringExtra(AppConstants.dealImageKey))
                .placeholder(R.drawable.dealdefault).into(dealImage);

        Picasso.get().load(getIntent().getStringExtra(AppConstants.userImageKey)).into(userImage);

        Spannable label = new SpannableString(getString(R.string.soldby));
        label.setSpan(new StyleSpan(Typeface.NORMAL), 0, label.length(), 0);
        label.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.col_9C9C9C)), 0, label.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        soldByText.setText(label);

        // Returns to the top once the header content is set.
        scrollView.fullScroll(ScrollView.FOCUS_UP);
        scrollView.smoothScrollTo(0, 0);
    }

    /**
     * Lays out the moreProducts list horizontally, using the list that bindViews creates. A tapped
     * item opens its deal detail by code, and the deal type argument goes unused.
     */
    public void setupMoreProducts() {
        LinearLayoutManager commentLayoutManager = new LinearLayoutManager(DiscussionDetail.this,
                LinearLayoutManager.HORIZONTAL, false);
        moreProductsList.setLayoutManager(commentLayoutManager);
        // The method runs on every load, so the divider is added only when none exists. On a
        // second load the count is 1 and this step is skipped.
        if (moreProductsList.getItemDecorationCount() == 0) {
            moreProductsList.addItemDecoration(new LineDividerDecoration(DiscussionDetail.this));
        }
        productAdapter = new DealAdapter3(DiscussionDetail.this, moreProducts, 0) {
            @Override
            public void onDealClick(String dealCode, String dealType) {

                AppUtils.openDealDetail(DiscussionDetail.this, dealCode);
            }
        };
        moreProductsList.setAdapter(productAdapter);
    }

    /**
     * Applies the regular font to the labels and the medium font to the title and prices. The
     * views must already be bound, which bindViews ensures before calling it.
     */
    public void applyFonts() {

        AppUtils.setFont(this, getString(R.string.robotoregular), noCommentText);

        AppUtils.setFont(this, getString(R.string.robotoregular), followersText);
        AppUtils.setFont(this, getString(R.string.robotoregular), shopNowText);
        AppUtils.setFont(this, getString(R.string.robotoregular), reviewsText);
        AppUtils.setFont(this, getString(R.string.robotoregular), saveText);
        AppUtils.setFont(this, getString(R.string.robotoregular), likeText);
        AppUtils.setFont(this, getString(R.string.robotoregular), viewsText);
        AppUtils.setFont(this, getString(R.string.robotoregular), soldByText);
        AppUtils.setFont(this, getString(R.string.robotoregular), postedTimeText);
        AppUtils.setFont(this, getString(R.string.din_medium), dealTitleText);
        AppUtils.setFont(this, getString(R.string.robotoregular), postedNameText);
        AppUtils.setFont(this, getString(R.string.din_medium), oldPriceText);
        AppUtils.setFont(this, getString(R.string.din_medium), newPriceText);

    }

    /**
     * "" until the detail reply sets it. Until then the follow button shows the not-following
     * style.
     */
    private String followStatus = "";

    /**
     * Prepends a style rule so inline images scale down to the view's width. The HTML is then
     * loaded with no base URL, and JavaScript is enabled after the load call.
     */
    public void loadDescription(String descriptionHTML) {

        String mimeType = "text/html";
        String encoding = "UTF-8";
        descriptionHTML = "<style>img{display: inline;height: auto;max-width: 100%;}</style>" + descriptionHTML;

        descriptionWeb.loadDataWithBaseURL(null, descriptionHTML, mimeType, encoding, null);
        descriptionWeb.getSettings().setJavaScriptEnabled(true);
    }
}
