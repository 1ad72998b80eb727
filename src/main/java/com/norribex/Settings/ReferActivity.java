/*
 * Loads referral details from the server and shows them: the referral code and link, an intro
 * text, a video, a FAQ list and a terms list. onCreate finds the views and reads preferences
 * before it styles the toolbar, because the toolbar colour depends on a stored preference. It then
 * starts the single POST request whose response fills every view. The response also stores
 * referralUrl and referralText, which the share buttons later send through a plain-text share
 * intent. Tapping the code or link field copies its text to the clipboard. The video player view
 * is kept in a field so onDestroy can release it.
 */
package com.norribex.Settings;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.norribex.adapters.FaqAdapter;
import com.norribex.adapters.ReferTncAdapter;
import com.norribex.models.Tag;
import com.pierfrancescosoffritti.youtubeplayer.player.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayer;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerInitListener;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerView;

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

public class ReferActivity extends AppCompatActivity {


    private LinearLayout whatsAppButton;
    private LinearLayout facebookButton;
    private LinearLayout twitterButton;
    private LinearLayout mailButton;

    /**
     * Filled from the response and joined with referralText when sharing; both stay empty until a
     * response arrives, so sharing earlier sends just a single space.
     */
    private String referralUrl = "";
    private String referralText = "";

    private PreferenceStore prefs;

    private RecyclerView faqList;
    private RecyclerView tncList;
    private EditText urlField;
    private EditText codeField;
    private TextView questionHeading;
    private TextView referText;

    /**
     * Appended to only by the response handler; fetchReferralData runs once per onCreate, so each
     * list is filled once per screen creation.
     */
    private ArrayList<Tag> faqItems = new ArrayList<>();
    private ArrayList<String> tncItems = new ArrayList<>();

    /**
     * Set only after a successful response calls playVideo, so it stays null if the request fails
     * or the status is not "1".
     */
    private YouTubePlayerView playerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refer);
        initViews();
        setupToolbar();
        AppUtils.showProgressDialog(this);
        fetchReferralData();
    }

    @Override
    protected void onDestroy() {
        // The null check covers screens where the video was never set up, and clearing the field
        // prevents releasing the player twice.
        if (playerView != null) {
            playerView.release();
            playerView = null;
        }
        super.onDestroy();
    }

    private void initViews(){
        prefs = new PreferenceStore(this);

        referText = findViewById(R.id.tvreferpage);

        whatsAppButton = findViewById(R.id.llWhatsApp);
        facebookButton = findViewById(R.id.llFb);
        twitterButton = findViewById(R.id.llTwitter);
        mailButton = findViewById(R.id.llMail);

        faqList = findViewById(R.id.rvfaq);
        tncList = findViewById(R.id.rvTnc);
        questionHeading = findViewById(R.id.tvQuestHeading);
        codeField = findViewById(R.id.etCode);
        urlField = findViewById(R.id.etUrl);
    }

    public void setupToolbar(){
        //set toolbar
        Toolbar toolbar = findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Refer & Earn");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // A stored value of exactly "1" selects the gold toolbar colour; any other value uses the
        // primary colour. This needs prefs, so initViews must run first.
        if (prefs.getPref("hjgfasfsfsfdfsffsfshgshafgsahgfas").equals("1")){
            toolbar.setBackgroundColor(getResources().getColor(R.color.gold_color));
        }else{
            toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        }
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
        // The fields are read when tapped, so the copied text is whatever the response last set,
        // with surrounding whitespace trimmed.
        urlField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                copyToClipboard(urlField.getText().toString().trim(),"Link Copied");
            }
        });

        codeField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                copyToClipboard(codeField.getText().toString().trim(),"Code Copied");
            }
        });

        // All four share buttons send the same generic share intent, so the system picks the
        // target app rather than the button.
        whatsAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareReferral();
            }
        });

        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareReferral();
            }
        });

        twitterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareReferral();
            }
        });

        mailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareReferral();
            }
        });
    }

    private void setupFaqList(){
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL,
                false);
        faqList.setLayoutManager(linearLayoutManager);
        FaqAdapter faqAdapter = new FaqAdapter(
                ReferActivity.this,
                faqItems
        );

        faqList.setAdapter(faqAdapter);

    }

    private void setupTncList()
    {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL,
                false);
        tncList.setLayoutManager(linearLayoutManager);
        ReferTncAdapter referTncAdapter = new ReferTncAdapter(
                ReferActivity.this,
                tncItems
        );

        tncList.setAdapter(referTncAdapter);
    }

    private void playVideo(final String videoId){

        YouTubePlayerView youTubePlayerView = findViewById(R.id.youtube_player_view);
        playerView = youTubePlayerView;

        YouTubePlayerInitListener youTubePlayerInitListener = new YouTubePlayerInitListener() {
            @Override
            public void onInitSuccess(final YouTubePlayer youTubePlayer) {
                youTubePlayer.addListener(new AbstractYouTubePlayerListener() {
                    @Override
                    public void onReady() {
                        // Cues the video without playing it, starting at second 1. This waits for
                        // onReady, because the player can't accept a video before it is ready.
                        youTubePlayer.cueVideo(videoId, 1);
                    }
                });
            }
        };

        youTubePlayerView.initialize(youTubePlayerInitListener, true);
    }

    /**
     * Sends the stored credentials as a JSON POST body and fills the screen from the reply.
     */
    public void fetchReferralData(){

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("user_id",prefs.getPref("sdfsajfgafjgasflas"));
            jsonBody.put("key",prefs.getPref("fahfjkagfaskjgfsakjfka"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String Url = ApiUrls.getReferEarnUrl();

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Url, jsonBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("referraldata"," "+response.toString());
                try {

                    // The opt getters return a default instead of throwing, so missing keys leave
                    // fields empty rather than failing the whole parse.
                    String code = response.optString("code","");
                    String message = response.optString("message","");
                    String status = response.optString("status","");
                    // Stored before the status check, so share text is kept even when the status
                    // is not "1".
                    referralUrl = response.optString("refferal_url","");
                    referralText = response.optString("refferal_text","");
                    referText.setText(response.optString("refferal_page_text"));

                    if (status.equalsIgnoreCase("1")){
                        codeField.setText(response.optString("refferal_key"));
                        urlField.setText(response.optString("refferal_url"));
                        questionHeading.setText(response.optString("question_heading"));
                        playVideo(response.optString("vedio_id"));

                        JSONArray questionArray = response.optJSONArray("question");
                        // If "question" or "tnc" is absent, optJSONArray yields null and calling
                        // length throws. The catch below then dismisses the dialog and shows the
                        // generic error toast.
                        int questionArraySize = questionArray.length();

                        for (int i = 0; i < questionArraySize ; i+=1){
                            JSONObject object = questionArray.optJSONObject(i);
                            Tag tag = new Tag();
                            // Each FAQ entry is stored as a Tag whose name holds the question and
                            // whose value holds the answer.
                            tag.setValue(object.optString("ans"));
                            tag.setName(object.optString("quetion"));
                            faqItems.add(tag);
                        }
                        setupFaqList();

                        JSONArray tncArray = response.optJSONArray("tnc");
                        int tncSize = tncArray.length();

                        for (int i = 0; i < tncSize; i+=1){
                            String tnc = tncArray.optString(i);
                            tncItems.add(tnc);
                        }
                        setupTncList();

                    }else{
                        // Any status other than "1" shows the server's message and leaves the
                        // code, link, video and lists empty.
                        AppUtils.showShortToast(ReferActivity.this,message);
                    }

                    // Dismissed on both status branches and in each failure handler, so the dialog
                    // from onCreate never stays open once a reply or error arrives.
                    AppUtils.dismissProgressDialog();

                } catch (Exception e) {
                    Log.e("referraldata", "Failed to read referral data", e);
                    AppUtils.dismissProgressDialog();
                    AppUtils.showShortToast(ReferActivity.this, "Something went wrong");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtils.dismissProgressDialog();
                AppUtils.showShortToast(ReferActivity.this, "Something went wrong");
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");

                return headers;
            }

        };
        AppController.getInstance().addToRequestQueue(jsonObjectRequest, "");
    }

    private void shareReferral(){
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // The message is the referral text, a space, then the referral link; the intent has no
        // target package, so the system lets the user choose the app.
        sendIntent.putExtra(Intent.EXTRA_TEXT,referralText +
                " "+
                referralUrl);
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }

    private void copyToClipboard(String text, String toastText){
        ClipboardManager clipboard = (ClipboardManager)
                getSystemService(CLIPBOARD_SERVICE);
        // The same clip label is used whether a link or a code is copied; only the toast text
        // differs between callers.
        ClipData clip = ClipData.newPlainText("LinkCopied", text);
        clipboard.setPrimaryClip(clip);
        AppUtils.showShortToast(ReferActivity.this, toastText);
    }
}
