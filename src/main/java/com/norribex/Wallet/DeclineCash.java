/*
 * Lists the user's transactions for a fixed status, one page at a time as the user scrolls to the
 * bottom, reusing the activity_confirmcash layout with the date column headed "Decline Date". The
 * page and endReached fields are shared between the scroll listener and the response handlers:
 * rows are appended to transactionItems, an empty page stops further requests, and a failed
 * request steps page back. fetchDeclines records the page it requested, so its error handler steps
 * back only when no newer page has been requested since.
 */
package com.norribex.Wallet;

import android.os.Bundle;
import android.util.Log;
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
import com.norribex.adapters.ClickHistoryAdapter2;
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

public class DeclineCash extends ChatBaseActivity {

  private NestedScrollView scrollView;
  /**
   * page is the 1-based page number that is sent; endReached becomes 1 after an empty page and
   * blocks further scroll fetches.
   */
  private int page = 1, endReached = 0;
  private PreferenceStore prefs;
  /**
   * Shared with the adapter and never cleared, so pages accumulate in request order.
   */
  private ArrayList<ClickHistory> transactionItems;
  private RecyclerView recyclerView;
  private ClickHistoryAdapter2 adapter;
  private TextView headerText, dateLabel, noDataText, amountLabel;
  private CardView headerCard, dataCard;

  private void initViews() {
    prefs = new PreferenceStore(this);
    transactionItems = new ArrayList<>();
    scrollView = findViewById(R.id.nestedScrollCash);
    recyclerView = findViewById(R.id.storeClickRecycle);
    amountLabel = findViewById(R.id.visittext);
    headerCard = findViewById(R.id.headerCard);
    dataCard = findViewById(R.id.dataCard);
    noDataText = findViewById(R.id.nodata);
    headerText = findViewById(R.id.shortText);
    amountLabel.setText("Amount");
    dateLabel = findViewById(R.id.dateText);
    // Overrides the layout's shared date header text for this screen.
    dateLabel.setText("Decline Date");
    setupRecycler();
  }

  /**
   * Creates a new adapter and scroll listener each time; the response handler calls it only for
   * page 1.
   */
  private void setupRecycler() {
    LinearLayoutManager manager = new LinearLayoutManager(DeclineCash.this, RecyclerView.VERTICAL, false);
    recyclerView.setLayoutManager(manager);
    adapter = new ClickHistoryAdapter2(DeclineCash.this, transactionItems);
    recyclerView.setAdapter(adapter);
    scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
      @Override
      public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

        // load the next page once scrolled to the bottom
        if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {

          // For example, with page at 2 and endReached at 0, reaching the bottom sends page 3;
          // once an empty page has set endReached, nothing is sent.
          if (endReached == 0) {
            page++;
            AppUtils.showProgressDialog(DeclineCash.this);
            fetchDeclines();
          }
        }
      }
    });
  }

  public void fetchDeclines() {
    JSONObject jsonObject = new JSONObject();
    // Snapshot of the page this request asks for, used by the error handler. For example, if the
    // request for page 3 fails after another scroll has moved page to 4, page stays 4.
    final int requestedPage = page;
    try {
      jsonObject.put("user_id", prefs.getPref("sdfsajfgafjgasflas"));
      // Only the status value differs from the transactions screen that shares this layout; the
      // other keys and the URL helper are the same.
      jsonObject.put("status", "5");
      jsonObject.put("order_type", "1");
      jsonObject.put("page", page);
      jsonObject.put("key", prefs.getPref("fahfjkagfaskjgfsakjfka"));
    } catch (JSONException e) {
      e.printStackTrace();
    }

    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
            1, // POST
            ApiUrls.getPendingCashUrl(DeclineCash.this),
            jsonObject,
            new Response.Listener<JSONObject>() {
              @Override
              public void onResponse(JSONObject response) {

                try {
                  String code = response.getString("code");
                  String message = response.getString("message");

                  // A non-200 code skips all list and visibility updates, and the dialog is still
                  // dismissed below.
                  if (code.equalsIgnoreCase("200")) {
                    Log.d("DECLINE", "DECLINE" + response.toString());
                    JSONObject desc = response.getJSONObject("top_desc");
                    headerText.setText(desc.optString("top_desc"));

                    JSONArray transactions = response.getJSONArray("transactions");

                    int count = transactions.length();

                    // An empty page sets endReached and appends nothing, so the rows already shown
                    // stay.
                    if (count > 0) {

                      endReached = 0;

                      for (int i = 0; i < count; i++) {

                        JSONObject jobj = transactions.getJSONObject(i);

                        // split(" ")[0] keeps only the text before the first space, so "a b"
                        // becomes "a" and a value with no space is kept whole. optString leaves
                        // the order id empty when absent, while a missing store, amount or
                        // created_time throws into the catch.
                        ClickHistory clickHistory = new ClickHistory(jobj.getString("store"), jobj.getString("store"), getString(R.string.Rs) + jobj.getString("amount"),
                            jobj.getString("created_time").split(" ")[0], jobj.optString("orderid"));

                        transactionItems.add(clickHistory);
                      }

                      // The page-1 adapter already wraps transactionItems, so later pages need
                      // only a change notification.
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

                    // Decided from the accumulated list, not this page, so an empty later page
                    // does not hide the earlier rows.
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
                  // Shows any rows appended before the entry that failed to parse.
                  if (adapter != null) {
                    adapter.notifyDataSetChanged();
                  }
                  AppUtils.showShortToast(DeclineCash.this, "Could not load transactions");
                }
              }
            },
            new Response.ErrorListener() {
              @Override
              public void onErrorResponse(VolleyError error) {
                // step back so the failed page is requested again on the next scroll
                if (page == requestedPage && page > 1) {
                  // For example, a failed request for page 3 while page is still 3 sets page to 2,
                  // and page 1 is never decremented.
                  page--;
                }
                AppUtils.dismissProgressDialog();
                AppUtils.showShortToast(DeclineCash.this, "Could not load transactions");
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
    // Must follow setSupportActionBar, which is what gives getSupportActionBar a bar to return.
    getSupportActionBar().setTitle(getString(R.string.decline_cash));
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowHomeEnabled(true);
  }

  @Override
  public void onBackPressed() {
    // The animation override follows finish, so it applies to this screen closing.
    finish();
    overridePendingTransition(R.anim.right_in, R.anim.right_out);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_confirmcash);
    // Covers the first request; the scroll listener shows the dialog again for each later page.
    AppUtils.showProgressDialog(DeclineCash.this);
    initViews();
    setupToolbar();
    fetchDeclines();
    // Sets up the inherited chat button after the views and the first request.
    setupChatFab(this);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The up arrow closes the screen with the back animation, then the item still goes to super.
    if (item.getItemId() == android.R.id.home) {
      finish();
      overridePendingTransition(R.anim.right_in, R.anim.right_out);
    }

    return super.onOptionsItemSelected(item);
  }
}
