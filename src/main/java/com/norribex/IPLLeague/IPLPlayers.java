/*
 * Lets the user pick eleven players for one match from two team lists and submit them. onCreate
 * reads the match id and two team ids from the Intent and shows a progress dialog. It then calls
 * setupToolbar, which also creates the session, and initViews, which creates the lists and the
 * static selectedPlayers map and calls fetchPlayers. The players response sets the team names and
 * logos and splits the players by team id into two lists. Each list goes to a PlayerAdapter whose
 * callbacks update the count label or warn at the limit. Done submits the values of
 * selectedPlayers, joined by commas, once the map holds at least 11 entries.
 */
package com.norribex.IPLLeague;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norribex.AppController;
import com.norribex.R;
import com.norribex.Utility.ApiUrls;
import com.norribex.Utility.AppUtils;
import com.norribex.Utility.PreferenceStore;
import com.norribex.adapters.PlayerAdapter;
import com.norribex.models.PlayerItem;
import com.squareup.picasso.Picasso;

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

public class IPLPlayers extends AppCompatActivity {

    private Toolbar toolbar;
    private TextView team1Name, team2Name, playerCount;
    private Button doneButton;

    private PlayerAdapter team1Adapter, team2Adapter;
    private PreferenceStore session;

    /**
     * Static, so it is shared by every instance of this screen. Each initViews replaces it with an
     * empty map. No code in this class adds to it; the Done check counts its entries and
     * submitTeam sends its values.
     */
    public static HashMap<String, String> selectedPlayers;

    private ArrayList<PlayerItem> team1Players, team2Players;
    private RecyclerView team1List, team2List;
    private ImageView team1Logo, team2Logo;

    /**
     * Filled from Intent extras in onCreate. teamId1 decides which list each player joins.
     */
    private String matchId = "",teamId1="",teamId2="";

    /**
     * Requires session, which setupToolbar creates, and the lists from initViews, which is why
     * initViews calls it last.
     */
    public void fetchPlayers() {

        JSONObject params = new JSONObject();
        try {
            params.put("match_id", matchId);
            params.put("key", session.getPref("fahfjkagfaskjgfsakjfka"));
            params.put("id", session.getPref("sdfsajfgafjgasflas"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 1 = POST
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ApiUrls.getPlayersUrl(this), params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    String status = response.getString("status");
                    String message = response.getString("message");

                    if (status.equalsIgnoreCase("1")) {
                        // Fills the header first. showMatchInfo handles its own errors, so the
                        // names and logos can appear even if the player array then fails.
                        showMatchInfo(response);

                        JSONArray playerList = response.getJSONArray("player");
                        int length = playerList.length();

                        for (int i = 0; i < length; i++) {
                            JSONObject player = playerList.getJSONObject(i);
                            PlayerItem item = new PlayerItem(player.getString("player_name"), player.getString("player_id"), player.getString("selected"), player.getString("player_type"), player.getString("player_image"));

                            // Any player whose team_id does not match teamId1, ignoring case, goes
                            // to the second list. For example, with teamId1 "7", ids "7" and "9"
                            // go to list 1 and list 2. If the TEAMID1 extra was absent, teamId1 is
                            // null, equalsIgnoreCase returns false, and every player lands in list
                            // 2.
                            if (player.getString("team_id").equalsIgnoreCase(teamId1)) {
                                team1Players.add(item);
                            } else {
                                team2Players.add(item);
                            }

                            // Any one player flagged "1" sets the label to "11/11". The label is
                            // not counted up per player.
                            if (player.getString("selected").equalsIgnoreCase("1")) {
                                playerCount.setText("11/11");
                            }
                        }
                        // Adapters are built only once both lists are complete, so each adapter
                        // starts with its full set.
                        setupRecyclers();
                        AppUtils.dismissProgressDialog();
                    } else {
                        AppUtils.showShortToast(IPLPlayers.this, message);
                    }
                    // Runs after both branches, so it also closes the dialog on the failure
                    // branch, which has no close call of its own.
                    AppUtils.dismissProgressDialog();
                } catch (Exception e) {
                    AppUtils.dismissProgressDialog();
                    Log.e("IPL", "Could not read players", e);
                    AppUtils.showShortToast(IPLPlayers.this, "Could not load players");
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                AppUtils.dismissProgressDialog();
                Log.e("IPL", "Players request failed", volleyError);
                AppUtils.showShortToast(IPLPlayers.this, "Could not load players");
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(request, "");
    }

    public void initViews() {

        selectedPlayers = new HashMap<>();
        playerCount = findViewById(R.id.playerCount);
        doneButton = findViewById(R.id.doneBtn);

        team1Players = new ArrayList<>();
        team2Players = new ArrayList<>();

        team1Logo = findViewById(R.id.team1logo);
        team2Logo = findViewById(R.id.team2logo);

        team1Name = findViewById(R.id.team1Name);
        team2Name = findViewById(R.id.team2Name);

        team1List = findViewById(R.id.team1list);
        team2List = findViewById(R.id.team2list);

        fetchPlayers();
    }

    /**
     * Each RecyclerView gets its own layout manager, because one manager cannot serve two lists.
     * The two adapters use the same callbacks, so the label shows whichever count was reported
     * last.
     */
    public void setupRecyclers() {

        LinearLayoutManager llm = new LinearLayoutManager(this);
        team1List.setLayoutManager(llm);

        team1Adapter = new PlayerAdapter(IPLPlayers.this, team1Players) {
            @Override
            public void onSelectionLimitReached() {
                AppUtils.showShortToast(IPLPlayers.this, "You cannot select more than 11 Players.");
            }

            @Override
            public void onSelectionChanged(int newLength) {
                playerCount.setText(newLength + "/11");
            }
        };
        team1List.setAdapter(team1Adapter);

        LinearLayoutManager llm2 = new LinearLayoutManager(this);
        team2List.setLayoutManager(llm2);

        team2Adapter = new PlayerAdapter(IPLPlayers.this, team2Players) {
            @Override
            public void onSelectionLimitReached() {
                AppUtils.showShortToast(IPLPlayers.this, "You cannot select more than 11 Players.");
            }

            @Override
            public void onSelectionChanged(int newLength) {
                playerCount.setText(newLength + "/11");
            }
        };
        team2List.setAdapter(team2Adapter);

    }

    /**
     * Any missing field or load error is swallowed. For example, a missing "team2" leaves team1's
     * name set, team2's name unchanged and neither logo loaded.
     */
    public void showMatchInfo(JSONObject response) {
        try {
            team1Name.setText(response.getString("team1"));
            team2Name.setText(response.getString("team2"));

            Picasso.get().load(response.getString("team1_logo")).into(team1Logo);
            Picasso.get().load(response.getString("team2_logo")).into(team2Logo);

        } catch (Exception e) {

        }
    }

    public void setupToolbar() {
        //setting up toolbar
        session = new PreferenceStore(this);
        toolbar = findViewById(R.id.toolbarplayer);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Select Players");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    public void submitTeam() {
        JSONObject params = new JSONObject();
        try {
            params.put("match_id", matchId);
            params.put("key", session.getPref("fahfjkagfaskjgfsakjfka"));
            params.put("id", session.getPref("sdfsajfgafjgasflas"));
            // Joins the values in HashMap iteration order, not in the order they were picked. For
            // example, values "12" and "40" may be sent as "12,40" or as "40,12".
            String players = TextUtils.join(",", selectedPlayers.values());
            params.put("players", players);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("PLAYERS", "PLAYERS " + params.optString("players"));
        // 1 = POST
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ApiUrls.getCreateEditUrl(this), params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    Log.d("PLAYERS", "PLAYERS " + response.toString());
                    String status = response.getString("status");
                    String message = response.getString("message");

                    // On status "1" the screen finishes after a toast. Any other status keeps the
                    // screen open with the server's message, and the current picks stay as they
                    // are.
                    if (status.equalsIgnoreCase("1")) {
                        AppUtils.showShortToast(IPLPlayers.this, "ThankYou for participating in Acme League.");
                        finish();
                        AppUtils.dismissProgressDialog();
                    } else {
                        AppUtils.showShortToast(IPLPlayers.this, message);
                    }

                    // Closes the dialog on both branches. The catch and the error listener close
                    // it for parse and network failures.
                    AppUtils.dismissProgressDialog();
                } catch (Exception e) {

                    AppUtils.dismissProgressDialog();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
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
        AppController.getInstance().addToRequestQueue(request, "");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before setContentView. A missing extra gives null, and JSONObject.put with a null
        // value leaves that key out of the request body.
        matchId = getIntent().getStringExtra("MATCHID");
        teamId1 = getIntent().getStringExtra("TEAMID1");
        teamId2 = getIntent().getStringExtra("TEAMID2");

        setContentView(R.layout.activity_iplplayers);
        AppUtils.showProgressDialog(this);
        setupToolbar();
        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fewer than 11 entries only shows a warning. With 11 or more, the progress dialog
                // is shown and submitTeam's callbacks close it.
                if (selectedPlayers.size() < 11) {
                    AppUtils.showShortToast(IPLPlayers.this, "Please select 11 players to start League.");
                } else {
                    AppUtils.showProgressDialog(IPLPlayers.this);
                    submitTeam();
                }
            }
        });
    }
}
