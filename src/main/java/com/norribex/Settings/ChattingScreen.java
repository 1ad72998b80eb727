/*
 * Shows a conversation with one other user and sends new messages to them. onCreate sets up the
 * toolbar, reads the user's name, image and id from the intent, and calls sendMessage("0") to load
 * the conversation; the send icon calls sendMessage("1") with the trimmed input. Both requests
 * post to the chat URL and append the response's data array to chatMessages, which ChatAdapter
 * renders. The first parsed response also sets followStatus, which drives the follow icon in the
 * options menu; taps on that icon go through FollowRequester, whose callback updates followStatus
 * and the icon.
 */
package com.norribex.Settings;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.view.MenuItemCompat;

import com.norribex.AppController;
import com.norribex.R;
import com.norribex.Utility.ApiUrls;
import com.norribex.Utility.AppConstants;
import com.norribex.Utility.AppUtils;
import com.norribex.Utility.FollowRequester;
import com.norribex.Utility.PreferenceStore;
import com.norribex.adapters.ChatAdapter;
import com.norribex.models.ChatMessage;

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

public class ChattingScreen extends AppCompatActivity {

    private RecyclerView chatList;
    private ArrayList<ChatMessage> chatMessages;
    private ChatAdapter chatAdapter;
    private PreferenceStore prefManager;
    private EditText messageEdit;
    private ImageView sendIcon;
    /**
     * The empty defaults are replaced from the intent in setupViews; messageText holds the latest
     * trimmed input, read on each send tap.
     */
    private String otherUserImage = "", otherUserId = "", messageText = "";
    private FollowRequester followHelper;
    private CoordinatorLayout chatLayout;
    private ImageView followIcon;

    /**
     * Sent as "page" with every request.
     */
    int page = 1;
    /**
     * Stays true until the first successful response, which is the only one from which
     * follow_status is read.
     */
    private boolean firstLoad = true;

    /**
     * "1", compared case-insensitively, selects the unfollow icon; any other value selects the
     * follow icon.
     */
    private String followStatus = "";

    public void setupViews() {


        getSupportActionBar().setTitle(getIntent().getStringExtra("CHATUSERNAME"));
        otherUserImage = getIntent().getStringExtra("CHATUSERIMAGE");
        otherUserId = getIntent().getStringExtra("CHATUSERID");

        // Overriding the callback keeps followStatus and the menu icon in step with the result of
        // each follow request.
        followHelper = new FollowRequester(ChattingScreen.this) {
            @Override
            public void onFollowStatusUpdated(String status) {
                followStatus = status;
                updateFollowIcon();
            }
        };

        prefManager = new PreferenceStore(this);
        // The adapter holds this same list, so items appended by responses appear once the adapter
        // is notified or rebuilt.
        chatMessages = new ArrayList<ChatMessage>();


        chatLayout = findViewById(R.id.chatUserLayot);

        sendIcon = findViewById(R.id.sendIcon);
        messageEdit = findViewById(R.id.chatMsgEdit);


        chatList = findViewById(R.id.chatting);

    }

    public void setupAdapter() {

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        chatList.setLayoutManager(linearLayoutManager);
        // Each call builds a new adapter over the current list and hands it the other user's
        // image.
        chatAdapter = new ChatAdapter(this, chatMessages, otherUserImage);
        chatList.setAdapter(chatAdapter);

    }

    public void updateFollowIcon() {

        if (followStatus.equalsIgnoreCase("1")) {
            followIcon.setImageResource(R.mipmap.unfollow_icon);
        } else followIcon.setImageResource(R.drawable.follow);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AppUtils.dismissProgressDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chatting);

        Toolbar toolbar = findViewById(R.id.toolbarmsg);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setupViews();
        AppUtils.showProgressDialog(ChattingScreen.this);
        // Loads the conversation; the dialog is closed by whichever callback handles the response.
        sendMessage("0");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.chattingmenu, menu);

        MenuItem followItem = menu.findItem(R.id.action_follow);
        // Taps on this inflated action view reach the click listener below, not
        // onOptionsItemSelected.
        MenuItemCompat.setActionView(followItem, R.layout.user_follow);
        RelativeLayout followRelativeLayout = (RelativeLayout) MenuItemCompat.getActionView(followItem);

        followIcon = followRelativeLayout.findViewById(R.id.followuser);

        followRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Logged-out users get a login snackbar anchored to the chat layout instead of a
                // request.
                if (AppUtils.isLoggedIn(ChattingScreen.this)) {

                    AppUtils.showProgressDialog(ChattingScreen.this);

                    // The current followStatus is passed along, and the outcome arrives through
                    // onFollowStatusUpdated.
                    followHelper.sendFollow(otherUserId, "1", followStatus);

                } else {
                    AppUtils.showLoginSnackbar(ChattingScreen.this, chatLayout);
                }

            }
        });


        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_profile:
                AppUtils.openPublicProfile(ChattingScreen.this, otherUserId);
                break;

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


        sendIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes whitespace-only input count as empty; for example, "   " has
                // length 0 and shows the toast instead of sending.
                messageText = messageEdit.getText().toString().trim();

                if (messageText.length() > 0) {
                    sendMessage("1");
                } else {
                    AppUtils.showShortToast(ChattingScreen.this, "Please enter your message.");
                }


            }
        });
    }

    // requestType "0" loads the conversation, "1" sends messageText
    public void sendMessage(final String requestType) {


        // Set before the body is built, so a send request's last_hit_time is this moment.
        prefManager.setPref(AppConstants.lastHitTimeKey, AppUtils.getCurrentDateTime());

        JSONObject paramObject = new JSONObject();
        try {


            paramObject.put("id", prefManager.getPref("sdfsajfgafjgasflas"));
            paramObject.put("key", prefManager.getPref("fahfjkagfaskjgfsakjfka"));


            paramObject.put("type", requestType);

            // Only send requests carry last_hit_time and message; a load sends just id, key, type,
            // reciever and page.
            if (requestType.equalsIgnoreCase("1")) {
                paramObject.put("last_hit_time", prefManager.getPref(AppConstants.lastHitTimeKey));
                paramObject.put("message", messageText);
            }


            paramObject.put("reciever", otherUserId);
            paramObject.put("page", page);


        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, ApiUrls.getChatUrl(this), paramObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                Log.d("PARAMS", "MSGPARAMS" + response.toString());
                try {
                    String status = response.getString("status"), message = response.getString("message");

                    // firstLoad is cleared before follow_status is read, so if that key is
                    // missing, the catch closes the dialog and later responses never read the
                    // follow status.
                    if (firstLoad) {
                        firstLoad = false;
                        followStatus = response.getString("follow_status");
                        updateFollowIcon();
                    }

                    // A "0" status shows the server message and leaves the list unchanged.
                    if (status.equalsIgnoreCase("0")) {

                        AppUtils.dismissProgressDialog();

                        AppUtils.showShortToast(ChattingScreen.this, message);

                    } else {

                        AppUtils.dismissProgressDialog();

                        // Items are appended, not replacing the list; each needs all five keys,
                        // otherwise parsing stops with the earlier items of that batch already
                        // added.
                        JSONArray messagesArray = response.getJSONArray("data");
                        int messagesLen = messagesArray.length();
                        for (int i = 0; i < messagesLen; i++) {

                            JSONObject messageObject = messagesArray.getJSONObject(i);

                            ChatMessage chatMessage = new ChatMessage(messageObject.getString("message"),
                                    messageObject.getString("mid"),
                                    messageObject.getString("chat_type"),
                                    messageObject.getString("read_flag"),
                                    messageObject.getString("sent_time"));

                            chatMessages.add(chatMessage);

                        }

                        if (requestType.equalsIgnoreCase("1")) {

                            // After a successful send the input is cleared and the stored hit time
                            // is refreshed.
                            messageEdit.setText("");
                            prefManager.setPref(AppConstants.lastHitTimeKey, AppUtils.getCurrentDateTime());
                            // When the static flag on CreateMessage is "1", it is reset to "-1"
                            // and the adapter rebuilt, so this happens once each time the flag is
                            // set.
                            if (CreateMessage.NO_USER_ID.equalsIgnoreCase("1")) {
                                CreateMessage.NO_USER_ID = "-1";
                                setupAdapter();
                            }
                            if (chatAdapter == null) {
                                setupAdapter();
                            }
                            AppUtils.showShortToast(ChattingScreen.this, response.getString("message"));
                            // This needs chatAdapter to exist, either from the initial load or
                            // from the branches above.
                            chatAdapter.notifyDataSetChanged();
                        } else {
                            // A load always builds a fresh adapter over the whole list.
                            setupAdapter();
                        }


                        // Jumps to the newest message, which is the last one appended.
                        chatList.scrollToPosition(chatMessages.size() - 1);
                    }

                } catch (Exception e) {
                    // Any parse failure closes the dialog without a message.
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

                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        // Volley delivers the callbacks on the main thread, so they can update the list and views
        // directly.
        AppController.getInstance().addToRequestQueue(jsonObjReq, "");
    }

}
