/*
 * Shows a searchable list of users to start a message with. On creation it requests the full list
 * with an empty search string; typing three or more characters, or clearing the box, empties the
 * list and asks the server for matches. Each request takes a number from searchSeq, and replies or
 * errors for any older request are dropped, so only the latest search fills the list. Each reply
 * that passes that check and has a status other than "0" rebuilds the adapter through
 * setupUserList, which also closes the progress dialog shown in onCreate.
 */
package com.norribex.Settings;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norribex.AppController;
import com.norribex.R;
import com.norribex.Utility.ApiUrls;
import com.norribex.Utility.AppUtils;
import com.norribex.Utility.PreferenceStore;
import com.norribex.adapters.MessageAdapter;
import com.norribex.models.ChatUser2;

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

public class CreateMessage extends AppCompatActivity {
	private PreferenceStore prefs;
	private ArrayList<ChatUser2> users;
	private MessageAdapter userAdapter;
	private RecyclerView suggestionList;
	private LinearLayoutManager layoutManager;
	/**
	 * Incremented once per searchUsers call; a callback acts only when its captured number still
	 * equals this value.
	 */
	private int searchSeq;
	public static String NO_USER_ID="-1";

	// INITIALIZE VIEWS
	public void initViews() {
		Toolbar msgToolbar= findViewById(R.id.toolbarMsg);
		setSupportActionBar(msgToolbar);
		getSupportActionBar().setTitle("");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		prefs = new PreferenceStore(this);
		suggestionList =  findViewById(R.id.suggestionlist);
		users = new ArrayList<>();
	}

	// SETUP USER LIST
	public void setupUserList() {
		// Closes the progress dialog, then builds a new adapter over the shared users list instead
		// of notifying the old one.
		AppUtils.dismissProgressDialog();
		layoutManager = new LinearLayoutManager(this);
		suggestionList.setLayoutManager(layoutManager);
		suggestionList.setNestedScrollingEnabled(false);
		userAdapter = new MessageAdapter(this, users);
		suggestionList.setAdapter(userAdapter);
	}

	// SEARCH USERS
	public void searchUsers(String query) {
		// Example: typing "abc" sends request 2 and "abcd" sends request 3; if the reply to 2
		// arrives after 3 was sent, 2 differs from 3 and that reply is ignored.
		final int seq = ++searchSeq;
		JSONObject obj = new JSONObject();
		try {
			obj.put("key", prefs.getPref("fahfjkagfaskjgfsakjfka"));
			obj.put("id", prefs.getPref("sdfsajfgafjgasflas"));
			obj.put("search_char", query);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, ApiUrls.getSuggestionUrl(this), obj,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (seq != searchSeq) {
							return;
						}
						try {
							String status = response.getString("status");
							String msg = response.getString("message");
							// On status "0" the server's message is shown and the adapter is not
							// rebuilt; users stays as onQueryTextChange cleared it.
							if (status.equalsIgnoreCase("0")) {
								AppUtils.dismissProgressDialog();
								AppUtils.showShortToast(CreateMessage.this, msg);
							} else {
								JSONArray dataArray = response.getJSONArray("data");
								for (int i = 0, count = dataArray.length(); i < count; i++) {
									JSONObject userObj = dataArray.getJSONObject(i);
									// The username is passed twice, for two of the four
									// constructor arguments.
									ChatUser2 user = new ChatUser2(userObj.getString("username"),
											userObj.getString("user_img_url"), userObj.getString("username"), userObj.getString("user_batch_string"));
									// Appends to users, which onQueryTextChange empties before
									// each new request.
									users.add(user);
								}
								setupUserList();
							}
						} catch (Exception ex) {
							// A parsing failure part-way still shows the users already added
							// before the bad entry.
							setupUserList();
							AppUtils.showShortToast(CreateMessage.this, "Could not load users");
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (seq != searchSeq) {
					return;
				}
				setupUserList();
				AppUtils.showShortToast(CreateMessage.this, "Could not load users");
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

	//BACK PRESSED
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		AppUtils.dismissProgressDialog();
	}

	//ON CREATE
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_createmsg);
		initViews();
		AppUtils.showProgressDialog(this);
		// An empty search string asks for the unfiltered user list.
		searchUsers("");
	}

	//ON CREATE OPTIONS MENU
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.messagemenu, menu);
		final SearchView searchView;
		final MenuItem searchMenuItem = menu.findItem(R.id.action_search);
		searchView = (SearchView) searchMenuItem.getActionView();
		searchView.setQueryHint("Search user...");
		// Opens the search box as soon as the menu is created, so the user can type straight away.
		searchMenuItem.expandActionView();
		androidx.core.view.MenuItemCompat.expandActionView(searchMenuItem);
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				if (!searchView.isIconified()) {
					searchView.setIconified(true);
				}
				searchMenuItem.collapseActionView();
				// Returning false leaves the submit to the SearchView's default handling after the
				// box is collapsed.
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				// One or two characters send nothing and leave the current list as it is; from the
				// third character each keystroke starts a new search.
				if (newText.length() >= 3) {
					if (users != null) {
						users.clear();
					}
					searchUsers(newText);
				}
				// Clearing the box goes back to the full list, using the same empty query as
				// onCreate.
				if (newText.length() == 0) {
					if (users != null) {
						users.clear();
					}
					searchUsers("");
				}
				return true;
			}
		});
		return true;
	}

	//ON OPTIONS ITEM SELECTED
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
}
