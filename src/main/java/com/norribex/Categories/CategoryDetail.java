/*
 * Shows one category, identified by the slug passed in the launching intent. The screen has a
 * header with the category's name, banner, icon, expandable description, follower count and follow
 * button, plus two tabs that switch one RecyclerView between the category's deals and its coupons.
 * onCreate shows a progress dialog and initViews requests page 1. The page-1 response fills the
 * header and tabs, and every response appends to the shared deals and coupons lists. Scrolling to
 * the bottom requests the next page until a request is running or an empty page has been seen.
 */
package com.norribex.Categories;

import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.norribex.Utility.AppConstants;
import com.norribex.Utility.ApiUrls;
import com.norribex.Utility.AppUtils;
import com.norribex.Utility.FollowRequester;
import com.norribex.Utility.LineDividerDecoration;
import com.norribex.Utility.PreferenceStore;
import com.norribex.Utility.UnderlineClickableSpan;
import com.norribex.adapters.CouponAdapter2;
import com.norribex.adapters.DealRowAdapter;
import com.norribex.adapters.DealsAdapter;
import com.norribex.models.Account;
import com.norribex.models.Deal;
import com.freshchat.consumer.sdk.Freshchat;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryDetail extends AppCompatActivity {
    private PreferenceStore prefs;
    /**
     * The description collapses to this many lines at first, and again after each "View Less"
     * click.
     */
    private static final int MAX_LINES = 3;
    /**
     * Read from the intent in onCreate before initViews runs, so it is sent with every page
     * request and every follow request.
     */
    private String categorySlug = "";
    private FollowRequester followHelper;
    /**
     * Number of the last page requested. It starts at 1, the scroll listener raises it, and a
     * failed request for a page above 1 lowers it again. The response handler reads this field,
     * not its argument, to tell whether it is handling the first page.
     */
    private int page = 1;
    /**
     * isLoading is true from the start of a request until its response or error arrives.
     * isLastPage is set once a page returns neither deals nor coupons and is never reset, so
     * paging stops for the rest of this activity.
     */
    private boolean isLoading = false, isLastPage = false;
    /**
     * followed holds the server's follow flag, where "1" means followed. followerCount holds the
     * count as text and is parsed as an integer whenever the follow state changes.
     */
    private String followed = "", followerCount = "";
    private ImageView backdropImage;
    private CoordinatorLayout contentLayout;
    private TextView followLabel, categoryName, categoryDesc, followCount,noDataText;
    private TabLayout storeTabs;
    private CollapsingToolbarLayout collapsingToolbar;
    /**
     * Grows across pages; the same list object is handed to CouponAdapter2, so notifying the
     * adapter shows appended coupons.
     */
    public ArrayList<Account> coupons;
    private FloatingActionButton categoryIcon,chatFab;
    private RecyclerView dealList;
    /**
     * Grows across pages and is shared with whichever deal adapter is current, so appending and
     * then notifying shows new rows.
     */
    private ArrayList<Deal> deals;
    private LinearLayout followLayout;
    private NestedScrollView nestedScroll;
    private CouponAdapter2 couponAdapter;
    private DealRowAdapter dealAdapter;
    private LinearLayoutManager layoutManager;

    // Makes the toggle label inside the text clickable; a click re-truncates or expands the text.
    private static SpannableStringBuilder addToggleSpan(Spanned text, final TextView textView,
                                                        final int maxLines, final String viewMore, final boolean toggle) {
        String plainText = text.toString();
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);

        // Without the label in the text no span is added. The span covers only the first
        // occurrence of the label.
        if (plainText.contains(viewMore)) {

            ssb.setSpan(new UnderlineClickableSpan(false) {
                @Override
                public void onClick(View widget) {
                    // toggle true means the text is currently collapsed. The click restores the
                    // full text and re-runs makeExpandable with -1, which keeps every line, and
                    // passes toggle false so the next click collapses it again.
                    if (toggle) {
                        // Re-applying the view's own layout params requests a new layout pass,
                        // which makeExpandable's global layout listener waits for.
                        textView.setLayoutParams(textView.getLayoutParams());
                        // The tag holds the text from before the first truncation, so each toggle
                        // starts from the full text, not from an already shortened one.
                        textView.setText(textView.getTag().toString(), TextView.BufferType.SPANNABLE);
                        textView.invalidate();
                        makeExpandable(textView, -1, "View Less", false);
                    } else {
                        textView.setLayoutParams(textView.getLayoutParams());
                        textView.setText(textView.getTag().toString(), TextView.BufferType.SPANNABLE);
                        textView.invalidate();
                        makeExpandable(textView, MAX_LINES, ".. View More", true);
                    }
                }
            }, plainText.indexOf(viewMore), plainText.indexOf(viewMore) + viewMore.length(), 0);


        }
        return ssb;
    }


    public void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Not null here, because the toolbar was set as the action bar on the line above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Must be created before loadCategoryPage, which reads a preference for the request body.
        prefs = new PreferenceStore(CategoryDetail.this);
        coupons = new ArrayList<>();
        backdropImage = findViewById(R.id.backdrop);
        contentLayout = findViewById(R.id.main_content);
        followLabel = findViewById(R.id.followText);
        noDataText = findViewById(R.id.nodatafound);
        nestedScroll = findViewById(R.id.nestedscroll);
        collapsingToolbar = findViewById(R.id.collapsing_toolbar);
        storeTabs = findViewById(R.id.storetabs);
        categoryIcon = findViewById(R.id.catIcon);
        dealList = findViewById(R.id.catDealList);
        categoryName = findViewById(R.id.catname);
        categoryDesc = findViewById(R.id.catdesc);
        followCount = findViewById(R.id.followcount);
        followLayout = findViewById(R.id.followlayout);
        followCount.setVisibility(View.VISIBLE);
        followLayout.setVisibility(View.VISIBLE);
        deals = new ArrayList<Deal>();
        chatFab = findViewById(R.id.fChatFAB);
        // Volley delivers the response later on the main thread, so the header is bound after this
        // method returns.
        loadCategoryPage(page);
        // The callback stores the new status and moves the button look and follower count through
        // toggleFollow.
        followHelper = new FollowRequester(this) {
            @Override
            public void onFollowStatusUpdated(String status) {
                followed = status;
                toggleFollow(status);
            }
        };
        applyFont();

    }


    /**
     * Rebuilds the coupon adapter on every call over the shared coupons list. An empty list hides
     * the RecyclerView and shows the no-data text instead.
     */
    public void showCoupons() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        dealList.setLayoutManager(layoutManager);
        couponAdapter = new CouponAdapter2(this, coupons);
        // With nested scrolling off, the NestedScrollView does all the scrolling, and that is the
        // scroll setupPaging watches.
        dealList.setNestedScrollingEnabled(false);
        if (coupons.size() > 0) {
            dealList.setVisibility(View.VISIBLE);
            noDataText.setVisibility(View.GONE);
            dealList.setAdapter(couponAdapter);
        } else {
            dealList.setVisibility(View.GONE);
            noDataText.setVisibility(View.VISIBLE);
        }
        // Closes the dialog opened by the tab selection.
        AppUtils.dismissProgressDialog();
        // NestedScrollView keeps a single scroll listener, so calling this again replaces the
        // earlier listener instead of adding another.
        setupPaging();
    }

    /**
     * Called only for the first page's response. Tabs are added before the other fields are read,
     * so they appear even if a later key is missing and the catch below ends the binding.
     */
    public void bindCategoryInfo(JSONObject categoryObj) {
        try {
            String dealCount = categoryObj.getString("deal_count");
            String couponCount = categoryObj.getString("coupon_count");
            // Each count is shown in parentheses after its tab label, so a deal_count of "12"
            // gives a label ending in "(12)".
            setTabCounts(dealCount, couponCount);
            categoryName.setText(categoryObj.getString("name"));
            collapsingToolbar.setTitle(categoryObj.getString("name"));
            // The description is decoded twice: first to plain text, so escaped markup turns into
            // tags, then rendered. For example, "&lt;b&gt;x&lt;/b&gt;" becomes "<b>x</b>" and then
            // a bold x.
            String description = Html.fromHtml(categoryObj.getString("description")).toString();
            categoryDesc.setText(Html.fromHtml(description));
            // Starts collapsed to MAX_LINES, with toggle true so the first click expands it.
            makeExpandable(categoryDesc, MAX_LINES, "View More", true);
            // Sets only the button's look; the follower count was already set by the caller.
            followed = categoryObj.getString("followed");
            // fit() scales the banner to the ImageView's measured bounds.
            Picasso.get().load(categoryObj.getString("banner_img")).fit().into(backdropImage);
            Picasso.get().load(categoryObj.getString("cate_img_url")).into(categoryIcon);
            setFollowButton(followed);
        } catch (Exception e) {
        }
    }

    public void applyFont() {
        AppUtils.setFont(this, getString(R.string.robotomedium), categoryName);
    }

    public void showDeals() {
        // Global AppConstants fields are set to the category-deals source and this slug before the
        // adapter is built.
        AppConstants.dealListSource = "catdeals";
        AppConstants.hotTag = categorySlug;
        layoutManager = new LinearLayoutManager(this);
        dealList.setLayoutManager(layoutManager);
        // The divider is added only once, so returning to the deals tab does not stack dividers.
        // It stays on the RecyclerView after switching to coupons or to the compact layout.
        if (dealList.getItemDecorationCount() == 0) {
            LineDividerDecoration lineDividerDecoration = new LineDividerDecoration(this);
            dealList.addItemDecoration(lineDividerDecoration);
        }
        // Replaces the field, so later page loads notify this newest adapter.
        dealAdapter = new DealRowAdapter(this, deals);
        dealList.setAdapter(dealAdapter);
        dealList.setNestedScrollingEnabled(false);
        if (deals.size() > 0) {
            dealList.setVisibility(View.VISIBLE);
            noDataText.setVisibility(View.GONE);
            dealList.setAdapter(dealAdapter);
        } else {
            dealList.setVisibility(View.GONE);
            noDataText.setVisibility(View.VISIBLE);
        }
        AppUtils.dismissProgressDialog();
        setupPaging();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Dismisses any progress dialog still open from a pending request or a tab switch.
        AppUtils.dismissProgressDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.categorydetail_home);
        // The completion callback is empty; nothing on this screen waits for ad setup.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        // Must be read before initViews, because initViews sends the first request with this slug.
        categorySlug = getIntent().getStringExtra(AppConstants.slugKey);
        AppController.getInstance().setScreenName(CategoryDetail.this, "Category Detail Screen - " + categorySlug);
        // Dismissed by the first request's response or error handler.
        AppUtils.showProgressDialog(CategoryDetail.this);
        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen with a slide animation; super is still called
        // afterwards.
        if (item.getItemId() == android.R.id.home) {
            CategoryDetail.this.finish();
            overridePendingTransition(R.anim.right_in, R.anim.right_out);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listeners are set on every resume. Each call replaces the previous listener, so they do
        // not pile up.
        followLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isLoggedIn(CategoryDetail.this)) {
                    // Sends the slug, the literal "3" and the current follow flag. The result
                    // arrives through onFollowStatusUpdated.
                    followHelper.sendFollow(categorySlug, "3", followed);
                } else {
                    AppUtils.showLoginSnackbar(CategoryDetail.this, contentLayout);
                }
            }
        });
        chatFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Freshchat.showConversations(CategoryDetail.this);
            }
        });
    }

    // Loads the next page once the scroll view reaches its bottom.
    public void setupPaging() {
        nestedScroll.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The last child of the scroll view holds the content. diff is the distance from
                // the visible bottom to the content bottom. For example, a bottom of 2400, a
                // height of 1600 and scrollY 800 give 0, which triggers a load.
                View view = (View) v.getChildAt(v.getChildCount() - 1);
                int diff = (view.getBottom() - (v.getHeight() + v.getScrollY()));
                // Only an exact 0 triggers a load, and a request already running or a seen empty
                // page blocks it.
                if (diff == 0 && !isLoading && !isLastPage) {
                    // The page number is raised before the request; the error handler lowers it
                    // again on failure.
                    page++;
                    AppUtils.showProgressDialog(CategoryDetail.this);
                    loadCategoryPage(page);
                }
            }
        });
    }

    /**
     * Used when the listItemType pref is "2"; otherwise showDeals builds the row layout.
     */
    public void showDealsCompact() {
        AppConstants.dealListSource = "catdeals";
        AppConstants.hotTag = categorySlug;
        LinearLayoutManager manager = new LinearLayoutManager(this);
        dealList.setLayoutManager(manager);
        dealList.setNestedScrollingEnabled(false);
        // Anonymous subclass with an empty body; it behaves as a plain DealsAdapter. No divider is
        // added here.
        dealListAdapter = new DealsAdapter(this, deals) {
        };
        if (deals.size() > 0) {
            dealList.setVisibility(View.VISIBLE);
            noDataText.setVisibility(View.GONE);
            dealList.setAdapter(dealListAdapter);
        } else {
            dealList.setVisibility(View.GONE);
            noDataText.setVisibility(View.VISIBLE);
        }
        AppUtils.dismissProgressDialog();
        setupPaging();
    }

    /**
     * Set by showDealsCompact and notified for later pages when the compact layout is active.
     */
    private DealsAdapter dealListAdapter;

    // Cuts the text after maxLines lines and appends a clickable toggle label.
    public static void makeExpandable(final TextView textView, final int maxLines,
                                      final String viewMore, final boolean toggle) {
        // The text is stored only on the first call, so the tag keeps the full text through every
        // re-truncation.
        if (textView.getTag() == null) {
            textView.setTag(textView.getText());
        }

        ViewTreeObserver vto = textView.getViewTreeObserver();
        // Line positions exist only after layout, so the work waits for the next global layout
        // pass. The listener removes itself first so that it runs once per call.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                textView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int lineEndIndex;
                String text;
                if (maxLines == 0) {
                    lineEndIndex = textView.getLayout().getLineEnd(0);

                    // With maxLines 0 the cut falls at the end of the first line. For example, a
                    // line ending at 40 and the 9-character "View More" keep 32 characters, then a
                    // space and the label.
                    text = textView.getText().subSequence(0, lineEndIndex - viewMore.length() + 1) + " " + viewMore;

                } else if (maxLines > 0 && textView.getLineCount() >= maxLines) {
                    lineEndIndex = textView.getLayout().getLineEnd(maxLines - 1);
                    // The >= test also cuts text of exactly maxLines lines. For example, a third
                    // line ending at 120 with "View More" gives subSequence(0, 112) + " View
                    // More". Math.max keeps the end index at 0 or above when the text is short.
                    text = textView.getText().subSequence(0, Math.max(0, lineEndIndex - viewMore.length() + 1)) + " " + viewMore;
                } else {
                    // Reached for -1 or for text shorter than maxLines. Short text is left as it
                    // is; for -1 the whole text is kept and the label is appended.
                    if (maxLines > 0) {
                        return;
                    }
                    // With -1, the cut is at the end of the last line, so all the text is kept
                    // before the label.
                    lineEndIndex = textView.getLayout().getLineEnd(textView.getLayout().getLineCount() - 1);
                    text = textView.getText().subSequence(0, lineEndIndex) + " " + viewMore;
                }
                textView.setText(text);
                // LinkMovementMethod is what passes taps to the clickable span.
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                // The plain text is read again as HTML and then handed to addToggleSpan, which
                // makes the label clickable.
                textView.setText(
                        addToggleSpan(Html.fromHtml(textView.getText().toString()), textView, maxLines, viewMore, toggle),
                        TextView.BufferType.SPANNABLE);
            }
        });

    }

    /**
     * Runs on each first-page response. Position 0 shows deals and position 1 shows coupons. The
     * listener is attached after the tabs are added, so the automatic selection of the first tab
     * fires no callback.
     */
    public void setTabCounts(String dealCount, String couponCount) {
        storeTabs.addTab(storeTabs.newTab().setText(getString(R.string.dealcaps) + " (" + dealCount + ")"));
        storeTabs.addTab(storeTabs.newTab().setText(getString(R.string.coupons) + " (" + couponCount + ")"));
        storeTabs.setTabGravity(TabLayout.GRAVITY_FILL);
        storeTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int tabPosition = tab.getPosition();
                switch (tabPosition) {
                    case 0: {
                        // Scrolls back to the top so the switched list starts at its first row.
                        nestedScroll.fullScroll(View.FOCUS_UP);
                        AppUtils.showProgressDialog(CategoryDetail.this);
                        // Uses the same listItemType test as the first-page response to pick the
                        // compact or the row layout.
                        if (prefs.getPref(AppConstants.listItemType).equalsIgnoreCase("2")) {
                            showDealsCompact();
                        } else {
                            showDeals();
                        }
                        break;
                    }
                    case 1: {
                        nestedScroll.fullScroll(View.FOCUS_UP);
                        AppUtils.showProgressDialog(CategoryDetail.this);
                        showCoupons();
                        break;
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Called with the new status from the follow callback. The count is changed locally by one
     * instead of being fetched again, so "12" becomes "13" on follow and "11" on unfollow.
     */
    public void toggleFollow(String followStatus) {
        if (followStatus.equalsIgnoreCase("1")) {
            followerCount = String.valueOf(Integer.parseInt(followerCount) + 1);
            followCount.setText(followerCount + " Followers");
            followLayout.setBackground(getResources().getDrawable(R.drawable.button_transgrey_back));
            followLabel.setTextColor(getResources().getColor(R.color.col_2a2a2a));
            followLabel.setText("Unfollow");
        } else {
            followerCount = String.valueOf(Integer.parseInt(followerCount) - 1);
            followCount.setText(followerCount + " Followers");
            followLayout.setBackground(getResources().getDrawable(R.drawable.button_blue_background));
            followLabel.setTextColor(getResources().getColor(android.R.color.white));
            followLabel.setText("Follow");
        }
    }

    public void loadCategoryPage(int page) {
        // Set before the request is queued, so scroll events during the request do not start a
        // second one.
        isLoading = true;
        JSONObject params = new JSONObject();
        try {
            params.put("page", page);
            params.put("id", prefs.getPref("sdfsajfgafjgasflas"));
            params.put("category_slug", categorySlug);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // POSTs the JSON body; Volley calls both listeners below on the main thread.
        JsonObjectRequest catDetailRequest = new JsonObjectRequest(Request.Method.POST, ApiUrls.getCategoryDetailUrl(CategoryDetail.this), params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Cleared on every response, before parsing, so a parse failure does not block
                // later pages.
                isLoading = false;
                AppUtils.dismissProgressDialog();
                Log.d("CATDETAIL", "CATDETAIL " + response.toString());
                try {
                    String status = response.getString("status");
                    String message = response.getString("message");
                    // Status "0" shows the server's message as a toast, and nothing is appended.
                    if (status.equalsIgnoreCase("0")) {
                        AppUtils.dismissProgressDialog();
                        AppUtils.showShortToast(CategoryDetail.this, message);
                    } else {
                        Deal dealDatum = null;
                        Account couponDatum = null;
                        JSONObject data = response.getJSONObject("data");
                        // Header data is read only on the first page; later pages carry only the
                        // lists.
                        if (CategoryDetail.this.page == 1) {
                            JSONObject categoryObject = data.getJSONObject("cat_info");
                            followCount.setText(categoryObject.getString("follow_count") + " Followers");
                            followerCount = categoryObject.getString("follow_count");
                            bindCategoryInfo(categoryObject);
                        }

                        JSONArray dealObjects = data.getJSONArray("deals");
                        JSONArray couponObjects = data.getJSONArray("coupons");
                        // Both lists empty marks the end. The lists and adapters are still
                        // refreshed below.
                        if (dealObjects.length() == 0 && couponObjects.length() == 0) {
                            isLastPage = true;
                        }
                        for (int i = 0; i < dealObjects.length(); i++) {
                            JSONObject dealObj = dealObjects.getJSONObject(i);
                            dealDatum = new Deal(
                                    dealObj.getString("deal_slug_url"), dealObj.getString("deal_image"),
                                    dealObj.getString("deal_title"), dealObj.getString("user_img_url"),
                                    dealObj.getString("user_name"), dealObj.getString("deal_time"),
                                    dealObj.getString("price"), dealObj.getString("offer_price"),
                                    dealObj.getString("store_img_url"), dealObj.getString("sponsered"),
                                    dealObj.getString("store_name"), dealObj.getString("hot_deal"),"0");
                            deals.add(dealDatum);
                        }
                        for (int j = 0; j < couponObjects.length(); j++) {
                            JSONObject couponObj = couponObjects.getJSONObject(j);
                            couponDatum = new Account(
                                    couponObj.getString("store_img_url"), couponObj.getString("expiry"),
                                    couponObj.getString("store_name"), couponObj.getString("description"),
                                    couponObj.getString("coupon_id"));
                            coupons.add(couponDatum);
                        }
                        // Page 1 builds the deal list in the chosen layout. Coupons appear only
                        // once their tab is selected.
                        if (CategoryDetail.this.page == 1) {
                            if (prefs.getPref(AppConstants.listItemType).equalsIgnoreCase("2")) {
                                showDealsCompact();
                            } else {
                                showDeals();
                            }
                        } else {
                            // Later pages only notify adapters that already exist. They share the
                            // lists appended above, so the new rows show up.
                            if (prefs.getPref(AppConstants.listItemType).equalsIgnoreCase("2")) {
                                if (dealListAdapter != null) {
                                    AppUtils.dismissProgressDialog();
                                    dealListAdapter.notifyDataSetChanged();
                                }
                            } else {
                                if (dealAdapter != null) {
                                    AppUtils.dismissProgressDialog();
                                    dealAdapter.notifyDataSetChanged();
                                }
                            }
                            if (couponAdapter != null) {
                                AppUtils.dismissProgressDialog();
                                couponAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.dismissProgressDialog();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Lowering the page lets the next scroll to the bottom retry the same page. Page 1
                // is never lowered.
                isLoading = false;
                if (CategoryDetail.this.page > 1) {
                    CategoryDetail.this.page--;
                }
                Log.d("ERROR", "ERROR" + error.toString());
                AppUtils.dismissProgressDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                // Sends the body as JSON.
                params.put("Content-Type", "application/json; charset=utf-8");
                return params;
            }
        };

        AppController.getInstance().addToRequestQueue(catDetailRequest, "");
    }

    /**
     * Sets only the look, without changing the count; used for the initial state read from the
     * server. "1" shows "Unfollow", and any other value shows "Follow".
     */
    public void setFollowButton(String status) {
        if (status.equalsIgnoreCase("1")) {
            followLayout.setBackground(getResources().getDrawable(R.drawable.button_transgrey_back));
            followLabel.setTextColor(getResources().getColor(R.color.col_2a2a2a));
            followLabel.setText("Unfollow");
        } else {
            followLayout.setBackground(getResources().getDrawable(R.drawable.button_blue_background));
            followLabel.setTextColor(getResources().getColor(android.R.color.white));
            followLabel.setText("Follow");
        }
    }
}
