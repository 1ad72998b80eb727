/*
 * Shows a category page with a header (a full banner or a card with text and image), a horizontal
 * strip of stores and a vertical feed loaded page by page. onCreate sets up the toolbar, binds
 * views, starts two pulse animations and requests page 1. Each response re-binds the header,
 * appends stores and rebuilds the store adapter, then appends feed items. The first page builds
 * the feed adapter and scroll listener; later pages notify it. pageNumber and noMoreData are
 * shared by the scroll listener and the callbacks: an empty feed page stops paging, and a network
 * error rolls pageNumber back.
 */
package com.norribex.Branding;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norribex.AppController;
import com.norribex.R;
import com.norribex.Stores.StoreDetails;
import com.norribex.Utility.ApiUrls;
import com.norribex.Utility.AppConstants;
import com.norribex.Utility.AppUtils;
import com.norribex.Utility.PreferenceStore;
import com.norribex.adapters.LiveDealAdapter2;
import com.norribex.adapters.LiveStoreAdapter;
import com.norribex.models.FeedItem;
import com.norribex.models.Label;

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

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

public class LiveDealActivity extends AppCompatActivity {

    private RecyclerView storesRecycler;
    private RecyclerView feedRecycler;
    private PreferenceStore sessionManager;
    /**
     * Accumulates across responses, since each response appends to it.
     */
    private ArrayList<Label> storeList = new ArrayList<>();
    private ArrayList<FeedItem> feedList = new ArrayList<>();
    private LiveDealAdapter2 feedAdapter;
    private CardView liveDealsCard;
    private ImageView liveBanner;
    private ImageView bannerImage;
    private PulsatorLayout pulsatorOne;
    private PulsatorLayout pulsatorTwo;
    private TextView topDescText;
    private TextView titleText;
    private int pageNumber = 1;
    /**
     * 0 lets the scroll listener request more pages; 1 stops it. It is reset to 0 whenever a page
     * has items.
     */
    private int noMoreData = 0;
    private NestedScrollView scrollView;

    private void initViews() {
        scrollView = findViewById(R.id.nestedScrollLive);
        topDescText = findViewById(R.id.tvtopDesc);
        titleText = findViewById(R.id.tvTitleSale);
        bannerImage = findViewById(R.id.ivBannerImage);
        sessionManager = new PreferenceStore(this);
        liveDealsCard = findViewById(R.id.cvLiveDeals);
        feedRecycler = findViewById(R.id.rvLiveDeals);
        pulsatorOne = findViewById(R.id.pulsato1r);
        pulsatorTwo = findViewById(R.id.pulsator2);
        liveBanner = findViewById(R.id.ivLiveBanner);
        storesRecycler = findViewById(R.id.rvLiveStores);
        pulsatorTwo.start();
        pulsatorOne.start();
    }

    /**
     * Builds a new adapter over the shared storeList on every call. A tap opens the store page.
     */
    private void setupStoresList() {
        LinearLayoutManager layManagerDeals = new LinearLayoutManager(LiveDealActivity.this, LinearLayoutManager.HORIZONTAL, false);
        storesRecycler.setLayoutManager(layManagerDeals);
        LiveStoreAdapter storesAdapter = new LiveStoreAdapter(LiveDealActivity.this, storeList) {
            @Override
            public void onStoreClick(Label feedItem) {
                // In each Label, the color field holds the store slug and the text field holds the
                // image URL (set in loadCategory).
                openStoreDetails(feedItem.getColor());
            }
        };

        storesRecycler.setAdapter(storesAdapter);

    }

    private void setupFeedList() {
        LinearLayoutManager layManagerDeals = new LinearLayoutManager(LiveDealActivity.this, LinearLayoutManager.VERTICAL, false);
        feedRecycler.setLayoutManager(layManagerDeals);
        feedAdapter = new LiveDealAdapter2(LiveDealActivity.this, feedList) {
            @Override
            public void onDealClick(FeedItem feedItem) {
                // A slug opens the deal detail only if it is non-null, not the literal text "null"
                // and not blank. Otherwise a non-empty landing URL is opened instead.
                if (feedItem.getSlug() != null && !feedItem.getSlug().equals("null") && feedItem.getSlug().trim().length() != 0) {
                    AppUtils.openDealDetail(LiveDealActivity.this, feedItem.getSlug());
                } else {
                    if (feedItem.getLandingUrl().length() > 0) {
                        AppUtils.openUrl(LiveDealActivity.this, feedItem.getLandingUrl());
                    }
                }
            }
        };
        feedRecycler.setAdapter(feedAdapter);

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {


                // The bottom is reached when scrollY equals the content height minus the viewport
                // height. For example, 3000 - 1800 = 1200.
                if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                    if (noMoreData == 0) {
                        // Incremented before the request; the error handler undoes it.
                        pageNumber = pageNumber + 1;
                        AppUtils.showProgressDialog(LiveDealActivity.this);
                        loadCategory();
                    }

                }
            }
        });
    }

    /**
     * Must run before loadCategory, whose response sets the action bar title.
     */
    private void setupToolbar() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolBar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

    }

    /**
     * The body holds the category slug from the intent, the page number and two stored preference
     * values.
     */
    public void loadCategory() {
        JSONObject params = new JSONObject();
        try {
            params.put("cat_slug", getIntent().getStringExtra("Slugurl"));
            params.put("page", pageNumber);
            params.put("user_id", sessionManager.getPref("sdfsajfgafjgasflas"));
            params.put("key", sessionManager.getPref("fahfjkagfaskjgfsakjfka"));


        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("Liveresponseparams", " " + params.toString());
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, ApiUrls.getLiveFeedUrl(), params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("Liveresponse"," "+response.toString());
                        try {
                            // The opt* calls return null for a missing object or array. A missing
                            // "cat_data" or array then throws inside this try, and the catch only
                            // dismisses the dialog.
                            JSONObject catData = response.optJSONObject("cat_data");
                            getSupportActionBar().setTitle(catData.optString("meta_title"));
                            // An "is_banner" of "0" shows the card with title, description and
                            // image. Any other value shows only the full-width banner.
                            if (catData.optString("is_banner").equals("0")) {
                                liveBanner.setVisibility(View.GONE);
                                liveDealsCard.setVisibility(View.VISIBLE);
                                topDescText.setText(catData.optString("top_desc"));
                                titleText.setText(catData.optString("meta_title"));
                                com.bumptech.glide.Glide.with(LiveDealActivity.this).load(catData.optString("image"))
                                        .placeholder(R.drawable.placeholder).into(bannerImage);
                            } else {
                                liveBanner .setVisibility(View.VISIBLE);
                                liveDealsCard.setVisibility(View.GONE);
                                com.bumptech.glide.Glide.with(LiveDealActivity.this).load(catData.optString("image"))
                                        .placeholder(R.drawable.placeholder).into(liveBanner);
                            }

                            JSONArray storesData = response.optJSONArray("stores_data");
                            // An empty store array leaves the strip unchanged.
                            if (storesData.length() > 0) {
                                for (int i = 0; i < storesData.length(); i++) {
                                    JSONObject jsonObject = storesData.optJSONObject(i);
                                    Label label = new Label();
                                    label.setText(jsonObject.optString("store_image"));
                                    label.setColor(jsonObject.optString("store_slug"));
                                    storeList.add(label);
                                }

                                setupStoresList();
                            }

                            JSONArray catFeedData = response.optJSONArray("cat_feed_data");
                            if (catFeedData.length() > 0) {
                                noMoreData = 0;
                                for (int i = 0; i < catFeedData.length(); i++) {
                                    JSONObject jsonObject = catFeedData.optJSONObject(i);
                                    FeedItem feedItem = new FeedItem();
                                    feedItem.setAddedTime(jsonObject.optString("added_time"));
                                    feedItem.setId(jsonObject.optString("id"));
                                    feedItem.setImageUrl(jsonObject.optString("image_url"));
                                    feedItem.setTitle(jsonObject.optString("title"));
                                    feedItem.setSlug(jsonObject.optString("slug"));
                                    feedItem.setLandingUrl(jsonObject.optString("landing_url"));
                                    feedList.add(feedItem);
                                }

                                // The first page builds the adapter and installs the scroll
                                // listener; later pages only notify it.
                                if (pageNumber == 1) {
                                    setupFeedList();
                                } else {
                                    if (feedAdapter != null) {
                                        feedAdapter.notifyDataSetChanged();
                                    }

                                }
                            } else {
                                // An empty page ends paging until a later page returns items.
                                noMoreData = 1;
                            }

                            AppUtils.dismissProgressDialog();

                        } catch (Exception e) {
                            e.printStackTrace();
                            AppUtils.dismissProgressDialog();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Rolls back the scroll listener's increment so the same page is requested again.
                // Page 1 is kept.
                if (pageNumber > 1) {
                    pageNumber = pageNumber - 1;
                }
                AppUtils.dismissProgressDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };

        AppController.getInstance().addToRequestQueue(jsonObjReq, "");
    }

    public void openStoreDetails(String slugurl) {
        Intent intent = new Intent(LiveDealActivity.this, StoreDetails.class);
        // The store slug is passed under AppConstants.slugKey.
        intent.putExtra(AppConstants.slugKey, slugurl);
        startActivity(intent);
        overridePendingTransition(R.anim.left_in,R.anim.left_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_livedeals);
        setupToolbar();
        initViews();
        // The dialog is dismissed by each path of the loadCategory callbacks.
        AppUtils.showProgressDialog(LiveDealActivity.this);
        loadCategory();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
