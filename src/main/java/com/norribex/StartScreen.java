/*
 * Landing screen for users who are not logged in. It fetches two intro video URLs, plays the
 * English one in a VideoView, and lets a tap on the language bar switch between English and Hindi.
 * Buttons lead to login, to sign-up, or straight to Hamburger through skip. The progress dialog
 * shown in onCreate is closed on every path of the fetch. Click listeners are attached in
 * onResume, after bindViews has found the views in onCreate.
 */
package com.norribex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.norribex.Login.LoginActivity;
import com.norribex.Login.SignUp;
import com.norribex.Utility.ApiUrls;
import com.norribex.Utility.AppConstants;
import com.norribex.Utility.AppUtils;
import com.norribex.Utility.PreferenceStore;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class StartScreen extends AppCompatActivity {
    private Button loginButton, signupButton;
    /**
     * Static reference to the live instance, for code outside this class; onDestroy clears it only
     * while it still points at this instance.
     */
    public static Activity activity;
    private FloatingActionButton skipButton;
    private PreferenceStore prefs;
    private VideoView videoView;
    private LinearLayout llVideoLayout, llPlaying;
    private TextView tvPlayLang;
    /**
     * Both stay "" until fetchIntroVideo succeeds, so tapping the toggle earlier does nothing.
     */
    private String englishVideoUrl = "", hindiVideoUrl = "";
    /**
     * 0 while English is the current video and 1 for Hindi; the label text names the other
     * language.
     */
    private int currVideoIndex  = 0;

    public void bindViews(){

        tvPlayLang = findViewById(R.id.tvPlaylang);
        llPlaying = findViewById(R.id.llPlaying);
        videoView = findViewById(R.id.videoView);
        llVideoLayout = findViewById(R.id.llvideolayout);
        skipButton = findViewById(R.id.skipBtn);
        loginButton = findViewById(R.id.loginbtn);
        signupButton = findViewById(R.id.signupbtn);
        prefs = new PreferenceStore(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_screen);

        activity = this;

        bindViews();
        // Shown before the fetch. Each fetch callback closes it, and offline AppController closes
        // it instead.
        AppUtils.showProgressDialog(this);
        fetchIntroVideo();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (videoView!=null && videoView.isPlaying())
        {
            videoView.stopPlayback();
        }

        // A newer StartScreen may already have replaced the static reference. Comparing first
        // keeps an older instance's destroy from clearing it.
        if (activity == this)
        {
            activity = null;
        }

    }

    private void fetchIntroVideo()
    {

        // The request body is an empty JSON object.
        JSONObject params = new JSONObject();

        JsonObjectRequest folksReq = new JsonObjectRequest(Request.Method.POST,
                ApiUrls.getCbVideoUrl(this), params, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                try {

                    Log.e("apiresponse", "Apirresp " + response.toString());

                    String message = response.optString("message");


                    // getString throws when status is missing, and the catch then only closes the
                    // dialog. A status other than "1" shows the server's message and leaves both
                    // URLs empty.
                    if (response.getString("status").equalsIgnoreCase("1"))
                    {

                        // optString gives "" for a missing key, which keeps the toggle from doing
                        // anything for that language.
                        englishVideoUrl = response.optString("fkmcbvedio_english");
                        hindiVideoUrl = response.optString("fkmcbvedio_hindi");

                        playVideo(englishVideoUrl);


                    }else {

                        AppUtils.showShortToast(StartScreen.this, message);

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
        }
        ) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/json; charset=utf-8");
                return params;
            }
        };

        // Adding request to request queue

        AppController.getInstance().addToRequestQueue(folksReq, "");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Set on every resume; each call replaces the previous listener, so a tap is not handled
        // twice.
        llPlaying.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks the URL of the language it would switch to. From English with no Hindi
                // URL, a tap does nothing and the index stays 0.
                if ((currVideoIndex == 0 ? hindiVideoUrl : englishVideoUrl).isEmpty())
                {
                    return;
                }

                if (currVideoIndex == 0)
                {
                    currVideoIndex = 1;

                    if (videoView != null)
                    {
                        // Playback of the current video is stopped before the new path is set.
                        videoView.stopPlayback();
                    }

                    playVideo(hindiVideoUrl);
                    tvPlayLang.setText("Play in english");

                }else {
                    currVideoIndex = 0;

                    if (videoView != null)
                    {
                        videoView.stopPlayback();
                    }

                    playVideo(englishVideoUrl);
                    tvPlayLang.setText("Play in hindi");

                }

            }
        });

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Skip does not finish this screen, so Back from Hamburger returns here. After
                // starting Hamburger it stores "1" under AppConstants.statusOn.
                Intent intent = new Intent(StartScreen.this, Hamburger.class);
                startActivity(intent);

                overridePendingTransition(R.anim.left_in, R.anim.left_out);
                prefs.setPref(AppConstants.statusOn, "1");

            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(StartScreen.this, LoginActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
                // Login and sign-up finish this screen, unlike skip.
                finish();

            }
        });

        signupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(StartScreen.this, SignUp.class);
                startActivity(intent);
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
                finish();
            }
        });
    }

    /**
     * Requires videoView to be bound. start can be called before the source is prepared; VideoView
     * begins playback once it is ready.
     */
    private void playVideo(String url) {

        videoView.setVideoPath(url);

        videoView.start();
    }


}
