/*
 * Fetches a ranked list of users for a chosen period and shows it in a RecyclerView, or a no-data
 * text when the list is empty. onCreate sets up the toolbar and views, shows a progress dialog and
 * loads period code "1". Picking an entry from the toolbar's popup menu clears the list and
 * reloads with a code from "0" to "3". Each successful response appends rows to the shared entries
 * list, and setupRecyclerView then rebuilds the adapter and toggles which view is visible. Every
 * response path and the error path close the progress dialog.
 */
package com.norribex.Login;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norribex.AppController;
import com.norribex.R;
import com.norribex.Utility.ApiUrls;
import com.norribex.Utility.AppUtils;
import com.norribex.Utility.PreferenceStore;
import com.norribex.adapters.LeaderboardAdapter;
import com.norribex.models.LeaderboardEntry;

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

public class Leaderboard extends AppCompatActivity {

    private RecyclerView recyclerView;
    private TextView emptyView;
    private PreferenceStore session;
    private ArrayList<LeaderboardEntry> entries;
    private LeaderboardAdapter adapter;

    public void initViews() {
        session = new PreferenceStore(this);
        // This one list is shared with every adapter built later; reloads clear and refill it
        // rather than replacing it.
        entries = new ArrayList<>();

        recyclerView = findViewById(R.id.leaderList);
        emptyView = findViewById(R.id.nodatafound);
    }

    public void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // A fresh adapter wraps the same list on every call, so it sees the current entries.
        adapter = new LeaderboardAdapter(this, entries);

        // With zero entries the adapter is not attached and the no-data text shows instead; with,
        // say, 3 entries the list becomes visible with an adapter over those 3 rows.
        if (entries.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            recyclerView.setAdapter(adapter);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public void loadLeaderboard(String period) {
        JSONObject params = new JSONObject();
        try {
            // The body carries the id and key values read from preferences plus the period code
            // given by the caller.
            params.put("id", session.getPref("sdfsajfgafjgasflas"));
            params.put("key", session.getPref("fahfjkagfaskjgfsakjfka"));
            params.put("type", period);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("LEADERLIST", "" + period);

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ApiUrls.getLeaderUrl(this), params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String status = response.getString("status");
                            String message = response.getString("message");

                            // Status "0" only shows the server's message; the list and views are
                            // left as they were.
                            if (status.equalsIgnoreCase("0")) {
                                AppUtils.dismissProgressDialog();
                                AppUtils.showShortToast(Leaderboard.this, message);
                            } else {
                                AppUtils.dismissProgressDialog();
                                // Rows come from data.list, and each row must have all four string
                                // fields. A missing field throws into the catch, which closes the
                                // dialog, leaving the rows added so far in the list but not shown
                                // through a new adapter.
                                JSONArray dataArray = response.getJSONObject("data").getJSONArray("list");
                                int count = dataArray.length();

                                for (int i = 0; i < count; i++) {
                                    JSONObject item = dataArray.getJSONObject(i);

                                    LeaderboardEntry entry = new LeaderboardEntry(
                                            item.getString("user_image"),
                                            item.getString("username"),
                                            item.getString("user_points"),
                                            item.getString("user_rank")
                                    );

                                    // Rows are appended, not replaced, which is why the popup
                                    // handler clears the list before each reload.
                                    entries.add(entry);
                                }

                                setupRecyclerView();
                            }
                        } catch (Exception e) {
                            AppUtils.dismissProgressDialog();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only closes the dialog; no message is shown and the views stay
                // unchanged.
                AppUtils.dismissProgressDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> map = new HashMap<>();
                map.put("Content-Type", "application/json; charset=utf-8");
                return map;
            }
        };

        AppController.getInstance().addToRequestQueue(request, "");
    }

    public void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolBarLeader);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle(getString(R.string.leader_title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Closing the dialog on Back keeps it from lingering if a load is still in flight.
        AppUtils.dismissProgressDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leaderboard);

        setupToolbar();
        initViews();
        AppUtils.showProgressDialog(this);
        // The first load uses code "1", the same one the today menu entry sends.
        loadLeaderboard("1");
    }

    // Menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.leaderboardmainmenu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        if (itemId == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.right_in, R.anim.right_out);
        } else if (itemId == R.id.action_url) {
            // The popup is anchored to the toolbar's action view for this menu item.
            View anchorView = findViewById(R.id.action_url);
            PopupMenu popupMenu = new PopupMenu(this, anchorView);
            popupMenu.inflate(R.menu.leadersubmenu);

            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    AppUtils.showProgressDialog(Leaderboard.this);
                    // Clearing and notifying removes the old rows at once, so the screen doesn't
                    // show the previous period while the new request runs.
                    if (entries != null) {
                        entries.clear();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }

                    // Menu entries map to period codes: all to "0", today to "1", week to "2",
                    // month to "3".
                    switch (menuItem.getItemId()) {
                        case R.id.all:
                            loadLeaderboard("0");
                            break;
                        case R.id.today:
                            loadLeaderboard("1");
                            break;
                        case R.id.week:
                            loadLeaderboard("2");
                            break;
                        case R.id.month:
                            loadLeaderboard("3");
                            break;
                    }
                    return true;
                }
            });

            popupMenu.show();
        }

        return super.onOptionsItemSelected(item);
    }
}
