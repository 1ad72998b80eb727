/*
 * Shows one blog article. The title, summary and date come from the launching Intent, while the
 * author, view count and HTML body are fetched by POST using the slug extra. onCreate installs the
 * toolbar, fills the header views from the Intent and starts the request; the response fills the
 * meta line, configures the WebView and loads the article HTML. When the page finishes loading,
 * injected JavaScript reports the document height back through resize, exposed to the page as
 * MyApp, which sizes the WebView to its content. Links tapped inside the article open in an
 * external ACTION_VIEW activity instead of the WebView.
 */
package com.norribex.Blogs;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.norribex.AppController;
import com.norribex.R;
import com.norribex.Utility.ApiUrls;
import com.norribex.Utility.AppConstants;
import com.norribex.Utility.AppUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BlogDetails extends AppCompatActivity {
    private TextView titleView,postedByView,postedOnView,summaryView,viewsView;
    private WebView webView;
    private String slug="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blogdetails);
        slug=getIntent().getStringExtra(AppConstants.blogSlugKey);
        // setupToolbar must come before initViews: initViews calls showTitle, which sets the
        // action bar title, and getSupportActionBar returns null until a toolbar is installed.
        setupToolbar();
        initViews();
        loadBlog(getIntent().getStringExtra(AppConstants.blogSlugKey));
    }
    private void initViews(){
        webView=findViewById(R.id.blogWeb);
        titleView=findViewById(R.id.blogtitle);
        summaryView=findViewById(R.id.blogsumm);
        postedOnView=findViewById(R.id.postedon);
        postedByView=findViewById(R.id.postedby);
        viewsView=findViewById(R.id.views);
        showTitle();
    }
    private void showMeta(String author,String views){
           // The date is taken from the Intent, not from the server reply, and is colored in full.
           String date =  getIntent().getStringExtra(AppConstants.blogSummaryDateKey);
           Spannable spannable = new SpannableString(date);
           spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorAccent)), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
           postedOnView.setText(spannable);
        String postedBy = "By: "+author;
        Spannable spannable2 = new SpannableString(postedBy);
        // The span starts at index 3, the space after "By:"; for the author "admin", the colored
        // part of "By: admin" is " admin".
        spannable2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorAccent)), 3, postedBy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        postedByView.setText(spannable2);

        String views1 = "Views: "+views;
        Spannable spannable3 = new SpannableString(views1);
        // Index 6 is the space after "Views:"; for views "42", the text "Views: 42" has length 9,
        // and characters 6 to 8, " 42", get the accent color.
        spannable3.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorAccent)), 6, spannable3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        viewsView.setText(spannable3);
    }
    private void showTitle(){
        titleView.setText(getIntent().getStringExtra(AppConstants.blogTitleKey));
        getSupportActionBar().setTitle(getIntent().getStringExtra(AppConstants.blogTitleKey));
        // The summary extra must be present; an empty string hides the summary view so it takes no
        // space.
        if(getIntent().getStringExtra(AppConstants.blogSummaryKey).length()>0){
            summaryView.setText(getIntent().getStringExtra(AppConstants.blogSummaryKey));
        }
        else{
            summaryView.setVisibility(View.GONE);
        }
    }
    private void setupToolbar() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }
    private void setupWebView(){
        // JavaScript must be on for both the injected resize call and the MyApp bridge.
        webView.getSettings().setJavaScriptEnabled(true);
        // Exposes this activity's @JavascriptInterface methods to page scripts under the name
        // MyApp that onPageFinished calls; resize is the only such method.
        webView.addJavascriptInterface(this, "MyApp");
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after each page load and passes the body's CSS height to resize.
                webView.loadUrl("javascript:MyApp.resize(document.body.getBoundingClientRect().height)");
                super.onPageFinished(view, url);
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every URL the page tries to open goes to an external viewer, and returning true
                // keeps the WebView on the article. If no app can handle the URL, the exception is
                // only logged.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(intent)
                    ;
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
    }

    /**
     * Posts the slug under the key deal_slug and expects a deal object with author, views and
     * article_desc; a missing field throws inside onResponse and is only logged.
     */
    public void loadBlog(String slug){
        JSONObject jsn = new JSONObject();
        try {
            jsn.put("deal_slug", slug);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("BLOGS:URL","BLOGS:URL "+jsn.toString());
        JsonObjectRequest moreDeals = new JsonObjectRequest(Request.Method.POST,ApiUrls.getArticleDetailUrl(BlogDetails.this),jsn, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.d("BLOGS:URL","BLOGS:URL "+response.toString());
                    JSONObject deal = response.getJSONObject("deal");
                    showMeta(deal.getString("author"),deal.getString("views"));
                    // The WebView is configured here, just before its content is loaded, so the
                    // client and the MyApp bridge are in place when onPageFinished fires.
                    setupWebView();
                    // The prepended style makes every image span the full width with proportional
                    // height, matching the full-screen width that resize gives the WebView.
                    String data = "<style>img{display: inline;height: auto !important;max-width: 100%; width: 100%}</style>"+ deal.getString("article_desc");
                    // With a null base URL, the HTML is loaded as inline data.
                    webView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
                }
                catch (Exception ignire){
                    ignire.printStackTrace();
                    AppUtils.dismissProgressDialog();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtils.dismissProgressDialog();
                error.printStackTrace();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String,String> headers = new HashMap<>();
                headers.put("Content-Type","application/json; charset=utf-8");
                return  headers;
            }
        };
        AppController.getInstance().addToRequestQueue(moreDeals,"");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()== android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.right_in,R.anim.right_out);
        }
        return  super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @JavascriptInterface
    public void resize(final float height){
        runOnUiThread(new Runnable() {
            public void run() {
                webView.setLayoutParams(new LinearLayout.LayoutParams(
                        getResources().getDisplayMetrics().widthPixels,
                        (int)(height * getResources().getDisplayMetrics().density)));
            }
        });
    }
}
