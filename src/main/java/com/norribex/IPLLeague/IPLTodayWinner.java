/*
 * Lists the daily winners. onCreate opens a progress dialog. initViews hides the user row, loads
 * the saved profile image and posts the stored key and id to the daily winner endpoint. On status
 * "1" each entry of "dailywinners" becomes a LeaderboardItem in winners, which DailyAdapter then
 * shows; on any other status the server's message is toasted. The screen inflates
 * activity_iplleaderboard.
 */
package com.norribex.IPLLeague;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norribex.AppController;
import com.norribex.R;
import com.norribex.Utility.ApiUrls;
import com.norribex.Utility.AppUtils;
import com.norribex.Utility.PreferenceStore;
import com.norribex.adapters.DailyAdapter;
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

public class IPLTodayWinner extends AppCompatActivity {

    private Toolbar toolbar;
    private CircleImageView userImage;
    private LinearLayout userLayout;
    private RecyclerView leaderList;
    private PreferenceStore prefs;
    /**
     * Created empty in initViews and filled only by the loadWinners response.
     */
    public ArrayList<LeaderboardItem> winners;

    /**
     * Unlike the matches screen, this one closes the dialog as soon as status and message are
     * read, before the entries are parsed. The catch also closes it, for failures before that
     * point.
     */
    public void loadWinners() {

        JSONObject params = new JSONObject();
        try {
            params.put("key",prefs.getPref("fahfjkagfaskjgfsakjfka"));
            params.put("id", prefs.getPref("sdfsajfgafjgasflas"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                ApiUrls.getDailyWinnerUrl(IPLTodayWinner.this), params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String status = response.getString("status");
                            String message = response.getString("message");

                            AppUtils.dismissProgressDialog();

                            // Logs the whole reply at debug level under the IPL tag.
                            Log.d("IPL","" + response.toString());

                            if (status.equalsIgnoreCase("1")) {
                                JSONArray jsonArray = response.getJSONArray("dailywinners");
                                for (int i=0;i<jsonArray.length();i++){
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    // Values go in the order rank, team name, win date, points,
                                    // user id. Any missing key throws to the catch, and no list is
                                    // attached.
                                    LeaderboardItem item = new LeaderboardItem(jsonObject.getString("rank"),jsonObject.getString("team_name"),
                                            jsonObject.getString("win_date"),jsonObject.getString("points"),jsonObject.getString("user_id"));
                                    winners.add(item);

                                }

                                setupRecyclerView();

                            }else {
                                AppUtils.showShortToast(IPLTodayWinner.this, message);
                            }


                        } catch (Exception e) {
                            AppUtils.dismissProgressDialog();
                            Log.e("IPL", "Could not read daily winners", e);
                            AppUtils.showShortToast(IPLTodayWinner.this, "Could not load daily winners");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtils.dismissProgressDialog();
                Log.e("IPL", "Daily winners request failed", error);
                AppUtils.showShortToast(IPLTodayWinner.this, "Could not load daily winners");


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

        // Queued on the app-wide Volley queue. The callbacks run on the main thread once the reply
        // arrives.
        AppController.getInstance().addToRequestQueue(jsonObjReq, "");
    }

    /**
     * prefs and winners must exist before loadWinners, which reads the preferences at once and
     * fills winners later.
     */
    public void initViews(){
        userImage  = findViewById(R.id.userImage);

        userLayout = findViewById(R.id.userLayout);
        // Hidden here; nothing in this class shows it again.
        userLayout.setVisibility(View.GONE);


        prefs = new PreferenceStore(this);


        winners = new ArrayList<>();

        leaderList = findViewById(R.id.leaderlist);
        leaderList.setNestedScrollingEnabled(false);

        Picasso.get().load(prefs.getPref("egfahfgkGFAHGFKdA")).into(userImage);


        loadWinners();
    }

    /**
     * Builds a new vertical layout manager and a new DailyAdapter over winners as it stands when
     * called.
     */
    public void setupRecyclerView(){

        LinearLayoutManager llm = new LinearLayoutManager(this);
        leaderList.setLayoutManager(llm);



        DailyAdapter adapter = new DailyAdapter(this,winners);
        leaderList.setAdapter(adapter);
    }


    /**
     * Must follow setContentView so that toolbarleader can be found before it becomes the action
     * bar.
     */
    public void setupToolbar(){

        toolbar = findViewById(R.id.toolbarleader);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Daily Winners");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iplleaderboard);

        // Opened before initViews sends the request. The loadWinners callbacks close it.
        AppUtils.showProgressDialog(this);

        setupToolbar();
        initViews();

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // The up arrow closes this screen.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
