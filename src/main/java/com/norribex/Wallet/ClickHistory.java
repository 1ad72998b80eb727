/*
 * Shows the user's store click history as a vertical list fetched once from the server. onCreate
 * shows a progress dialog, binds the views and an adapter over the shared historyItems list, sets
 * up the toolbar and then posts the request. The response callback appends to that same list,
 * rebinds the adapter and closes the dialog. The chat button's listener is attached in onResume
 * and opens Freshchat conversations.
 */
package com.norribex.Wallet;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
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
import com.norribex.adapters.ClickHistoryAdapter;
import com.freshchat.consumer.sdk.Freshchat;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClickHistory extends AppCompatActivity {
  private PreferenceStore prefs;
  /**
   * Backing list shared with the adapter; the response handler appends to it in place, so every
   * adapter must be built over this same instance.
   */
  private ArrayList<com.norribex.models.ClickHistory> historyItems;
  private FloatingActionButton chatFab;
  private RecyclerView historyList;
  private TextView headerText;

  /**
   * Must run after setContentView, because each findViewById here reads the inflated layout; the
   * adapter starts on the empty list so the screen renders before data arrives.
   */
  private void initViews() {
    prefs = new PreferenceStore(this);
    historyItems = new ArrayList<>();
    chatFab = findViewById(R.id.fChatFAB);
    historyList = findViewById(R.id.storeClickRecycle);
    headerText = findViewById(R.id.shortText);
    setupRecycler();
  }

  /**
   * Builds a new adapter on each call; calling it again after appending is how the new rows get
   * shown.
   */
  private void setupRecycler() {
    LinearLayoutManager manager = new LinearLayoutManager(ClickHistory.this, RecyclerView.VERTICAL, false);
    historyList.setLayoutManager(manager);
    ClickHistoryAdapter adapter = new ClickHistoryAdapter(ClickHistory.this, historyItems);
    historyList.setAdapter(adapter);
  }

  /**
   * Sends user_id and key read from preferences plus a fixed clickhistory value; a JSONException
   * while building the body is only printed, and the request still goes out with whatever fields
   * were set.
   */
  public void fetchClickHistory() {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("user_id", prefs.getPref("sdfsajfgafjgasflas"));
      jsonObject.put("clickhistory", "user");
      jsonObject.put("key", prefs.getPref("fahfjkagfaskjgfsakjfka"));
    } catch (JSONException e) {
      e.printStackTrace();
    }

    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
            1, // POST
            ApiUrls.getClickHistoryUrl(ClickHistory.this),
            jsonObject,
            new Response.Listener<JSONObject>() {
              @Override
              public void onResponse(JSONObject response) {
                try {
                  String code = response.getString("code");
                  String message = response.getString("message");
                  Log.d("CASHBACKSTORE", "CASHBACKSTORE " + response.toString());

                  // Only a code of "200", in any letter case, fills the list; any other code goes
                  // straight to closing the dialog and leaves the list as it was.
                  if (code.equalsIgnoreCase("200")) {

                    JSONObject desc = response.getJSONObject("top_desc");
                    // optString yields an empty string when the inner key is absent, whereas a
                    // missing outer top_desc object throws into the catch.
                    headerText.setText(desc.optString("top_desc"));

                    JSONArray historyArray = response.getJSONArray("clickhistory");

                    int count = historyArray.length();

                    for (int i = 0; i < count; i++) {

                      JSONObject jobj = historyArray.getJSONObject(i);

                      // The store value fills both of the first two fields and the last field is
                      // always empty; getString throws if store, num_of_time or last_click is
                      // missing, which ends the loop early.
                      com.norribex.models.ClickHistory history = new com.norribex.models.ClickHistory(jobj.getString("store"), jobj.getString("store"), jobj.getString("num_of_time"),
                          jobj.getString("last_click"), "");

                      historyItems.add(history);
                    }

                    setupRecycler();
                  }

                  AppUtils.dismissProgressDialog();

                } catch (Exception e) {
                  Log.e("CASHBACKSTORE", "Failed to read click history", e);
                  // Rebinds so rows parsed before the failing entry are still shown; for example,
                  // a failure on the third entry leaves two rows.
                  setupRecycler();
                  AppUtils.dismissProgressDialog();
                  AppUtils.showShortToast(ClickHistory.this, "Could not load click history");
                }
              }
            },
            new Response.ErrorListener() {
              @Override
              public void onErrorResponse(VolleyError error) {
                // A network or HTTP failure only closes the dialog; the list stays empty.
                AppUtils.dismissProgressDialog();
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

  public void setupToolbar() {
    setSupportActionBar((Toolbar) findViewById(R.id.toolBar));
    // getSupportActionBar returns a bar only after the setSupportActionBar call above, so these
    // calls must keep this order.
    getSupportActionBar().setTitle(getString(R.string.click_history));
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowHomeEnabled(true);
  }

  @Override
  public void onBackPressed() {
    // finish comes first, so the slide animation applies to this screen's exit.
    finish();
    overridePendingTransition(R.anim.right_in, R.anim.right_out);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_clickhistory);
    // Shown before the fetch; the success, parse-failure and network-error paths each dismiss it.
    AppUtils.showProgressDialog(ClickHistory.this);
    initViews();
    setupToolbar();
    fetchClickHistory();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The toolbar up arrow closes the screen with the same animation as back, and the call still
    // falls through to super.
    if (item.getItemId() == android.R.id.home) {
      finish();
      overridePendingTransition(R.anim.right_in, R.anim.right_out);
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onResume() {
    super.onResume();

    // Set again on every resume, replacing the previous listener.
    chatFab.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            Freshchat.showConversations(ClickHistory.this);
          }
        });
  }
}
