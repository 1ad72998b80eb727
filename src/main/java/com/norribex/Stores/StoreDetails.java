/*
 * Shows one store's details screen. onCreate reads the store slug from the launching intent, binds
 * the views in initViews, then fetchStoreDetails posts the slug to the store-details endpoint. The
 * Volley response fills the fields (cashback text, terms, landing URL, follow state, rate list)
 * and decides which layout sections and which tab adapter appear. onResume attaches the click
 * listeners, and they read those same fields when tapped, so a tap before the response arrives
 * sees the empty defaults. Following goes through a FollowRequester whose callback updates
 * followStatus and the shown count.
 */
package com.norribex.Stores;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.norribex.AppController;
import com.norribex.R;
import com.norribex.Deals.CustomFormStoreActivity;
import com.norribex.Utility.AppConstants;
import com.norribex.Utility.ApiUrls;
import com.norribex.Utility.AppUtils;
import com.norribex.Utility.DepthPageTransformer;
import com.norribex.Utility.FollowRequester;
import com.norribex.Utility.PreferenceStore;
import com.norribex.adapters.CashbackRateAdapter;
import com.norribex.adapters.CategoryTabsPagerAdapter;
import com.norribex.adapters.DealTabsPagerAdapter;
import com.norribex.models.Link;
import com.freshchat.consumer.sdk.Freshchat;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreDetails extends AppCompatActivity {
    private ImageView storeImage;
    private RatingBar ratingBar;

    private TextView storeNameText;
    private LinearLayout helpLayout;
    /**
     * Static, so it holds the button of the most recently created instance; the pager listener in
     * setupTabsWithFab hides it whenever a page scrolls.
     */
    public static FloatingActionButton addReviewFab;
    /**
     * Identifies the store in every request and hand-off: the details POST, the follow call, the
     * claim form, the review screen and the static AppConstants.storeId all use it.
     */
    private String storeSlug = "";
    String cashbackAmount = "";
    String cashbackValue = "";
    String termsConditions = "";
    /**
     * The "0" default makes updateShopButton hide the button, and makes both shop-click branches
     * skip, until the response supplies is_cashback.
     */
    private String isCashback = "0";
    private String landingUrl = "";
    /**
     * "1" sends the claim button to the in-app form; any other value, including "" when the key is
     * absent, opens claimFormLink instead.
     */
    private String isClaim = "";
    /**
     * "1" means the user already follows; the value is passed to sendFollow as the current state
     * and replaced by the follow callback.
     */
    private String followStatus = "";
    /**
     * Kept as the string received and then adjusted locally by onFollowChanged rather than
     * refetched.
     */
    private String followerCount = "";
    private String claimFormLink = "";
    /**
     * Only the exact value "1" opens the landing page in the in-app web screen. optString returns
     * "" for a missing app_internal_open key, so that case falls to the external browser intent.
     */
    private String openInternally = "1";
    private String storeImageUrl;
    private String confirmationText = "";
    private String speedText = "";
    private String missingText = "";
    private String descriptionText = "";
    private TextView followCountText;
    private Button shopButton;
    private TextView cashbackTextView;
    private Button claimButton;
    private ImageView questionIcon;
    private PreferenceStore prefManager;
    private ImageView followIcon;
    private CoordinatorLayout rootLayout;
    private TextView tncTextView;
    private TextView claimFormTextView;
    private ViewPager viewPager;
    private LinearLayout cashRateLayout;
    private FloatingActionButton chatFab;
    private TextView validTextView;
    private TextView trackingTextView;
    private TextView missingTextView;
    private TabLayout storeTabs;
    private ImageView infoIcon;
    private LinearLayout cashSummaryLayout;
    private TextView descriptionSmallText;
    private LinearLayout tncLayout;
    /**
     * Filled from the response's cashbackrate array and read by the adapter in showCashbackRates;
     * the dialog shares this list rather than a copy.
     */
    private ArrayList<Link> cashbackRates;
    private LinearLayout cashRateContainer;
    private FrameLayout claimFormContainer;
    private TextView moreText;
    private LinearLayout cashRateLayout1;
    private FollowRequester followManager;
    private AppBarLayout.OnOffsetChangedListener offsetListener;
    /**
     * Status codes kept as strings; the follow logic in this class compares against the literals
     * "1" and "2", which carry the same values.
     */
    public static String FOLLOWED_FLAG = "1";
    public static String PENDING_STATE = "3";
    public static String FOLLOW_ACTION = "2";


    /**
     * Static; showTncDialog renders whatever it holds as HTML in a WebView.
     */
    public static String tncHtml = "";
    private TextView needHelpView;

    /**
     * Must run after setContentView, because every findViewById here resolves inside that layout,
     * and before fetchStoreDetails, whose response writes into these views. setStoreName also
     * needs storeSlug, which onCreate assigns first.
     */
    private void initViews() {
        cashbackRates = new ArrayList<>();
        cashRateLayout1 = findViewById(R.id.llcashrate);
        descriptionSmallText = findViewById(R.id.tvStoredescsmall);
        moreText = findViewById(R.id.tvmore);
        cashRateContainer = findViewById(R.id.llCashratelayout);
        tncLayout = findViewById(R.id.llTnc);

        final Toolbar toolbar = findViewById(R.id.htab_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        prefManager = new PreferenceStore(this);
        validTextView = findViewById(R.id.tv_valid);
        trackingTextView = findViewById(R.id.tv_track);
        missingTextView = findViewById(R.id.tv_missing);
        cashSummaryLayout = findViewById(R.id.ll_cashsummary);
        helpLayout = findViewById(R.id.ll_help);
        claimFormContainer = findViewById(R.id.fl_cashbackClaimForm);
        claimButton = findViewById(R.id.cashbackClaimBtn);
        cashbackTextView = findViewById(R.id.cashbackText);
        questionIcon = findViewById(R.id.quesIcon);
        tncTextView = findViewById(R.id.tncText);
        cashRateLayout = findViewById(R.id.cashbackLayout);
        rootLayout = findViewById(R.id.storedetailhome);
        addReviewFab = findViewById(R.id.addBtn);

        storeImage = findViewById(R.id.storeImage);
        ratingBar = findViewById(R.id.ratingBar);
        followCountText = findViewById(R.id.followCount);
        storeTabs = findViewById(R.id.storeTabs);
        storeNameText = findViewById(R.id.storName);
        shopButton = findViewById(R.id.shopBtn);
        claimFormTextView = findViewById(R.id.claimFormText);
        infoIcon = findViewById(R.id.infoIcon);
        followIcon = findViewById(R.id.followIcon);
        chatFab = findViewById(R.id.fChatFAB);
        needHelpView = findViewById(R.id.needHelp);
        // The anonymous subclass receives the new follow state from FollowRequester. It stores
        // that state so the next tap sends it, then lets onFollowChanged update the count and
        // icon.
        followManager = new FollowRequester(this) {
            @Override
            public void onFollowStatusUpdated(String outParam) {
                followStatus = outParam;
                onFollowChanged(outParam);
            }
        };

        // A TextView only runs a marquee while it is selected, so this matters when the layout
        // sets marquee ellipsizing for long store names.
        storeNameText.setSelected(true);


        setStoreName();

        // A stored preference equal to "1" paints the toolbar and shop button gold; any other
        // value uses the primary colour.
        if (prefManager.getPref("hjgfasfsfsfdfsffsfshgshafgsahgfas").equals("1")) {
            toolbar.setBackgroundColor(getResources().getColor(R.color.gold_color));
            shopButton.setBackgroundColor(getResources().getColor(R.color.gold_color));
        } else {
            toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            shopButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        }

    }

    /**
     * Three cases: a cashback store with a logged-out user shows a login prompt, and a cashback
     * store with a logged-in user shows the shop prompt. A non-cashback store, including one still
     * at the "0" default, hides the button. The response handler calls this only after isCashback
     * is set.
     */
    private void updateShopButton() {
        if (!AppUtils.isLoggedIn(this) && isCashback.equalsIgnoreCase("1")) {
            shopButton.setText("Login & Earn Cashback");
            shopButton.setVisibility(View.VISIBLE);
        } else if (AppUtils.isLoggedIn(this) && isCashback.equalsIgnoreCase("1")) {
            shopButton.setText("Shop & Earn Cashback");
            shopButton.setVisibility(View.VISIBLE);
        } else {
            shopButton.setVisibility(View.GONE);
        }
    }

    /**
     * The WebView gets a null base URL, so the HTML is shown with no origin for relative links.
     * Tapping outside the dialog closes it.
     */
    private void showTncDialog() {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(StoreDetails.this);
        View view = getLayoutInflater().inflate(R.layout.popup_tnc, null);
        builder.setView(view);

        WebView webView = view.findViewById(R.id.tncWeb);
        webView.loadDataWithBaseURL(null, tncHtml, "text/html", "UTF-8", null);


        final Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Comparison is case-insensitive. "1" shows the unfollow image because the user already
     * follows, and anything else, including "", shows the follow image.
     */
    public void updateFollowIcon(String outParam) {
        if (outParam.equalsIgnoreCase("1")) {
            followIcon.setImageResource(R.mipmap.unfollow);
        } else {
            followIcon.setImageResource(R.mipmap.follow);
        }
    }

    /**
     * Adjusts the displayed count locally instead of refetching it, for example "12" becomes "13
     * Followers" on follow. An empty followerCount counts as 0. Any other value must hold a decimal
     * integer, because Integer.parseInt throws NumberFormatException on anything else.
     */
    public void onFollowChanged(String outParam) {
        if (outParam.equalsIgnoreCase("1")) {

            followerCount = String.valueOf(AppUtils.parseCount(followerCount) + 1);
            followCountText.setText(followerCount + " Followers");
            followIcon.setImageResource(R.mipmap.unfollow);
        } else {
            // The decrement has no floor here, so the shown count is whatever parseCount returns
            // minus one.
            followerCount = String.valueOf(AppUtils.parseCount(followerCount) - 1);
            followCountText.setText(followerCount + " Followers");
            followIcon.setImageResource(R.mipmap.follow);
        }

    }

    /**
     * Sends page "1", an id read from preferences and the store slug as a JSON POST. A status of
     * "0" only shows the server message. Any other status fills fields and views, then builds the
     * tabs. Keys read with getString (status, message, is_cashback) and getJSONObject
     * (store_details) are required. A missing one throws into the catch, which stops filling the
     * views partway through.
     */
    public void fetchStoreDetails() {
        final JSONObject payload = new JSONObject();
        try {
            payload.put("page", "1");
            payload.put("id", prefManager.getPref("sdfsajfgafjgasflas"));
            payload.put("storename", storeSlug);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ApiUrls.getStoreDetailsUrl(this), payload, new
                Response
                        .Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Log.e("LogResponse", "" + response.toString());

                        try {
                            // getString throws when the key is absent, which skips straight to the
                            // catch: the progress dialog is dismissed and no toast is shown.
                            String status = response.getString("status");
                            String message = response.getString("message");
                            if (status.equalsIgnoreCase("0")) {
                                AppUtils.dismissProgressDialog();
                                AppUtils.showShortToast(StoreDetails.this, message);


                            } else {
                                JSONObject store_details = response.getJSONObject("store_details");
                                storeImageUrl = store_details.optString("storeimg");
                                openInternally = store_details.optString("app_internal_open");
                                landingUrl = store_details.optString("store_landing_url");
                                cashbackAmount = store_details.optString("cashback_amount");
                                cashbackValue = store_details.optString("cb_amount");
                                termsConditions = store_details.optString("toc");
                                // The HTML-rendered text goes into the short view, while the raw
                                // string is kept in descriptionText for the "more" popup.
                                descriptionSmallText.setText(Html.fromHtml(store_details.optString("description")));
                                descriptionText = store_details.optString("description");
                                followerCount = store_details.optString("follower_count");
                                followStatus = store_details.optString("follow_status");
                                followCountText.setText(followerCount + " Followers");
                                updateFollowIcon(followStatus);
                                // Picasso rejects an empty path by throwing, so a missing
                                // storeimg skips loading the image.
                                if (storeImageUrl.length() > 0) {
                                    Picasso.get().load(storeImageUrl).into(storeImage);
                                }
                                cashbackTextView.setText(" " + cashbackAmount);

                                // AppConstants.plusSign is shared static state, so it is cleared
                                // for a store without an amount; otherwise a previously viewed
                                // store's value would remain. For example, a cashback_amount of
                                // "5%" gives " + Extra 5%".
                                if (cashbackAmount.length() > 0) {
                                    AppConstants.plusSign = " + Extra " + cashbackAmount;
                                } else {
                                    AppConstants.plusSign = "";
                                }
                                // Read with getString, so a response without is_cashback aborts
                                // the rest of the handler before the rates, the claim form or the
                                // tabs are set up.
                                isCashback = store_details.getString("is_cashback");
                                isClaim = store_details.optString("is_claim");
                                // For a cashback store, the three summary strings are kept in
                                // fields as well as shown, because the need-help dialog in
                                // onResume reads them again.
                                if (isCashback.equalsIgnoreCase("1")) {
                                    cashRateContainer.setVisibility(View.VISIBLE);
                                    missingText = store_details.optString("is_missing");
                                    confirmationText = store_details.optString("confirmation");
                                    speedText = store_details.optString("speed");
                                    missingTextView.setText(missingText);
                                    trackingTextView.setText(speedText);
                                    validTextView.setText(confirmationText);
                                } else {
                                    cashRateContainer.setVisibility(View.GONE);
                                }

                                if (response.has("cashbackrate")) {
                                    JSONArray cashBackJSONArray = response.optJSONArray("cashbackrate");
                                    int len = cashBackJSONArray.length();
                                    if (len > 0) {
                                        // Each entry becomes one Link appended to cashbackRates;
                                        // missing keys become "" through optString.
                                        for (int i = 0; i < len; i++) {
                                            JSONObject catObj = cashBackJSONArray.optJSONObject(i);
                                            // Link is used only as a carrier here, and
                                            // CashbackRateAdapter reads the values back.
                                            Link link = new Link();
                                            link.setTagDesc(catObj.optString("tag_desc"));
                                            link.setRate(catObj.optString("rate"));
                                            link.setRateType(catObj.optString("rate_type"));
                                            link.setCashbackTag(catObj.optString("cashback_tag"));
                                            cashbackRates.add(link);
                                        }
                                    }

                                }
                                // A non-empty link shows the claim form and gives helpLayout a 20
                                // px top margin and no bottom margin. An empty link hides the form
                                // and adds an 80 px bottom margin instead. setMargins takes
                                // pixels. New LayoutParams replace any margins set in the layout
                                // file.
                                claimFormLink = store_details.optString("claim_form_link");
                                claimFormTextView.setText(AppUtils.underlineText(getString(R.string.cashback_claim_form)));
                                if (claimFormLink.length() > 0) {
                                    claimFormContainer.setVisibility(View.VISIBLE);
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                                            .MATCH_PARENT, ViewGroup
                                            .LayoutParams
                                            .WRAP_CONTENT);
                                    params.setMargins(0, 20, 0, 0);
                                    helpLayout.setLayoutParams(params);
                                } else {
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                                            .MATCH_PARENT, ViewGroup
                                            .LayoutParams
                                            .WRAP_CONTENT);
                                    params.setMargins(0, 20, 0, 80);
                                    helpLayout.setLayoutParams(params);
                                    claimFormContainer.setVisibility(View.GONE);
                                }

                                updateShopButton();

                                // Only "0" hides the three sections and uses the adapter without
                                // the scroll-hidden review button. Any other value shows them. A
                                // value such as "2" therefore shows the sections, while
                                // cashRateContainer stays hidden and the shop button is gone.
                                if (isCashback.equalsIgnoreCase("0")) {
                                    cashSummaryLayout.setVisibility(View.GONE);
                                    helpLayout.setVisibility(View.GONE);
                                    cashRateLayout.setVisibility(View.GONE);
                                    setupTabsWithoutFab("Coupons", "Hot Deals");

                                } else {
                                    cashRateLayout.setVisibility(View.VISIBLE);
                                    cashSummaryLayout.setVisibility(View.VISIBLE);
                                    helpLayout.setVisibility(View.VISIBLE);

                                    setupTabsWithFab("Coupons", "Hot Deals");
                                }

                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                            AppUtils.dismissProgressDialog();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors end here with a fixed toast instead of the server's
                // message.
                AppUtils.dismissProgressDialog();
                AppUtils.showShortToast(StoreDetails.this, "Unable to load store details. Please try again.");
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };


        // Queued with an empty tag through the app-wide Volley queue; the request runs
        // asynchronously and the listeners above run on the main thread.
        AppController.getInstance().addToRequestQueue(request, "");
    }

    /*
    set store name
    * */
    public void setStoreName() {
        // The title comes from the slug, not from the server reply, so it is shown before the
        // request returns.
        storeNameText.setText(AppUtils.capitalizeFirst(storeSlug));
    }

    /**
     * Two tabs are added, then setupWithViewPager rebuilds the tab row from the adapter, so those
     * tabs are replaced by the adapter's pages. The pager listeners do nothing, so the review
     * button is never hidden in this variant.
     */
    public void setupTabsWithoutFab(String cashText, String couponText) {
        String[] titles = new String[]{couponText, cashText};
        viewPager = findViewById(R.id.resultpager);
        storeTabs.addTab(storeTabs.newTab().setText(cashText));
        storeTabs.addTab(storeTabs.newTab().setText(couponText));
        storeTabs.setTabGravity(TabLayout.GRAVITY_FILL);
        CategoryTabsPagerAdapter adapter = new CategoryTabsPagerAdapter
                (getSupportFragmentManager(), storeTabs.getTabCount(), titles);
        viewPager.setAdapter(adapter);
        storeTabs.setupWithViewPager(viewPager);

        storeTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        viewPager.setCurrentItem(0);
        // Passing true draws pages in reverse order, which the depth transform relies on to stack
        // the incoming page.
        viewPager.setPageTransformer(true, new DepthPageTransformer());
        // setOnPageChangeListener keeps a single listener, replacing any set earlier on this
        // pager.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Same as setupTabsWithoutFab except for DealTabsPagerAdapter and a scroll listener that hides
     * the static review button. onPageScrolled fires for every scroll offset, and this listener
     * never shows the button again.
     */
    public void setupTabsWithFab(String cashText, String couponText) {
        String[] titles = new String[]{couponText, cashText};
        viewPager = findViewById(R.id.resultpager);
        storeTabs.addTab(storeTabs.newTab().setText(cashText));
        storeTabs.addTab(storeTabs.newTab().setText(couponText));
        storeTabs.setTabGravity(TabLayout.GRAVITY_FILL);
        DealTabsPagerAdapter adapter = new DealTabsPagerAdapter
                (getSupportFragmentManager(), storeTabs.getTabCount(), titles);
        viewPager.setAdapter(adapter);
        storeTabs.setupWithViewPager(viewPager);

        storeTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        viewPager.setCurrentItem(0);
        viewPager.setPageTransformer(true, new DepthPageTransformer());
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                addReviewFab.setVisibility(View.GONE);
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity; the app-wide progress dialog is then dismissed so one
        // opened by a follow tap or a pending request does not stay on screen.
        super.onBackPressed();
        AppUtils.dismissProgressDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.storedetail_home);
        // getStringExtra returns null when the extra is absent, and storeSlug then stays null for
        // every later use.
        storeSlug = getIntent().getStringExtra(AppConstants.slugKey);
        AppController.getInstance().setScreenName(this, "Store Details Screen - " + storeSlug);

        initViews();
        // The screen starts with the follow icon until the store reply gives the follow state.
        updateFollowIcon("0");
        fetchStoreDetails();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow finishes with a slide-out animation, and the call still passes through to
        // super.
        if (id == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.right_in, R.anim.right_out);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs on every resume. setOnClickListener replaces earlier listeners, but AppBarLayout keeps
     * every listener added, so the previous offset listener is removed before a new one is
     * attached.
     */
    @Override
    protected void onResume() {
        super.onResume();
        final AppBarLayout appbar = findViewById(R.id.appbar);
        appbar.removeOnOffsetChangedListener(offsetListener);
        offsetListener = new AppBarLayout.OnOffsetChangedListener() {
            boolean wasCollapsed = false;
            int total_scroll_range = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // -1 marks the range as unread and caches it on the first callback. For a range of
                // 300, an offset of -300 sums to 0 and marks the bar collapsed.
                if (total_scroll_range == -1)
                    total_scroll_range = appBarLayout.getTotalScrollRange();

                if (total_scroll_range + verticalOffset == 0) {
                    wasCollapsed = true;
                } else if (wasCollapsed) {
                    wasCollapsed = false;
                }
            }
        };
        appbar.addOnOffsetChangedListener(offsetListener);

        moreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the raw description string kept by the response handler, not the rendered
                // text.
                AppUtils.showTermsPopup(StoreDetails.this, descriptionText, "Description");
            }
        });

        cashRateLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCashbackRates();
            }
        });

        tncLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.showTermsPopup(StoreDetails.this, termsConditions, "Terms &amp; Conditions");
            }
        });

        needHelpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is shown first and filled afterwards, which works because the
                // inflated view already holds the text views. The values come from the fields set
                // for cashback stores and are "" otherwise.
                AlertDialog.Builder builder =
                        new AlertDialog.Builder(StoreDetails.this);
                View view1 = getLayoutInflater().inflate(R.layout.popup_need_help, null);
                builder.setView(view1);
                final AlertDialog dialog = builder.create();
                dialog.show();
                TextView validTextView = view1.findViewById(R.id.tv_pop_valid);
                TextView trackingTextView = view1.findViewById(R.id.tv_pop_tracking);
                TextView missingTextView = view1.findViewById(R.id.tv_pop_missing);
                TextView missingDescriptionView = view1.findViewById(R.id.tv_pop_missing_desc);
                validTextView.setText(getString(R.string.valid_cashback) + ": " + confirmationText);
                trackingTextView.setText(getString(R.string.tracking_cashback) + ": " + speedText);
                missingTextView.setText(getString(R.string.missing_order) + ": " + missingText);
                // The check is case-sensitive. A missing-order text containing "Not" selects
                // help_3, while any other text, including "", selects help_4.
                if (missingText.contains("Not")) {
                    missingDescriptionView.setText(getString(R.string.help_3));
                } else {
                    missingDescriptionView.setText(getString(R.string.help_4));
                }
                ImageView cancelIcon = view1.findViewById(R.id.cancelIcon);
                cancelIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });

        chatFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Freshchat.showConversations(StoreDetails.this);
            }
        });

        tncTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTncDialog();
            }
        });
        infoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.showLongToast(StoreDetails.this, getString(R.string.cashback_info_text));
            }
        });

        claimButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A "1" hands the slug to the form activity through its static preselectedStoreId
                // and resets AppConstants.defaultCode, rather than passing an intent extra.
                // Otherwise claimFormLink is opened, which is "" until the response has set it.
                if (isClaim.equalsIgnoreCase("1")) {
                    AppConstants.defaultCode = "0";
                    CustomFormStoreActivity.preselectedStoreId = storeSlug;
                    Intent intent = new Intent(StoreDetails.this, CustomFormStoreActivity.class);
                    startActivity(intent);
                } else {
                    AppUtils.openUrl(StoreDetails.this, claimFormLink);
                }
            }
        });
        questionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.showLongToast(StoreDetails.this, "This is the cashback store and you will get " +
                        "real money in your ShopSaver account after you buy this product through our link.");
            }
        });

        followIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only logged-in users send a follow request; the result arrives through
                // onFollowStatusUpdated in initViews.
                if (AppUtils.isLoggedIn(StoreDetails.this)) {
                    AppUtils.showProgressDialog(StoreDetails.this);
                    // "2" is the same code as FOLLOW_ACTION. followStatus comes from the store
                    // reply and is then updated by the follow callback.
                    followManager.sendFollow(storeSlug, "2", followStatus);
                } else {
                    AppUtils.showLoginSnackbar(StoreDetails.this, rootLayout);
                }

            }
        });

        shopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // These static values are written on every tap, even when the user is not logged
                // in, before any branch is chosen.
                AppConstants.cashbackAmount = cashbackValue;
                AppConstants.storeId = storeSlug;
                if (AppConstants.dealId.length() > 0) {
                    // The suffix is appended with "&", so a landing URL that already ends in
                    // "?ref=1" becomes "?ref=1&utm_global=77" for dealId 77. Clearing dealId stops
                    // repeat taps from adding it again, while landingUrl keeps the suffix.
                    landingUrl = landingUrl + "&utm_global=" + AppConstants.dealId;
                    AppConstants.dealId = "";
                }
                // A logged-out user on a cashback store sees the login snackbar. A store without
                // cashback does nothing here, matching the hidden button.
                if (!AppUtils.isLoggedIn(StoreDetails.this) && isCashback.equalsIgnoreCase("1")) {
                    AppUtils.showLoginSnackbar(StoreDetails.this, rootLayout);
                } else if (AppUtils.isLoggedIn(StoreDetails.this) && isCashback.equalsIgnoreCase("1")) {
                    if (openInternally.equals("1")) {
                        AppUtils.openWebActivity(StoreDetails.this, "ShopSaver.example", landingUrl);


                    } else {

                        Intent web =
                                new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(landingUrl));

                        // NEW_TASK starts the browser in its own task.
                        web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // prefer Chrome, fall back to any browser
                        web.setPackage("com.android.chrome");
                        try {
                            startActivity(web);
                        } catch (ActivityNotFoundException ex) {
                            // startActivity throws ActivityNotFoundException when the named
                            // package is not installed. Clearing the package lets any app that
                            // handles the URL open it.
                            web.setPackage(null);
                            startActivity(web);
                        }
                    }

                }
            }
        });
        addReviewFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The slug is passed under the extra key "STORESLUGREVIEW"; logged-out users get
                // the login snackbar instead.
                if (AppUtils.isLoggedIn(StoreDetails.this)) {
                    Intent intent = new Intent(StoreDetails.this, WriteReview.class);
                    intent.putExtra("STORESLUGREVIEW", storeSlug);
                    startActivity(intent);
                    overridePendingTransition(R.anim.left_in, R.anim.left_out);
                } else {
                    AppUtils.showLoginSnackbar(StoreDetails.this, rootLayout);
                }
            }
        });
    }

    /**
     * The adapter gets the shared cashbackRates list, so the dialog is empty if the response has
     * not arrived or carried no rates. The dialog is shown before the RecyclerView is set up,
     * which works because the view is already inflated.
     */
    public void showCashbackRates() {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(StoreDetails.this);
        View view = getLayoutInflater().inflate(R.layout.layout_cashbacktype, null);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        dialog.show();
        RecyclerView rvCashbackList = view.findViewById(R.id.rvCashbackList);
        LinearLayoutManager rvLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvCashbackList.setLayoutManager(rvLayoutManager);
        CashbackRateAdapter cashbackAdapter = new CashbackRateAdapter(StoreDetails.this, cashbackRates);
        rvCashbackList.setAdapter(cashbackAdapter);
        ImageView ivcloseimage = view.findViewById(R.id.ivcloseimage);
        ivcloseimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


    }
}
