/*
 * First screen. It loads the live-feed and offer categories into two static lists and updates a
 * few preference defaults. 2.8 s after a successful load it routes the user on: to WelcomeScreen
 * on first run, otherwise to Hamburger when AppUtils.isLoggedIn is true, else to StartScreen.
 * onCreate starts the fetch before initSession creates prefs. This works because the routing reads
 * prefs only after Volley delivers the response on the main thread, which happens after onCreate
 * returns. fetchFailed, onPause and onResume together resend the fetch once the user comes back
 * from NoInternet.
 */
package com.norribex;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.norribex.Utility.ApiUrls;
import com.norribex.Utility.AppConstants;
import com.norribex.Utility.AppUtils;
import com.norribex.Utility.NoInternet;
import com.norribex.Utility.PreferenceStore;
import com.norribex.models.Pair;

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

public class SplashScreen extends AppCompatActivity {
    /**
     * Static so the lists stay readable after the splash finishes. Each entry is a Pair of slug
     * and display name.
     */
    public static ArrayList<Pair> categories = new ArrayList<>();
    public static ArrayList<Pair> offerCategories = new ArrayList<>();
    private PreferenceStore prefs;
    private ImageView logoImage;
    /**
     * Launch counter read from and written back to the ENABLEGEN preference by initSession.
     */
    private String enableGenValue = "";
    /**
     * fetchFailed is set when the categories could not be fetched and NoInternet is shown. The
     * pause that follows, as NoInternet covers the splash, marks the fetch to be sent again when
     * Try again brings the splash back.
     */
    private boolean fetchFailed, fetchOnResume;

    /**
     * The splash only moves on from this success callback. On a network error, or with no network,
     * NoInternet is shown, and the fetch is sent again when the splash resumes. On a parse
     * exception it stays on screen.
     */
    public void fetchCategories()
    {
        JSONObject params = new JSONObject();

        try {
            params.put("id", "category");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest folksReq = new JsonObjectRequest(Request.Method.POST,
                ApiUrls.getLiveFeedCategoryUrl(this), params, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.e("ResponseParams", "parans " + response.toString());

                try {

                    // Cleared before refilling so that a repeated fetch replaces the entries
                    // instead of appending to them.
                    if (categories!=null)
                    {
                        categories.clear();
                    }

                    // optJSONArray returns null for an absent key, and the length call then throws
                    // into the catch. If only offercat_data is missing, categories is already
                    // refilled while offerCategories stays empty.
                    JSONArray livefeedCatArray = response.optJSONArray("livefeedcat_data");

                    for (int i = 0;i<livefeedCatArray.length();i++)
                    {
                        JSONObject currentItem = livefeedCatArray.optJSONObject(i);
                        Pair item = new Pair(currentItem.optString("cat_slug"), currentItem.optString("cat_name"));
                        categories.add(item);


                    }


                    if (offerCategories != null)
                    {
                        offerCategories.clear();
                    }


                    JSONArray offerCatArray = response.optJSONArray("offercat_data");

                    for (int i = 0;i<offerCatArray.length();i++)
                    {
                        JSONObject currentItem = offerCatArray.optJSONObject(i);
                        Pair item = new Pair(currentItem.optString("category_slug"), currentItem.optString("category_name"));
                        offerCategories.add(item);


                    }


                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run()
                        {
                            Intent intent;

                            // Any stored value other than "12" sends the user to WelcomeScreen and
                            // stores "12", so later launches take the login branch.
                            if (!prefs.getPref(AppConstants.altConfigKey).equalsIgnoreCase("12")) {

                                prefs.setPref(AppConstants.altConfigKey, "12");

                                intent = new Intent(SplashScreen.this, WelcomeScreen.class);

                            }else {

                                if (AppUtils.isLoggedIn(SplashScreen.this))
                                {

                                    intent = new Intent(SplashScreen.this, Hamburger.class);

                                }else {

                                    intent = new Intent(SplashScreen.this, StartScreen.class);

                                }

                            }

                            startActivity(intent);

                            // Finishing removes the splash, so Back does not return to it.
                            finish();


                        }
                    }, 2800);

                }catch (Exception e)
                {
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                AppUtils.dismissProgressDialog();
                fetchFailed = true;
                startActivity(new Intent(SplashScreen.this, NoInternet.class));

            }
        }
        ) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/json; charset=utf-8");
                return params;
            }
        };

        // Set here, before queueing, because offline addToRequestQueue opens NoInternet itself and
        // the error listener never runs.
        fetchFailed = !AppUtils.isNetworkAvailable(this);
        AppController.getInstance().addToRequestQueue(folksReq, "");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Copied at pause rather than read in onResume. A resume that comes before NoInternet has
        // covered the splash therefore does not refetch; only the resume after returning from
        // NoInternet does.
        fetchOnResume = fetchFailed;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared first, so a later resume refetches only if another failure and pause set it
        // again.
        if (fetchOnResume) {
            fetchOnResume = false;
            fetchCategories();
        }
    }

    public void initSession(){

        prefs = new PreferenceStore(this);

        enableGenValue = prefs.getPref("ENABLEGEN");

        // Loads the animated logo into the view bound in onCreate, so logoImage must be found
        // before initSession runs.
        Glide.with(this).load(R.drawable.fkmgif).into(logoImage);

        // Counts launches in ENABLEGEN: an empty or blank value becomes "1", and "4" becomes "5".
        // A value of "999" is left unchanged. A non-numeric stored value makes Integer.parseInt
        // throw.
        if (!enableGenValue.equalsIgnoreCase("999")){

            if (!enableGenValue.equalsIgnoreCase("") && enableGenValue.trim().length() != 0){


                enableGenValue = String.valueOf(Integer.parseInt(enableGenValue) + 1);

            }else {

                enableGenValue = "1";

            }

            prefs.setPref("ENABLEGEN", enableGenValue);

        }

        // Any value other than "123" is overwritten with "12"; a stored "123" is kept.
        if (prefs.getPref(AppConstants.createTeamKey).equalsIgnoreCase("123") == false)
        {
            prefs.setPref(AppConstants.createTeamKey, "12");

        }

        // Only "1" and "2" are kept; any other value becomes "1".
        if (prefs.getPref(AppConstants.listItemType).equalsIgnoreCase("1") == false &&
                prefs.getPref(AppConstants.listItemType).equalsIgnoreCase("2") == false)
        {
            prefs.setPref(AppConstants.listItemType, "1");

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        logoImage = findViewById(R.id.fkmgif);

        fetchCategories();

        initSession();

    }
}
