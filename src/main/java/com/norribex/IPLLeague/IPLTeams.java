/*
 * Shows the match screen. onCreate opens a progress dialog, then posts the stored key and id to
 * the matches endpoint and fills two things from the reply: a header (team names and logos, the
 * user's team name and score, a countdown) and a list of matches. initViews must run before
 * loadMatches, because the response callback writes into the views, the preference store and the
 * list that initViews creates. The Volley callbacks close the dialog, and onDestroy cancels the
 * countdown that populateHeader starts. The leaderboard button, wired in onResume, opens
 * IPLLeaderboard.
 */
package com.norribex.IPLLeague;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.norribex.adapters.MatchesAdapter;
import com.norribex.models.Report;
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

public class IPLTeams extends AppCompatActivity {

    private TextView userName,userScore,team1Name,team2Name;
    private ImageView team1Logo,team2Logo;
    private TextView matchTimer;
    private RecyclerView matchList;
    private CircleImageView userImage;
    private Button leaderButton;

    private PreferenceStore prefs;
    /**
     * Created empty in initViews and filled only by the matches response, then handed to
     * MatchesAdapter, so each activity instance holds the rows of one load.
     */
    private ArrayList<Report> matches;
    private Toolbar toolbar;
    /**
     * Kept so onDestroy can cancel it; only startCountdown assigns it.
     */
    private CountDownTimer countDownTimer;


    /**
     * Posts the stored key and id as a JSON body. On status "1" it fills the header, appends one
     * Report per entry of "matches" and then attaches the adapter; on any other status it toasts
     * the server's message. Each path through the callbacks, including a thrown exception and a
     * network error, dismisses the progress dialog that onCreate opened.
     */
    public void loadMatches() {

        JSONObject params = new JSONObject();
        try {
            // The preference keys are used exactly as they stand. If a put throws, the exception
            // is printed and the request is still sent with whatever params were added.
            params.put("key",prefs.getPref("fahfjkagfaskjgfsakjfka"));
            params.put("id", prefs.getPref("sdfsajfgafjgasflas"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                ApiUrls.getMatchesUrl(IPLTeams.this), params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String status = response.getString("status");
                            String message = response.getString("message");
                            // Only the text "1" counts as success. A missing status or message key
                            // throws, and the catch below closes the dialog and says so.
                            if (status.equalsIgnoreCase("1")) {

                                populateHeader(response);

                                // A missing "matches" array, or a missing field in any entry,
                                // throws into the catch below, so no adapter is attached for that
                                // load.
                                JSONArray jsonArray = response.getJSONArray("matches");
                                for (int i=0;i<jsonArray.length();i++){
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                                    // Maps the server's status text to the label stored in each
                                    // Report: "1" is Select Team, "2" is Closed, "3" is Over and
                                    // "4" is Upcoming.
                                    String statusString = jsonObject.getString("status");
                                    if (statusString.equalsIgnoreCase("1")){
                                        statusText = "Select Team";
                                    }else  if (statusString.equalsIgnoreCase("2")){
                                        statusText = "Closed";
                                    }else  if (statusString.equalsIgnoreCase("3")){
                                        statusText = "Over";
                                    }else  if (statusString.equalsIgnoreCase("4")){
                                        statusText = "Upcoming";
                                    }

                                    // Values are passed by position in this order: both team
                                    // names, date, time, the label, match id, both team ids, then
                                    // score.
                                    Report report = new Report(jsonObject.getString("team1"),jsonObject.getString("team2"),
                                            jsonObject.getString("match_date"),jsonObject.getString("match_time"),statusText,
                                            jsonObject.getString("match_id"),jsonObject.getString("team1_id"),jsonObject.getString("team2_id"),
                                            jsonObject.getString("score"));
                                    matches.add(report);

                                }

                                // Called once, after the loop, so the adapter receives the
                                // complete list.
                                setupRecyclerView();


                            } else {
                                AppUtils.showShortToast(IPLTeams.this, message);
                            }
                            AppUtils.dismissProgressDialog();
                        } catch (Exception e) {
                            AppUtils.dismissProgressDialog();
                            Log.e("IPL", "Could not read matches", e);
                            AppUtils.showShortToast(IPLTeams.this, "Could not load matches");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtils.dismissProgressDialog();
                Log.e("IPL", "Matches request failed", error);
                AppUtils.showShortToast(IPLTeams.this, "Could not load matches");


            }
        }) {

            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };

        // Queued on the app-wide Volley queue. The callbacks run later on the main thread, after
        // onCreate has returned.
        AppController.getInstance().addToRequestQueue(jsonObjReq, "");
    }

    /**
     * Binds the views and creates the preference store and the empty list before loadMatches runs,
     * because loadMatches reads the store at once and its callback fills the list and the views.
     */
    public void initViews(){
        prefs = new PreferenceStore(this);

        matches = new ArrayList<>();

        userName  = findViewById(R.id.userName);
        userScore  = findViewById(R.id.userScore);
        team1Logo  = findViewById(R.id.t1logo);
        team2Logo  = findViewById(R.id.t2logo);
        team1Name  = findViewById(R.id.team1Name);
        team2Name  = findViewById(R.id.team2Name);
        matchList  = findViewById(R.id.matchList);

        leaderButton  = findViewById(R.id.leaderBtn);

        matchTimer = findViewById(R.id.matchTimer);


        userImage  = findViewById(R.id.userImage);

        matchList.setNestedScrollingEnabled(false);

        // Shows the userdefault drawable while the saved image URL loads.
        Picasso.get().load(prefs.getPref("egfahfgkGFAHGFKdA")).placeholder(R.drawable.userdefault).into(userImage);

        loadMatches();
    }

    /**
     * Builds a new vertical layout manager and a new adapter on each call, reading matches as it
     * is at that moment.
     */
    public void setupRecyclerView(){


        LinearLayoutManager llm = new LinearLayoutManager(this);
        matchList.setLayoutManager(llm);



        MatchesAdapter adapter = new MatchesAdapter(this,matches);
        matchList.setAdapter(adapter);
    }

    /**
     * Holds the label for the match being parsed. loadMatches writes it in the loop and reads it
     * straight away for that entry's Report.
     */
    String statusText;

    /**
     * Fills the header from top-level keys of the matches reply. The countdown comes from
     * match_starts_in, whole seconds sent as text. The user's team name and score come from
     * user_info. A missing key or a non-numeric value stops it at that point and the exception is
     * dropped, so the remaining fields keep their layout text while loadMatches goes on to build
     * the list.
     */
    public void populateHeader(JSONObject jsonObject){

        try{

            team1Name.setText(jsonObject.getString("team1"));
            team2Name.setText(jsonObject.getString("team2"));

            Picasso.get().load(jsonObject.getString("team1_logo")).into(team1Logo);
            Picasso.get().load(jsonObject.getString("team2_logo")).into(team2Logo);
            // The countdown starts before user_info is read, so it runs even if user_info is
            // missing.
            startCountdown(Long.parseLong(jsonObject.getString("match_starts_in")));

            JSONObject userObject = jsonObject.getJSONObject("user_info");
            userName.setText(userObject.getString("team_name"));

            // getString returns a JSON null as the text "null", and that case shows 0.
            if (!userObject.getString("score").equalsIgnoreCase("null") && !userObject.getString("score").equalsIgnoreCase(null))
            {
                userScore.setText(userObject.getString("score"));
            }else {
                userScore.setText("0");
            }



        }catch (Exception e){

        }
    }

    /**
     * Counts down secondsAfterMatch seconds and rewrites matchTimer once a second as HH:MM:SS. One
     * second is added to the span so the first tick, which lands just under the total, still shows
     * the full count. For 3725 the timer runs 3,726,000 ms. A tick at about 3,725,400 ms left
     * gives 3725 s, which is 62 min 5 s, which is 1 h 2 min 5 s, shown as " 01:02:05 Left". Hours
     * do not wrap, so 90000 shows 25:00:00.
     */
    public void startCountdown(long secondsAfterMatch){

        countDownTimer = new CountDownTimer((secondsAfterMatch*1000) + 1000, 1000) {

            public void onTick(long millisUntilFinished) {
                // Used for formatting digit to be in 2 digits only

                int secs = (int) (millisUntilFinished / 1000);
                int mins = secs / 60;
                secs = secs % 60;
                int hours = mins / 60;
                mins = mins % 60;
                matchTimer.setText(" " + String.format("%02d", hours)
                        + ":" + String.format("%02d", mins) + ":"
                        + String.format("%02d", secs) + " Left" );
            }

            // Nothing changes at the end, so the last text shown stays on screen.
            public void onFinish() {
            }
        }.start();

    }


    /**
     * Must run after setContentView, because it looks up the toolbar in the inflated layout.
     * getSupportActionBar returns the toolbar only after setSupportActionBar.
     */
    public void setupToolbar(){

        toolbar = findViewById(R.id.toolbarteams);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Select Your Team");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iplteams);

        // Opened before initViews starts the request. Only the matches callbacks close it.
        AppUtils.showProgressDialog(this);

        setupToolbar();
        initViews();

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // The up arrow simply closes this screen and returns to whatever launched it.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Set again on each resume, replacing the previous listener. leaderButton is bound in
        // initViews during onCreate, which runs first.
        leaderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(IPLTeams.this,IPLLeaderboard.class);
                startActivity(intent);

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops ticks from writing into matchTimer once the activity is gone. The timer is null if
        // no reply has started it yet.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
