/*
 * Lets the user manage deal keyword alerts: on creation it fetches the saved keywords, the
 * suggested keywords and the alert on/off state from the server, then fills two lists. Saving a
 * keyword, from the add dialog or by tapping a suggestion, posts one request, and so does deleting
 * one; each changes the local list only when the reply's status is not "0". The switch only
 * updates keywordAlertStatus, which is sent with later save and delete calls, and posts nothing
 * itself. Each request carries the same two stored preference values as id and key, and each reply
 * path closes the shared progress dialog.
 */
package com.norribex.Settings;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norribex.AppController;
import com.norribex.R;
import com.norribex.Utility.ApiUrls;
import com.norribex.Utility.AppUtils;
import com.norribex.Utility.PreferenceStore;
import com.norribex.adapters.KeywordAdapter;
import com.norribex.adapters.KeywordAdapter2;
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

public class Configuration extends AppCompatActivity {

	// ATTRIBUTES


	private RecyclerView keywordList;
	/**
	 * Null until setupKeywordList first runs; saveKeyword checks for that before notifying.
	 */
	private KeywordAdapter keywordAdapter;
	/**
	 * Backs keywordAdapter. Saves insert at index 0, and deletes remove by the adapter position
	 * captured when the row was tapped.
	 */
	private ArrayList<String> keywords;
	private FloatingActionButton addKeywordButton;
	private SwitchCompat keywordAlertSwitch;
	private PreferenceStore prefs;
	/**
	 * Backs recommendAdapter; setupSuggestionList appends one empty-string row after the server's
	 * suggestions.
	 */
	private ArrayList<String> recommendedKeywords;
	private RecyclerView suggestionList;
	private KeywordAdapter2 recommendAdapter;
	/**
	 * Null until showKeywordDialog first runs, and replaced by a new Dialog on each open;
	 * suggestion taps pass whatever it currently holds to saveKeyword.
	 */
	Dialog keywordDialog;
	private TextView keyText;
	private ImageView infoIcon;
	private TextView recommendText;
	private TextView savedKeywordText;
	private TextView createAlertText;
	private TextView headAlertText;
	/**
	 * Sent as keyword_alert with every save and delete; starts at ALERT_ON and afterwards follows
	 * the switch.
	 */
	String keywordAlertStatus = ALERT_ON;
	/**
	 * Matched case-insensitively against the server's keyword_alert_status when the screen loads.
	 */
	public static String ALERT_ON = "1";
	public static String ALERT_OFF = "0";


	// LOAD SAVED KEYWORDS
	public void loadKeywords() {
		// Request body holds only the two stored preference values; the reply carries the alert
		// state, saved keywords and suggestions together.
		JSONObject obj = new JSONObject();
		try {
			obj.put("id", prefs.getPref("sdfsajfgafjgasflas"));
			obj.put("key", prefs.getPref("fahfjkagfaskjgfsakjfka"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.d("GETKEY", "GETKEY" + obj.toString());
		JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, ApiUrls.getKeywordUrl(this), obj,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(final JSONObject response) {
						Log.d("GETKEY", "GETKEY" + response.toString());
						try {
							String status = response.getString("status");
							response.getString("message");
							// Any status other than "0" counts as success. On "0" neither list is
							// set up, so both adapters stay null until a later save builds the
							// keyword list.
							if (!status.equalsIgnoreCase("0")) {
								JSONObject dataObj = response.getJSONObject("data");
								String keywordAlert = dataObj.getString("keyword_alert_status");
								// A value that is neither ALERT_OFF nor ALERT_ON leaves the switch
								// unchanged. If the listener from onResume is already attached,
								// setChecked also updates keywordAlertStatus through it.
								if (keywordAlert.equalsIgnoreCase(ALERT_OFF)) {
									keywordAlertSwitch.setChecked(false);
								}
								if (keywordAlert.equalsIgnoreCase(ALERT_ON)) {
									keywordAlertSwitch.setChecked(true);
								}
								JSONArray keywordsArray = dataObj.getJSONArray("keywords");
								JSONArray recommendedKeyword = dataObj.getJSONArray("recommend_keyword");
								// Items are appended, not replaced, so the lists must be empty
								// beforehand; initViews creates them empty.
								for (int i = 0, count = keywordsArray.length(); i < count; i++) {
									String mn = keywordsArray.get(i).toString();
									keywords.add(mn);
								}
								for (int i = 0, count = recommendedKeyword.length(); i < count; i++) {
									String recommend = recommendedKeyword.get(i).toString();
									recommendedKeywords.add(recommend);
								}
								// Adapters are built only after both lists are filled, so the
								// first layout already shows the fetched rows.
								setupKeywordList();
								setupSuggestionList();
							}
							AppUtils.dismissProgressDialog();
						} catch (Exception ex) {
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
				// Declares the JSON body so the server parses the posted object.
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Content-Type",
						"application/json; charset=utf-8");
				return headers;
			}

		};
		AppController.getInstance().addToRequestQueue(jsonRequest, "");
	}

	// DELETE KEYWORD
	public void deleteKeyword(String category, final int index) {
		// The keyword is sent together with the current alert state; index is the adapter position
		// and is used only once the server confirms.
		JSONObject obj = new JSONObject();
		try {
			obj.put("id", prefs.getPref("sdfsajfgafjgasflas"));
			obj.put("key", prefs.getPref("fahfjkagfaskjgfsakjfka"));
			obj.put("keyword_alert", keywordAlertStatus);
			obj.put("keyword", category);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, ApiUrls.getDeleteKeywordUrl(this), obj,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(final JSONObject response) {
						try {
							String status = response.getString("status");
							response.getString("message");
							if (!status.equalsIgnoreCase("0")) {
								// Removes by position in the list as it stands when the reply
								// arrives, so the order must not change between the tap and the
								// reply for the tapped keyword to go.
								keywords.remove(index);
								keywordAdapter.notifyDataSetChanged();
							}
							AppUtils.dismissProgressDialog();
						} catch (Exception ex) {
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

	// HIDE SUGGESTIONS IF EMPTY
	public void hideSuggestionsIfEmpty() {
		// The threshold is 1, not 0, because setupSuggestionList appends a blank row. For example,
		// two suggestions give [a, b, ""]; after both are tapped the size is 1 and the section is
		// hidden. Nothing here shows it again.
		if (recommendedKeywords.size() <= 1) {
			suggestionList.setVisibility(View.GONE);
			recommendText.setVisibility(View.GONE);
		}
	}

	// INITIALIZE VIEWS
	public void initViews() {
		// Must run before loadKeywords, because it creates prefs and the two lists the reply
		// fills.
		headAlertText = findViewById(R.id.headalert);
		createAlertText = findViewById(R.id.createAlert);
		savedKeywordText = findViewById(R.id.savedkeyword);
		recommendText = findViewById(R.id.recommedText);
		prefs = new PreferenceStore(this);
		infoIcon = findViewById(R.id.infoIcon);
		addKeywordButton = findViewById(R.id.addkey);
		keywordAlertSwitch = findViewById(R.id.dealSwitch);
		keywordList = findViewById(R.id.keywordList);
		suggestionList = findViewById(R.id.suggestionlist);
		suggestionList.setNestedScrollingEnabled(false);
		keywordList.setNestedScrollingEnabled(false);
		keywords = new ArrayList<>();
		recommendedKeywords = new ArrayList<>();
		// Called last because it needs the four text views found above.
		applyFonts();
	}

	// SAVE KEYWORD
	public void saveKeyword(final String category, final String keywordAlert, final Dialog dialog) {
		// The dialog parameter is dismissed only on success, so after a failed save the add dialog
		// stays open for another try.
		JSONObject obj = new JSONObject();
		try {
			obj.put("id", prefs.getPref("sdfsajfgafjgasflas"));
			obj.put("key", prefs.getPref("fahfjkagfaskjgfsakjfka"));
			obj.put("keyword_alert", keywordAlert);
			obj.put("keyword", category);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, ApiUrls.getSaveKeywordUrl(this), obj,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(final JSONObject response) {
						Log.d("SAVEKEY", "SAVEKEY" + response.toString());
						try {
							String status = response.getString("status");
							response.getString("message");
							if (!status.equalsIgnoreCase("0")) {
								// New keywords go to the top of the saved list.
								keywords.add(0, category);
								// When the initial load failed or returned status "0", the adapter
								// was never built; building it here lets the first saved keyword
								// appear.
								if (keywordAdapter == null) {
									setupKeywordList();
								}
								keywordAdapter.notifyDataSetChanged();
								dialog.dismiss();
							}
							AppUtils.dismissProgressDialog();
						} catch (Exception ex) {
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

	// SETUP KEYWORD LIST
	public void setupKeywordList() {
		// Creates a fresh adapter each call over the shared keywords list. A remove tap shows the
		// progress dialog and hands off to deleteKeyword, so the row disappears only after the
		// server confirms.
		LinearLayoutManager layout = new LinearLayoutManager(this);
		keywordList.setLayoutManager(layout);
		keywordAdapter = new KeywordAdapter(this, keywords) {
			@Override
			public void onKeywordRemoved(String category, int index) {
				AppUtils.showProgressDialog(Configuration.this);
				deleteKeyword(category, index);
			}
		};
		keywordList.setAdapter(keywordAdapter);
	}

	// APPLY FONTS
	public void applyFonts() {
		AppUtils.setFont(this, getString(R.string.robotomedium),
				createAlertText);
		AppUtils.setFont(this, getString(R.string.robotomedium),
				recommendText);
		AppUtils.setFont(this, getString(R.string.robotomedium),
				savedKeywordText);
		AppUtils.setFont(this, getString(R.string.robotomedium),
				headAlertText);
	}

	// BACK PRESSED
	@Override
	public void onBackPressed() {
		// Closes any progress dialog still showing from a request in flight when the screen is
		// left.
		super.onBackPressed();
		AppUtils.dismissProgressDialog();
	}

	// ON CREATE
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_config);
		AppController.getInstance().setScreenName(this, "Deal Alert Screen");
		Toolbar msgToolbar = findViewById(R.id.toolbarmsg);
		setSupportActionBar(msgToolbar);
		getSupportActionBar().setTitle("Deal Settings");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		initViews();
		// The progress dialog is closed by whichever loadKeywords callback runs.
		AppUtils.showProgressDialog(this);
		loadKeywords();
	}

	// ON OPTIONS ITEM SELECTED
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			finish();
			// Plays the slide-out animation for the up button instead of the default transition.
			overridePendingTransition(R.anim.right_in, R.anim.right_out);
		}

		return super.onOptionsItemSelected(item);
	}

	// ON RESUME
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume; each set call replaces the earlier listener rather than adding
		// another.
		infoIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AppUtils.showLongToast(Configuration.this,
						"Set keyword alert for deals you want to receive and get instant push notification for deals matching your selected keywords.");
			}
		});
		// Only records the new state locally; the server learns it with the next save or delete.
		keywordAlertSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				if (isChecked) {
					keywordAlertStatus = ALERT_ON;
				} else {
					keywordAlertStatus = ALERT_OFF;
				}
			}
		});

		addKeywordButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showKeywordDialog();
			}
		});
	}

	// SETUP SUGGESTION LIST
	public void setupSuggestionList() {
		// Adds one blank row after the fetched suggestions; hideSuggestionsIfEmpty counts on it
		// being there.
		recommendedKeywords.add("");
		LinearLayoutManager layout = new LinearLayoutManager(this);
		suggestionList.setLayoutManager(layout);
		recommendAdapter = new KeywordAdapter2(this, recommendedKeywords) {
			@Override
			public void onKeywordCancel(String category, int index) {
				// Tapping the blank row skips the save but still removes that row. A non-blank
				// suggestion is saved, trimmed, with the current alert state.
				if (category.trim().length() > 0) {
					AppUtils.showProgressDialog(Configuration.this);
					saveKeyword(category.trim(), keywordAlertStatus, keywordDialog);
				}
				// The suggestion is removed at once, whether or not the save later succeeds.
				recommendedKeywords.remove(index);
				recommendAdapter.notifyDataSetChanged();
				hideSuggestionsIfEmpty();
			}
		};
		suggestionList.setAdapter(recommendAdapter);
	}

	// SHOW KEYWORD DIALOG
	public void showKeywordDialog() {
		// A new dialog each time, made full screen with a transparent background. Back presses and
		// outside touches are disabled, so only the cancel button or a successful save closes it.
		keywordDialog = new Dialog(this);
		keywordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		keywordDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		keywordDialog.setContentView(R.layout.keyword_popup);
		keywordDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		keywordDialog.setCancelable(false);
		keywordDialog.setCanceledOnTouchOutside(false);
		keywordDialog.show();
		keyText = keywordDialog.findViewById(R.id.keytext);
		final EditText keywordInput = keywordDialog.findViewById(R.id.keywordText);
		AppUtils.setFont(this, getString(R.string.robotomedium), keyText);
		Button cancelBtn = keywordDialog.findViewById(R.id.cancel);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				keywordDialog.dismiss();
			}
		});
		Button doneBtn = keywordDialog.findViewById(R.id.doneBtn);
		doneBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Input is trimmed first, so "  " counts as empty and only shows the toast; "
				// shoes " is saved as "shoes".
				if (keywordInput.getText().toString().trim().length() > 0) {
					AppUtils.showProgressDialog(Configuration.this);
					saveKeyword(keywordInput.getText().toString().trim(), keywordAlertStatus, keywordDialog);
				} else {
					AppUtils.showShortToast(Configuration.this, "Please enter keyword.");
				}
			}
		});
	}
}
