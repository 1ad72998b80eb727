/*
 * Shows the categories returned by the server in a two-column grid and lets a logged-in user
 * follow or unfollow one, updating its count in place. onCreate shows a progress dialog, then runs
 * initViews, setupToolbar and fetchCategories in that order, since the toolbar colour and the
 * request body both read the session created in initViews. The fetch reply fills categories and
 * calls setupGrid, which builds the adapter. Each follow toggle goes through its own
 * FollowRequester, whose callback hands off to the shared followManager; followManager adjusts the
 * row at selectedPosition, using selectedSlug as the old count.
 */
package com.norribex.Categories;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norribex.AppController;
import com.norribex.R;
import com.norribex.Utility.ApiUrls;
import com.norribex.Utility.AppUtils;
import com.norribex.Utility.FollowRequester;
import com.norribex.Utility.PreferenceStore;
import com.norribex.adapters.BrandFollowAdapter;
import com.norribex.models.CategoryItem;
import com.freshchat.consumer.sdk.Freshchat;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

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

public class CategoriesList extends AppCompatActivity {
    private PreferenceStore session;
    private BrandFollowAdapter categoryAdapter;
    private GridLayoutManager gridManager;
    /**
     * Filled by the fetch reply and shared with the adapter. followManager edits these rows in
     * place.
     */
    private ArrayList<CategoryItem> categories;
    private RecyclerView categoryList;
    private FloatingActionButton chatFab;
    private CoordinatorLayout mainLayout;
    private FollowRequester followManager;
    /**
     * Row index for the follow reply being applied. It is set again right before followManager
     * reads it.
     */
    private int selectedPosition = 0;
    /**
     * Holds the extra value of the toggled row, which followManager parses as an integer count.
     */
    private String selectedSlug = "";

    /**
     * Posts the stored user id under "id". A status of "0" means failure and its message is shown
     * as a toast; any other status means data holds the category array.
     */
    public void fetchCategories(){
        JSONObject data = new JSONObject();
        try {
            data.put("id",session.getPref("sdfsajfgafjgasflas"));
        } catch (JSONException e) {e.printStackTrace();
        }
        Log.d("BRANDS ",data.toString());
        // 1 = POST
        JsonObjectRequest jobj = new JsonObjectRequest(Request.Method.POST, ApiUrls.getAllCatUrl(this), data, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject res) {
                Log.d("BRANDS ",res.toString());
                try {
                    String status = res.getString("status");
                    String message = res.getString("message");
                    if(status.equalsIgnoreCase("0")){
                        AppUtils.dismissProgressDialog();
                        AppUtils.showShortToast(CategoriesList.this, message);
                    }else{
                        AppUtils.dismissProgressDialog();
                        JSONArray list = res.getJSONArray("data");
                        int len = list.length();
                        if(len>0){
                            for (int i = 0; i < len; i++) {
                                JSONObject obj = list.getJSONObject(i);
                                CategoryItem item = new CategoryItem(obj.getString("cat_slug"), obj.getString("cat_name"), obj.getString("cat_img_url"), obj.getString("cat_post_count"), obj.getString("cat_follower_count"), obj.getString("follow_status"));
                                categories.add(item);
                            }
                        }
                        // Called even when data is empty, so an empty grid is still set up. A
                        // missing key in any entry jumps to the catch instead and leaves no
                        // adapter.
                        setupGrid();
                    }
                } catch (Exception e) {
                    // The dialog is still closed when parsing fails.
                    AppUtils.dismissProgressDialog();
                }
            }
        },new Response.ErrorListener() {@Override
        public void onErrorResponse(VolleyError erer) {AppUtils.dismissProgressDialog();
        }}) {@Override
        public Map<String, String> getHeaders() {
            Map<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/json; charset=utf-8");
            return headers;
        }
        };
        AppController.getInstance().addToRequestQueue(jobj, "");
    }

    public void initViews(){
        mainLayout = findViewById(R.id.catMain);
        session = new PreferenceStore(this);
        categories = new ArrayList<>();
        categoryList = findViewById(R.id.catlist);
        // Shared handler for follow replies. It reads selectedPosition and selectedSlug, so both
        // must be set just before it runs.
        followManager = new FollowRequester(this) {
            @Override
            public void onFollowStatusUpdated(String status){
                // A status of "1" counts as a new follow and adds one; anything else subtracts
                // one. With extra "12", status "1" gives "13" and status "0" gives "11". A
                // non-numeric extra makes parseInt throw.
                if(status.equalsIgnoreCase("1")){
                    categories.get(selectedPosition).setExtra(String.valueOf(Integer.parseInt(selectedSlug)+1));
                }else{
                    categories.get(selectedPosition).setExtra(String.valueOf(Integer.parseInt(selectedSlug)-1));
                }
                categories.get(selectedPosition).setFollowStatus(status);
                // Redraws the whole grid, not just the changed cell.
                categoryAdapter.notifyDataSetChanged();
            }

        };
        chatFab = findViewById(R.id.fChatFAB);
    }
    public void setupGrid(){
        // Two columns per row, with nested scrolling turned off on the list.
        gridManager = new GridLayoutManager(this,2);
        categoryList.setLayoutManager(gridManager);
        categoryList.setNestedScrollingEnabled(false);
        // A new adapter over categories is built on each call. Its toggle hook sends a follow
        // request, or for a guest shows a login snackbar on mainLayout.
        categoryAdapter = new BrandFollowAdapter(this,categories){@Override
        public void onFollowToggle(int position, String id,String status,String extra){
            if(AppUtils.isLoggedIn(CategoriesList.this)){
                // Both are saved before sending. Each toggle gets its own requester, which keeps
                // its own row and value, so a later toggle does not change an earlier answer.
                selectedPosition = position;
                selectedSlug = extra;
                new FollowRequester(CategoriesList.this) {
                    @Override
                    public void onFollowStatusUpdated(String status){
                        // Needed because followManager reads only the shared fields, which a later
                        // toggle may have overwritten while this request was pending.
                        selectedPosition = position;
                        selectedSlug = extra;
                        followManager.onFollowStatusUpdated(status);
                    }
                }.sendFollow(id,"3",status);
            }else{
                AppUtils.showLoginSnackbar(CategoriesList.this, mainLayout);
            }
        }
        };
        categoryList.setAdapter(categoryAdapter);
    }
    public void setupToolbar(){
        androidx.appcompat.widget.Toolbar toolbar = findViewById(R.id.toolcat);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("CATEGORIES");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // A stored value of "1" paints the toolbar gold_color; any other value gives appheader.
        if(session.getPref("hjgfasfsfsfdfsffsfshgshafgsahgfas").equals("1")){
            toolbar.setBackgroundColor(getResources().getColor(R.color.gold_color));}
        else{
            toolbar.setBackgroundColor(getResources().getColor(R.color.appheader));}
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Closes the dialog shown in onCreate if the user leaves before the reply arrives.
        AppUtils.dismissProgressDialog();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categories);
        // Reports this screen under the given name through AppController.
        AppController.getInstance().setScreenName(this, "Category Main Screen");
        AppUtils.showProgressDialog(CategoriesList.this);
        initViews();
        setupToolbar();
        fetchCategories();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow finishes the activity with a right-slide transition, and super
        // still runs afterwards.
        int id = item.getItemId(); if (id == android.R.id.home) { finish(); overridePendingTransition(R.anim.right_in, R.anim.right_out); }
        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The listener is set again on each resume and opens Freshchat conversations.
        chatFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Freshchat.showConversations(CategoriesList.this);
            }
        });
    }
}
