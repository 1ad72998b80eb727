/*
 * Shows a deals home screen: a slider carousel, flash and live deal rows, a promotional live feed
 * bar, and a paged hot-deals feed that can be drawn by either of two adapters. onCreateView shows
 * a progress dialog, binds views and allocates the shared lists, then starts the home-section
 * fetch, the page-1 hot-deals request and the live-bar request before building the bottom sheet.
 * Volley responses fill the shared lists, which both feed adapters hold by reference, and the
 * stored listItemType preference picks which adapter is built. The pageNumber field is shared by
 * the scroll listeners, the more-deals callbacks, the refresh and the response and error handlers.
 * onResume wires refresh, sheet closing and bottom navigation, and onActivityResult drives the
 * overlay-permission and chat-head flow.
 */
package com.norribex.Deals;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.norribex.AppController;
import com.norribex.Branding.LiveDealActivity;
import com.norribex.Cashbackstores.CashStoresMain;
import com.norribex.Hamburger;
import com.norribex.Login.LoginActivity;
import com.norribex.R;
import com.norribex.Settings.ReferActivity;
import com.norribex.Stores.StoresStartScreen;
import com.norribex.Utility.AppUtils;
import com.norribex.Utility.ApiUrls;
import com.norribex.Utility.AppConstants;
import com.norribex.Utility.GenericWebView;
import com.norribex.Utility.LineDividerDecoration;
import com.norribex.Utility.PreferenceStore;
import com.norribex.Utility.ScrollPaginationListener;
import com.norribex.adapters.DealAdapter3;
import com.norribex.adapters.FlashDealAdapter;
import com.norribex.adapters.HomeFeedAdapter;
import com.norribex.adapters.HomeFeedAdapter2;
import com.norribex.adapters.LiveDealAdapter;
import com.norribex.models.BlogItem;
import com.norribex.models.CategoryItem2;
import com.norribex.models.CouponItem;
import com.norribex.models.Deal;
import com.norribex.models.Draft;
import com.norribex.models.Notice;
import com.norribex.models.SliderItem;
import com.norribex.models.StoreItem;
import com.norribex.loaders.HomeFetcher;
import com.norribex.paging.ChatHeadService;
import com.freshchat.consumer.sdk.Freshchat;
import com.freshchat.consumer.sdk.FreshchatUser;
import com.freshchat.consumer.sdk.exception.MethodNotAllowedException;
import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.messaging.FirebaseMessaging;
import com.synnapps.carouselview.CarouselView;
import com.synnapps.carouselview.ImageListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment whose views are looked up once in bindViews; most list fields are created there and
 * later mutated in place, never replaced, so adapters built from them keep seeing new data.
 */
public class HotDealsFragment extends Fragment {
    /**
     * Value written under the chat-head preference key when the chat head is started.
     */
    public static String FLAG_VALUE = "1";
    /**
     * Request code passed to the overlay settings screen; onActivityResult compares incoming codes
     * against this one and usageRequestCode, and handles both the same way.
     */
    public static int overlayRequestCode = 1234;
    public static int usageRequestCode = 5678;
    /**
     * Static list created again in bindViews each time the fragment's view is built.
     */
    public static ArrayList<?> pendingItems;
    public SharedPreferences prefs;
    public ProgressDialog progressDialog;
    HomeFeedAdapter2 smallDealAdapter;
    /**
     * CarouselView calls this once per page with that page's index, so sliderItems must hold at
     * least as many items as the page count set in setupHomeSections.
     */
    ImageListener carouselListener = new ImageListener() {
        @Override
        public void setImageForPosition(final int position, ImageView imageView) {
            // Memory and disk caching are both turned off, so each image is loaded from the
            // network whenever a page is bound; the placeholder shows until it arrives.
            com.bumptech.glide.Glide.with(getActivity())
                    .load(sliderItems.get(position).getImageUrl())
                    .skipMemoryCache(true)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                    .placeholder(R.drawable.dealdefault).into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logs the slider tap for analytics before any branch runs, so a tap is
                    // counted even if no screen opens.
                    AppController.getInstance().logSelectContent("Deals", "Click Event", "HotDeal-Slider - DealDetail");
                    Intent intent;
                    // position was captured when the page was bound; this size check keeps a tap
                    // on a stale page after the list was cleared from failing on get().
                    if (sliderItems.size() > 0) {
                        // One specific link value, compared case-insensitively, opens a web page
                        // instead of a deal screen and needs a signed-in user.
                        if (sliderItems.get(position).getLinkUrl().equalsIgnoreCase("fkm-fantasy")) {
                            if (!AppUtils.isLoggedIn(getActivity())) {
                                intent = new Intent(getActivity(), LoginActivity.class);
                                // These flags start a new task and clear the existing one, so
                                // pressing back from login does not return to this screen.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            } else {
                                // Signed-in branch: the page URL is built by appending a stored
                                // preference value as the user_id query parameter.
                                intent = new Intent(getActivity(), GenericWebView.class);
                                intent.putExtra("WEBTITLE", "FPL");
                                intent.putExtra("WEBURL", "https://m.dealsite.example/fkm-fantasy?api=1&&user_id=" +
                                        prefsHelper.getPref("sdfsajfgafjgasflas") + "&fantasyAuth=YOUR_FANTASY_AUTH");
                            }

                            startActivity(intent);
                            // Applies the slide animation to whichever of the two activities was
                            // started just above.
                            getActivity().overridePendingTransition(R.anim.left_in, R.anim.left_out);
                        } else {
                            // isExternal equal to "0" opens the item's own link as a deal detail;
                            // any other value opens LiveDealActivity with a fixed slug instead of
                            // the item's link.
                            if (sliderItems.get(position).getIsExternal().equals("0")) {
                                AppUtils.openDealDetail(getActivity(), sliderItems.get(position).getLinkUrl());
                            } else {
                                intent = new Intent(getActivity(), LiveDealActivity.class);
                                intent.putExtra("Slugurl", "amazon-summer-sale");
                                startActivity(intent);
                            }
                        }
                    }
                }
            });
        }
    };
    private TextView flashDealsTitle;
    private TextView liveDealsTitle;
    private TextView bannerTitle;
    private TextView bannerButton;
    private RecyclerView flashDealsRecycler;
    private RecyclerView liveDealsRecycler;
    private LinearLayout flashDealsLayout;
    private LinearLayout liveDealsLayout;
    private LinearLayout liveFeedBar;
    private NestedScrollView nestedScrollView;
    private RecyclerView dealList;
    /**
     * Each parsed deal is added to both this list and smallHotDeals, so switching layouts never
     * needs a reload.
     */
    private ArrayList<Deal> hotDeals;
    private ArrayList<Deal> smallHotDeals;
    private RecyclerView smallDealList;
    private LinearLayout footerView;
    /**
     * Last page requested; starts at 1, is raised by scrolling and by the more-deals callbacks,
     * lowered by a failed request, and reset to 1 on refresh.
     */
    private int pageNumber = 1;
    private int pendingCount = 1;
    private ArrayList<SliderItem> sliderItems;
    private HomeFeedAdapter dealAdapter;
    private TextView noDataText;
    private ArrayList<CouponItem> latestCoupons;
    private ArrayList<CouponItem> trendingCoupons;
    private ArrayList<CouponItem> unusedCouponList;
    private ArrayList<CouponItem> cashbackDeals;
    private ArrayList<Notice> cashbackStores;
    private ArrayList<StoreItem> featuredStores;
    private ArrayList<Draft> flashDealList;
    private ArrayList<BlogItem> articles;
    private ArrayList<CategoryItem2> featuredCategories;
    private CategoryItem2 currentCategory;
    private ArrayList<CouponItem> storeDeals;
    private AdView adView;
    private CarouselView bannerCarousel;
    private RecyclerView dealsRecycler;
    private SwipeRefreshLayout swipeRefresh;
    private LinearLayout contentLayout;
    private BottomSheetBehavior sheetBehavior;
    private ImageView closeSheetIcon;
    /**
     * Created in bindViews; every method that reads preferences depends on bindViews having run
     * first.
     */
    private PreferenceStore prefsHelper;
    private LinearLayout discussLayout;
    private LinearLayout categoryLayout;
    private LinearLayout storeLayout;
    private LinearLayout trendingLayout;

    /**
     * Before API 23 (Android M) the overlay permission is granted at install time, so true is
     * returned without asking Settings.
     */
    public static boolean hasOverlayPermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
        return Settings.canDrawOverlays(context);
    }

    /**
     * Asks the server whether to show the promotional bar; the body holds only a fixed marker
     * field.
     */
    private void loadLiveFeedBar() {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("livefeedbar", "livefeedbar");
        } catch (Exception e) {

        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                ApiUrls.getLiveFeedResUrl(getActivity()), jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {

                    String responseStatus = jsonObject.getString("status");
                    String message = jsonObject.getString("message");
                    // A status of "0" hides the bar and shows the server's message as a toast.
                    if (responseStatus.equalsIgnoreCase("0")) {

                        liveFeedBar.setVisibility(View.GONE);
                        AppUtils.dismissProgressDialog();
                        AppUtils.showShortToast(getActivity(), message);
                    } else {
                        // The bar shows only when the nested livefeedbar object has status "1";
                        // any other value keeps it hidden.
                        JSONObject jsonObject1 = jsonObject.optJSONObject("livefeedbar");
                        if (jsonObject1.optString("status").equalsIgnoreCase("1")) {
                            liveFeedBar.setVisibility(View.VISIBLE);
                            bindLiveFeedBar(jsonObject);
                        } else {
                            liveFeedBar.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    // Any parse error, including a bad color string thrown from bindLiveFeedBar,
                    // lands here; the bar may then already be visible but only partly filled in.
                    AppUtils.dismissProgressDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError typpedError) {
                // Network failure leaves the bar's visibility as it was in the layout.
                AppUtils.dismissProgressDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Same JSON content-type header as the other requests in this class.
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };


        // Empty tag, so this request is queued without a specific tag to cancel it by.
        AppController.getInstance().addToRequestQueue(jsonObjectRequest, "");

    }

    /**
     * Fills the bar's text and colors from the livefeedbar object; every color field goes through
     * Color.parseColor, which throws IllegalArgumentException for an empty or malformed string.
     */
    private void bindLiveFeedBar(JSONObject response) {
        final JSONObject jsonObject = response.optJSONObject("livefeedbar");
        bannerTitle.setText(jsonObject.optString("bar_text"));
        // The background is reset first so that getBackground returns this drawable; the cast
        // below needs it to be a GradientDrawable for setColor to work.
        liveFeedBar.setBackgroundResource(R.drawable.rounded_corner);
        GradientDrawable drawable = (GradientDrawable) liveFeedBar.getBackground();
        drawable.setColor(Color.parseColor(jsonObject.optString("bar_color")));
        bannerButton.setBackgroundColor(Color.parseColor(jsonObject.optString("btn_back_color")));
        bannerButton.setText(jsonObject.optString("btn_text"));
        bannerButton.setTextColor(Color.parseColor(jsonObject.optString("btn_text_color")));
        bannerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // is_internal "0" opens the link as a URL; any other value, including a missing
                // key (optString gives ""), treats the link as a slug for LiveDealActivity.
                if (jsonObject.optString("is_internal").equalsIgnoreCase("0")) {
                    AppUtils.openUrl(getActivity(), jsonObject.optString("link"));
                } else {
                    Intent intent = new Intent(getActivity(), LiveDealActivity.class);
                    intent.putExtra("Slugurl", jsonObject.optString("link"));
                    startActivity(intent);
                }

            }
        });
    }

    /**
     * Receives the Firebase push token from registerFreshchat's success listener; a null token
     * skips both the token and the user update.
     */
    private void registerFreshchatUser(FreshchatUser user, String businessPROJECTID) {

        if (businessPROJECTID != null) {
            // add the token to FreshchatMessaging SDK
            Freshchat.getInstance(getActivity()).setPushRegistrationToken(businessPROJECTID);
            // setUser can throw MethodNotAllowedException; it is printed and the push token set
            // above stays registered.
            try {
                Freshchat.getInstance(getActivity().getApplicationContext()).setUser(user);
            } catch (MethodNotAllowedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Non-cancelable prompt; OK reopens the overlay settings with the same request code, so the
     * user goes back through onActivityResult until the permission is granted or Cancel is
     * pressed.
     */
    private void showOverlayPermissionDialog(final int requestCode) {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setMessage("You need to allow permission");
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                requestOverlayPermission(requestCode);
            }
        });
        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Canceled.
                dialog.cancel();
            }
        });
        // Touching outside or pressing back cannot dismiss it; only the two buttons close it.
        alert.setCancelable(false);
        alert.show();
        return;
    }

    /**
     * Shows the deals loaded by loadStoreDeals in a horizontal list in the bottom sheet; a new
     * adapter is built on every call over the same storeDeals list.
     */
    private void showStoreDeals() {
        DealAdapter3 couponAdapter = new DealAdapter3(getActivity(), storeDeals, 0) {
            @Override
            public void onDealClick(String slug, String isCoupon) {
                AppUtils.openDealDetail(getActivity(), slug);
            }

        };

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        dealsRecycler.setLayoutManager(mLayoutManager);
        dealsRecycler.setClipToPadding(true);
        // Adds the divider only once, so repeated store taps don't stack dividers.
        if (dealsRecycler.getItemDecorationCount() == 0)
            dealsRecycler.addItemDecoration(new LineDividerDecoration(getActivity()));
        dealsRecycler.setAdapter(couponAdapter);
        // Passes STATE_COLLAPSED when getState() equals STATE_EXPANDED, otherwise STATE_EXPANDED,
        // so repeated store taps alternate the sheet.
        sheetBehavior.setState(sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED ? BottomSheetBehavior.STATE_COLLAPSED : BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * Opens this app's overlay-permission page in system Settings; the "package:" URI selects the
     * app, and the outcome comes back through onActivityResult with requestCode.
     */
    private void requestOverlayPermission(int requestCode) {

        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + getActivity().getPackageName()));
        startActivityForResult(intent, requestCode);

    }

    /**
     * Pushes the user's email, phone and first name from stored preferences to the Freshchat user,
     * then asks Firebase for the current push token.
     */
    private void registerFreshchat(String token) {
        FreshchatUser freshchatUser = Freshchat.getInstance(getActivity()).getUser();
        freshchatUser.setEmail(prefsHelper.getPref("qrqwr2r2rfqr"));
        // The phone number is sent with a fixed "+91" country code.
        freshchatUser.setPhone("+91", prefsHelper.getPref("oegrgfygfaHGFHKG"));
        freshchatUser.setFirstName(prefsHelper.getPref("adfhfauafgadufasja"));
        // The token request is asynchronous; the user is registered only on success, and a failed
        // token request adds no listener, so nothing is registered.
        FirebaseMessaging.getInstance().getToken()
                .addOnSuccessListener((pushToken) -> registerFreshchatUser(freshchatUser, pushToken));
    }

    /**
     * Posts the device and user identifiers plus the requested page; the response branches on the
     * pageNumber field, not on this parameter, so callers must set the field before calling.
     */
    public void loadHotDeals(final int pageNumber) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("register_id", prefsHelper.getPref(AppConstants.registerIdKey));
            jsonObject.put("id", prefsHelper.getPref("sdfsajfgafjgasflas"));
            jsonObject.put("androidid", AppUtils.getAndroidId(getActivity()));
            jsonObject.put("imei_number", AppUtils.getEmiId(getActivity()));
            jsonObject.put("timestamp", AppUtils.getUnixTimestamp());
            // Unix timestamp taken when the request is built, not when it is sent.
            jsonObject.put("page", pageNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Volley calls both listeners on the main thread, so they change views directly.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                ApiUrls.getHotDealsUrl(getActivity()), jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // The whole response body is written to the error log on every success.
                Log.e("Jsonresponse", " " + jsonObject.toString());
                try {
                    String responseStatus = jsonObject.optString("status");
                    String message = jsonObject.optString("message");
                    String newDealCount = jsonObject.optString("new_deal_count");

                    // Status "0" means failure: the message is toasted and parsing is skipped, but
                    // the dialog dismissal and Freshchat registration after this block still run.
                    if (responseStatus.equalsIgnoreCase("0")) {
                        AppUtils.dismissProgressDialog();
                        AppUtils.showShortToast(getActivity(), message);
                    } else {

                        // If data or hotdeals is missing, the null dereference jumps to the catch
                        // at the end, skipping every step after it, including the dialog
                        // dismissal.
                        JSONObject dataArray = jsonObject.optJSONObject("data");
                        JSONArray array = dataArray.optJSONArray("hotdeals");
                        int len = array.length();
                        // Each deal is appended without clearing, so pages accumulate; refreshAll
                        // clears the lists before asking for page 1 again.
                        for (int i = 0; i < len; i++) {
                            JSONObject object = array.optJSONObject(i);
                            // getString throws JSONException on any missing field, which abandons
                            // the rest of this response; deals added before that one stay in the
                            // lists.
                            Deal deal = new Deal(object.getString("deal_slug_url"), object.getString("deal_image"), object.getString("deal_title"), object.getString("user_img_url"),
                                    object.getString("user_name"), object.getString("deal_time"), object.getString("price"), object.getString("offer_price"), object.getString("store_img_url"),
                                    object.getString("sponsered"), object.getString("store_name"), object.getString("hot_deal"), object.getString("is_cashback"));
                            hotDeals.add(deal);
                            smallHotDeals.add(deal);
                        }

                        // Page 1 builds the adapter for the chosen layout; later pages only notify
                        // the existing adapter. Example: after refreshAll sets the field to 1, the
                        // new response rebuilds; after onMoreDealsClicked raises it to 3, it only
                        // notifies.
                        if (HotDealsFragment.this.pageNumber == 1) {
                            // listItemType "1" selects the large HomeFeedAdapter list; any other
                            // stored value, including none, selects the small HomeFeedAdapter2
                            // list.
                            if (prefsHelper.getPref(AppConstants.listItemType).equalsIgnoreCase("1")) {
                                dealList.setVisibility(View.VISIBLE);
                                smallDealList.setVisibility(View.GONE);
                                setupDealList();

                            } else {
                                dealList.setVisibility(View.GONE);
                                smallDealList.setVisibility(View.VISIBLE);
                                setupSmallDealList();
                            }
                        } else {
                            // Later pages assume the matching adapter already exists; it was
                            // created when page 1 arrived.
                            if (prefsHelper.getPref(AppConstants.listItemType).equalsIgnoreCase("1")) {
                                dealAdapter.notifyDataSetChanged();
                            } else {
                                smallDealAdapter.notifyDataSetChanged();
                            }
                        }

                        // The extra home sections below are parsed only with page 1, so paging
                        // never re-reads or duplicates them.
                        if (HotDealsFragment.this.pageNumber == 1) {
                            // The new-deal snackbar appears only while the host pager shows its
                            // first page (index 0).
                            if ((Hamburger.viewPager.getCurrentItem() == 0))
                                showNewDealsSnackbar(newDealCount);
                            // Branding data is passed whole to AppUtils.openBannerBranding.
                            if (dataArray.has("homepage_branding")) {
                                JSONObject jsonObject2 = dataArray.optJSONObject("homepage_branding");
                                AppUtils.openBannerBranding(getActivity(), jsonObject2);
                            }

                            // Each section is cleared and refilled only when its key is present;
                            // an absent key keeps the previous contents.
                            if (dataArray.has("latest_coupons")) {
                                latestCoupons.clear();
                                JSONArray jsonArray2 = dataArray.optJSONArray("latest_coupons");
                                int len2 = jsonArray2.length();
                                for (int i = 0; i < len2; i++) {
                                    JSONObject object = jsonArray2.optJSONObject(i);
                                    CouponItem item = new CouponItem(object.getString("description"), object.getString("expiry"), object.getString("coupon_code"), object.getString("coupon_id"), object.getString("store_img_url"), object.getString("shop_url"), object.getString("store_name"), "2");
                                    latestCoupons.add(item);
                                }
                                // After the parsed coupons, one more item built from the
                                // coupon_tag string is appended, so the list is never empty when
                                // the key is present.
                                CouponItem item = new CouponItem(getActivity().getString(R.string.coupon_tag), "", "",
                                        getActivity().getString(R.string.coupon_tag), "storeimage",
                                        "", "storename", "2");
                                latestCoupons.add(item);

                            }

                            // Same parsing as the latest coupons, ending with the same appended
                            // tag item.
                            if (dataArray.has("trending_coupons")) {
                                trendingCoupons.clear();
                                JSONArray jsonArray2 = dataArray.optJSONArray("trending_coupons");
                                int len2 = jsonArray2.length();
                                for (int i = 0; i < len2; i++) {
                                    JSONObject object = jsonArray2.optJSONObject(i);
                                    CouponItem item = new CouponItem(object.getString("description"), object.getString("expiry"), object.getString("coupon_code"), object.getString("coupon_id"), object.getString("store_img_url"), object.getString("shop_url"), object.getString("store_name"), "2");
                                    trendingCoupons.add(item);
                                }
                                CouponItem item = new CouponItem(getActivity().getString(R.string.coupon_tag), "", "",
                                        getActivity().getString(R.string.coupon_tag), "storeimage",
                                        "", "storename", "2");
                                trendingCoupons.add(item);
                            }

                            // Cashback deals pass cashback_amount as both of the last two
                            // constructor arguments.
                            if (dataArray.has("cashbackdeals")) {
                                cashbackDeals.clear();
                                JSONArray jsonArray2 = dataArray.optJSONArray("cashbackdeals");
                                int len2 = jsonArray2.length();

                                for (int i = 0; i < len2; i++) {
                                    JSONObject object = jsonArray2.optJSONObject(i);
                                    // Any missing field here throws and abandons the rest of this
                                    // response, including the later sections and the header
                                    // updates.
                                    CouponItem item = new CouponItem(object.getString("title"), object.getString("price"), object.getString("offer_price"),
                                            object.getString("slug_url"), object.getString("deal_image"), object.getString("store_img_url"),
                                            object.getString("cashback_amount"), object.getString("cashback_amount"));
                                    cashbackDeals.add(item);
                                }
                            }

                            // Cashback stores come as Notice objects; getJSONObject also throws if
                            // an element is not an object.
                            if (dataArray.has("cashback_store")) {
                                cashbackStores.clear();
                                JSONArray jsonArray2 = dataArray.optJSONArray("cashback_store");
                                int len2 = jsonArray2.length();

                                for (int i = 0; i < len2; i++) {
                                    JSONObject jsonObject1 = jsonArray2.getJSONObject(i);
                                    Notice cb_store = new Notice(jsonObject1.getString("img_url"), jsonObject1.getString("page_title")
                                            , jsonObject1.getString("cashback_amount"), jsonObject1.getString("store_slug"),
                                            jsonObject1.getString("is_main_cb"));
                                    // rate_type is optional: optString gives "" when it is
                                    // missing, so this line alone never aborts parsing.
                                    cb_store.setExtra(jsonObject1.optString("rate_type"));
                                    cashbackStores.add(cb_store);
                                }

                            }


                            // Featured stores carry coupon and offer counts as strings taken
                            // straight from the response.
                            if (dataArray.has("featured_store")) {
                                featuredStores.clear();
                                JSONArray jsonArray2 = dataArray.optJSONArray("featured_store");
                                int len2 = jsonArray2.length();

                                for (int i = 0; i < len2; i++) {
                                    JSONObject object = jsonArray2.optJSONObject(i);
                                    StoreItem item = new StoreItem(object.getString("store_slug_url"), object.getString("name"), object.getString("img_url"), object.getString("coupon_count"), object.getString("offer_count"));
                                    featuredStores.add(item);
                                }
                            }
                            if (dataArray.has("article")) {
                                articles.clear();
                                JSONArray jsonArray2 = dataArray.optJSONArray("article");
                                int len2 = jsonArray2.length();

                                for (int i = 0; i < len2; i++) {
                                    JSONObject object = jsonArray2.optJSONObject(i);
                                    BlogItem item = new BlogItem(object.getString("slug_url"), object.getString("title"), object.getString("short_desc"), object.getString("img_hp_url"), object.getString("update_time"), object.getString("author"));
                                    articles.add(item);
                                }
                            }

                            // The first category is built with "1" in its fourth argument and
                            // every other with "0"; currentCategory ends as the last one parsed.
                            if (dataArray.has("featured_category")) {
                                featuredCategories.clear();
                                JSONArray jsonArray2 = dataArray.optJSONArray("featured_category");
                                int len2 = jsonArray2.length();

                                for (int i = 0; i < len2; i++) {
                                    JSONObject object = jsonArray2.optJSONObject(i);
                                    if (i == 0)
                                        currentCategory = new CategoryItem2(object.getString("cate_slug"), object.getString("name"), object.getString("img_url"),
                                                "1", object.getJSONArray("deals"));
                                    else
                                        currentCategory = new CategoryItem2(object.getString("cate_slug"), object.getString("name"), object.getString("img_url"),
                                                "0", object.getJSONArray("deals"));
                                    featuredCategories.add(currentCategory);
                                }

                                // A fixed "More Categories" entry with no deals (null) is always
                                // appended after the parsed categories.
                                featuredCategories.add(new CategoryItem2("0001", "More Categories", "", "0", null));
                            }
                        }


                        // Runs after the page-1 sections are filled, so on page 1 the adapter is
                        // built again with the coupons, stores, articles and categories already in
                        // place; later pages notify again.
                        if (HotDealsFragment.this.pageNumber == 1) {
                            if (prefsHelper.getPref(AppConstants.listItemType).equalsIgnoreCase("1")) {
                                dealList.setVisibility(View.VISIBLE);
                                smallDealList.setVisibility(View.GONE);
                                setupDealList();
                            } else {
                                dealList.setVisibility(View.GONE);
                                smallDealList.setVisibility(View.VISIBLE);
                                setupSmallDealList();
                            }
                        } else {
                            if (prefsHelper.getPref(AppConstants.listItemType).equalsIgnoreCase("1")) {
                                dealAdapter.notifyDataSetChanged();
                            } else {
                                smallDealAdapter.notifyDataSetChanged();
                            }

                        }

                        // The gold icon shows only when is_gold is exactly "1"; a missing key
                        // hides it.
                        Hamburger.goldIcon.setVisibility(dataArray.optString("is_gold").equals("1") ? View.VISIBLE : View.GONE);
                        if (dataArray.has("dod_fab_icon_image"))
                            setDodFabIcon(dataArray.optString("dod_fab_icon_image"));

                        // Amount shows only when the key is present and the user is signed in;
                        // both other cases show 0. Example: available_cash "150" while signed in
                        // gives "Cashback Available: " plus the rupee string and "150".
                        if (dataArray.has("available_cash"))
                            if (AppUtils.isLoggedIn(getActivity())) {
                            Hamburger.cashbackAvailableText.setText("Cashback Available: " + getString(R.string.Rs) + dataArray.optString("available_cash"));
                        } else
                            Hamburger.cashbackAvailableText.setText("Cashback Available: " + getString(R.string.Rs) + "0");
                        else
                            Hamburger.cashbackAvailableText.setText("Cashback Available: " + getString(R.string.Rs) + "0");

                        // Same rule as the available amount, applied to pending_cash.
                        if (dataArray.has("pending_cash"))
                            if (AppUtils.isLoggedIn(getActivity())) {
                            Hamburger.cashbackPendingText.setText("Cashback Pending: " + getString(R.string.Rs) + dataArray.optString("pending_cash"));
                        } else
                            Hamburger.cashbackPendingText.setText("Cashback Pending: " + getString(R.string.Rs) + "0");
                        else
                            Hamburger.cashbackPendingText.setText("Cashback Pending: " + getString(R.string.Rs) + "0");

                        // A count of "0", after trimming, hides the notification badge; any other
                        // string is shown as the badge text.
                        String notifCount = dataArray.optString("notif_count");
                        if (notifCount.trim().equalsIgnoreCase("0"))
                            Hamburger.notificationCountText.setVisibility(View.GONE);
                        else {
                            Hamburger.notificationCountText.setVisibility(View.VISIBLE);
                            Hamburger.notificationCountText.setText(notifCount);
                        }

                        // Same badge rule for the message count.
                        String messageCount = dataArray.optString("msg_count");
                        if (messageCount.trim().equalsIgnoreCase("0"))
                            Hamburger.messageCountText.setVisibility(View.GONE);
                        else {
                            Hamburger.messageCountText.setVisibility(View.VISIBLE);
                            Hamburger.messageCountText.setText(messageCount);
                        }
                    }
                    // Both dialogs are closed: the fragment's own from showProgress and the shared
                    // one from AppUtils, since either may be open.
                    dismissProgress();
                    AppUtils.dismissProgressDialog();
                    String register_date = jsonObject.optString("register_date");
                    // Freshchat registration runs after every response that gets this far,
                    // successful or status "0".
                    registerFreshchat(register_date);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError typpedError) {
                // A failed request undoes the page increment, so the next scroll or tap asks for
                // the same page again; page 1 is never lowered. Example: the field is 3 when page
                // 3 fails, it drops to 2, and the next more-deals tap requests 3 again.
                if (HotDealsFragment.this.pageNumber > 1) {
                    HotDealsFragment.this.pageNumber--;
                }
                dismissProgress();
                AppUtils.dismissProgressDialog();
                AppUtils.showShortToast(getActivity(), "Unable to load deals. Please try again.");
            }
        }) {
            // Same JSON content-type header as the other requests in this class.
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };


        // Queued with an empty tag, like the other requests here.
        AppController.getInstance().addToRequestQueue(jsonObjectRequest, "");

    }

    /**
     * Null check covers calls made before showProgress created the dialog.
     */
    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Must run before any code that reads sheetBehavior; onCreateView calls it after queuing the
     * requests, which is enough because their responses are handled on the main thread only after
     * onCreateView returns.
     */
    public void setupBottomSheet(View v) {
        sheetBehavior = BottomSheetBehavior.from(v.findViewById(R.id.bottom_sheet));
        // With a peek height of 0, the collapsed state shows nothing, so collapsing the sheet
        // removes it from view just as hiding does.
        sheetBehavior.setPeekHeight(0);
        sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        BottomSheetBehavior.BottomSheetCallback bottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
            }

            @Override
            public void onStateChanged(View bottomSheet, int newState) {
            }
        };
        // Both callback methods are empty, so the callback has no effect on the sheet.
        sheetBehavior.setBottomSheetCallback(bottomSheetBehaviorCallback);
    }

    /**
     * The onHomeDataLoaded(...) override receives the slider, flash and live lists and rebuilds
     * those three sections each time it runs.
     */
    public void setupHomeSections() {
        // HomeFetcher supplies the slider, flash-deal and live-deal lists through the overridden
        // callback; fetchHome, called below, starts the load.
        HomeFetcher homeFetcher = new HomeFetcher(getActivity()) {
            @Override
            public void onHomeDataLoaded(ArrayList<SliderItem> sliderItems1, ArrayList<Draft> flashDealList2, ArrayList<CouponItem> liveDealList3) {
                // sliderItems is refilled in place because carouselListener reads it by position.
                if (sliderItems != null)
                    sliderItems.clear();
                sliderItems.addAll(sliderItems1);
                // The listener is in place and the list refilled before the page count is set to
                // its size, so each page reads a valid index.
                bannerCarousel.setImageListener(carouselListener);
                bannerCarousel.setPageCount(sliderItems.size());

                // An empty flash list hides its whole section; otherwise a new horizontal adapter
                // is built over the list passed to this callback.
                if(flashDealList2.size() > 0){
                    flashDealsLayout.setVisibility(View.VISIBLE);
                    flashDealsTitle.setText("Limited Time Offers");
                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
                    flashDealsRecycler.setLayoutManager(mLayoutManager);
                    flashDealsRecycler.setClipToPadding(true);
                    flashDealsRecycler.addItemDecoration(new LineDividerDecoration(getActivity()));
                    FlashDealAdapter couponAdapter4 = new FlashDealAdapter(getActivity(), flashDealList2) {
                        @Override
                        public void onDealClick(String slug, String isCoupon) {
                           AppUtils.openDealDetail(getActivity(), slug);
                        }

                    };
                    flashDealsRecycler.setAdapter(couponAdapter4);
                }else{
                    flashDealsLayout.setVisibility(View.GONE);
                }

                // Same rule for live deals; this row does not clip to padding, unlike the flash
                // row.
                if(liveDealList3.size() > 0){
                    liveDealsLayout.setVisibility(View.VISIBLE);
                    liveDealsTitle.setText("Live: People Reading Now");
                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
                    liveDealsRecycler.setLayoutManager(mLayoutManager);
                    liveDealsRecycler.setClipToPadding(false);
                    liveDealsRecycler.addItemDecoration(new LineDividerDecoration(getActivity()));
                    LiveDealAdapter couponAdapter3 = new LiveDealAdapter(getActivity(), liveDealList3 , 1) {
                        @Override
                        public void onDealClick(String slug, String isCoupon) {
                           AppUtils.openDealDetail(getActivity(), slug);
                        }
                    };
                    liveDealsRecycler.setAdapter(couponAdapter3);

                }else{
                    liveDealsLayout.setVisibility(View.GONE);
                }
            }
        };
        // Starts the home-section load; the scroll listener below is attached right away and does
        // not wait for it.
        homeFetcher.fetchHome();
        // Any vertical scroll collapses an expanded sheet; direction decides the footer, down
        // hides and up shows, and a scroll with no vertical change alters neither.
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY > oldScrollY) {
                    if (sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                        sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    }
                    footerView.setVisibility(View.GONE);
                }
                if (scrollY < oldScrollY) {
                    if (sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                        sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    }
                    footerView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Fetches deals for one store slug and shows them in the bottom sheet; a progress dialog is
     * opened by the caller (onStoreSelected) and closed in every path here.
     */
    public void loadStoreDeals(String storeSlug) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("store_slug", storeSlug);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                ApiUrls.getStoreRelatedUrl(getActivity()), jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // The list is cleared before the status is read, so a failed or empty response
                    // leaves no deals from the previous store.
                    if (storeDeals != null)
                        storeDeals.clear();

                    String status = jsonObject.getString("status");
                    String message = jsonObject.getString("message");

                    // Only status "1" fills and opens the sheet; any other status closes the
                    // dialog without a message.
                    if (status.equalsIgnoreCase("1")) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                        JSONArray jsonArray = jsonObject1.getJSONArray("deals");
                        int length = jsonArray.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject jObject = jsonArray.getJSONObject(i);
                            CouponItem couponItem = new CouponItem(jObject.getString("title"), jObject.getString("price"), jObject.getString("offer_price"),
                                    jObject.getString("slug_url"), jObject.getString("deal_image"), jObject.getString("shop_url"), "", "1");
                            storeDeals.add(couponItem);
                        }
                        // showStoreDeals toggles the sheet, so tapping a store while the sheet is
                        // expanded collapses it instead.
                        showStoreDeals();
                    }
                    // Reached for every status; failures while parsing are handled by the catch,
                    // which closes the dialog too.
                    AppUtils.dismissProgressDialog();
                } catch (Exception e) {
                    AppUtils.dismissProgressDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError typpedError) {
                AppUtils.dismissProgressDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };


        AppController.getInstance().addToRequestQueue(jsonObjectRequest, "");

    }

    /**
     * Must run before setupHomeSections, loadHotDeals and the response handlers, since they all
     * use these views and lists.
     */
    public void bindViews(View view) {

        // The preference helper is created here, so nothing that reads preferences may run before
        // this method.
        prefsHelper = new PreferenceStore(getActivity());

        bannerButton = view.findViewById(R.id.tvBnrBtn);
        bannerTitle = view.findViewById(R.id.tvBnrTitle);
        liveFeedBar = view.findViewById(R.id.llLiveFeedBar);

        nestedScrollView = view.findViewById(R.id.nestedscrolldeal);

        flashDealsLayout = view.findViewById(R.id.llflashdealLayout);
        flashDealsTitle = view.findViewById(R.id.relatedtext);
        flashDealsRecycler = view.findViewById(R.id.flashdeallist);

        liveDealsLayout = view.findViewById(R.id.lllivedealslayout);
        liveDealsTitle = view.findViewById(R.id.relatedlivetext);
        liveDealsRecycler = view.findViewById(R.id.livedeallist);

        bannerCarousel = view.findViewById(R.id.carouselViewhotdeal);
        dealsRecycler = view.findViewById(R.id.rDealsRecycler);
        contentLayout = view.findViewById(R.id.content_hamburger);
        swipeRefresh = view.findViewById(R.id.swipeRefreshLayout);
        noDataText = view.findViewById(R.id.nodatafound);
        discussLayout = view.findViewById(R.id.discussLayout);
        categoryLayout = view.findViewById(R.id.categoryLayout);
        storeLayout = view.findViewById(R.id.storeLayout);
        trendingLayout = view.findViewById(R.id.trendingLayout);
        footerView = view.findViewById(R.id.myfooteview);

        dealList = view.findViewById(R.id.deallist);
        smallDealList = view.findViewById(R.id.dealsmalllist);
        closeSheetIcon = view.findViewById(R.id.close_sheet);
        // Fresh lists each time the view is built; adapters created later hold these same
        // instances.
        hotDeals = new ArrayList<>();
        smallHotDeals = new ArrayList<>();
        sliderItems = new ArrayList<>();
        pendingItems = new ArrayList<>();

        latestCoupons = new ArrayList<>();
        trendingCoupons = new ArrayList<>();
        unusedCouponList = new ArrayList<>();
        cashbackDeals = new ArrayList<>();
        featuredStores = new ArrayList<>();
        flashDealList = new ArrayList<>();
        featuredCategories = new ArrayList<>();
        articles = new ArrayList<>();
        cashbackStores = new ArrayList<>();
        storeDeals = new ArrayList<>();

    }

    /**
     * Stops the refresh spinner at once, without waiting for the reload, and redraws the large
     * list over its now-emptied data.
     */
    public void refreshDealsList() {
        // The spinner is stopped as soon as the reload is queued, not when it finishes.
        swipeRefresh.setRefreshing(false);
        if (dealAdapter != null) {
            dealAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears the deal lists and the sections whose data comes only with page 1, then asks for page
     * 1 again. Coupons and cashback lists are not cleared here; the page-1 response clears each
     * one whose key it contains.
     */
    void refreshAll() {

        if (hotDeals != null)
            hotDeals.clear();

        if (smallHotDeals != null)
            smallHotDeals.clear();

        if (articles != null)
            articles.clear();

        if (featuredStores != null)
            featuredStores.clear();

        if (featuredCategories != null) {
            featuredCategories.clear();
        }

        // Resetting to 1 makes the response rebuild the adapter and the page-1 sections. The old
        // lists' scroll listeners go too: the emptied list would make them load page 2 at once,
        // and the page-1 response would then be taken for a later page.
        pageNumber = 1;
        dealList.clearOnScrollListeners();
        smallDealList.clearOnScrollListeners();
        loadHotDeals(pageNumber);
        refreshDealsList();
    }


    /**
     * The onStoreSelected override loads a store's deals into the bottom sheet. onToggleLayout
     * switches to the small layout and saves "2", and onMoreDealsClicked loads the next page.
     */
    public void setupDealList() {

        // Each call builds a new layout manager and adapter; the divider is guarded so it is added
        // only once.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        dealList.setLayoutManager(mLayoutManager);
        if (dealList.getItemDecorationCount() == 0)
            dealList.addItemDecoration(new LineDividerDecoration(getActivity()));
        // The adapter gets every shared list, so sections filled later appear on the next notify.
        dealAdapter = new HomeFeedAdapter(getActivity(), hotDeals, latestCoupons, trendingCoupons, featuredStores, articles, featuredCategories, cashbackStores, cashbackDeals) {
            @Override
            public void onLoadMore() {
                // onLoadMore here only shows the login snackbar; it does not fetch more deals.
                AppUtils.showLoginSnackbar(getActivity(), contentLayout);
            }

            // Opens the progress dialog before the store request; loadStoreDeals closes it in
            // every outcome.
            @Override
            public void onStoreSelected(String data) {
                AppUtils.showProgressDialog(getActivity());
                loadStoreDeals(data);

            }

            // Saving "2" makes later page-1 responses choose the small layout too.
            @Override
            public void onToggleLayout(ImageView view1, ImageView view2) {
                prefsHelper.setPref(AppConstants.listItemType, "2");
                setupSmallDealList();
                dealList.setVisibility(View.GONE);
                smallDealList.setVisibility(View.VISIBLE);
            }

            // Unconditional paging: each tap raises pageNumber and asks for that page; a failure
            // lowers it again in the error listener.
            @Override
            public void onMoreDealsClicked() {
                AppUtils.showProgressDialog(getActivity());
                pageNumber++;
                loadHotDeals(pageNumber);
            }
        };
        dealList.setAdapter(dealAdapter);
        addDealListScrollListener(mLayoutManager);
    }

    public void setDodFabIcon(String icon_url) {

    }

    /**
     * Scroll-triggered paging for the large list; the ScrollPaginationListener subclass calls
     * onLoadMore when the user nears the end.
     */
    public void addDealListScrollListener(final LinearLayoutManager mLayoutManager) {
        ScrollPaginationListener listener = new ScrollPaginationListener(mLayoutManager) {

            @Override
            public void onLoadMore(final int page, final int total, RecyclerView view) {
                // Only fires while pageNumber is at most 1, so scrolling fetches page 2 at most.
                // Example: field 1, scroll, field 2, page 2 requested; later scrolls are ignored
                // unless a failure drops it back to 1.
                if (HotDealsFragment.this.pageNumber <= 1) {
                    HotDealsFragment.this.pageNumber++;
                    loadHotDeals(pageNumber);
                }
            }

            @Override
            public void onScrollDown() {


            }

            @Override
            public void onScrollUp() {

            }


        };
        dealList.addOnScrollListener(listener);

    }

    /**
     * Same paging rule for the small list; it also hides the footer when scrolling down and shows
     * it when scrolling up.
     */
    public void addSmallDealListScrollListener(final LinearLayoutManager mLayoutManager) {
        ScrollPaginationListener listener = new ScrollPaginationListener(mLayoutManager) {

            @Override
            public void onLoadMore(final int page, final int total, RecyclerView view) {
                if (HotDealsFragment.this.pageNumber <= 1) {
                    HotDealsFragment.this.pageNumber++;
                    loadHotDeals(pageNumber);
                }
            }

            @Override
            public void onScrollDown() {
                footerView.setVisibility(View.GONE);

            }

            @Override
            public void onScrollUp() {
                footerView.setVisibility(View.VISIBLE);
            }


        };
        smallDealList.addOnScrollListener(listener);

    }

    /**
     * Mirror of setupDealList for the small layout, with the same divider guard and a fresh
     * adapter on each call.
     */
    public void setupSmallDealList() {

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        smallDealList.setLayoutManager(mLayoutManager);
        if (smallDealList.getItemDecorationCount() == 0)
            smallDealList.addItemDecoration(new LineDividerDecoration(getActivity()));
        // Built on smallHotDeals, which receives the same deals as hotDeals, plus the same section
        // lists.
        smallDealAdapter = new HomeFeedAdapter2(getActivity(), smallHotDeals, latestCoupons, trendingCoupons, featuredStores, articles, featuredCategories, cashbackStores, cashbackDeals) {
            @Override
            public void loadMoreCashbackStores() {
                AppUtils.showLoginSnackbar(getActivity(), contentLayout);
            }

            // Saving "1" makes later page-1 responses choose the large layout.
            @Override
            public void toggleViewMode(ImageView view1, ImageView view2) {
                prefsHelper.setPref(AppConstants.listItemType, "1");
                setupDealList();
                dealList.setVisibility(View.VISIBLE);
                smallDealList.setVisibility(View.GONE);
            }

            // Same unconditional paging as onMoreDealsClicked in the large list.
            @Override
            public void onViewMoreDeals() {
                AppUtils.showProgressDialog(getActivity());
                pageNumber++;
                loadHotDeals(pageNumber);
            }
        };
        smallDealList.setAdapter(smallDealAdapter);
        addSmallDealListScrollListener(mLayoutManager);
    }

    /**
     * Shows the count of new deals for 20 seconds, with an action that scrolls both lists to their
     * second position (index 1).
     */
    public void showNewDealsSnackbar(String newDealCount) {
        View.OnClickListener myOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both lists are scrolled because either may be the visible one.
                if (dealList != null)
                    dealList.smoothScrollToPosition(1);
                if (smallDealList != null)
                    smallDealList.smoothScrollToPosition(1);
            }
        };

        // Duration is given as 20000 milliseconds rather than a Snackbar length constant.
        Snackbar snackbar = Snackbar.make(contentLayout, newDealCount + " new hot deals, since your last visit.", 20000);
        View sbView = snackbar.getView();
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        snackbar.setAction("View", myOnClickListener).setActionTextColor(Color.parseColor("#F27935"));
        // Nothing is shown when the count is "0"; any other string, including "", still shows.
        if (!newDealCount.equalsIgnoreCase("0"))
            snackbar.show();
    }

    /**
     * The dialog is stored so dismissProgress can close it; touching outside does not close it.
     */
    public void showProgress(Activity activity) {

        progressDialog = new ProgressDialog(activity);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(activity.getString(R.string.pleasewait));
        progressDialog.show();
    }

    /**
     * Saves the chat-head flag, starts ChatHeadService, records the notification setting, then
     * opens the usage-access settings screen.
     */
    public void startChatHeadAndUsageAccess() {
        prefsHelper.setPref(AppConstants.configKeyChatHead, FLAG_VALUE);
        Intent intent = new Intent(getActivity(), ChatHeadService.class);
        getActivity().startService(intent);
        prefs = getActivity().getSharedPreferences("FKM_FILE", Context.MODE_PRIVATE);
        // commit writes synchronously, so the setting is saved before the settings screen opens.
        prefs.edit().putBoolean("CHAT_HEAD_NOTIFICATION", true).commit();

        // Usage access is granted by the user in system Settings; nothing waits for or checks the
        // result.
        Intent usageIntent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        getActivity().startActivity(usageIntent);
    }

    /**
     * Both request codes follow the same path: ask again while the overlay permission is missing,
     * otherwise start the chat head.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Settings may return without the permission, so it is checked again here instead of
        // relying on resultCode.
        if (requestCode == overlayRequestCode) {
            if (!hasOverlayPermission(getActivity())) {
                showOverlayPermissionDialog(requestCode);
            } else {
                startChatHeadAndUsageAccess();
            }
        } else if (requestCode == usageRequestCode) {
            if (!hasOverlayPermission(getActivity())) {
                showOverlayPermissionDialog(requestCode);
            } else {
                startChatHeadAndUsageAccess();
            }
        }
    }

    /**
     * Order matters: bindViews must come before setupHomeSections and loadHotDeals, which read the
     * views and lists it sets.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.content_hamburger, container, false);
        AppController.getInstance().setScreenName(getActivity(), "HotDeals Screen");

        // Mobile Ads is initialized with an empty completion listener, so nothing here waits for
        // it.
        com.google.android.gms.ads.MobileAds.initialize(getActivity(), new com.google.android.gms.ads.initialization.OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(com.google.android.gms.ads.initialization.InitializationStatus initializationStatus) {
            }
        });
        // This dialog stays open until the first hot-deals response or error reaches
        // dismissProgress.
        showProgress(getActivity());
        bindViews(view);
        setupHomeSections();

        // pageNumber is 1 here on first creation, so the response builds the adapter.
        loadHotDeals(pageNumber);
        loadLiveFeedBar();
        // Runs after the requests are queued; their responses arrive on the main thread only after
        // this method returns.
        setupBottomSheet(view);

        return view;
    }

    /**
     * The ad view is destroyed only if one was set.
     */
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    /**
     * Listeners are set again on every resume; each setter replaces the previous listener, so they
     * do not pile up.
     */
    @Override
    public void onResume() {
        super.onResume();

        // A pull to refresh reloads everything through refreshAll.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                refreshAll();

            }
        });

        // The close icon only collapses an expanded sheet; in any other state it does nothing.
        closeSheetIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }
        });

        // Each bottom-navigation handler checks getActivity() first, since a tap can arrive after
        // the fragment is detached.
        storeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null){
                    AppController.getInstance().logSelectContent("Bottom-Nav", "Click Event", "HomePage - Store");
                    Intent intent = new Intent(getActivity(), StoresStartScreen.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.left_in, R.anim.left_out);
                }
            }
        });

        trendingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null){
                    AppController.getInstance().logSelectContent("Bottom-Nav", "Click Event", "HomePage - Trending");
                    Intent intent = new Intent(getActivity(), TrendingDeals.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.left_in, R.anim.left_out);
                }
            }
        });

        categoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null){
                    AppController.getInstance().logSelectContent("Bottom-Nav", "Click Event", "HomePage - Cashback Stores");
                    Intent intent = new Intent(getActivity(), CashStoresMain.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.left_in, R.anim.left_out);
                }
            }
        });

        // The discuss tab opens the refer screen only for signed-in users.
        discussLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null){

                    // Signed-out users get a login snackbar anchored to the refresh layout
                    // instead.
                    if (AppUtils.isLoggedIn(getActivity())){
                        AppController.getInstance().logSelectContent("Bottom-Nav", "Click Event", "HomePage_Refer");
                        Intent intent = new Intent(getActivity(), ReferActivity.class);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.left_in, R.anim.left_out);
                    } else {
                        AppUtils.showLoginSnackbar(getActivity(), swipeRefresh);
                    }
                }
            }
        });
    }
}
