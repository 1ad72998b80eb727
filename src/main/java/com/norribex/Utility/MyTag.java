/*
 * Shows one tag, passed in as the "TAGSLUG" intent extra, with its deals and discussions in a
 * single RecyclerView that two tabs switch between. onCreate shows a progress dialog and calls
 * initViews, which binds the views and requests page 1 through loadPage. Each Volley response
 * appends to the shared deals and discussions lists. The first page also builds the tabs, the
 * header and the deal adapter, and later pages only notify the adapters. A scroll listener on the
 * outer NestedScrollView advances page and loads the next one. Like, save, comment and follow
 * actions post their own requests and update the same lists, adapters and header views in place.
 */
package com.norribex.Utility;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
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
import com.norribex.adapters.DealRowAdapter;
import com.norribex.adapters.MyDealAdapter;
import com.norribex.models.Comment;
import com.norribex.models.Deal;
import com.norribex.models.Discussion;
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

public class MyTag extends AppCompatActivity {


    private CoordinatorLayout mainContent;
    /**
     * Grows with every loaded page and is never cleared here; each DealRowAdapter built by
     * setupDeals reads this same list, so later pages only need notifyDataSetChanged.
     */
    private ArrayList<Deal> deals;
    /**
     * Grows like deals; likeDiscussion and likeDeal index it by the adapter position they receive,
     * so its order must match what discussionAdapter shows.
     */
    private ArrayList<Discussion> discussions;
    private DealRowAdapter dealAdapter;
    /**
     * Stays null until the discussions tab is first selected, which is why loadPage checks it
     * before notifying.
     */
    private MyDealAdapter discussionAdapter;
    private TabLayout tabLayout;
    private NestedScrollView scrollView;
    private CollapsingToolbarLayout collapsingToolbar;
    private ImageView backdrop;
    private FloatingActionButton catIcon;
    private RecyclerView dealList;
    private TextView catName, catDesc, followCount, followText;
    /**
     * One-based page number. The scroll listener increments it before each further loadPage, and
     * response handlers compare it with 1 to run the one-time header and tab setup.
     */
    private int page = 1;
    private LinearLayout followLayout;
    /**
     * Created in initViews; its callback stores the new status in followStatus and restyles the
     * follow button through updateFollowState.
     */
    private FollowRequester followHandler;
    /**
     * followStatus is passed back to sendFollow on each click. followerCount is parsed as an
     * integer and rewritten by updateFollowState.
     */
    private String followStatus = "", followerCount = "";
    private PreferenceStore apiKeys;
    private LinearLayoutManager layoutManager;
    private TextView noDataFound;

    /**
     * Set in onCreate before initViews, because loadPage sends it as "tag" and the follow click
     * sends it to sendFollow.
     */
    String tagSlug = "";

    /**
     * Must run after setContentView, since every view here comes from findViewById on that layout.
     */
    public void initViews() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        apiKeys = new PreferenceStore(this);
        mainContent = findViewById(R.id.main_content);
        followText = findViewById(R.id.followText);
        noDataFound = findViewById(R.id.nodatafound);
        scrollView = findViewById(R.id.nestedscroll);
        collapsingToolbar = findViewById(R.id.collapsing_toolbar);
        tabLayout = findViewById(R.id.storetabs);
        catIcon = findViewById(R.id.catIcon);
        dealList = findViewById(R.id.catDealList);
        catName = findViewById(R.id.catname);
        catDesc = findViewById(R.id.catdesc);
        followCount = findViewById(R.id.followcount);
        followLayout = findViewById(R.id.followlayout);
        backdrop = findViewById(R.id.backdrop);
        // The follow count starts visible and the follow button hidden; the first page's response
        // hides the count as well.
        followCount.setVisibility(View.VISIBLE);
        followLayout.setVisibility(View.GONE);

        // Both lists must exist before loadPage runs, because its response handler appends to
        // them.
        deals = new ArrayList<>();
        discussions = new ArrayList<>();

        Picasso.get().load(R.mipmap.tagicon).into(catIcon);
        // page is still 1 here, so the response also builds the tabs and header. The progress
        // dialog shown in onCreate is dismissed by that response or by its error handler.
        loadPage(page);

        followHandler = new FollowRequester(this) {
            @Override
            public void onFollowStatusUpdated(String followstatus) {
                followStatus = followstatus;
                updateFollowState(followstatus);
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.categorydetail_home);
        // Read before initViews, which starts the request that sends this value.
        tagSlug = getIntent().getStringExtra("TAGSLUG");
        AppController.getInstance().setScreenName(MyTag.this, "Tag Screen - " + tagSlug);
        AppUtils.showProgressDialog(MyTag.this);
        initViews();
    }

    /**
     * Called only from the first page's response, so the two tabs are added once. With dealscount
     * "12" the first label is the dealcaps string followed by " (12)". The listener is attached
     * after both tabs exist, so the automatic selection of the first added tab does not call
     * setupDeals; the first page's own setupDeals call covers that.
     */
    public void setupTabs(String dealscount, String discountt) {
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.dealcaps) + " (" + dealscount + ")"));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.discussioncaps) + " (" + discountt + ")"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // Both tabs share dealList. Each branch scrolls to the top and shows the dialog,
                // and setupDeals or setupDiscussions then dismisses it and swaps in a fresh
                // adapter over the already loaded list.
                if (position == 0) {
                    scrollView.fullScroll(View.FOCUS_UP);
                    AppUtils.showProgressDialog(MyTag.this);
                    setupDeals();
                } else if (position == 1) {
                    scrollView.fullScroll(View.FOCUS_UP);
                    AppUtils.showProgressDialog(MyTag.this);
                    setupDiscussions();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        catName.requestFocus();
        // Set on every resume, replacing the previous listener. Logged-out users get the login
        // snackbar instead of a request.
        followLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isLoggedIn(MyTag.this)) {
                    // The outcome arrives in onFollowStatusUpdated on followHandler, which updates
                    // followStatus for the next click.
                    followHandler.sendFollow(tagSlug, "3", followStatus);
                } else {
                    AppUtils.showLoginSnackbar(MyTag.this, mainContent);
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Closes the screen with the right-slide animation; the item still falls through to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.right_in, R.anim.right_out);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts page pgNo for tagSlug, together with a stored preference value as "id", to the tag
     * URL. The response adds that page's deals and discussions to the shared lists and then either
     * builds the deal list (page 1) or refreshes the adapters (later pages).
     */
    public void loadPage(int pgNo) {
        JSONObject jsBody = new JSONObject();
        try {
            jsBody.put("page", pgNo);
            jsBody.put("id", apiKeys.getPref("sdfsajfgafjgasflas"));
            jsBody.put("tag", tagSlug);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("CATDETAIL", "CATDETAIL " + jsBody.toString());
        JsonObjectRequest jsonObjReq = new JsonObjectRequest
                (Request.Method.POST, ApiUrls.getTagUrl(MyTag.this), jsBody,
                        new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {
                                // Dismissed first so the dialog closes whatever the status is; the
                                // failure branch below repeats it.
                                AppUtils.dismissProgressDialog();
                                Log.d("CATDETAIL", "CATDETAIL " + response.toString());
                                try {
                                    String status = response.getString("status");
                                    String message = response.getString("message");
                                    // A status of "0" only toasts the server message; no list, tab
                                    // or header is touched.
                                    if (status.equalsIgnoreCase("0")) {
                                        AppUtils.dismissProgressDialog();
                                        AppUtils.showShortToast(MyTag.this,message);
                                    } else {
                                        JSONObject data = response.getJSONObject("data");
                                        // Checks the field page, not pgNo. The scroll listener has
                                        // already set page to pgNo before calling loadPage, so
                                        // only the initial request takes this branch.
                                        if (page == 1) {
                                            setupTabs(data.getString("deals_count"), data.getString("dis_count"));
                                            catName.setText("#" + data.getString("name"));
                                            collapsingToolbar.setTitle("#" + data.getString("name"));
                                            // fit() scales the banner to the backdrop's measured
                                            // size.
                                            Picasso.get().load(data.getString("banner_img")).fit().into(backdrop);
                                            // The description, follower count and follow button
                                            // are all hidden for a tag.
                                            catDesc.setVisibility(View.GONE);
                                            followCount.setVisibility(View.GONE);
                                            followLayout.setVisibility(View.GONE);
                                        }
                                        // Both arrays are read before either loop, so a missing
                                        // "deals" or "diss" key throws into the catch below before
                                        // anything is appended.
                                        JSONArray dealsArray = data.getJSONArray("deals");
                                        JSONArray discussionArray = data.getJSONArray("diss");
                                        int dealLen = dealsArray.length();
                                        int disLen = discussionArray.length();
                                        Deal getDeal;
                                        for (int i = 0; i < dealLen; i++) {
                                            JSONObject root = dealsArray.getJSONObject(i);
                                            getDeal = new Deal
                                                    (root.getString("deal_slug_url"),
                                                            root.getString("deal_image"),
                                                            root.getString("deal_title"),
                                                            root.getString("user_img_url"),
                                                            root.getString("user_name"),
                                                            root.getString("deal_time"),
                                                            root.getString("price"),
                                                            root.getString("offer_price"),
                                                            root.getString("store_img_url"),
                                                            root.getString("sponsered"),
                                                            root.getString("store_name"),
                                                            root.getString("hot_deal"), "0");
                                            deals.add(getDeal);
                                        }
                                        Discussion diss;
                                        // Each parsed item is appended in response order. A
                                        // getString that fails midway leaves the items added
                                        // before it in the list.
                                        if (disLen > 0) {
                                            for (int i = 0; i < disLen; i++) {
                                                JSONObject discussion = discussionArray.getJSONObject(i);
                                                // Unlike the getString calls, optString does not
                                                // throw when user_name is absent, so a discussion
                                                // without it is still added.
                                                diss = new Discussion(
                                                        discussion.getString("deal_slug_url"),
                                                        discussion.getString("deal_title"),
                                                        discussion.getString("deal_image"),
                                                        "",
                                                        "",
                                                        discussion.getString("deal_time"),
                                                        discussion.getString("store_img_url"),
                                                        discussion.getString("like_status"),
                                                        discussion.getString("save_status"),
                                                        "0",
                                                        discussion.getJSONArray("comments"),
                                                        discussion.getString("like_count"),
                                                        discussion.getString("saved_count"),
                                                        "1",
                                                        discussion.getString("store_name"),
                                                        discussion.optString("user_name"));
                                                discussions.add(diss);
                                            }
                                        }
                                        // The first page builds the deal adapter through
                                        // setupDeals. Later pages notify dealAdapter and, once it
                                        // has been built, discussionAdapter.
                                        if (page == 1) {
                                            setupDeals();
                                        } else {
                                            // dealAdapter exists by now, because the page-1
                                            // response built it through setupDeals.
                                            dealAdapter.notifyDataSetChanged();
                                            if (discussionAdapter != null) {
                                                discussionAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    // Any parsing or missing-key exception ends here; the dialog
                                    // is dismissed and the lists keep whatever was appended before
                                    // the failure.
                                    AppUtils.dismissProgressDialog();
                                }
                            }
                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network or server error only dismisses the dialog; the lists and page
                        // keep their values.
                        AppUtils.dismissProgressDialog();
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        // The same JSON content-type header is sent by every request in this
                        // class.
                        HashMap<String, String> params = new HashMap<>();
                        params.put("Content-Type", "application/json; charset=utf-8");
                        return params;
                    }
                };
        AppController.getInstance().addToRequestQueue(jsonObjReq, "");
    }

    /**
     * Each call builds a new DealRowAdapter over the shared deals list, so returning to this tab
     * shows everything loaded so far. It also reattaches the scroll listener.
     */
    public void setupDeals() {

        layoutManager = new LinearLayoutManager(MyTag.this);
        dealList.setLayoutManager(layoutManager);
        // dealList is shared with setupDiscussions, so the divider is added only once; otherwise
        // each tab switch would stack another divider.
        if (dealList.getItemDecorationCount() == 0) {
            dealList.addItemDecoration(new LineDividerDecoration(MyTag.this));
        }
        dealAdapter = new DealRowAdapter(MyTag.this, deals);
        // With nested scrolling off, the list scrolls with the outer NestedScrollView, which is
        // the view the paging listener watches.
        dealList.setNestedScrollingEnabled(false);
        setupScrollListener();
        AppUtils.dismissProgressDialog();
        // With no deals the list is hidden and the no-data text is shown. No adapter is set in
        // that case, so the hidden list keeps whatever adapter it had.
        if(deals.size()>0){
            dealList.setVisibility(View.VISIBLE);
            noDataFound.setVisibility(View.GONE);
            dealList.setAdapter(dealAdapter);
        } else {
            dealList.setVisibility(View.GONE);
            noDataFound.setVisibility(View.VISIBLE);
        }

    }

    /**
     * setOnScrollChangeListener replaces any earlier listener, so calling this on each setupDeals
     * leaves just one active. The listener stays on the scroll view while the discussions tab is
     * shown.
     */
    public void setupScrollListener() {
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // load the next page once the bottom of the content is reached
                View view = v.getChildAt(v.getChildCount() - 1);
                // diff is the distance from the visible bottom to the content bottom. Example: a
                // child bottom of 2400 with a view height of 1800 and scrollY of 600 gives 0 and
                // triggers a load; any nonzero distance does nothing.
                int diff = (view.getBottom() - (v.getHeight() + v.getScrollY()));
                if (diff == 0) {
                    // Incremented before the call, so loadPage's response sees page greater than 1
                    // and only appends and notifies.
                    page++;
                    AppUtils.showProgressDialog(MyTag.this);
                    loadPage(page);
                }
            }
        });
    }

    /**
     * Builds a new MyDealAdapter over the shared discussions list. Its like, comment and save
     * callbacks route to the request methods below, and each of them checks login first.
     */
    public void setupDiscussions() {
        AppUtils.dismissProgressDialog();
        layoutManager = new LinearLayoutManager(MyTag.this);
        dealList.setLayoutManager(layoutManager);
        if (dealList.getItemDecorationCount() == 0) {
            dealList.addItemDecoration(new LineDividerDecoration(MyTag.this));
        }
        dealList.setNestedScrollingEnabled(false);
        discussionAdapter = new MyDealAdapter(MyTag.this, discussions) {
            @Override
            public void onLike(String slug, int position, String like_count, String like_status) {
                if (AppUtils.isLoggedIn(MyTag.this)) {
                    // Only an item whose like_status is "0" sends a request; for any other value
                    // the tap does nothing.
                    if (like_status.equalsIgnoreCase("0")) {
                        AppUtils.showProgressDialog(MyTag.this);
                        likeDiscussion(slug, like_count, position);
                    }
                } else {
                    AppUtils.showLoginSnackbar(MyTag.this, mainContent);
                }
            }


            @Override
            public void onComment(String slug, String comment, ArrayList<Comment> comments, RecyclerView commentList, EditText commentInput) {
                if (AppUtils.isLoggedIn(MyTag.this)) {
                    AppUtils.showProgressDialog(MyTag.this);
                    // Passes the adapter's own comment list and views, so postComment can update
                    // that row directly.
                    postComment(comment, slug, comments, commentList, commentInput);
                } else {
                    AppUtils.showLoginSnackbar(MyTag.this, mainContent);
                }
            }

            @Override
            public void onSave(String slug, int position, String save_count, String save_status) {
                if (AppUtils.isLoggedIn(MyTag.this)) {
                    // Same rule as likes: only a save_status of "0" sends likeDeal, with the
                    // current save_count used to compute the new count.
                    if (save_status.equalsIgnoreCase("0")) {
                        AppUtils.showProgressDialog(MyTag.this);
                        likeDeal(slug, save_count, position);
                    }
                } else {
                    AppUtils.showLoginSnackbar(MyTag.this, mainContent);
                }
            }
        };
        Log.d("DISCUSS","DISCUSS"+discussions.size());
        if(discussions.size()>0){
            dealList.setVisibility(View.VISIBLE);
            noDataFound.setVisibility(View.GONE);
            dealList.setAdapter(discussionAdapter);
        } else {
            dealList.setVisibility(View.GONE);
            noDataFound.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Posts comment for deal_slug with the stored "id" and "key" preferences. On success it builds
     * the new Comment locally from the returned comment_id and stored preference values, appends
     * it to comments, and refreshes that row's list. It is only reached from discussionAdapter's
     * onComment, so discussionAdapter is set here.
     */
    public void postComment(final String comment, String deal_slug, final ArrayList<Comment> comments, final RecyclerView recyclerView, final EditText commentBox) {
        JSONObject jsBody = new JSONObject();
        try {
            jsBody.put("deal_slug", deal_slug);
            jsBody.put("id", apiKeys.getPref("sdfsajfgafjgasflas"));
            jsBody.put("key", apiKeys.getPref("fahfjkagfaskjgfsakjfka"));
            jsBody.put("comment_text", comment);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjReq = new JsonObjectRequest
                (Request.Method.POST, ApiUrls.getCommentUrl(MyTag.this), jsBody,
                        new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    String status = response.getString("status");
                                    String message = response.getString("message");
                                    if (status.equalsIgnoreCase("0")) {
                                        AppUtils.showShortToast(MyTag.this,message);
                                    } else {
                                        // An empty array is passed as the new comment's nested
                                        // list.
                                        JSONArray array = new JSONArray();
                                        Comment newComment = new Comment(
                                                response.getString("comment_id"),
                                                comment,
                                                apiKeys.getPref("egfahfgkGFAHGFKdA"),
                                                "0 min ago",
                                                apiKeys.getPref("adfhfauafgadufasja"),
                                                apiKeys.getPref("adfhfauafgadufasja"),"1","0",array,"1");
                                        comments.add(newComment);
                                        commentBox.setText("");
                                        recyclerView.setVisibility(View.VISIBLE);
                                        // If the list was empty before this comment, size is now 1
                                        // and the row's list is built by
                                        // discussionAdapter.setupComments; from the second comment
                                        // on, the existing adapter is just notified.
                                        if (comments.size() > 1) {
                                            recyclerView.getAdapter().notifyDataSetChanged();
                                        } else {
                                            discussionAdapter.setupComments(recyclerView);
                                        }
                                    }
                                    // Runs after either status branch; the catch covers the
                                    // exception paths.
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
                        HashMap<String, String> params = new HashMap<>();
                        params.put("Content-Type", "application/json; charset=utf-8");
                        return params;
                    }
                };
        AppController.getInstance().addToRequestQueue(jsonObjReq, "");
    }

    /**
     * Likes a discussion by slug. The error handler dismisses the progress dialog.
     */
    public void likeDiscussion(String yeptid, final String likecount, final int position) {
        // On status "1" it marks the item at position as liked and raises its count. For example,
        // likecount "4" becomes "5". A non-numeric likecount throws into the catch, which only
        // dismisses the dialog. The server message is toasted whatever the status is.
        JSONObject jsBody = new JSONObject();
        try {
            jsBody.put("id", apiKeys.getPref("sdfsajfgafjgasflas"));
            jsBody.put("key", apiKeys.getPref("fahfjkagfaskjgfsakjfka"));
            jsBody.put("deal_slug", yeptid);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjReq = new JsonObjectRequest
                (Request.Method.POST, ApiUrls.getLikeActionUrl(MyTag.this), jsBody,
                        new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    String status = response.getString("status");
                                    String message = response.getString("message");
                                    AppUtils.showShortToast(MyTag.this, message);
                                    if (status.equalsIgnoreCase("1")) {
                                        discussions.get(position).setLikeStatus("1");
                                        discussions.get(position).setLikeCount(String.valueOf(Integer.parseInt(likecount) + 1));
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
                        HashMap<String, String> params = new HashMap<>();
                        params.put("Content-Type", "application/json; charset=utf-8");
                        return params;
                    }
                };
        AppController.getInstance().addToRequestQueue(jsonObjReq, "");
    }

    /**
     * Posts a save for the slug with "deal_type" "0" to the save URL. On status "1" the item at
     * position in discussions is marked saved and its count raised; for example, savecount "2"
     * becomes "3". The dialog is dismissed as soon as any response arrives, and the message is
     * toasted whatever the status is.
     */
    public void likeDeal(String yeptid, final String savecount, final int position) {
        JSONObject jsBody = new JSONObject();
        try {
            jsBody.put("id", apiKeys.getPref("sdfsajfgafjgasflas"));
            jsBody.put("key", apiKeys.getPref("fahfjkagfaskjgfsakjfka"));
            jsBody.put("deal_slug", yeptid);
            jsBody.put("deal_type", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjReq = new JsonObjectRequest
                (Request.Method.POST, ApiUrls.getSaveActionUrl(MyTag.this), jsBody,
                        new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {
                                AppUtils.dismissProgressDialog();
                                try {
                                    String status = response.getString("status");
                                    String message = response.getString("message");
                                    AppUtils.showShortToast(MyTag.this, message);
                                    if (status.equalsIgnoreCase("1")) {
                                        discussions.get(position).setSaveStatus("1");
                                        discussions.get(position).setSaveCount(String.valueOf(Integer.parseInt(savecount) + 1));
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
                        HashMap<String, String> params = new HashMap<>();
                        params.put("Content-Type", "application/json; charset=utf-8");
                        return params;
                    }
                };
        AppController.getInstance().addToRequestQueue(jsonObjReq, "");
    }

    /**
     * Status "1" adds one to followerCount and applies the grey "Following" style; any other value
     * subtracts one and applies the blue "Follow" style. Example: a followerCount of "10" with
     * status "1" shows "11 Followers".
     */
    public void updateFollowState(String status) {
        if (status.equalsIgnoreCase("1")) {
        followerCount=String.valueOf(Integer.parseInt(followerCount)+1);
            followCount.setText(followerCount + " Followers");
            followLayout.setBackground(getResources().getDrawable(R.drawable.button_transgrey_back));
            followText.setTextColor(getResources().getColor(R.color.col_2a2a2a));
            followText.setText("Following");
        } else {
            followerCount=String.valueOf(Integer.parseInt(followerCount)-1);
            followCount.setText(followerCount + " Followers");
            followLayout.setBackground(getResources().getDrawable(R.drawable.button_blue_background));
            followText.setTextColor(getResources().getColor(android.R.color.white));
            followText.setText("Follow");
        }
    }
}
