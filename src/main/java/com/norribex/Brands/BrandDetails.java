/*
 * Shows one brand's page: a header with the brand's info and a paged list of its deals, both
 * fetched from a POST endpoint. onCreate reads the brand slug from the launching intent, then
 * initViews binds the views and requests page 1 through loadDeals. The page-1 reply fills the
 * header through showBrandInfo and builds the list with either the row or the grid adapter, which
 * also installs a scroll listener. Reaching the bottom asks for the next page, while the page,
 * loading and lastPage fields keep requests one at a time and stop them after an empty page.
 * Follow taps go through a FollowRequester whose callback restyles the follow button and count.
 */
package com.norribex.Brands;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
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
import com.norribex.Utility.AppUtils;
import com.norribex.Utility.ApiUrls;
import com.norribex.Utility.FollowRequester;
import com.norribex.Utility.LineDividerDecoration;
import com.norribex.Utility.PreferenceStore;
import com.norribex.adapters.DealRowAdapter;
import com.norribex.adapters.DealsAdapter;
import com.norribex.models.Deal;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrandDetails extends AppCompatActivity {

    private RecyclerView dealList;
    private ImageView backdropView;
    private TextView brandCharView;
    private TextView catNameView;
    private TextView catDescView;
    private TextView followCountView;
    private LinearLayout followLayout;
    private ArrayList<Deal> deals;
    private DealRowAdapter dealAdapter;
    private DealsAdapter dealGridAdapter;
    private CircleImageView catIconView;
    private NestedScrollView nestedScroll;
    private CollapsingToolbarLayout collapsingToolbar;
    private PreferenceStore session;
    /**
     * Replaced in onCreate by the intent extra; it labels the header and is sent as brand_slug
     * with every page request.
     */
    private String brandSlug = "";
    private LinearLayoutManager layoutManager;
    private CoordinatorLayout mainContent;
    /**
     * Page number of the newest request; the scroll listener raises it before each request, and
     * the failure paths lower it again but never below 1.
     */
    private int page = 1;
    /**
     * True while a next-page request is in flight, so further scroll events don't start another;
     * both reply listeners clear it.
     */
    private boolean loading = false;
    /**
     * Set once a reply carries no deals; after that the scroll listener stops asking for pages.
     */
    private boolean lastPage = false;
    private FollowRequester followHelper;
    /**
     * Follow state as last reported, by the page-1 info or by the follow callback; it is sent back
     * with each follow tap.
     */
    private String followStatus = "";
    /**
     * Kept as a string and parsed by updateFollowState, so it must hold a whole number before that
     * method runs.
     */
    private String followerCount = "";
    private TextView followTextView;


    /**
     * Must run after setContentView, since it looks up views in that layout, and after brandSlug
     * is set, since it starts the page-1 request that sends the slug.
     */
    public void initViews() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        session = new PreferenceStore(this);
        brandCharView = findViewById(R.id.brandChar);
        mainContent = findViewById(R.id.main_content);
        followTextView = findViewById(R.id.followText);
        nestedScroll = findViewById(R.id.nestedscroll);
        collapsingToolbar = findViewById(R.id.collapsing_toolbar);
        catIconView = findViewById(R.id.catIcon);
        dealList = findViewById(R.id.catDealList);
        catNameView = findViewById(R.id.catname);
        catDescView = findViewById(R.id.catdesc);
        backdropView = findViewById(R.id.backdrop);
        followCountView = findViewById(R.id.followcount);
        followLayout = findViewById(R.id.followlayout);
        followCountView.setVisibility(View.VISIBLE);
        followLayout.setVisibility(View.VISIBLE);

        //PREPARE DATA FOR LISTS
        deals = new ArrayList<>();
        // The list must exist before this call, because the reply appends the parsed deals to it.
        loadDeals(page);

        // The override stores a reported follow state for the next tap and applies it to the
        // button and count.
        followHelper = new FollowRequester(this) {
            @Override
            public void onFollowStatusUpdated(String status) {
                followStatus = status;
                updateFollowState(status);
            }
        };

    }

    /**
     * Fills the header from the page-1 info object. The name view and the collapsing title show
     * the slug rather than a field of the reply, and a desc that is blank after trimming hides the
     * description view. A missing key, or a color_code that Color.parseColor rejects, ends the
     * method at that point and leaves the later views unfilled.
     */
    public void showBrandInfo(JSONObject jtemp) {
        try {
            catNameView.setText(brandSlug);
            collapsingToolbar.setTitle(brandSlug);
            if (jtemp.getString("desc").trim().length() > 0) {
                catDescView.setText(jtemp.getString("desc"));
            } else {
                catDescView.setVisibility(View.GONE);
            }
            followCountView.setText(jtemp.getString("brand_follower_count") + " Followers");
            // Stored before updateFollowState runs, because that method parses this value and
            // adjusts it.
            followerCount = jtemp.getString("brand_follower_count");
            followStatus = jtemp.getString("follow_status");
            brandCharView.setText(jtemp.getString("brand_char"));
            Picasso.get().load(jtemp.getString("banner_img")).into(backdropView);
            catIconView.setImageDrawable(new ColorDrawable(Color.parseColor(jtemp.getString("color_code"))));
            updateFollowState(followStatus);
            // updateFollowState also moved the count by one; the reply's count is the one to show.
            followerCount = jtemp.getString("brand_follower_count");
            followCountView.setText(followerCount + " Followers");
        } catch (Exception e) {
        }
    }

    /**
     * Builds the row-style list once the first page has arrived. It stores the list source and the
     * slug in shared static fields of AppConstants, attaches the row adapter over the deals list,
     * closes the progress dialog opened in onCreate and starts watching for the bottom of the
     * scroll. Nested scrolling is off, so the outer NestedScrollView does the scrolling, which is
     * why paging watches that view and not the RecyclerView.
     */
    public void setupDealList() {
        AppConstants.dealListSource = "branddeals";
        AppConstants.hotTag = brandSlug;
        layoutManager = new LinearLayoutManager(this);
        dealList.setLayoutManager(layoutManager);
        dealList.addItemDecoration(new LineDividerDecoration(this));
        dealAdapter = new DealRowAdapter(this, deals);
        dealList.setAdapter(dealAdapter);
        dealList.setNestedScrollingEnabled(false);
        AppUtils.dismissProgressDialog();
        setupScrollListener();

    }

    public void setupScrollListener() {
        nestedScroll.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Compares the last child's bottom edge with the bottom of the visible area. For
                // example, a child ending at 2400 px inside an 800 px tall view scrolled to 1600
                // gives 2400, a difference of 0, which counts as reaching the end.
                int bottom = nestedScrollView.getChildAt(nestedScrollView.getChildCount() - 1).getBottom();
                int scrollPosition = nestedScrollView.getHeight() + nestedScrollView.getScrollY();

                // load the next page once scrolled to the bottom
                if (bottom - scrollPosition == 0 && !loading && !lastPage) {
                    // The flag is set before the request is sent, so the many scroll events fired
                    // near the bottom trigger only one load.
                    loading = true;
                    page++;
                    AppUtils.showProgressDialog(BrandDetails.this);
                    loadDeals(page);
                }
            }
        });
    }

    /**
     * Takes the same steps as setupDealList but uses DealsAdapter in place of DealRowAdapter. The
     * layout manager is still linear, so only the item views differ. loadDeals picks this method
     * when the listItemType preference is "2".
     */
    public void setupDealGrid() {
        AppConstants.dealListSource = "branddeals";
        AppConstants.hotTag = brandSlug;
        layoutManager = new LinearLayoutManager(this);
        dealList.setLayoutManager(layoutManager);
        dealList.addItemDecoration(new LineDividerDecoration(this));
        dealGridAdapter = new DealsAdapter(this, deals);
        dealList.setAdapter(dealGridAdapter);
        dealList.setNestedScrollingEnabled(false);
        AppUtils.dismissProgressDialog();
        setupScrollListener();

    }

    /**
     * Posts the page number, the id saved under a preference key and the brand slug, then parses
     * the reply in the listener. The reply handling reads the page field rather than pageNumber;
     * the two match because callers raise the field before passing it in.
     */
    public void loadDeals(int pageNumber) {

        JSONObject params = new JSONObject();

        try {

            params.put("page", pageNumber);
            params.put("id", session.getPref("sdfsajfgafjgasflas"));
            params.put("brand_slug", brandSlug);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("CATDETAIL", "CATDETAIL " + params.toString());
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ApiUrls.getBrandDetailsUrl(this), params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("CATDETAIL", "CATDETAIL " + response.toString());
                // Cleared for every reply, successful or not, so that a later scroll can try
                // again.
                loading = false;
                try {
                    String status = response.getString("status");
                    String message = response.getString("message");
                    // Status "0" marks a refused request: the page counter steps back so the next
                    // scroll asks for the same page again, and the server's message is shown.
                    if (status.equalsIgnoreCase("0")) {
                        if (page > 1) {
                            page--;
                        }
                        AppUtils.dismissProgressDialog();
                        AppUtils.showShortToast(BrandDetails.this, message);

                    } else {

                        JSONObject jsonObj = response.getJSONObject("data");

                        // Only the first page's info is read, so the header is filled once.
                        if (page == 1) {
                            JSONObject jobj = jsonObj.getJSONObject("info");
                            showBrandInfo(jobj);
                        }

                        JSONArray files = jsonObj.getJSONArray("deals");
                        int jsize = files.length();
                        // An empty deals array marks the end; as long as pages return rows, paging
                        // goes on.
                        if (jsize == 0) {
                            lastPage = true;
                        }

                        for (int i = 0; i < jsize; i++) {

                            JSONObject jtemp = files.getJSONObject(i);

                            Deal dealObj;

                            // The last constructor argument is a fixed "0" and not a field of the
                            // reply.
                            dealObj = new Deal(jtemp.getString("deal_slug_url"), jtemp.getString("deal_image"), jtemp.getString("deal_title"), jtemp.getString("user_img_url"), jtemp.getString("user_name"), jtemp.getString("deal_time"),
                                    jtemp.getString("price"), jtemp.getString("offer_price"), jtemp.getString("store_img_url"), jtemp.getString("sponsered"), jtemp.getString("store_name"),
                                    jtemp.getString("hot_deal"), "0");

                            deals.add(dealObj);
                        }

                        // Page 1 builds the adapter; later pages only notify it, since their deals
                        // were appended to the list passed to its constructor.
                        if (page == 1) {
                            if (session.getPref(AppConstants.listItemType).equalsIgnoreCase("2")) {
                                setupDealGrid();
                            } else {
                                setupDealList();
                            }
                        } else {
                            if (session.getPref(AppConstants.listItemType).equalsIgnoreCase("2")) {
                                AppUtils.dismissProgressDialog();
                                // A null adapter means page 1 never reached setup, for instance
                                // because parsing it failed, so there is nothing to refresh.
                                if (dealGridAdapter == null) {
                                    return;
                                }
                                dealGridAdapter.notifyDataSetChanged();
                            } else {
                                AppUtils.dismissProgressDialog();
                                if (dealAdapter == null) {
                                    return;
                                }
                                dealAdapter.notifyDataSetChanged();
                            }
                        }

                    }

                } catch (Exception e) {
                    // A missing key or a type mismatch in the reply lands here; only the dialog is
                    // closed, so page and lastPage keep their current values.
                    AppUtils.dismissProgressDialog();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP failure rolls the page back in the same way as a refused
                // reply, so the next scroll asks for it again.
                loading = false;
                if (page > 1) {
                    page--;
                }
                AppUtils.dismissProgressDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                // The request body is the JSON params object, so the header declares JSON.
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };

        AppController.getInstance().addToRequestQueue(request, "");
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Closes a progress dialog that a pending request may still have open.
        AppUtils.dismissProgressDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_branddetail);
        // Read before initViews, which sends the slug with the first request; getStringExtra
        // returns null if the intent lacks the extra.
        brandSlug = getIntent().getStringExtra(AppConstants.slugKey);
        AppController.getInstance().setScreenName(this, "Brand Detail Screen - " + brandSlug);
        // Opened here and closed when the first page is set up or a request fails.
        AppUtils.showProgressDialog(this);
        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen with a slide-out animation.
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.right_in, R.anim.right_out);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        catNameView.requestFocus();
        // The listener is set again on every resume. A logged-out user gets a login prompt and no
        // request; otherwise the slug, a fixed "3" and the current followStatus are sent.
        followLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isLoggedIn(BrandDetails.this)) {
                    followHelper.sendFollow(brandSlug, "3", followStatus);
                } else {
                    AppUtils.showLoginSnackbar(BrandDetails.this, mainContent);
                }

            }
        });
    }

    /**
     * Restyles the button for the given state and moves the count by one. With followerCount "10",
     * status "1" gives "11 Followers" and "Following", while any other value, "" included, gives
     * "9 Followers" and "Follow". Because the count is adjusted and not set, showBrandInfo writes
     * the reply's count back afterwards.
     */
    public void updateFollowState(String fstatus) {
        if (fstatus.equalsIgnoreCase("1")) {
            followerCount = String.valueOf(Integer.parseInt(followerCount) + 1);
            followCountView.setText(followerCount + " Followers");
            followLayout.setBackground(getResources().getDrawable(R.drawable.button_transgrey_back));
            followTextView.setTextColor(getResources().getColor(R.color.col_2a2a2a));
            followTextView.setText("Following");
        } else {
            followerCount = String.valueOf(Integer.parseInt(followerCount) - 1);
            followCountView.setText(followerCount + " Followers");
            followLayout.setBackground(getResources().getDrawable(R.drawable.button_blue_background));
            followTextView.setTextColor(getResources().getColor(android.R.color.white));
            followTextView.setText("Follow");
        }
    }
}
