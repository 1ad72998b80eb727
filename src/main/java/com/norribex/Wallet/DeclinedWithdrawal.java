/*
 * Lists the user's withdrawals for a fixed status and order type, loading one page at a time when
 * the scroll view reaches the bottom. The page and endReached fields are shared: the scroll
 * listener advances page and calls fetchWithdrawals, the response handler appends rows to
 * transactionItems and sets endReached once a page is empty, and the error handler steps page
 * back. The rows use a different model field order and are shown with ClickHistoryAdapter3.
 */
package com.norribex.Wallet;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norribex.AppController;
import com.norribex.R;
import com.norribex.Utility.ApiUrls;
import com.norribex.Utility.AppUtils;
import com.norribex.Utility.PreferenceStore;
import com.norribex.adapters.ClickHistoryAdapter3;
import com.norribex.models.ClickHistory;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeclinedWithdrawal extends ChatBaseActivity {
  private CardView headerCard, dataCard;
  private NestedScrollView scrollView;
  /**
   * page starts at 1 and is what the request sends; endReached is 1 once a successful response
   * returns no rows.
   */
  private int page = 1, endReached = 0;
  private PreferenceStore prefs;
  /**
   * Appended to across pages and never cleared; the adapter is built over this instance.
   */
  private ArrayList<ClickHistory> transactionItems;
  private RecyclerView recyclerView;
  private ClickHistoryAdapter3 adapter;
  private TextView headerText, typeLabel, dateLabel, noDataText, visitLabel;

  private void initViews() {
    prefs = new PreferenceStore(this);
    transactionItems = new ArrayList<>();
    // This layout has its own scroll view id, which the scroll listener below attaches to.
    scrollView = findViewById(R.id.nestedDecline);
    recyclerView = findViewById(R.id.storeClickRecycle);
    visitLabel = findViewById(R.id.visittext);
    typeLabel = findViewById(R.id.typeHead);
    headerCard = findViewById(R.id.headerCard);
    dataCard = findViewById(R.id.dataCard);
    noDataText = findViewById(R.id.nodata);
    headerText = findViewById(R.id.shortText);
    dateLabel = findViewById(R.id.dateText);
    // Binds the adapter over the still-empty list so the screen can draw before the first
    // response.
    setupRecycler();
  }

  private void setupRecycler() {
    LinearLayoutManager manager = new LinearLayoutManager(DeclinedWithdrawal.this, RecyclerView.VERTICAL, false);
    recyclerView.setLayoutManager(manager);
    adapter = new ClickHistoryAdapter3(DeclinedWithdrawal.this, transactionItems);
    recyclerView.setAdapter(adapter);
    scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
      @Override
      public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

        // load the next page once scrolled to the bottom
        if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {

          // Requests stop here for the rest of this activity once an empty page sets endReached,
          // because only a non-empty response can clear it.
          if (endReached == 0) {
            page++;
            AppUtils.showProgressDialog(DeclinedWithdrawal.this);
            fetchWithdrawals();
          }
        }
      }
    });
  }

  /**
   * Reads the page field when building the body, so the scroll listener increments page before
   * calling.
   */
  public void fetchWithdrawals() {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("user_id", prefs.getPref("sdfsajfgafjgasflas"));
      // These status and order_type values set this request apart from the other screens that post
      // to the same URL helper.
      jsonObject.put("status", "7");
      jsonObject.put("order_type", "2");
      jsonObject.put("page", page);
      jsonObject.put("key", prefs.getPref("fahfjkagfaskjgfsakjfka"));
    } catch (JSONException e) {
      e.printStackTrace();
    }

    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
            1, // POST
            ApiUrls.getPendingCashUrl(DeclinedWithdrawal.this),
            jsonObject,
            new Response.Listener<JSONObject>() {
              @Override
              public void onResponse(JSONObject response) {

                try {
                  String code = response.getString("code");
                  String message = response.getString("message");

                  // Only a "200" code, in any letter case, updates the list; otherwise the dialog
                  // just closes.
                  if (code.equalsIgnoreCase("200")) {
                    JSONObject desc = response.getJSONObject("top_desc");
                    headerText.setText(desc.optString("top_desc"));

                    JSONArray transactions = response.getJSONArray("transactions");

                    int count = transactions.length();

                    // For example, if page 2 returns 5 rows, they are appended and endReached
                    // stays 0; if page 3 then returns none, endReached becomes 1.
                    if (count > 0) {

                      endReached = 0;

                      for (int i = 0; i < count; i++) {

                        JSONObject jobj = transactions.getJSONObject(i);

                        // The model gets the currency-prefixed amount first and the store second,
                        // then the created time twice, once cut at the first space and once whole;
                        // the reason is an empty string when absent, while a missing amount, store
                        // or created_time throws into the catch.
                        ClickHistory clickHistory = new ClickHistory(getString(R.string.Rs) + jobj.getString("amount"), jobj.getString("store"), jobj.getString("created_time").split(" ")[0],
                            jobj.getString("created_time"), jobj.optString("reason"));

                        transactionItems.add(clickHistory);
                      }

                      // Page 1 creates the adapter; later pages notify the existing adapter, which
                      // holds the same list.
                      if (page == 1) {
                        setupRecycler();
                      } else {
                        if (adapter != null) {
                          adapter.notifyDataSetChanged();
                        }
                      }
                    } else {
                      endReached = 1;
                    }

                    // Uses the total across all pages, so the no-data text appears only when
                    // nothing has loaded at all.
                    if (transactionItems.size() <= 0) {
                      dataCard.setVisibility(View.GONE);
                      headerCard.setVisibility(View.GONE);
                      noDataText.setVisibility(View.VISIBLE);
                    } else {
                      dataCard.setVisibility(View.VISIBLE);
                      headerCard.setVisibility(View.VISIBLE);
                      noDataText.setVisibility(View.GONE);
                    }
                  }

                  AppUtils.dismissProgressDialog();

                } catch (Exception e) {
                  AppUtils.dismissProgressDialog();
                  // Refreshes so that rows added before the failing entry appear.
                  if (adapter != null) {
                    adapter.notifyDataSetChanged();
                  }
                  AppUtils.showShortToast(DeclinedWithdrawal.this, "Could not load withdrawals");
                }
              }
            },
            new Response.ErrorListener() {
              @Override
              public void onErrorResponse(VolleyError error) {
                // Undoes the scroll listener's increment so the next bottom scroll asks for the
                // same page again; page 1 stays 1.
                if (page > 1) {
                  page--;
                }
                AppUtils.dismissProgressDialog();
                AppUtils.showShortToast(DeclinedWithdrawal.this, "Could not load withdrawals");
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
    // Set after setSupportActionBar, without which getSupportActionBar returns no bar.
    getSupportActionBar().setTitle(getString(R.string.decline_withdraw));
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowHomeEnabled(true);
  }

  @Override
  public void onBackPressed() {
    // The animation is overridden after finish, matching the toolbar up arrow.
    finish();
    overridePendingTransition(R.anim.right_in, R.anim.right_out);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_declinewithdraw);
    // The dialog is shown before the first fetch and closed by whichever callback runs.
    AppUtils.showProgressDialog(DeclinedWithdrawal.this);
    initViews();
    setupToolbar();
    fetchWithdrawals();
    // Sets up the inherited chat button after the layout and the first request.
    setupChatFab(this);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The up arrow closes the screen like back, then the item still goes to super.
    if (item.getItemId() == android.R.id.home) {
      finish();
      overridePendingTransition(R.anim.right_in, R.anim.right_out);
    }

    return super.onOptionsItemSelected(item);
  }
}
