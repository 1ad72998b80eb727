/*
 * Lets the user reply to a comment or edit an existing one, depending on the shared
 * AppUtils.defaultFlag. onCreate reads the author slug, comment HTML, avatar URL, time and comment
 * id from the launching Intent, binds the views, shows the original comment with a tappable author
 * name, and sets the title and input text for the mode. Send posts the trimmed text to either the
 * reply or the update endpoint, along with an id and key read from stored preferences. On a
 * non-zero status it shows the server message and closes the screen.
 */
package com.norribex.Deals;

import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.norribex.AppController;
import com.norribex.R;
import com.norribex.Utility.ApiUrls;
import com.norribex.Utility.AppUtils;
import com.norribex.Utility.PreferenceStore;
import com.squareup.picasso.Picasso;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReplyComment extends AppCompatActivity {
    private PreferenceStore sessionManager;
    private TextView commentTextView,timeTextView;
    private EditText replyInput;
    private ImageView sendButton;
    private CircleImageView avatarView;
    /**
     * Filled from the Intent extras in onCreate; the empty defaults last only until then.
     */
    private String slug="",commentHtml="",imageUrl="",commentId="",timeText="";

    public void initViews(){
        sessionManager=new PreferenceStore(this);
        sendButton = findViewById(R.id.sendCmnt);
        replyInput = findViewById(R.id.cmntText);
        avatarView=findViewById(R.id.userimage);
        commentTextView=findViewById(R.id.commentText);
        timeTextView=findViewById(R.id.commentTime);
        // bindComment reads the fields set from the extras, so initViews must run after onCreate
        // has read them.
        bindComment();
    }
    public void bindComment(){
        // The author slug becomes a span coloured btncolor and made clickable, opening that user's
        // public profile through AppUtils.openPublicProfile.
        Spannable spannableString = new SpannableString(slug);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.btncolor)), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        timeTextView.setText(timeText);
        spannableString.setSpan(new ClickableSpan() {
            public void onClick(View widget) {
                AppUtils.openPublicProfile(ReplyComment.this,slug);
            }
        }, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        commentTextView.setText(spannableString);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan; the
        // highlight colour is what the span shows while pressed.
        commentTextView.setMovementMethod(LinkMovementMethod.getInstance());
        commentTextView.setHighlightColor(getResources().getColor(R.color.btncolor));
        // The comment goes after the clickable name and a space, so the span covers only the name.
        commentTextView.append(" "+Html.fromHtml(commentHtml));
        // Picasso loads the avatar asynchronously, scaled to 70 by 70 pixels, and shows
        // userdefault until it arrives.
        Picasso.get().load(imageUrl).resize(70,70).placeholder(R.drawable.userdefault).into(avatarView);
    }
    public void updateTitle(){
        // flag "1" means an existing comment is being edited
        if(AppUtils.defaultFlag.equalsIgnoreCase("1")){
            getSupportActionBar().setTitle("Edit Comment...");
            replyInput.setText(Html.fromHtml(commentHtml));
        }else{
            getSupportActionBar().setTitle("Reply...");
        }
    }
    public void postReply(String id, final String text){
        JSONObject jsonBody = new JSONObject();
        try {
            // id and key come from stored preferences; the reply endpoint takes the target under
            // comment_id and the typed text under comment_text.
            jsonBody.put("id", sessionManager.getPref("sdfsajfgafjgasflas"));
            jsonBody.put("key",sessionManager.getPref("fahfjkagfaskjgfsakjfka"));
            jsonBody.put("comment_id",id);
            jsonBody.put("comment_text",text);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,ApiUrls.getReplyUrl(ReplyComment.this),jsonBody,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("REPLY","REPLY"+response.toString());
                        try {
                            String status = response.getString("status");
                            String message = response.getString("message");
                            // Status "0" only closes the dialog and keeps the screen open with the
                            // typed text; any other status shows the server message and closes the
                            // screen with the right slide. A missing status or message key lands
                            // in the catch and only closes the dialog.
                            if (status.equalsIgnoreCase("0")) {
                                AppUtils.dismissProgressDialog();
                            } else {
                                AppUtils.dismissProgressDialog();
                                AppUtils.showShortToast(ReplyComment.this,message);
                                finish();
                                overridePendingTransition(R.anim.right_in, R.anim.right_out);
                            }
                        }catch(Exception e){
                            AppUtils.dismissProgressDialog();
                        }
                    }
                }, new Response.ErrorListener() {
            // Network and HTTP errors only close the dialog, leaving the text in place so send can
            // be pressed again.
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtils.dismissProgressDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String,String> headers=new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(jsonObjReq, "");
    }
    /**
     * Same flow as postReply, but sent to the update-comment URL with the comment id under cmt_id
     * and the new text under text.
     */
    public void postEdit(String id, final String text){
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("id", sessionManager.getPref("sdfsajfgafjgasflas"));
            jsonBody.put("key",sessionManager.getPref("fahfjkagfaskjgfsakjfka"));
            jsonBody.put("cmt_id",id);
            jsonBody.put("text",text);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,ApiUrls.getUpdateCommentUrl(ReplyComment.this),jsonBody,
                new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                    Log.d("REPLY","REPLY"+response.toString());
                try {
                    String status = response.getString("status");
                    String message = response.getString("message");
                    if (status.equalsIgnoreCase("0")) {
                        AppUtils.dismissProgressDialog();
                    } else {
                        AppUtils.dismissProgressDialog();
                        AppUtils.showShortToast(ReplyComment.this,message);
                        finish();
                        overridePendingTransition(R.anim.right_in, R.anim.right_out);
                    }
                }catch(Exception e){
                    AppUtils.dismissProgressDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtils.dismissProgressDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String,String> headers=new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(jsonObjReq, "");
    }

    @Override
    public void onBackPressed() {
        // Back also closes any progress dialog left from a send that has not answered yet.
        super.onBackPressed();
        AppUtils.dismissProgressDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reply);
        Toolbar toolbar = findViewById(R.id.toolbarmsg);
        // setSupportActionBar must run before getSupportActionBar, or the latter returns null;
        // updateTitle later relies on the same bar.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // getExtras() must return a Bundle, so the launching Intent has to carry extras; a missing
        // key leaves null in that field.
        slug=getIntent().getExtras().getString("slug");
        commentHtml=getIntent().getExtras().getString("comment");
        imageUrl=getIntent().getExtras().getString("image");
        timeText=getIntent().getExtras().getString("time");
        commentId=getIntent().getExtras().getString("cid");

        initViews();
        // updateTitle needs replyInput, which initViews binds, so these two calls must stay in
        // this order.
        updateTitle();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.right_in, R.anim.right_out);
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The send listener is attached in onResume, after the views exist. The text is trimmed,
        // so whitespace-only input is refused with a toast; otherwise a progress dialog is shown
        // and the flag picks edit or reply for the same comment id.
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String text = replyInput.getText().toString().trim();
                if (text.length()>0) {
                    AppUtils.showProgressDialog(ReplyComment.this);
                    if(AppUtils.defaultFlag.equalsIgnoreCase("1")){
                        postEdit(commentId,text);
                    }else{
                        postReply(commentId,text);
                    }
                }else {
                    AppUtils.showShortToast(ReplyComment.this, "Please enter your reply before send..");
                }
            }
        });
    }
}
