/*
 * Lists trending deals for one of three periods, chosen by tabs that map to the type codes "D",
 * "W" and "M". Deals are requested by POST one page at a time. The type and page fields hold the
 * current period and page: selecting a tab resets the page to 1 and clears the shared list, and
 * scrolling the NestedScrollView to its bottom increments the page. Each request captures the type
 * and page it was sent with, and its reply or error is dropped if the fields have moved on. The
 * page-1 reply also fills the collapsing header from trend_info and builds a row or grid adapter
 * based on a stored preference; later pages only notify that adapter.
 */
package com.norribex.Deals;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.norribex.AppController;
import com.norribex.R;
import com.norribex.Utility.AppUtils;
import com.norribex.Utility.ApiUrls;
import com.norribex.Utility.AppConstants;
import com.norribex.Utility.LineDividerDecoration;
import com.norribex.Utility.PreferenceStore;
import com.norribex.adapters.DealRowAdapter;
import com.norribex.adapters.DealsAdapter;
import com.norribex.models.Deal;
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

public class TrendingDeals extends AppCompatActivity {

    private RecyclerView dealList;
    /**
     * "D", "W" and "M" match tab positions 0, 1 and 2.
     */
    public String type = "D";
    private TabLayout tabs;
    private DealRowAdapter adapter;
    private TextView catName, catDesc;
    private LinearLayoutManager layoutManager;
    /**
     * Local dialog, separate from the shared one in AppUtils. showProgress closes the previous one
     * before replacing this reference.
     */
    private ProgressDialog progressDialog;
    private ArrayList<Deal> deals;
    private NestedScrollView scrollView;
    private ImageView backdrop;
    private PreferenceStore prefs;
    /**
     * This is 1 at start and after any tab change. It is set to -1 after a reply with status "0",
     * which stops scroll paging until a tab resets it.
     */
    private int page = 1;
    private CollapsingToolbarLayout collapsingToolbar;
    private DealsAdapter dealGridAdapter;
    FloatingActionButton catIcon;

    /**
     * Any exception from dismiss is ignored. The field keeps its reference, so later calls dismiss
     * the same dialog again.
     */
    public void dismissProgress() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {

        }
    }

    /**
     * type and page are final so the listeners compare the values sent against the current fields
     * when the reply arrives.
     */
    public void loadDeals(final String type, final int page) {
        JSONObject json = new JSONObject();
        try {
            json.put("page", page);
            json.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                ApiUrls.getTrendingUrl(this), json,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject res) {
                        // A reply for a period or page the screen has since left is dropped.
                        if (!type.equals(TrendingDeals.this.type) || page != TrendingDeals.this.page) {
                            // Example: page 2 of "D" is in flight when the user taps Last 7 Days.
                            // The fields become "W" and 1, so the late "D" reply returns here
                            // without touching the cleared list.
                            return;
                        }
                        try {
                            String status = res.getString("status");
                            // On status "0", this message is shown as a toast.
                            String message = res.getString("message");
                            if (status.equalsIgnoreCase("0")) {
                                // Setting the page to -1 makes the page > 0 check in the scroll
                                // listener fail, so no further pages are requested for this
                                // period.
                                TrendingDeals.this.page = -1;
                                dismissProgress();
                                AppUtils.showShortToast(TrendingDeals.this, message);
                            } else {
                                JSONObject dataObj = res.getJSONObject("data");
                                if(TrendingDeals.this.page == 1) {
                                    // The header is read only on page 1. If trend_info is missing,
                                    // the reply throws before any deals are added.
                                    JSONObject tagInfo = dataObj.getJSONObject("trend_info");
                                    bindCategoryInfo(tagInfo);
                                }
                                JSONArray arr = dataObj.getJSONArray("deals");
                                int length = arr.length();
                                for (int i = 0; i < length; i++) {
                                    JSONObject j = arr.getJSONObject(i);
                                    Deal d;
                                    d = new Deal(j.getString("deal_slug_url"),
                                            j.getString("deal_image"), j.getString("deal_title"),
                                            j.getString("user_img_url"), j.getString("user_name"),
                                            j.getString("deal_time"),  j.getString("price"),
                                            j.getString("offer_price"), j.getString("store_img_url"),
                                            j.getString("sponsered"), j.getString("store_name"), j.getString("hot_deal"), "0");

                                    deals.add(d);
                                }
                                // Each page-1 reply, including one after a tab switch, builds a
                                // new adapter over the same refilled list.
                                if(TrendingDeals.this.page == 1) {
                                    if(prefs.getPref(AppConstants.listItemType).equalsIgnoreCase("2")) {
                                        setupGridAdapter();
                                    } else {
                                        setupDealsList();
                                    }

                                } else {
                                    if(prefs.getPref(AppConstants.listItemType).equalsIgnoreCase("2")) {
                                        // If no adapter exists yet, the dialog is closed and
                                        // nothing is notified.
                                        if (dealGridAdapter == null) {
                                            dismissProgress();
                                            return;
                                        }
                                        dismissProgress();
                                        // Both this screen's dialog and the shared AppUtils dialog
                                        // are closed.
                                        AppUtils.dismissProgressDialog();
                                        dealGridAdapter.notifyDataSetChanged();
                                    } else {
                                        if (adapter == null) {
                                            dismissProgress();
                                            return;
                                        }
                                        dismissProgress();
                                        AppUtils.dismissProgressDialog();
                                        adapter.notifyDataSetChanged();
                                    }

                                }
                            }

                        } catch (Exception e) {
                            // A parse error only closes the dialog; the page field keeps its
                            // value.
                            dismissProgress();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors go through the same staleness check as replies.
                if (!type.equals(TrendingDeals.this.type) || page != TrendingDeals.this.page) {
                    return;
                }
                // A failed later page is rolled back so the next scroll to the bottom asks for the
                // same page again. Example: page 3 fails, the page drops to 2, and the next bottom
                // scroll requests 3. Page 1 stays at 1.
                if (TrendingDeals.this.page > 1) {
                    TrendingDeals.this.page--;
                }
                dismissProgress();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json; charset=utf-8");
                return params;
            }
        };

        AppController.getInstance().addToRequestQueue(jsonObjReq, "");
    }

    public void initViews() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        prefs = new PreferenceStore(this);
        catIcon = findViewById(R.id.catIcon);
        collapsingToolbar = findViewById(R.id.collapsing_toolbar);
        tabs = findViewById(R.id.storetabs);
        dealList = findViewById(R.id.catDealList);
        catName = findViewById(R.id.catname);
        catDesc = findViewById(R.id.catdesc);
        backdrop = findViewById(R.id.backdrop);
        scrollView = findViewById(R.id.nestedscroll);
        deals = new ArrayList<>();
        dealList.setHasFixedSize(true);
        dealList.setItemViewCacheSize(20);
        dealList.setDrawingCacheEnabled(true);
        dealList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // The selection listener is added only after the tabs exist, so the automatic selection of
        // the first tab does not start a second load. The load below fetches page 1 of "D".
        setupTabs();
        loadDeals(type, page);
        // Paging is driven by the NestedScrollView's scroll position, not by the RecyclerView.
        setupScrollListener(layoutManager);
    }

    /**
     * The name goes to both the text view and the collapsing toolbar title, and the banner image
     * is loaded with Picasso. A missing field stops the work at that point; anything set before it
     * stays set.
     */
    public void bindCategoryInfo(JSONObject info) {
        try {
            catName.setText(info.getString("name"));
            collapsingToolbar.setTitle(info.getString("name"));
            catDesc.setText(info.getString("description"));
            Picasso.get().load(info.getString("banner_img")).into(backdrop);
        } catch (Exception e) {

        }
    }

    public void setupDealsList() {
        AppConstants.dealListSource = "trending";
        layoutManager = new LinearLayoutManager(this);
        dealList.setLayoutManager(layoutManager);
        // The count check keeps repeated tab switches from stacking extra dividers.
        if (dealList.getItemDecorationCount() == 0) {
            dealList.addItemDecoration(new LineDividerDecoration(this));
        }
        adapter = new DealRowAdapter(this, deals);
        dealList.setAdapter(adapter);
        // With nested scrolling off, the list moves with the NestedScrollView, which is the view
        // the paging listener watches.
        dealList.setNestedScrollingEnabled(false);
        adapter.notifyDataSetChanged();
        dismissProgress();
    }

    public void setupScrollListener(LinearLayoutManager mLayoutManager) {
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The bottom is reached when the last child's bottom equals the view height plus
                // scrollY. Example: bottom 2400, height 800, scrollY 1600 gives 0, so the next
                // page loads.
                if (page > 0 && v.getChildAt(v.getChildCount() - 1).getBottom() - (v.getHeight() + v.getScrollY()) == 0) {
                    // The page is incremented before the request, so the reply's staleness check
                    // matches the new value.
                    page++;
                    showProgress();
                    loadDeals(type, page);
                }
            }
        });

    }

    /**
     * Same steps as setupDealsList, but the deals go to DealsAdapter.
     */
    public void setupGridAdapter() {
        AppConstants.dealListSource = "trending";
        layoutManager = new LinearLayoutManager(this);
        dealList.setLayoutManager(layoutManager);
        if (dealList.getItemDecorationCount() == 0) {
            dealList.addItemDecoration(new LineDividerDecoration(this));
        }
        dealGridAdapter = new DealsAdapter(this, deals);
        dealList.setAdapter(dealGridAdapter);
        dealList.setNestedScrollingEnabled(false);
        dealGridAdapter.notifyDataSetChanged();
        dismissProgress();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try {
            // Closes this screen's own dialog, which can still be up if a request is pending.
            if(progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trending_deal);
        // Mobile Ads are initialised with a callback that does nothing.
        MobileAds.initialize(this,
                new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                    }
                });
        AppController.getInstance().setScreenName(this, "TrendingDeal Screen");
        // The dialog is shown before initViews, so it is up when the first request goes out.
        showProgress();
        initViews();
        // This sets the same tag "D" that the first tab sets when selected.
        AppConstants.hotTag = "D";
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.right_in, R.anim.right_out);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        catName.requestFocus();
    }

    public void setupTabs() {
        tabs.addTab(tabs.newTab().setText("Today"));
        tabs.addTab(tabs.newTab().setText("Last 7 Days"));
        tabs.addTab(tabs.newTab().setText("Last 30 Days"));
        tabs.setTabGravity(TabLayout.GRAVITY_FILL);
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Every case sets the period's tag and type, resets the page to 1 and clears the
                // list before the request. A reply for the old period then fails the staleness
                // check, and the new page-1 reply rebuilds the adapter. Reselecting a tab does
                // nothing.
                switch (tab.getPosition()) {
                    case 0:
                        AppConstants.hotTag = "D";
                        showProgress();
                        type = "D";
                        page = 1;
                        // deals is created in initViews before setupTabs, so this is already
                        // non-null when a tab is selected.
                        if (deals != null) {
                            deals.clear();
                        }
                        loadDeals(type, page);
                        break;
                    case 1:
                        type = "W";
                        AppConstants.hotTag = "W";
                        showProgress();
                        page = 1;
                        if (deals != null) {
                            deals.clear();
                        }
                        loadDeals(type, page);
                        break;
                    case 2:
                        type = "M";
                        AppConstants.hotTag = "M";
                        showProgress();
                        page = 1;
                        if (deals != null) {
                            deals.clear();
                        }
                        loadDeals(type, page);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Creates a new dialog that the user cannot cancel, closing the previous one first, so repeated
     * calls leave one dialog up.
     */
    public void showProgress() {
        dismissProgress();
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.pleasewait));
        progressDialog.show();
    }
}
