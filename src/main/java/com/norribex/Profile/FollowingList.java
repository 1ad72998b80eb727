/*
 * Displays the accounts that a profile follows, or the accounts that follow it, depending on the
 * "ISFOLLOW" extra, and lets a logged-in user follow or unfollow from a row. onCreate reads the
 * type, shows the progress dialog, sets the toolbar title, then initViews creates the list, the
 * session store and the shared reply handler, and only after that does loadFollowList post a
 * Volley request, because the request and its reply both use those objects. A successful reply
 * appends rows to followUsers, and populateList then builds a fresh adapter over them. Each follow
 * tap sends through its own FollowRequester, and that requester's reply is passed on to
 * followStatusHandler, which edits the tapped row.
 */
package com.norribex.Profile;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norribex.AppController;
import com.norribex.R;
import com.norribex.Utility.ApiUrls;
import com.norribex.Utility.AppUtils;
import com.norribex.Utility.FollowRequester;
import com.norribex.Utility.PreferenceStore;
import com.norribex.adapters.FollowerAdapter2;
import com.norribex.models.FollowUser;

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

public class FollowingList extends AppCompatActivity {

    private PreferenceStore sessionHelper;
    private RecyclerView followRecycler;
    private FollowerAdapter2 followAdapter;
    private TextView noDataView;
    private ArrayList<FollowUser> followUsers;
    /**
     * Holds the "ISFOLLOW" extra. It is sent as "type", passed to the adapter, and in setupToolbar
     * the value "1" picks the following title while any other value picks the follower title.
     */
    String followType;
    /**
     * Index into followUsers of the row whose follow reply is being applied.
     */
    int selectedPosition;
    int page = 1;
    private CoordinatorLayout coordinatorLayout;
    private FollowRequester followStatusHandler;
    /**
     * Follower count text of the tapped row. followStatusHandler parses it with Integer.parseInt,
     * so it must hold decimal integer text whenever that handler runs, or a NumberFormatException
     * is thrown.
     */
    private String followerCount = "";


    /**
     * The request body holds two stored session values, the "USERSLUG" extra, the page and the
     * type. A JSONException is only printed, so the request is still sent with whatever fields
     * were put before it.
     */
    public void loadFollowList() {
        JSONObject mainJson = new JSONObject();
        try {
            mainJson.put("id", sessionHelper.getPref("sdfsajfgafjgasflas"));
            mainJson.put("key", sessionHelper.getPref("fahfjkagfaskjgfsakjfka"));
            mainJson.put("username", getIntent().getStringExtra("USERSLUG"));
            // Sent as text, so page 1 goes out as "1". Nothing in this class changes page, so
            // every request asks for the first page.
            mainJson.put("page", "" + page);
            mainJson.put("type", followType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("FOLLOWLIST", mainJson.toString() + "");

        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, ApiUrls.getAllUsersUrl(this), mainJson, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                Log.d("FOLLOWLIST", response.toString() + "");

                try {
                    String status = response.getString("status");
                    String message = response.getString("message");
                    // With status "0" no rows are added and populateList is not called, so neither
                    // the list nor the no-data view has its visibility changed.
                    if (status.equalsIgnoreCase("0")) {
                        AppUtils.dismissProgressDialog();
                    } else {
                        AppUtils.dismissProgressDialog();
                        JSONArray followList = response.getJSONArray("data");
                        int listSize = followList.length();
                        for (int i = 0; i < listSize; i++) {
                            JSONObject userJson = followList.getJSONObject(i);
                            // Each entry must carry all five keys as strings. A missing key makes
                            // getString throw, which lands in the catch below; rows added before
                            // that stay in followUsers, but they are not shown because
                            // populateList is never reached.
                            FollowUser followUser = new FollowUser(userJson.getString("username"), userJson.getString("user_img"), userJson.getString("deal_count"), userJson.getString("follower_count"), userJson.getString("follower_status"));
                            followUsers.add(followUser);
                        }
                        // populateList builds a new adapter on every call instead of notifying an
                        // existing one.
                        populateList();
                    }


                } catch (Exception e) {
                    // Any parse failure closes the dialog without telling the user.
                    AppUtils.dismissProgressDialog();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtils.dismissProgressDialog();
            }

        }) {
            // Sends the body with a JSON content type header.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type",
                        "application/json; charset=utf-8");
                return params;
            }

        };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonRequest, "");
    }


    /**
     * Must run before loadFollowList, because followUsers and sessionHelper are created here.
     * followStatusHandler never sends a request itself; it only applies replies that the per-tap
     * requesters pass to it.
     */
    public void initViews() {
        followStatusHandler = new FollowRequester(this) {
            @Override
            public void onFollowStatusUpdated(String status) {
                Log.d("STATUSFOLLOW", "STATUSFOLLOW" + status);
                // This updates the row at selectedPosition, using the count stored for the tap
                // whose reply this is. The per-tap sender restores both before calling here.
                followUsers.get(selectedPosition).setFollowStatus(status);
                // "1" means now following, "0" means unfollowed
                if (status.equalsIgnoreCase("1")) {
                    // Example: with followerCount "12", status "1" stores "13" and status "0"
                    // stores "11". Any other status changes only the follow status.
                    followUsers.get(selectedPosition).setFollowerCount(String.valueOf(Integer.parseInt(followerCount) + 1));
                }
                if (status.equalsIgnoreCase("0")) {
                    followUsers.get(selectedPosition).setFollowerCount(String.valueOf(Integer.parseInt(followerCount) - 1));
                }
                // Redraws the whole list so the tapped row shows its new status and count.
                followAdapter.notifyDataSetChanged();
            }
        };
        coordinatorLayout = findViewById(R.id.followHome);
        sessionHelper = new PreferenceStore(this);
        followUsers = new ArrayList<>();
        noDataView = findViewById(R.id.nodatafound);
        followRecycler = findViewById(R.id.followList);
    }

    /**
     * When the list is empty, the recycler is hidden and the no-data view is shown; the adapter is
     * created but is attached only when there are rows.
     */
    public void populateList() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(FollowingList.this);
        followRecycler.setLayoutManager(layoutManager);
        followAdapter = new FollowerAdapter2(FollowingList.this, followUsers, followType) {
            @Override
            public void onFollowClick(String userName, int position, String status, String fCount) {
                // Users who are not logged in get a login snackbar, shown in coordinatorLayout,
                // and no request is sent.
                if (AppUtils.isLoggedIn(FollowingList.this)) {
                    selectedPosition = position;
                    // These final copies keep the values of this tap, so if a later tap overwrites
                    // the shared fields, this tap's reply still updates its own row with its own
                    // count.
                    final int tapPosition = position;
                    final String tapCount = fCount;
                    new FollowRequester(FollowingList.this) {
                        @Override
                        public void onFollowStatusUpdated(String status) {
                            selectedPosition = tapPosition;
                            followerCount = tapCount;
                            followStatusHandler.onFollowStatusUpdated(status);
                        }
                    }.sendFollow(userName, "1", status);
                    // The reply for this tap overwrites followerCount with tapCount before the
                    // handler reads it.
                    followerCount = fCount;
                } else {
                    AppUtils.showLoginSnackbar(FollowingList.this, coordinatorLayout);
                }
            }
        };
        Log.d("USERARR", "USERARR " + followUsers.size() + "");
        if (followUsers.size() > 0) {
            followRecycler.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
            followRecycler.setAdapter(followAdapter);
        } else {
            followRecycler.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads followType, so onCreate must set it before calling this, and the "ISFOLLOW" extra must
     * be present, or equalsIgnoreCase is called on null.
     */
    public void setupToolbar() {
        Toolbar dealToolbar = findViewById(R.id.toolBarFollow);
        setSupportActionBar(dealToolbar);
        if (followType.equalsIgnoreCase("1")) {
            getSupportActionBar().setTitle(getString(R.string.following_title));
        } else {
            getSupportActionBar().setTitle(getString(R.string.follower_title));
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    @Override
    public void onBackPressed() {
        // Closes the dialog after leaving, so a load that is still running does not leave it on
        // screen.
        super.onBackPressed();
        AppUtils.dismissProgressDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_following);
        AppController.getInstance().setScreenName(this, "Following/Followers Screen");
        followType = getIntent().getStringExtra("ISFOLLOW");
        // Every response path in loadFollowList dismisses this dialog.
        AppUtils.showProgressDialog(this);
        setupToolbar();
        initViews();
        loadFollowList();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                // The up button closes the screen with the right-slide transition.
                overridePendingTransition(R.anim.right_in, R.anim.right_out);
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
