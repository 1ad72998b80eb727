/*
 * Lists the user's message threads and keeps the unread counters of the Hamburger screen up to
 * date. loadMessages posts the stored id and key, sets Hamburger's static notification and message
 * count views from the reply, appends one ChatUser per thread and rebuilds the list, showing the
 * empty-state text when there are none. onResume clears and reloads each time the screen comes
 * back, including right after onCreate, and pull-to-refresh does the same through refreshMessages.
 * The search box filters the current adapter locally and sends no request.
 */
package com.norribex.Settings;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norribex.AppController;
import com.norribex.Hamburger;
import com.norribex.R;
import com.norribex.Utility.ApiUrls;
import com.norribex.Utility.AppUtils;
import com.norribex.Utility.PreferenceStore;
import com.norribex.adapters.ChatAdapter2;
import com.norribex.models.ChatUser;
import com.freshchat.consumer.sdk.Freshchat;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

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

public class Messages extends AppCompatActivity {
	private FloatingActionButton addMessageButton;
	private RecyclerView messageList;
	/**
	 * Cleared before each reload and refilled from the reply, so threads are not duplicated.
	 */
	private ArrayList<ChatUser> messages;
	/**
	 * Null until the first successful reply; the search listener and refreshViews both check for
	 * that.
	 */
	private ChatAdapter2 messageAdapter;
	private PreferenceStore prefs;
	private TextView noDataText;
	private SwipeRefreshLayout swipeRefresh;
	private FloatingActionButton fChatBtn;

	// LOAD MESSAGES
	public void loadMessages() {
		// Only the two stored preference values are sent; the reply holds the counters and the
		// thread list together.
		JSONObject obj = new JSONObject();
		try {
			obj.put("id", prefs.getPref("sdfsajfgafjgasflas"));
			obj.put("key", prefs.getPref("fahfjkagfaskjgfsakjfka"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, ApiUrls.getMessageUrl(this), obj,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(final JSONObject response) {
						Log.d("MESSAGES", "MESSAGES" + response.toString());
						try {
							String status = response.getString("status");
							String msg = response.getString("message");
							// The progress dialog is closed on both branches before anything else,
							// so a parsing failure further down has already closed it.
							if (status.equalsIgnoreCase("0")) {
								AppUtils.dismissProgressDialog();
								AppUtils.showShortToast(Messages.this, msg);
							} else {
								AppUtils.dismissProgressDialog();
								JSONObject dataObj = response.getJSONObject("data");
								String notifCount = dataObj.getString("notif_count");
								// Compared after trim, so a count of " 0" also hides the badge;
								// any other value is shown as the text given.
								if (notifCount.trim().equalsIgnoreCase("0")) {
									Hamburger.notificationCountText.setVisibility(View.GONE);
								} else {
									Hamburger.notificationCountText.setVisibility(View.VISIBLE);
									Hamburger.notificationCountText.setText(notifCount);
								}
								String msgCount = dataObj.getString("msg_count");
								if (msgCount.trim().equalsIgnoreCase("0")) {
									Hamburger.messageCountText.setVisibility(View.GONE);
								} else {
									Hamburger.messageCountText.setVisibility(View.VISIBLE);
									Hamburger.messageCountText.setText(msgCount);
								}
								JSONArray dataArray = dataObj.getJSONArray("messages");
								// Fields are read in the order the ChatUser constructor takes
								// them, with other_user_name passed twice.
								for (int i = 0, count = dataArray.length(); i < count; i++) {
									JSONObject userObj = dataArray.getJSONObject(i);
									ChatUser user = new ChatUser(userObj.getString("other_user_name"),
											userObj.getString("other_user_name"), userObj.getString("message"),
											userObj.getString("sent_time"), userObj.getString("other_user_img_url"), userObj.getString("read_flag"));
									messages.add(user);
								}
								// Rebuilt after every successful load, so a pull-to-refresh gets a
								// fresh adapter over the refilled list.
								setupMessageList();
							}

						} catch (Exception ex) {
							// A missing field stops the loop; threads added so far are not shown
							// because setupMessageList is skipped.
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
				headers.put("Content-Type",
						"application/json; charset=utf-8");
				return headers;
			}

		};
		AppController.getInstance().addToRequestQueue(jsonRequest, "");
	}

	// INITIALIZE VIEWS
	public void initViews() {
		// The dialog opened here is closed by the reply to the first loadMessages call, which
		// onResume makes.
		AppUtils.showProgressDialog(this);
		swipeRefresh = findViewById(R.id.swipeRefreshLayout);
		noDataText = findViewById(R.id.nodatafound);
		messageList = findViewById(R.id.msgList);
		addMessageButton = findViewById(R.id.addmsg);
		fChatBtn = findViewById(R.id.fChatFAB);
		messages = new ArrayList<>();
		prefs = new PreferenceStore(this);
	}

	// REFRESH VIEWS
	public void refreshViews() {
		// Each step is guarded because this can run before the first reply has created the
		// adapter.
		if (messageAdapter != null) {
			messageAdapter.notifyDataSetChanged();
		}
		if (swipeRefresh != null) {
			swipeRefresh.setRefreshing(false);
		}
	}

	// REFRESH MESSAGES
	void refreshMessages() {
		// refreshViews runs as soon as the request is queued, so the swipe spinner stops then
		// while the progress dialog stays until the reply.
		if (messages != null) {
			messages.clear();
		}
		AppUtils.showProgressDialog(this);
		loadMessages();
		refreshViews();
	}

	// SETUP MESSAGE LIST
	public void setupMessageList() {
		// The adapter is always created but attached only when there is at least one thread; with
		// none, the RecyclerView keeps any adapter it had and is hidden behind the empty-state
		// text.
		LinearLayoutManager layout = new LinearLayoutManager(this);
		messageList.setLayoutManager(layout);
		messageAdapter = new ChatAdapter2(this, messages);
		if (messages.size() > 0) {
			messageList.setVisibility(View.VISIBLE);
			noDataText.setVisibility(View.GONE);
			messageList.setAdapter(messageAdapter);
		} else {
			messageList.setVisibility(View.GONE);
			noDataText.setVisibility(View.VISIBLE);
		}
	}

	// BACK PRESSED
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		AppUtils.dismissProgressDialog();
	}

	// ON CREATE
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg);
		AppController.getInstance().setScreenName(this, "Message Screen");
		Toolbar msgToolbar = findViewById(R.id.toolbarmsg);
		setSupportActionBar(msgToolbar);
		getSupportActionBar().setTitle(getString(R.string.msg_title));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		// No load here: onResume always follows onCreate and makes the first request.
		initViews();
	}

	// ON CREATE OPTIONS MENU
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.storemenu, menu);
		final SearchView searchView;
		final MenuItem searchMenuItem = menu.findItem(R.id.action_search);
		searchView = (SearchView) searchMenuItem.getActionView();
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				if (!searchView.isIconified()) {
					searchView.setIconified(true);
				}
				searchMenuItem.collapseActionView();
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				// Filtering happens inside the adapter over the rows already loaded, with no
				// server call.
				if (messageAdapter != null) {
					messageAdapter.filter(newText
							.toString());
				}
				return true;
			}
		});
		return true;
	}

	// ON OPTIONS ITEM SELECTED
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		//noinspection SimplifiableIfStatement
		if (id == android.R.id.home) {
			finish();
			overridePendingTransition(R.anim.right_in, R.anim.right_out);
		}
		return super.onOptionsItemSelected(item);
	}

	// ON RESUME
	@Override
	protected void onResume() {
		super.onResume();
		// Clearing first keeps a return from CreateMessage, or any other resume, from appending
		// the same threads twice.
		if (messages != null) {
			messages.clear();
		}
		loadMessages();
		addMessageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Opens the user picker; returning from it triggers onResume and a fresh reload.
				Intent msgIntent = new Intent(Messages.this, CreateMessage.class);
				startActivity(msgIntent);
				overridePendingTransition(R.anim.left_in, R.anim.left_out);
			}
		});
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshMessages();
			}
		});
		fChatBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Opens the Freshchat SDK's support conversation screen, separate from this list
				// of user-to-user threads.
				Freshchat.showConversations(Messages.this);

			}
		});
	}

}
