/*
 * Shows a user's public profile: a header with counts, badge, avatar and follow toggle, and five
 * lists that grow page by page from loadProfile. Page 1 also binds the header, builds the tabs and
 * creates the follow callbacks. The first successful response picks the initial deals view. After
 * that, each tab swaps a freshly built adapter onto the one RecyclerView over the shared lists.
 * Scrolling the outer NestedScrollView to its bottom raises page and requests the next page for
 * every list together. Like, save, comment and follow post single requests and patch the affected
 * row or counter in place.
 */
package com.norribex.Profile;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.MenuItemCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.norribex.AppController;
import com.norribex.Login.Leaderboard;
import com.norribex.R;
import com.norribex.Settings.Settings;
import com.norribex.Utility.ApiUrls;
import com.norribex.Utility.AppConstants;
import com.norribex.Utility.AppUtils;
import com.norribex.Utility.FollowRequester;
import com.norribex.Utility.LineDividerDecoration;
import com.norribex.Utility.PreferenceStore;
import com.norribex.adapters.BrandAdapter;
import com.norribex.adapters.DealAdapter2;
import com.norribex.adapters.DealListAdapter;
import com.norribex.adapters.DealRowAdapter;
import com.norribex.adapters.DealsAdapter;
import com.norribex.adapters.MyDealAdapter;
import com.norribex.adapters.StoreBrandAdapter;
import com.norribex.models.Batch;
import com.norribex.models.Brand;
import com.norribex.models.Comment;
import com.norribex.models.Deal;
import com.norribex.models.DealItem;
import com.norribex.models.Discussion;
import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Profile screen for the user named by AppConstants.profileUserKey. One request, repeated per page,
 * fills five lists (deals, saved deals, stores, brands, discussions) at once; the tabs only change
 * which of them the single RecyclerView shows.
 */
public class PublicProfile extends AppCompatActivity {

    /**
     * Written by bindProfile and read by TitleRotatorTask on the UI thread; package visibility
     * lets that class in the same package reach them.
     */
    String lastSeenText = "", rankText = "";
    /**
     * Flipped only by TitleRotatorTask; starting false means the first tick switches the title to
     * rankText.
     */
    boolean showingLastSeen = false;
    /**
     * Page number of the most recent loadProfile call. The scroll listener raises it, and the
     * error handler lowers it again for a failed page above 1, so it never drops back to 1 after
     * the first load.
     */
    public int page = 1;
    private TextView emptyText, leaderboardText, userNameText, followingText, followersText, pointsText;
    private ImageView staffBadge, followIcon;
    private CoordinatorLayout rootLayout;
    private CircleImageView userImage;
    private ArrayList<Deal> deals;
    private ArrayList<DealItem> savedDeals;
    private ArrayList<Discussion> discussions;
    private ArrayList<Brand> brands;
    private ArrayList<Batch> stores;
    private BrandAdapter brandAdapter;
    private StoreBrandAdapter storeAdapter;
    private DealsAdapter dealGridAdapter;
    private DealListAdapter savedDealsGridAdapter;
    private DealRowAdapter dealListAdapter;
    private DealAdapter2 savedDealsListAdapter;
    private RecyclerView recyclerView;
    private MyDealAdapter discussionAdapter;
    private LinearLayoutManager layoutManager;
    private PreferenceStore session;
    /**
     * followStatus is the server's follow state, sent back with each follow request; "1" makes the
     * header show the unfollow icon, any other value the follow icon.
     */
    private String userSlug = "", followStatus = "";
    private TabLayout optionTabs;
    private MenuItem lastSeenMenuItem;
    /**
     * firstTitleUpdate keeps startTitleRotation to a single thread; firstLoad decides whether a
     * response picks the initial deals view or only refreshes existing adapters.
     */
    private boolean firstTitleUpdate = true, firstLoad = true;
    private LinearLayout followingLayout, followerLayout;
    private NestedScrollView scrollView;
    /**
     * Set on each store or brand follow result just before storeFollowCallback or
     * brandFollowCallback runs, which read them to find the row and its old follower count.
     */
    private String storeCount = "", brandCount = "";
    private int storePosition, brandPosition;
    /**
     * All three are created at the end of bindProfile, so they stay null until page 1 has been
     * loaded successfully.
     */
    private FollowRequester followCallback, storeFollowCallback, brandFollowCallback;
    /**
     * After a tab is selected only that tab's flag is 1; it enables the "No more results." toast
     * when its list gets an empty page. The deals array has no such check, so dealsPageFlag
     * starting at 1 has no effect on toasts.
     */
    private int dealsPageFlag = 1;
    private int storesPageFlag = 0;
    private int brandsPageFlag = 0;
    private int discussionsPageFlag = 0;
    private int savedPageFlag = 0;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // A request started from this screen may still have its progress dialog up, so it is
        // dismissed after leaving.
        AppUtils.dismissProgressDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publicprofile);
        // The caller must put AppConstants.profileUserKey in the intent; if it is absent, trim()
        // throws and the screen fails to open.
        userSlug = getIntent().getStringExtra(AppConstants.profileUserKey).trim();
        AppController.getInstance().setScreenName(this, "Profile Screen - " + userSlug);
        // Must run before loadProfile: it creates session and the five lists that the request body
        // and its response handler use.
        initViews();
        // Closed by loadProfile's response or error handler, including when the response cannot be
        // parsed.
        AppUtils.showProgressDialog(PublicProfile.this);

        loadProfile(page);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Flag "23" selects the own-profile menu and is reset to "11", so only this one menu
        // creation sees it; the follow action view, followIcon and lastSeenMenuItem are set up
        // only in the other branch.
        if (AppConstants.profileMenuFlag.equalsIgnoreCase("23")) {
            AppConstants.profileMenuFlag = "11";
            getMenuInflater().inflate(R.menu.profile_main, menu);
        } else {
            getMenuInflater().inflate(R.menu.publicprofilemenu, menu);
            MenuItem follow = menu.findItem(R.id.action_follow);
            MenuItemCompat.setActionView(follow, R.layout.user_follow);
            RelativeLayout layout = (RelativeLayout) MenuItemCompat.getActionView(follow);
            followIcon = layout.findViewById(R.id.followuser);
            lastSeenMenuItem = menu.findItem(R.id.action_last);
            // A tap sends the current followStatus; the server's reply arrives in
            // followCallback.onFollowStatusUpdated, which stores the new status and adjusts the
            // icon and follower count.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppUtils.isLoggedIn(PublicProfile.this)) {
                        // followCallback exists only after page 1 has been bound, so taps before
                        // that are ignored without showing a dialog.
                        if (followCallback == null)
                            return;
                        AppUtils.showProgressDialog(PublicProfile.this);
                        // The second argument selects the follow target kind as used in this
                        // class: "1" for the profile user, "2" for a store, "4" for a brand.
                        followCallback.sendFollow(userSlug.trim().toLowerCase(), "1", followStatus);
                    } else {
                        AppUtils.showLoginSnackbar(PublicProfile.this, rootLayout);
                    }
                }
            });
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Both cases fall through to super.onOptionsItemSelected, so the result is whatever the
        // base class returns even for handled items.
        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.right_in, R.anim.right_out);
                break;
            case R.id.action_edit:
                startActivity(new Intent(PublicProfile.this, Settings.class));
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
                break;

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listeners are reassigned on every resume; setOnClickListener replaces the previous one,
        // so they do not pile up.
        leaderboardText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent leader = new Intent(PublicProfile.this, Leaderboard.class);
                startActivity(leader);
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
            }
        });
        followingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent histo = new Intent(PublicProfile.this, FollowingList.class);
                // The same FollowingList screen serves both counters: ISFOLLOW "1" from the
                // following layout here, "2" from the follower layout below, each with the
                // profile's slug.
                histo.putExtra("ISFOLLOW", "1");
                histo.putExtra("USERSLUG", userSlug);
                startActivity(histo);
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
            }
        });

        followerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent histo = new Intent(PublicProfile.this, FollowingList.class);
                histo.putExtra("ISFOLLOW", "2");
                histo.putExtra("USERSLUG", userSlug);
                startActivity(histo);
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
            }
        });
    }

    /**
     * Called only for rows whose like_status is "0". On status "1" the row at position gets like
     * status "1" and like_count plus one, e.g. "3" becomes "4". The caller shows the progress
     * dialog, and every path below closes it.
     */
    public void likeDiscussion(final String deal_slug, final String like_count, final int position) {
        JSONObject object = new JSONObject();

        try {
            // id and key come from stored session preferences; a JSONException here is only
            // logged, so the request still goes out with the fields added so far.
            object.put("id", session.getPref("sdfsajfgafjgasflas"));
            object.put("key", session.getPref("fahfjkagfaskjgfsakjfka"));
            object.put("deal_slug", deal_slug);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ApiUrls.getLikeActionUrl(PublicProfile.this), object,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String status = response.getString("status");
                            String message = response.getString("message");
                            AppUtils.showShortToast(PublicProfile.this, message);
                            if (status.equalsIgnoreCase("1")) {
                                // position comes from the adapter at tap time and must still index
                                // the same discussion when the response arrives; a non-numeric
                                // like_count throws and lands in the catch.
                                discussions.get(position).setLikeStatus("1");
                                discussions.get(position).setLikeCount(String.valueOf(Integer.parseInt(like_count) + 1));
                                discussionAdapter.notifyDataSetChanged();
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
                HashMap<String, String> headers = new HashMap<>();

                String contentType = "application/json; charset=utf-8";

                headers.put("Content-Type", contentType);

                return headers;
            }
        };

        // Queued through the app-wide Volley queue with an empty tag.
        AppController.getInstance().addToRequestQueue(request, "");

    }

    public void showDiscussionsList() {
        // The tab handler shows a progress dialog just before calling this, so it is closed here
        // right away; no request is made because the list is already filled.
        AppUtils.dismissProgressDialog();

        LinearLayoutManager horizontalLayoutManagaer
                = layoutManager = new LinearLayoutManager(PublicProfile.this);
        recyclerView.setLayoutManager(horizontalLayoutManagaer);
        // Dividers are added only once; without the count check every tab switch would stack
        // another decoration onto the same RecyclerView.
        if (recyclerView.getItemDecorationCount() == 0)
            recyclerView.addItemDecoration(new LineDividerDecoration(PublicProfile.this));
        // With nested scrolling off, the outer NestedScrollView does all scrolling, and its scroll
        // listener is what drives paging.
        recyclerView.setNestedScrollingEnabled(false);

        // A new adapter is built over the shared discussions list on each call, and its row
        // callbacks route back into likeDiscussion, postComment and saveDiscussion.
        RecyclerView.Adapter dealAdapter = discussionAdapter = new MyDealAdapter(PublicProfile.this, discussions) {
            @Override
            public void onLike(final String deal_slug, final int position, final String like_count, final String like_status) {
                if (AppUtils.isLoggedIn(PublicProfile.this)) {
                    // Only an unliked row ("0") starts a request; tapping an already liked row
                    // does nothing, so this screen offers no unlike.
                    if (like_status.equalsIgnoreCase("0")) {
                        AppUtils.showProgressDialog(PublicProfile.this);
                        likeDiscussion(deal_slug, like_count, position);
                    }
                } else {
                    AppUtils.showLoginSnackbar(PublicProfile.this, rootLayout);
                }
            }

            @Override
            public void onComment(String deal_slug, String comment_txt, ArrayList<Comment> commentlist, RecyclerView recyclerView, EditText clearComment) {
                if (AppUtils.isLoggedIn(PublicProfile.this)) {
                    AppUtils.showProgressDialog(PublicProfile.this);
                    // The adapter hands over its own comment list, inner RecyclerView and input
                    // field so postComment can update that row directly.
                    postComment(comment_txt, deal_slug, commentlist, recyclerView, clearComment);
                } else {
                    AppUtils.showLoginSnackbar(PublicProfile.this, rootLayout);
                }
            }

            @Override
            public void onSave(final String deal_slug, final int position, final String save_count, final String save_status) {
                if (AppUtils.isLoggedIn(PublicProfile.this)) {
                    // Same rule as likes: only rows with save status "0" send a request.
                    if (save_status.equalsIgnoreCase("0")) {
                        AppUtils.showProgressDialog(PublicProfile.this);
                        saveDiscussion(deal_slug, save_count, position);
                    }
                } else {
                    AppUtils.showLoginSnackbar(PublicProfile.this, rootLayout);
                }
            }
        };

        // On an empty list the RecyclerView is hidden and the empty text shown; the new adapter is
        // not attached, so the previously set adapter stays on the hidden view.
        if (discussions.size() > 0) {

            recyclerView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            recyclerView.setAdapter(dealAdapter);

        } else {

            recyclerView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);

        }

    }

    public void initViews() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // userSlug is already read in onCreate, so the toolbar title is the profile slug until
        // changed elsewhere.
        getSupportActionBar().setTitle(userSlug);
        rootLayout = findViewById(R.id.profileMain);
        staffBadge = findViewById(R.id.staffTitle);
        optionTabs = findViewById(R.id.optionTabs);
        session = new PreferenceStore(PublicProfile.this);
        discussions = new ArrayList<>();
        deals = new ArrayList<>();
        savedDeals = new ArrayList<>();
        stores = new ArrayList<>();
        brands = new ArrayList<>();
        leaderboardText = findViewById(R.id.leaderboard);
        followingLayout = findViewById(R.id.followingLayout);
        followerLayout = findViewById(R.id.followerLayout);
        emptyText = findViewById(R.id.nodatafound);
        userNameText = findViewById(R.id.userName);
        followingText = findViewById(R.id.following);
        followersText = findViewById(R.id.followers);
        pointsText = findViewById(R.id.points);
        userImage = findViewById(R.id.userImage);
        recyclerView = findViewById(R.id.dealRecycle);
        scrollView = findViewById(R.id.nestedScroll);
        // OR-ing the flag adds the underline while keeping the paint flags already set.
        leaderboardText.setPaintFlags(leaderboardText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    public void notifyAdapters() {
        // Every page appends to all five lists, so each adapter built so far is refreshed, not
        // only the visible one; a null check skips adapters whose tab has never been shown.
        if (brandAdapter != null)
            brandAdapter.notifyDataSetChanged();
        if (storeAdapter != null)
            storeAdapter.notifyDataSetChanged();
        if (savedDealsListAdapter != null)
            savedDealsListAdapter.notifyDataSetChanged();
        if (dealListAdapter != null)
            dealListAdapter.notifyDataSetChanged();
        if (discussionAdapter != null)
            discussionAdapter.notifyDataSetChanged();
        if (dealGridAdapter != null)
            dealGridAdapter.notifyDataSetChanged();
        if (savedDealsGridAdapter != null)
            savedDealsGridAdapter.notifyDataSetChanged();
    }

    /**
     * deal_ID is sent as deal_slug. On success the new comment is added locally instead of
     * reloading, and the input field is cleared.
     */
    public void postComment(final String comment_txt, final String deal_ID, final ArrayList<Comment> commentlist, final RecyclerView recyclerView, final EditText commentText) {
        JSONObject object = new JSONObject();
        try {
            object.put("deal_slug", deal_ID);
            object.put("id", session.getPref("sdfsajfgafjgasflas"));
            object.put("key", session.getPref("fahfjkagfaskjgfsakjfka"));
            object.put("comment_text", comment_txt);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ApiUrls.getCommentUrl(PublicProfile.this), object,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String status = response.getString("status");
                            String message = response.getString("message");
                            if (status.equalsIgnoreCase("0")) {
                                AppUtils.showShortToast(PublicProfile.this, message);
                            } else {
                                JSONArray array = new JSONArray();
                                // The local Comment uses the server's comment_id, fixed "0 min
                                // ago" timing, values from stored session preferences and an empty
                                // JSONArray, so it shows at once without another request.
                                Comment comment = new Comment(response.getString("comment_id"), comment_txt, session.getPref("egfahfgkGFAHGFKdA"), "0 min ago", session.getPref("adfhfauafgadufasja"), session.getPref("adfhfauafgadufasja"), "1", "0", array, "1");
                                commentlist.add(comment);
                                commentText.setText("");
                                recyclerView.setVisibility(View.VISIBLE);

                                // Size is checked after the add: 1 means this was the row's first
                                // comment, so setupComments prepares the inner list; with 2 or
                                // more the list exists and a discussionAdapter refresh is enough.
                                if (commentlist.size() > 1) {
                                    discussionAdapter.notifyDataSetChanged();
                                } else
                                    discussionAdapter.setupComments(recyclerView);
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
                HashMap<String, String> headers = new HashMap<>();

                String contentType = "application/json; charset=utf-8";

                headers.put("Content-Type", contentType);

                return headers;
            }
        };

        AppController.getInstance().addToRequestQueue(request, "");
    }

    public void showDealsList() {
        // These static AppConstants fields keep the source and slug after this screen closes; the
        // saved views write "saved" instead.
        AppConstants.dealListSource = "profiledeals";
        AppConstants.hotTag = userSlug;
        AppUtils.dismissProgressDialog();

        LinearLayoutManager horizontalLayoutManagaer
                = layoutManager = new LinearLayoutManager(PublicProfile.this);
        recyclerView.setLayoutManager(horizontalLayoutManagaer);
        if (recyclerView.getItemDecorationCount() == 0)
            recyclerView.addItemDecoration(new LineDividerDecoration(PublicProfile.this));
        recyclerView.setNestedScrollingEnabled(false);

        // Row layout for deals; showDealsGrid uses DealsAdapter over the same deals list.
        RecyclerView.Adapter dealAdapter = dealListAdapter = new DealRowAdapter(PublicProfile.this, deals);

        if (deals.size() > 0) {

            recyclerView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            recyclerView.setAdapter(dealAdapter);

        } else {

            recyclerView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);

        }

        // Only the two deals views attach the paging listener, but it stays on scrollView after
        // switching tabs, so reaching the bottom on any tab loads the next page.
        attachScrollPaging(layoutManager);

    }

    /**
     * The parameter shadows the page field: the response handler sees the requested page, while
     * the error handler changes the field through PublicProfile.this.
     */
    public void loadProfile(final int page) {
        JSONObject object = new JSONObject();
        try {
            object.put("id", session.getPref("sdfsajfgafjgasflas"));
            // The page number is sent as a string, e.g. "2", together with the viewer's stored id
            // and the profile slug.
            object.put("page", String.valueOf(page));
            object.put("user_slug", userSlug);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ApiUrls.getPublicProfileUrl(PublicProfile.this), object,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("PUBLICPROFILE ", response.toString());
                        try {
                            String status = response.getString("status");
                            String message = response.getString("message");
                            // Status "0" shows the server message and changes nothing; any other
                            // status is parsed as a data page.
                            if (status.equalsIgnoreCase("0")) {
                                AppUtils.dismissProgressDialog();
                                AppUtils.showShortToast(PublicProfile.this, message);
                            } else {
                                AppUtils.dismissProgressDialog();
                                // All five arrays are read before any loop, so a missing key
                                // throws before anything is appended; a failure inside a loop can
                                // leave earlier items of that page added.
                                JSONObject data = response.getJSONObject("data");
                                JSONObject profile = data.getJSONObject("user_profile");
                                JSONArray dealArray = data.getJSONArray("user_deals");
                                JSONArray discussionArray = data.getJSONArray("user_discussions");
                                JSONArray productArray = data.getJSONArray("user_saved_deals");
                                JSONArray storeArray = data.getJSONArray("user_stores");
                                JSONArray brandArray = data.getJSONArray("user_brands");


                                // Only page 1 binds the header, so tabs and follow callbacks are
                                // created once.
                                if (page == 1) {
                                    bindProfile(profile);
                                }


                                // Each deal uses userSlug for both author arguments and a fixed
                                // "0" last argument; an empty deals page shows no toast.
                                int length = dealArray.length();
                                if (length > 0) {
                                    for (int i = 0; i < length; i++) {
                                        JSONObject object = dealArray.getJSONObject(i);
                                        Deal deal = new Deal(object.getString("deal_slug_url"), object.getString("deal_image"), object.getString("deal_title"), userSlug, userSlug, object.getString("deal_time"), object.getString("price"), object.getString("offer_price"), object.getString("store_img_url"), object.getString("sponsered"), object.getString("store_name"), object.getString("hot_deal"), "0");
                                        deals.add(deal);
                                    }
                                }

                                length = productArray.length();
                                if (length > 0) {
                                    for (int i = 0; i < length; i++) {
                                        JSONObject object = productArray.getJSONObject(i);
                                        DealItem item = new DealItem(object.getString("deal_slug_url"), object.getString("deal_image"), object.getString("deal_title"), userSlug, userSlug, object.getString("deal_time"), object.getString("price"), object.getString("offer_price"), object.getString("store_img_url"), object.getString("sponsered"), object.getString("store_name"), object.getString("hot_deal"), object.getString("type"));
                                        savedDeals.add(item);
                                    }
                                } else {
                                    // The toast appears only while the saved tab is active, since
                                    // only that tab sets savedPageFlag to 1.
                                    if (savedPageFlag == 1)
                                        AppUtils.showShortToast(PublicProfile.this, "No more results.");
                                }

                                length = storeArray.length();
                                if (length > 0) {
                                    for (int i = 0; i < length; i++) {
                                        JSONObject object = storeArray.getJSONObject(i);
                                        // Store rows keep follower_count and follow_status, which
                                        // storeFollowCallback later adjusts through setEnd and
                                        // setNotes.
                                        Batch batch = new Batch(object.getString("store_name"), object.getString("store_img_url"), object.getString("deal_count"), object.getString("follower_count"), object.getString("follow_status"));
                                        stores.add(batch);
                                    }
                                } else {
                                    if (storesPageFlag == 1)
                                        AppUtils.showShortToast(PublicProfile.this, "No more results.");
                                }

                                length = brandArray.length();
                                if (length > 0) {
                                    for (int i = 0; i < length; i++) {
                                        JSONObject object = brandArray.getJSONObject(i);
                                        Brand brand = new Brand(object.getString("brand_id"), object.getString("color_code"), object.getString("brand_char"), object.getString("brand_name"), object.getString("deal_count"), object.getString("follower_count"), object.getString("follow_status"));
                                        brands.add(brand);
                                    }
                                } else {
                                    if (brandsPageFlag == 1)
                                        AppUtils.showShortToast(PublicProfile.this, "No more results.");
                                }

                                length = discussionArray.length();
                                if (length > 0) {
                                    for (int i = 0; i < length; i++) {
                                        JSONObject object = discussionArray.getJSONObject(i);
                                        // Discussion rows take their comments as the raw JSON
                                        // array, with empty strings and fixed "0" and "1" for the
                                        // fields this endpoint doesn't supply.
                                        Discussion discussion = new Discussion(object.getString("deal_slug_url"), object.getString("deal_title"), object.getString("deal_image"), "", "", object.getString("deal_time"), object.getString("store_img_url"), object.getString("like_status"), object.getString("save_status"), "0", object.getJSONArray("comments"), object.getString("like_count"), object.getString("saved_count"), "1", object.getString("store_name"), userSlug);
                                        discussions.add(discussion);
                                    }
                                } else {
                                    if (discussionsPageFlag == 1)
                                        AppUtils.showShortToast(PublicProfile.this, "No more results.");
                                }
                                // The first successful response chooses the initial deals view:
                                // listItemType "2" gives showDealsGrid, anything else
                                // showDealsList. Later pages only refresh existing adapters.
                                if (firstLoad) {
                                    firstLoad = false;
                                    if (session.getPref(AppConstants.listItemType).equalsIgnoreCase("2"))
                                        showDealsGrid();
                                    else
                                        showDealsList();
                                } else {
                                    AppUtils.dismissProgressDialog();
                                    notifyAdapters();
                                }


                            }
                        } catch (Exception e) {
                            // Any parse or type error, e.g. a non-string field, just closes the
                            // dialog; the page field stays raised.
                            AppUtils.dismissProgressDialog();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Undoes the increment from the scroll listener so the same page is asked for
                // again: if page 3 fails, page goes back to 2 and the next bottom reach requests
                // 3.
                if (page > 1)
                    PublicProfile.this.page--;
                AppUtils.dismissProgressDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();

                String contentType = "application/json; charset=utf-8";

                headers.put("Content-Type", contentType);

                return headers;
            }
        };

        AppController.getInstance().addToRequestQueue(request, "");

    }

    public void showBrandsList() {
        AppUtils.dismissProgressDialog();

        LinearLayoutManager horizontalLayoutManagaer
                = layoutManager = new LinearLayoutManager(PublicProfile.this);
        recyclerView.setLayoutManager(horizontalLayoutManagaer);
        if (recyclerView.getItemDecorationCount() == 0)
            recyclerView.addItemDecoration(new LineDividerDecoration(PublicProfile.this));
        recyclerView.setNestedScrollingEnabled(false);

        // Built fresh on each call over the shared brands list, with follow taps handled here.
        RecyclerView.Adapter dealAdapter = brandAdapter = new BrandAdapter(PublicProfile.this, brands) {
            @Override
            public void onFollowClick(final int position, final String id, final String slug, final String fcount) {

                if (AppUtils.isLoggedIn(PublicProfile.this)) {
                    // Each tap creates its own FollowRequester; when the server answers, it
                    // records the row and its old count and passes the status on to
                    // brandFollowCallback, which bindProfile must have created.
                    new FollowRequester(PublicProfile.this) {
                        @Override
                        public void onFollowStatusUpdated(String status) {
                            brandPosition = position;
                            brandCount = fcount;
                            brandFollowCallback.onFollowStatusUpdated(status);
                        }
                    }.sendFollow(id, "4", slug);

                } else {
                    AppUtils.showLoginSnackbar(PublicProfile.this, rootLayout);
                }
            }
        };

        if (brands.size() > 0) {

            recyclerView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            recyclerView.setAdapter(dealAdapter);

        } else {

            recyclerView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);

        }

    }

    public void resetPageFlags() {
        // Clears every tab's flag so a selected tab can then set only its own, keeping the "No
        // more results." toast to the visible list.
        dealsPageFlag = 0;
        storesPageFlag = 0;
        brandsPageFlag = 0;
        discussionsPageFlag = 0;
        savedPageFlag = 0;
    }

    public void attachScrollPaging(LinearLayoutManager layoutManager) {
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // loads the next page once the scroll view reaches its bottom
                View view = v.getChildAt(v.getChildCount() - 1);
                // diff is how far the last child's bottom lies below the visible area, e.g. child
                // bottom 2400 with view height 800 and scrollY 1600 gives 0, which triggers the
                // load; any positive value means the bottom isn't reached yet.
                int diff = (view.getBottom() - (v.getHeight() + v.getScrollY()));

                if (diff == 0) {
                    // The field is raised before the request; loadProfile's error handler lowers
                    // it again if this page fails.
                    page = page + 1;
                    AppUtils.showProgressDialog(PublicProfile.this);
                    loadProfile(page);
                }
            }
        });
    }

    public void showStoresList() {
        AppUtils.dismissProgressDialog();

        LinearLayoutManager horizontalLayoutManagaer
                = layoutManager = new LinearLayoutManager(PublicProfile.this);
        recyclerView.setLayoutManager(horizontalLayoutManagaer);
        if (recyclerView.getItemDecorationCount() == 0)
            recyclerView.addItemDecoration(new LineDividerDecoration(PublicProfile.this));
        recyclerView.setNestedScrollingEnabled(false);

        // Built fresh on each call over the shared stores list; the follow flow matches the brands
        // list but sends target kind "2" and ends in storeFollowCallback.
        RecyclerView.Adapter dealAdapter = storeAdapter = new StoreBrandAdapter(PublicProfile.this, stores) {
            @Override
            public void onFollowClick(final int position, final String id, final String slug, final String fcount) {

                if (AppUtils.isLoggedIn(PublicProfile.this)) {
                    new FollowRequester(PublicProfile.this) {
                        @Override
                        public void onFollowStatusUpdated(String status) {
                            storePosition = position;
                            storeCount = fcount;
                            storeFollowCallback.onFollowStatusUpdated(status);
                        }
                    }.sendFollow(id, "2", slug);
                } else {
                    AppUtils.showLoginSnackbar(PublicProfile.this, rootLayout);
                }
            }
        };

        if (stores.size() > 0) {

            recyclerView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            recyclerView.setAdapter(dealAdapter);

        } else {

            recyclerView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Counts arrive as strings from the profile object and go into the labels as given, e.g.
     * "Deals (12)" if the deals string reads "Deals"; the saved tab's label is fixed text.
     */
    public void setupTabs(String dealCount, String storeCount, String brandCount, String disCount, String prodCount) {
        optionTabs.addTab(optionTabs.newTab().setText(getString(R.string.deals) + " (" + dealCount + ")"));
        optionTabs.addTab(optionTabs.newTab().setText(getString(R.string.stores) + " (" + storeCount + ")"));
        optionTabs.addTab(optionTabs.newTab().setText(getString(R.string.brands) + " (" + brandCount + ")"));
        optionTabs.addTab(optionTabs.newTab().setText(getString(R.string.discussion) + " (" + disCount + ")"));
        optionTabs.addTab(optionTabs.newTab().setText("SAVED (" + prodCount + ")"));
        optionTabs.setTabGravity(TabLayout.GRAVITY_FILL);
        // The listener is added after the tabs, so selecting the first added tab triggers nothing
        // and the initial view comes from loadProfile; reselecting the current tab is ignored.
        optionTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switch (tab.getPosition()) {
                    case 0: {
                        // Each case resets the flags, marks its own tab, returns the scroll view
                        // to the top and shows a dialog, which the show method it calls closes at
                        // once.
                        resetPageFlags();
                        dealsPageFlag=1;
                        scrollView.fullScroll(NestedScrollView.FOCUS_UP);
                        AppUtils.showProgressDialog(PublicProfile.this);
                        if (session.getPref(AppConstants.listItemType).equalsIgnoreCase("2"))
                            showDealsGrid();
                        else
                            showDealsList();
                    }
                    break;

                    case 1: {
                        resetPageFlags();
                        storesPageFlag = 1;
                        scrollView.fullScroll(NestedScrollView.FOCUS_UP);
                        AppUtils.showProgressDialog(PublicProfile.this);
                        showStoresList();
                    }
                    break;

                    case 2: {
                        resetPageFlags();
                        brandsPageFlag = 1;
                        scrollView.fullScroll(NestedScrollView.FOCUS_UP);
                        AppUtils.showProgressDialog(PublicProfile.this);
                        showBrandsList();
                    }
                    break;

                    case 3: {
                        resetPageFlags();
                        discussionsPageFlag = 1;
                        scrollView.fullScroll(NestedScrollView.FOCUS_UP);
                        AppUtils.showProgressDialog(PublicProfile.this);
                        showDiscussionsList();
                    }
                    break;
                    case 4: {
                        resetPageFlags();
                        savedPageFlag = 1;
                        scrollView.fullScroll(NestedScrollView.FOCUS_UP);
                        AppUtils.showProgressDialog(PublicProfile.this);
                        if (session.getPref(AppConstants.listItemType).equalsIgnoreCase("2"))
                            showSavedGrid();
                        else
                            showSavedList();
                    }

                }


            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });
    }

    public void bindProfile(JSONObject object) {
        try {
            // Runs once, for page 1. Any missing field throws into the empty catch and skips the
            // rest of the header, but the callbacks after the try are still created.
            setupTabs(object.getString("deal_count"), object.getString("store_count"), object.getString("brand_count"), object.getString("dis_count"), object.getString("saved_count"));

            userNameText.setText(" " + object.getString("user_title"));

            followingText.setText(object.getString("following_count"));
            followersText.setText(object.getString("follower_count"));
            pointsText.setText(object.getString("user_points"));
            followStatus = object.getString("follow_status");

            // The badge image URL comes from user_batch; the avatar is resized to 100 by 100
            // pixels, with a default placeholder shown while it loads.
            Picasso.get().load(object.getString("user_batch")).into(staffBadge);

            Picasso.get().load(object.getString("user_img_url")).resize(100, 100).placeholder(R.drawable.userdefault).into(userImage);

            lastSeenText = "Last Seen " + object.getString("last_active");
            rankText = object.getString("user_rank") + " Rank";
            // The last-seen text shows first; the rotator then alternates it with rankText.
            lastSeenMenuItem.setTitle(lastSeenText);

            // Guarded so that only one rotator thread is started per screen instance.
            if (firstTitleUpdate) {
                firstTitleUpdate = false;
                startTitleRotation(lastSeenMenuItem);
            }

            if (followStatus.equalsIgnoreCase("1"))
                followIcon.setImageResource(R.drawable.unfollow);
            else
                followIcon.setImageResource(R.drawable.follow);
        } catch (Exception e) {
        }


        // Answers the header follow button: it stores the server's new status, then
        // updateFollowState moves the icon and follower count.
        followCallback = new FollowRequester(PublicProfile.this) {
            @Override
            public void onFollowStatusUpdated(String status) {
                followStatus=status;
                updateFollowState();
            }
        };

        // Uses storePosition and storeCount recorded just before this runs; e.g. count "5" becomes
        // "6" when the new status is "1" and "4" for any other status. setNotes stores the status,
        // and the adapter is redrawn.
        storeFollowCallback = new FollowRequester(PublicProfile.this) {
            @Override
            public void onFollowStatusUpdated(String status) {
                if (status.equalsIgnoreCase("1")) {
                    stores.get(storePosition).setEnd(String.valueOf(Integer.parseInt(storeCount) + 1));
                } else {
                    stores.get(storePosition).setEnd(String.valueOf(Integer.parseInt(storeCount) - 1));
                }

                stores.get(storePosition).setNotes(status);
                storeAdapter.notifyDataSetChanged();

            }
        };
        // Same arithmetic for brands: the recorded count plus one when the status is "1", minus
        // one otherwise, then the status itself is stored on the brand row.
        brandFollowCallback = new FollowRequester(PublicProfile.this) {
            @Override
            public void onFollowStatusUpdated(String status) {
                if (status.equalsIgnoreCase("1")) {
                    brands.get(brandPosition).setFollowerCount(String.valueOf(Integer.parseInt(brandCount) + 1));
                } else {
                    brands.get(brandPosition).setFollowerCount(String.valueOf(Integer.parseInt(brandCount) - 1));
                }

                brands.get(brandPosition).setFollowStatus(status);
                brandAdapter.notifyDataSetChanged();


            }
        };


    }

    /**
     * Same flow as showDealsList with DealsAdapter instead of DealRowAdapter; both use a vertical
     * LinearLayoutManager.
     */
    public void showDealsGrid() {
        AppConstants.dealListSource = "profiledeals";
        AppConstants.hotTag = userSlug;
        AppUtils.dismissProgressDialog();

        LinearLayoutManager horizontalLayoutManagaer
                = layoutManager = new LinearLayoutManager(PublicProfile.this);
        recyclerView.setLayoutManager(horizontalLayoutManagaer);
        if (recyclerView.getItemDecorationCount() == 0)
            recyclerView.addItemDecoration(new LineDividerDecoration(PublicProfile.this));
        recyclerView.setNestedScrollingEnabled(false);

        RecyclerView.Adapter dealAdapter = dealGridAdapter = new DealsAdapter(PublicProfile.this, deals);

        if (deals.size() > 0) {

            recyclerView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            recyclerView.setAdapter(dealAdapter);

        } else {

            recyclerView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);

        }

        // Re-registering replaces the scroll listener set by an earlier deals view, so only one is
        // active.
        attachScrollPaging(layoutManager);

    }

    public void showSavedList() {
        // The saved views attach no paging listener of their own; paging still happens through the
        // listener a deals view left on scrollView.
        AppConstants.dealListSource = "saved";
        AppConstants.hotTag = userSlug;
        AppUtils.dismissProgressDialog();

        LinearLayoutManager horizontalLayoutManagaer
                = layoutManager = new LinearLayoutManager(PublicProfile.this);
        recyclerView.setLayoutManager(horizontalLayoutManagaer);
        if (recyclerView.getItemDecorationCount() == 0)
            recyclerView.addItemDecoration(new LineDividerDecoration(PublicProfile.this));
        recyclerView.setNestedScrollingEnabled(false);

        RecyclerView.Adapter dealAdapter = savedDealsListAdapter = new DealAdapter2(PublicProfile.this, savedDeals);

        if (savedDeals.size() > 0) {

            recyclerView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            recyclerView.setAdapter(dealAdapter);

        } else {

            recyclerView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);

        }


    }

    public void showSavedGrid() {
        AppConstants.dealListSource = "saved";
        AppConstants.hotTag = userSlug;
        AppUtils.dismissProgressDialog();

        LinearLayoutManager horizontalLayoutManagaer
                = layoutManager = new LinearLayoutManager(PublicProfile.this);
        recyclerView.setLayoutManager(horizontalLayoutManagaer);
        if (recyclerView.getItemDecorationCount() == 0)
            recyclerView.addItemDecoration(new LineDividerDecoration(PublicProfile.this));
        recyclerView.setNestedScrollingEnabled(false);

        // Same as showSavedList except for the adapter class, DealListAdapter, over the same
        // savedDeals list.
        RecyclerView.Adapter dealAdapter = savedDealsGridAdapter = new DealListAdapter(PublicProfile.this, savedDeals);

        if (savedDeals.size() > 0) {

            recyclerView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            recyclerView.setAdapter(dealAdapter);

        } else {

            recyclerView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);

        }


    }

    /**
     * Adjusts the displayed follower count by one instead of reloading: "12" becomes "13" on
     * status "1" and "11" otherwise. The text must hold a plain integer or parseInt throws.
     */
    public void updateFollowState() {
        if (followStatus.equalsIgnoreCase("1")) {

            followIcon.setImageResource(R.drawable.unfollow);
            followersText.setText(String.valueOf(Integer.parseInt(followersText.getText().toString().trim()) + 1));
        } else {

            followIcon.setImageResource(R.drawable.follow);
            followersText.setText(String.valueOf(Integer.parseInt(followersText.getText().toString().trim()) - 1));
        }

    }

    public void startTitleRotation(MenuItem item) {
        // Starts a background thread that keeps a reference to this activity and changes the menu
        // item's title every few seconds.
        new TitleRotatorThread(PublicProfile.this, item).start();
    }

    /**
     * Called only for rows whose save status is "0". deal_type is sent as "0", and on status "1"
     * the row's save count goes up by one, e.g. "7" becomes "8".
     */
    public void saveDiscussion(final String deal_slug, final String save_count, final int position) {
        JSONObject object = new JSONObject();

        try {
            object.put("id", session.getPref("sdfsajfgafjgasflas"));
            object.put("key", session.getPref("fahfjkagfaskjgfsakjfka"));
            object.put("deal_slug", deal_slug);
            object.put("deal_type", "0");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ApiUrls.getSaveActionUrl(PublicProfile.this), object,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Closed before parsing, so a response that fails to parse still leaves no
                        // dialog showing.
                        AppUtils.dismissProgressDialog();
                        try {
                            String status = response.getString("status");
                            String message = response.getString("message");
                            AppUtils.showShortToast(PublicProfile.this, message);

                            if (status.equalsIgnoreCase("1")) {
                                discussions.get(position).setSaveStatus("1");
                                discussions.get(position).setSaveCount(String.valueOf(Integer.parseInt(save_count) + 1));
                                discussionAdapter.notifyDataSetChanged();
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
                HashMap<String, String> headers = new HashMap<>();

                String contentType = "application/json; charset=utf-8";

                headers.put("Content-Type", contentType);

                return headers;
            }
        };

        AppController.getInstance().addToRequestQueue(request, "");

    }

}
