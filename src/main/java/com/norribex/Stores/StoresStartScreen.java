/*
 * Builds the stores start screen by posting one request for store data. From the reply it fills a
 * horizontal list of featured stores, two coupon tabs and an image carousel. onCreate shows a
 * progress dialog and then calls initViews, setupToolbar and loadStores in that order; initViews
 * must run first because the others use the prefs and lists it creates. The coupon lists are
 * static, so other classes such as CouponsFragment read them from here. A follow tap sends a
 * request for that store, and on reply the row's follow flag and count are flipped and the list is
 * refreshed.
 */
package com.norribex.Stores;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.norribex.AppController;
import com.norribex.R;
import com.norribex.Utility.ApiUrls;
import com.norribex.Utility.AppConstants;
import com.norribex.Utility.AppUtils;
import com.norribex.Utility.DepthPageTransformer;
import com.norribex.Utility.FollowRequester;
import com.norribex.Utility.PreferenceStore;
import com.norribex.Utility.WebActivity;
import com.norribex.adapters.StoreGridAdapter;
import com.norribex.adapters.StoresPagerAdapter;
import com.norribex.models.Account;
import com.norribex.models.Order;
import com.norribex.models.SliderItem;
import com.freshchat.consumer.sdk.Freshchat;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.MemoryPolicy;
import com.synnapps.carouselview.CarouselView;
import com.synnapps.carouselview.ImageListener;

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

public class StoresStartScreen extends AppCompatActivity {

    private RecyclerView storesRecycler;
    private PreferenceStore prefs;
    private TabLayout storeTabs;
    private Button viewAllButton;
    private TextView featuredTitle;

    /**
     * Static, so these lists are shared with other classes, such as CouponsFragment, and outlive
     * this activity instance.
     */
    public static ArrayList<Account> latestCoupons;
    public static ArrayList<Account> trendingCoupons;

    private FloatingActionButton chatFab;

    /**
     * Filled from featured_stores in the reply. setupStoreList then appends one more entry, so the
     * adapter holds one row more than the server sent.
     */
    private ArrayList<Order> storeList;
    private StoreGridAdapter storeAdapter;
    private CarouselView carousel;
    private CardView carouselCard;
    /**
     * Holds the carousel slides. imageListener looks up a slide by page position, and
     * updateCarousel sets the page count from this list's size.
     */
    private ArrayList<SliderItem> sliderItems;

    private CoordinatorLayout coordinatorLayout;

    /**
     * These three fields hold the store whose follow reply is being handled. Each tap's requester
     * sets them just before calling the follow callback, which reads them.
     */
    private int selectedStoreIndex;
    /**
     * Shared handler that applies a follow result to the row given by selectedStoreIndex, liked
     * and likeCount. The per-tap requesters in setupStoreList set those fields and then call it.
     */
    private FollowRequester likeHandler;

    /**
     * Follower count as text for the tapped row. The handler parses it with Integer.parseInt, so
     * it must hold digits by then.
     */
    private String likeCount = "";
    String liked = "";

    public void loadStores()
    {

        // In the request body, sec is fixed at "1" and id comes from a stored preference. A
        // JSONException is only logged, and the request still goes out with whatever keys were
        // already put.
        final JSONObject dataObject = new JSONObject();
        try {
            dataObject.put("sec", "1");
            dataObject.put("id",prefs.getPref("sdfsajfgafjgasflas"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final JsonObjectRequest appVersionReq = new JsonObjectRequest(Request.Method.POST, ApiUrls.getStoreMainUrl(this), dataObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("STORES", "" + response.toString());
                try {
                    // Any JSON error here or below jumps to the catch, which logs and dismisses
                    // the progress dialog. No list, tab or carousel is built then.
                    String isSuccess = response.getString("status");
                    String message = response.getString("message");
                    // Status "0" only shows the server message and dismisses the progress dialog.
                    if (isSuccess.equalsIgnoreCase("0")) {
                        AppUtils.dismissProgressDialog();
                        AppUtils.showShortToast(StoresStartScreen.this,message);
                    } else {
                        // This dataObject is the reply's data object; it hides the request body of
                        // the same name inside this method.
                        JSONObject dataObject = response.getJSONObject("data");
                        JSONArray featuredStores = dataObject.getJSONArray("featured_stores");
                        String latestCouponCount = dataObject.getString("latest_coupons_count");
                        String trendingCouponCount = dataObject.getString("trending_coupons_count");
                        // This local array has the same name as the static field, so the field is
                        // reached through the class name below.
                        JSONArray latestCoupons = dataObject.getJSONArray("latest_coupons");
                      // optJSONArray gives null when store_slider is absent or not an array. No
                      // slides are added then.
                      JSONArray  previewImages = dataObject.optJSONArray("store_slider");
                        // Each featured store needs all six keys. A missing key throws and ends
                        // parsing before any view is built, but stores already added stay in
                        // storeList.
                        int count = featuredStores.length();
                        for(int i = 0;i<count;i++)
                        {
                            JSONObject featuredStore = featuredStores.getJSONObject(i);
                            // The follow handler later rewrites two of these values through
                            // setDate and setNote.
                            Order product = new Order(featuredStore.getString("store_id"), featuredStore.getString("store_name"),featuredStore.getString("img_url"),featuredStore.getString("deal_count"), featuredStore.getString("follower_count"), featuredStore.getString("follow_status"));
                            storeList.add(product);
                        }

                        // With no store_slider array the count is 0, no slides are added, and
                        // updateCarousel then hides the card.
                        int imagecount = previewImages == null ? 0 : previewImages.length();
                        for (int i = 0; i <imagecount; i++) {
                            JSONObject item = previewImages.getJSONObject(i);
                            SliderItem sliderItem = new SliderItem(item.getString("post_id"),item.getString("slug_url"), item.getString("slide_img_url"),item.getString("slider_postion"),"");
                            sliderItems.add(sliderItem);
                        }

                        count = latestCoupons.length();
                        for(int i = 0;i<count;i++)
                        {
                            JSONObject coupon = latestCoupons.getJSONObject(i);
                            Account account = new Account(coupon.getString("store_img_url"),coupon.getString("expiry"),coupon.getString("store_name"),coupon.getString("description"),coupon.getString("coupon_id"));
                            StoresStartScreen.latestCoupons.add(account);
                        }
                        // Trending coupons are read last. If trending_coupons is missing, the
                        // stores, slides and latest coupons are already added when it throws, and
                        // none of the views below are built.
                        JSONArray trendCoupons = dataObject.getJSONArray("trending_coupons");
                        count = trendCoupons.length();
                        for(int j = 0;j<count;j++)
                        {
                            JSONObject trendCoupon = trendCoupons.getJSONObject(j);
                            Account trendAccount = new Account(trendCoupon.getString("store_img_url"),trendCoupon.getString("expiry"),trendCoupon.getString("store_name"),trendCoupon.getString("description"),trendCoupon.getString("coupon_id"));

                            StoresStartScreen.trendingCoupons.add(trendAccount);
                        }
                        // The views are built only after every array has parsed: first the tabs,
                        // then the store list, then the carousel.
                        AppUtils.dismissProgressDialog();
                        setupCouponTabs(latestCouponCount,trendingCouponCount);
                        setupStoreList();
                        updateCarousel();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.dismissProgressDialog();
                }
            }
        }, new Response.ErrorListener() {
            // Network errors only dismiss the progress dialog here. Nothing is shown.
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtils.dismissProgressDialog();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                // Only the content type header is set here; the body is the JSON object passed to
                // the constructor.
                HashMap<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/json; charset=utf-8");
                return params;
            }

        };

        // The request is queued with an empty tag. Volley delivers the reply on the main thread,
        // so the handlers above can update views directly.
        AppController.getInstance().addToRequestQueue(appVersionReq, "");
    }

    public void initViews()
    {
        // Runs on a follow reply for the row set by the last tap. If that row was followed ("1"),
        // it becomes "0" and the count drops by one; otherwise it becomes "1" and the count rises
        // by one. For example, liked "0" and likeCount "12" give "1" and "13".
        likeHandler = new FollowRequester(this) {
            @Override
            public void onFollowStatusUpdated(String status) {
                if(liked.equalsIgnoreCase("1"))
                {
                    storeList.get(selectedStoreIndex).setDate("0");
                    storeList.get(selectedStoreIndex).setNote(String.valueOf(Integer.parseInt(likeCount)-1));
                }
                else
                {
                    storeList.get(selectedStoreIndex).setNote(String.valueOf(Integer.parseInt(likeCount)+1));
                    storeList.get(selectedStoreIndex).setDate("1");
                }
                // Every row is refreshed, because the adapter is not told which row changed.
                storeAdapter.notifyDataSetChanged();
            }
        };
        sliderItems = new ArrayList<>();
        chatFab = findViewById(R.id.fChatFAB);
        carousel = findViewById(R.id.carouselView);
        carouselCard = findViewById(R.id.carouselcard);
        coordinatorLayout = findViewById(R.id.main_content);
        prefs = new PreferenceStore(this);
        // Created here, before loadStores sends its request, so the reply handler can add to them.
        // Each new screen replaces both static lists with empty ones, which drops earlier entries.
        latestCoupons = new ArrayList<>();
        trendingCoupons = new ArrayList<>();
        storeList = new ArrayList<>();
        viewAllButton = findViewById(R.id.viewAll);
        storeTabs = findViewById(R.id.storetabs);
        storesRecycler = findViewById(R.id.storeslist);
        featuredTitle = findViewById(R.id.featurestore);
        // storeName is looked up only to set its font and is not kept in a field.
        TextView storeName = findViewById(R.id.storeName);
        storesRecycler.setNestedScrollingEnabled(false);
        AppUtils.setFont(this,getString(R.string.robotoregular),viewAllButton);
        AppUtils.setFont(this,getString(R.string.robotomedium),featuredTitle);
        AppUtils.setFont(this,getString(R.string.robotomedium),viewAllButton);
        AppUtils.setFont(this,getString(R.string.robotomedium),storeName);
    }

    /**
     * Carousel callback for each page position. It loads that slide's image without Picasso's
     * memory cache, shows a default image until the load finishes, and makes a tap open the
     * slide's link.
     */
    ImageListener imageListener = new ImageListener() {
        @Override
        public void setImageForPosition(final int position, ImageView imageView) {
            Picasso.get().load(sliderItems.get(position).getImageUrl())
                    .memoryPolicy(MemoryPolicy.NO_CACHE).placeholder(R.drawable.dealdefault).fit()
                    .into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The size check guards the list lookups below. position comes from the
                    // carousel, whose page count was set from this list.
                    if (sliderItems.size() > 0) {
                        // The cashback amount is cleared before the web page opens, and the tap is
                        // logged with the slide's link.
                        AppConstants.cashbackAmount = "";
                        AppController.getInstance().logSelectContent("Stores Main Screen","SliderImage-"+sliderItems.get(position).getLinkUrl(),"SliderStoresScreec");
                        Intent webIntent = new Intent(StoresStartScreen.this, WebActivity.class);
                        webIntent.putExtra("WEBTITLE","");
                        webIntent.putExtra("WEBURL",sliderItems.get(position).getLinkUrl());
                        startActivity(webIntent);
                    }
                }
            });
        }
    };

    public void updateCarousel()
    {
        Log.d("carsl","carslSize "+sliderItems.size());
        // With slides, the card is shown and the carousel gets one page per slide. With none, the
        // card is set to GONE, so it takes no space in the layout.
        if(sliderItems.size()>0)
        {
            carouselCard.setVisibility(View.VISIBLE);
            carousel.setImageListener(imageListener);
            carousel.setPageCount(sliderItems.size());
        }
        else
        {
            carouselCard.setVisibility(View.GONE);
        }

    }

    public void setupStoreList()
    {
        // Placeholder entry appended after the featured stores
        Order xStore = new Order("XXX","XXXXXX","","","","");
        storeList.add(xStore);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        storesRecycler.setLayoutManager(layoutManager);
        // Adapter subclass that handles follow taps. Logged-in users send one follow request per
        // tap; everyone else sees a login snackbar in the coordinator layout.
        storeAdapter = new StoreGridAdapter(this,storeList){
            @Override
            public void onFollowClick(String storeID, final int index, final String followStatus, final String follwerCount) {
                if(AppUtils.isLoggedIn(StoresStartScreen.this)) {
                    // Each tap gets its own requester, which sets this row's values just before
                    // the follow callback reads them to update this row.
                    // The id is trimmed and lowercased first, so " Store1 " is sent as "store1".
                    new FollowRequester(StoresStartScreen.this) {
                        @Override
                        public void onFollowStatusUpdated(String status) {
                            // followStatus and follwerCount are the values the row had when it was
                            // tapped, so the handler changes the count by one from those and not
                            // from the row's current values.
                            selectedStoreIndex = index;
                            liked = followStatus;
                            likeCount = follwerCount;
                            likeHandler.onFollowStatusUpdated(status);
                        }
                    }.sendFollow(storeID.trim().toLowerCase(), "2",followStatus);
                }
                else
                {
                    AppUtils.showLoginSnackbar(StoresStartScreen.this,coordinatorLayout);
                }
            }
        };
        storesRecycler.setAdapter(storeAdapter);
    }

    /**
     * Adds the two coupon tabs and links them to a ViewPager. The pager's adapter gets the tab
     * count and the two titles.
     */
    public void setupCouponTabs(String latestCount,String trendingCount)
    {
        String[] titles = {getString(R.string.latest_coupons),getString(R.string.trending_coupons)};

        // The tabs are added before the adapter is built, so getTabCount() gives 2.
        // setupWithViewPager then rebuilds the tabs from the adapter's titles.
        storeTabs.addTab(storeTabs.newTab().setText(getString(R.string.latest_coupons)));
        storeTabs.addTab(storeTabs.newTab().setText(getString(R.string.trending_coupons)));
        storeTabs.setTabGravity(TabLayout.GRAVITY_FILL);
        storeTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });

        ViewPager pager = findViewById(R.id.storepager);
        StoresPagerAdapter adapter = new StoresPagerAdapter(getSupportFragmentManager(), storeTabs.getTabCount(),titles);
        pager.setAdapter(adapter);
        pager.setPageTransformer(true, new DepthPageTransformer());
        storeTabs.setupWithViewPager(pager);
        pager.setCurrentItem(0);
    }
    /**
     * The toolbar turns gold when a stored preference equals "1" and uses the primary color
     * otherwise. prefs must already exist, which is why initViews runs first.
     */
    public void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbarStore);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Coupons");
        if (prefs.getPref("hjgfasfsfsfdfsffsfshgshafgsahgfas").equals("1")) {
            toolbar.setBackgroundColor(getResources().getColor(R.color.gold_color));
        } else {
            toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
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
        setContentView(R.layout.activity_storeshome);
        AppController.getInstance().setScreenName(StoresStartScreen.this,"Stores Main Screen");
        // Shown before the request. The response or error callback dismisses it.
        AppUtils.showProgressDialog(this);
        // The order matters: initViews creates prefs and the lists, setupToolbar reads prefs, and
        // loadStores sends the request whose reply fills the lists.
        initViews();
        setupToolbar();
        loadStores();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id =  item.getItemId();
        if(id == android.R.id.home)
        {
            finish();
            overridePendingTransition(R.anim.right_in, R.anim.right_out);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The click listeners are set in onResume, so they are set again on each resume. View All
        // opens StoresHome with a slide-in from the left.
        viewAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent storeIntent = new Intent(StoresStartScreen.this,StoresHome.class);
                startActivity(storeIntent);
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
            }
        });
        chatFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Freshchat.showConversations(StoresStartScreen.this);
            }
        });
    }
}
