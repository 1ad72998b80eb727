/*
 * Shows a paged list of notifications fetched from the server, with pull-to-refresh, endless
 * scrolling and a button that opens the chat conversations screen. initViews sends the first page
 * request, and each response appends to the shared notifications list. The first page builds the
 * adapter and scroll listener through showList, and later pages only notify the adapter. The field
 * pageNumber is shared state: the scroll listener advances it, pull-to-refresh resets it to 1, and
 * a status "0" reply sets it to -1. Listeners are attached in onResume, so they exist only after
 * the screen is resumed.
 */
package com.norribex.Settings;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norribex.AppController;
import com.norribex.R;
import com.norribex.Utility.ApiUrls;
import com.norribex.Utility.AppUtils;
import com.norribex.Utility.EndlessScrollListener;
import com.norribex.Utility.PreferenceStore;
import com.norribex.adapters.NotificationAdapter;
import com.norribex.models.NotificationItem;
import com.freshchat.consumer.sdk.Freshchat;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationScreen extends AppCompatActivity {

    /**
     * Backing list handed to the adapter in showList; it is mutated in place, so the adapter sees
     * appended pages after notifyDataSetChanged.
     */
    private ArrayList<NotificationItem> notifications;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private NotificationAdapter adapter;
    /**
     * Page to request next; 1 means the next response rebuilds the list, and -1 is set when the
     * server reports no data.
     */
    private int pageNumber = 1;
    private PreferenceStore prefs;
    private FloatingActionButton chatButton;

    private TextView noDataText;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notif);
        AppController.getInstance().setScreenName(this,"Notification Screen");

        //set toolbar
        Toolbar toolbar = findViewById(R.id.toolbarmsg);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.notif_title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        initViews();


    }

    /**
     * Views must be found before fetchNotifications runs, because its response handler calls
     * showList, which uses recyclerView and noDataText.
     */
    public void initViews(){
        AppUtils.showProgressDialog(this);

        swipeRefresh = findViewById(R.id.swipeRefreshLayout);
        noDataText = findViewById(R.id.nodatafound);

        recyclerView = findViewById(R.id.msgList);
        notifications = new ArrayList<>();

        prefs = new PreferenceStore(this);

        chatButton = findViewById(R.id.fChatFAB);

        //make post request here
        fetchNotifications(pageNumber);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AppUtils.dismissProgressDialog();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.right_in, R.anim.right_out);

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on every resume; each call replaces the previous listener rather than stacking
        // another.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadFirstPage();

            }
        });

        chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Freshchat.showConversations(NotificationScreen.this);
            }
        });
    }

    /**
     * The page argument goes into the request body, but the response handler branches on the field
     * pageNumber, so callers pass pageNumber to keep the two in step.
     */
    public void fetchNotifications(final int page){

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("user_id",prefs.getPref("sdfsajfgafjgasflas"));
            jsonBody.put("key",prefs.getPref("fahfjkagfaskjgfsakjfka"));
            jsonBody.put("page",page);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String Ur = ApiUrls.getNotifUrl(NotificationScreen.this);
        // The method value 1 is Volley's POST constant, so the JSON body is sent as the POST
        // payload.
        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (1, Ur, jsonBody, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        Log.d("TAGG","TAGG "+response.toString());
                        String status = "", message = "";
                        try {
                            status = response.getString("status");
                            message = response.getString("message");

                            // A status of "0" stops paging by setting pageNumber to -1 and shows
                            // the server's message; the list and views are left untouched.
                            if (status.equalsIgnoreCase("0")){
                                //no data available
                                pageNumber = -1;
                                AppUtils.dismissProgressDialog();
                                AppUtils.showShortToast(NotificationScreen.this,message);

                            }else{
                                AppUtils.dismissProgressDialog();

                                JSONArray array = response.getJSONArray("data");
                                int size = array.length();

                                for (int i = 0; i < size; i++) {

                                    JSONObject object = array.getJSONObject(i);

                                    // Only id, notification text, date and read flag come from the
                                    // response; the remaining constructor fields are filled with
                                    // empty strings.
                                    NotificationItem item = new NotificationItem(
                                            object.getString("id"),
                                            "",
                                            object.getString("notification"),
                                            object.getString("added_date"),
                                            object.getString("is_read"),
                                            "",
                                            "",
                                            ""
                                    );
                                    notifications.add(item);
                                }

                                // For example, after a refresh pageNumber is 1, so a fresh adapter
                                // is built; after scrolling to page 2 the existing adapter is just
                                // notified of the appended items.
                                if (pageNumber == 1) {
                                    showList();
                                } else {
                                    adapter.notifyDataSetChanged();
                                }
                            }


                        } catch (Exception e) {

                            // Any parse failure, such as a missing "data" key, only dismisses the
                            // dialog, so items parsed before the failure stay in the list.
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
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");

                return headers;
            }

        };
        AppController.getInstance().addToRequestQueue(jsObjRequest, "");
    }

    /**
     * Stops the pull-to-refresh spinner whether or not an adapter exists yet.
     */
    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        swipeRefresh.setRefreshing(false);
    }

    /**
     * The request is asynchronous, so refreshAdapter runs right away against the cleared list. The
     * new items appear only when the response calls showList for page 1.
     */
    void reloadFirstPage(){
        if( notifications != null ){
            notifications.clear();
        }
        AppUtils.showProgressDialog(this);
        pageNumber = 1;
        //make post request here
        fetchNotifications(pageNumber);
        refreshAdapter();
    }

    /**
     * Creates a new layout manager and adapter on each call. A non-empty list shows the
     * RecyclerView, and an empty one shows the no-data text instead.
     */
    public void showList()
    {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new NotificationAdapter(NotificationScreen.this, notifications);

        if (notifications.size() > 0 ){
            recyclerView.setVisibility(View.VISIBLE);
            noDataText.setVisibility(View.GONE);
            recyclerView.setAdapter(adapter);
        }else{
            recyclerView.setVisibility(View.GONE);
            noDataText.setVisibility(View.VISIBLE);
        }


        // When called from the response handler, pageNumber is 1 here, so the scroll listener is
        // attached.
        if( pageNumber > 0 ){
            addEndlessScroll(mLayoutManager);
        }
    }

    public void addEndlessScroll(LinearLayoutManager mLayoutManager)
    {
        EndlessScrollListener scrollListener = new EndlessScrollListener(mLayoutManager) {

            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                AppUtils.showProgressDialog(NotificationScreen.this);

                pageNumber = pageNumber + 1;
                fetchNotifications(pageNumber);

            }
        };

        // Replaces any earlier scroll listener on RecyclerView
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(scrollListener);
    }

}
