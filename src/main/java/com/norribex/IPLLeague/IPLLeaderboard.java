/*
 * Shows the league leaderboard. The header holds the current user's team name, rank, score and
 * picture, and a list below holds every entry. onCreate shows a progress dialog and sets the
 * toolbar. initViews then binds the views, loads the stored profile image with Picasso and calls
 * fetchLeaderboard. That request posts two stored preference values. On status "1" it fills the
 * header, shows or hides the play button by rank, and builds one LeaderboardItem per entry before
 * setupRecyclerView attaches a LeaderAdapter. The play button opens IPLTeams or IplName depending
 * on a stored flag.
 */
package com.norribex.IPLLeague;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norribex.AppController;
import com.norribex.R;
import com.norribex.Utility.ApiUrls;
import com.norribex.Utility.AppConstants;
import com.norribex.Utility.AppUtils;
import com.norribex.Utility.PreferenceStore;
import com.norribex.adapters.LeaderAdapter;
import com.norribex.models.LeaderboardItem;
import com.squareup.picasso.Picasso;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IPLLeaderboard extends AppCompatActivity {

    private Toolbar toolbar;
    private CircleImageView userImage;
    private RecyclerView leaderList;
    private Button playButton;
    private NestedScrollView scrollView;
    private TextView userName, userRank, userScore;
    /**
     * Created in initViews before fetchLeaderboard adds to it.
     */
    public ArrayList<LeaderboardItem> leaderboardItems;
    private PreferenceStore session;
    /**
     * The user's rank string from the last successful response. It decides whether the play button
     * shows.
     */
    private String rank = "";

    /**
     * Needs session, the header views and leaderboardItems. initViews creates all of them and
     * calls this method last.
     */
    public void fetchLeaderboard() {

        JSONObject params = new JSONObject();
        try {
            params.put("key", session.getPref("fahfjkagfaskjgfsakjfka"));
            params.put("id", session.getPref("sdfsajfgafjgasflas"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 1 = POST
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ApiUrls.getLeaderBoardUrl(this), params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    String status = response.getString("status");
                    String message = response.getString("message");

                    // Closes the dialog as soon as status and message parse, before the branch on
                    // status. If either field is missing, this line is skipped and the catch
                    // closes the dialog instead.
                    AppUtils.dismissProgressDialog();
                    Log.d("IPL", "" + response.toString());
                    // Only status "1" counts as success. Any other value shows the server's
                    // message and leaves the list without an adapter.
                    if (status.equalsIgnoreCase("1")) {

                        userName.setText("" + response.getString("team_name"));
                        userRank.setText("Rank: " + response.getString("rank"));

                        rank = response.getString("rank");
                        // A rank of "--" shows the play button. Any other rank hides it but keeps
                        // its space, because INVISIBLE is used and not GONE.
                        if (rank.equalsIgnoreCase("--")) {
                            playButton.setVisibility(View.VISIBLE);
                        } else {
                            playButton.setVisibility(View.INVISIBLE);
                        }
                        // Android's getString turns a JSON null into the text "null", so this test
                        // shows 0 for a null score. For example, points null shows "Score: 0" and
                        // points 42 shows "Score: 42".
                        if (response.getString("points").equalsIgnoreCase("null") || response.getString("points").equalsIgnoreCase(null))
                            userScore.setText("Score: 0");
                        else
                            userScore.setText("Score: " + response.getString("points"));

                        // getJSONArray throws if leaderboard_data is missing. Control then reaches
                        // the catch with the header already filled.
                        JSONArray leadersBoardList = response.getJSONArray("leaderboard_data");
                        int length = leadersBoardList.length();

                        for (int i = 0; i < length; i++) {
                            JSONObject leaderList = leadersBoardList.getJSONObject(i);

                            // The entry's rank fills both the first and the third constructor
                            // argument.
                            LeaderboardItem item = new LeaderboardItem(leaderList.getString("rank"), leaderList.getString("team_name"), leaderList.getString("rank"), leaderList.getString("points"), leaderList.getString("user_id"));
                            leaderboardItems.add(item);
                        }

                        // Runs only after every entry has been added. If a getString call fails
                        // inside the loop, no adapter is attached.
                        setupRecyclerView();
                    } else {
                        AppUtils.showShortToast(IPLLeaderboard.this, message);
                    }
                } catch (Exception e) {
                    AppUtils.dismissProgressDialog();
                    Log.e("IPL", "Could not read leaderboard", e);
                    AppUtils.showShortToast(IPLLeaderboard.this, "Could not load leaderboard");
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                AppUtils.dismissProgressDialog();
                Log.e("IPL", "Leaderboard request failed", volleyError);
                AppUtils.showShortToast(IPLLeaderboard.this, "Could not load leaderboard");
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
        playButton = findViewById(R.id.playBtn);
        userImage = findViewById(R.id.userImage);
        userName = findViewById(R.id.userName);
        userRank = findViewById(R.id.userRank);
        userScore = findViewById(R.id.userScore);

        session = new PreferenceStore(this);
        leaderboardItems = new ArrayList<>();
        leaderList = findViewById(R.id.leaderlist);
        scrollView = findViewById(R.id.nestedscroll);
        // Stops the list from scrolling on its own, so it scrolls together with the enclosing
        // NestedScrollView.
        leaderList.setNestedScrollingEnabled(false);

        // Loads the image URL stored under a preference key, with userdefault shown until the
        // image arrives.
        Picasso.get().load(session.getPref("egfahfgkGFAHGFKdA")).placeholder(R.drawable.userdefault).into(userImage);
        fetchLeaderboard();
    }

    public void setupRecyclerView() {

        LinearLayoutManager llm = new LinearLayoutManager(this);
        leaderList.setLayoutManager(llm);

        LeaderAdapter adapter = new LeaderAdapter(this, leaderboardItems);
        leaderList.setAdapter(adapter);
    }

    public void setupToolbar() {
        //setting up toolbar
        toolbar = findViewById(R.id.toolbarleader);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Leaderboard");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iplleaderboard);
        // Shown before initViews starts the request. Only that request's callbacks close it.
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

        // playButton must already be bound, which initViews does in onCreate. Setting the listener
        // again on each resume replaces the earlier one.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = null;
                // A stored createTeamKey value of "123" leads to IPLTeams. Any other value leads
                // to IplName.
                if (session.getPref(AppConstants.createTeamKey).equalsIgnoreCase("123")) {
                    intent = new Intent(IPLLeaderboard.this, IPLTeams.class);
                } else {
                    intent = new Intent(IPLLeaderboard.this, IplName.class);
                }
                startActivity(intent);

            }
        });
    }
}
