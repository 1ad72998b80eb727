/*
 * Collects a star rating, a title and a comment for one store and posts them as a review. The
 * store slug arrives in the STORESLUGREVIEW intent extra and is used as the toolbar title and in
 * the request. The menu's apply action checks the inputs, shows a progress dialog and calls
 * submitReview. The reply or error handler dismisses the dialog, and the screen closes only when
 * the server's status is not "0".
 */
package com.norribex.Stores;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.norribex.AppController;
import com.norribex.R;
import com.norribex.Utility.ApiUrls;
import com.norribex.Utility.AppUtils;
import com.norribex.Utility.PreferenceStore;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WriteReview extends AppCompatActivity {

    private EditText titleInput;
    private EditText commentInput;
    private RatingBar ratingBar;
    private TextView rateHeader;
    private TextView titleHeader;
    private TextView commentHeader;
    private PreferenceStore prefs;
    /**
     * initViews overwrites this with the intent extra, which is null when the extra is missing.
     * Putting a null value into a JSONObject leaves store_slug out of the body.
     */
    private String storeSlug = "";
    public void initViews()
    {
        storeSlug = getIntent().getStringExtra("STORESLUGREVIEW");
        // The toolbar is set as the action bar first, because getSupportActionBar on the next
        // lines reads it.
        Toolbar toolbar = findViewById(R.id.toolbarMsg);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(storeSlug);
        prefs = new PreferenceStore(this);
        titleHeader = findViewById(R.id.titleHead);
        commentHeader = findViewById(R.id.commentHead);
        rateHeader = findViewById(R.id.rateheader);
        titleInput = findViewById(R.id.titleText);
        commentInput = findViewById(R.id.commentText);
        ratingBar = findViewById(R.id.ratingBar);
        AppUtils.setFont(this,getString(R.string.din_medium),titleHeader);
        AppUtils.setFont(this,getString(R.string.din_medium),commentHeader);
        AppUtils.setFont(this,getString(R.string.din_medium),rateHeader);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                WriteReview.this.ratingBar.setRating(rating);
            }
        });
    }

    /**
     * Builds the body from the stored id and key preferences, the slug, the rating and the trimmed
     * title and comment, then queues a POST. onOptionsItemSelected calls it only after checking
     * the inputs and showing the progress dialog.
     */
    public void submitReview()
    {
        JSONObject dataObject = new JSONObject();
        try {
            dataObject.put("id",prefs.getPref("sdfsajfgafjgasflas"));
            dataObject.put("key",prefs.getPref("fahfjkagfaskjgfsakjfka"));
            dataObject.put("store_slug",storeSlug);
            // The rating is sent as the text of a float, so 4 stars becomes "4.0".
            dataObject.put("rating_count",String.valueOf(ratingBar.getRating()));
            dataObject.put("rev_title",titleInput.getText().toString().trim());
            dataObject.put("review",commentInput.getText().toString().trim());
        }
        catch (JSONException jsonException)
        {
            jsonException.printStackTrace();
        }
        JsonObjectRequest reviewRequest = new JsonObjectRequest(Request.Method.POST, ApiUrls.getWriteReviewUrl(this),dataObject,new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // Either status shows the server message. "0" leaves the screen open for
                    // another try, and any other value closes it. A reply without status or
                    // message goes to the catch, which only dismisses the dialog.
                    String status = jsonObject.getString("status");
                    String message = jsonObject.getString("message");
                    if (status.equalsIgnoreCase("0")) {
                        AppUtils.dismissProgressDialog();
                        AppUtils.showShortToast(WriteReview.this, message);
                    } else {
                        AppUtils.dismissProgressDialog();
                        AppUtils.showShortToast(WriteReview.this, message);
                        finish();
                    }
                } catch (Exception e) {
                    AppUtils.dismissProgressDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network or server error, the screen and its inputs stay so the user can
                // submit again.
                AppUtils.dismissProgressDialog();
                AppUtils.showShortToast(WriteReview.this, "Review could not be posted. Please try again.");
            }
        }){
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/json; charset=utf-8");
                return params;
            }

        };

        AppController.getInstance().addToRequestQueue(reviewRequest, "");
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Leaving by back dismisses the progress dialog, which can still be showing if a request
        // is pending.
        AppUtils.dismissProgressDialog();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_writereview);
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.settingsmenu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.right_in, R.anim.right_out);
        }else if (id == R.id.action_apply) {
            // The checks run in order: rating, title, then comment, and only the first failure is
            // shown. For example, a 3-star review with a blank title shows only the title message.
            if(ratingBar.getRating()<=0)
            {
                String message = "Please enter review rating.";
                AppUtils.showShortToast(this,message);
            }
            else if(titleInput.getText().toString().trim().length()<=0)
            {
                String message = "Please enter review title.";
                AppUtils.showShortToast(this,message);
            }
            else if(commentInput.getText().toString().trim().length()<=0)
            {
                String message = "Please enter review comments.";
                AppUtils.showShortToast(this,message);
            }
            else
            {
                // The dialog is shown before the request so it covers the wait. Both reply paths
                // and the error path dismiss it.
                AppUtils.showProgressDialog(this);
                submitReview();
            }
        }

        return super.onOptionsItemSelected(item);
    }
}
