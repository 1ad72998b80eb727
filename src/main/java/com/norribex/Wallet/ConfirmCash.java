/*
 * Lists the user's transactions for one fixed status and order type, loading one page at a time as
 * the user scrolls to the bottom. The page and endReached fields are shared between the scroll
 * listener and the response handlers. A bottom scroll advances page and calls fetchTransactions, a
 * non-empty page is appended to transactionItems, an empty page sets endReached to stop further
 * requests, and a failed request steps page back. After each 200 response, the list size decides
 * whether the cards or the no-data text are shown.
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

public class ConfirmCash extends ChatBaseActivity {
  private NestedScrollView scrollView;
  /**
   * page is the 1-based page number sent to the server; endReached is a 0/1 flag where 1 means the
   * last successful response had no rows.
   */
  private int page = 1, endReached = 0;
  private PreferenceStore prefs;
  /**
   * Grows across pages and is never cleared, so each page is appended after the earlier ones.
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
    dateLabel.setText("Date");
    setupRecycler();
  }

  /**
   * Besides binding a fresh adapter, this registers the scroll listener again, replacing any
   * earlier one.
   */
  private void setupRecycler() {
    LinearLayoutManager manager = new LinearLayoutManager(ConfirmCash.this, RecyclerView.VERTICAL, false);
    recyclerView.setLayoutManager(manager);
    adapter = new ClickHistoryAdapter2(ConfirmCash.this, transactionItems);
    recyclerView.setAdapter(adapter);
    scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
      @Override
      public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

        // load the next page once scrolled to the bottom
        if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {

          // Paging starts only here; once endReached is 1, a bottom scroll does nothing. For
          // example, after page 4 comes back empty, page stays 4.
          if (endReached == 0) {
            page++;
            AppUtils.showProgressDialog(ConfirmCash.this);
            fetchTransactions();
          }
        }
      }
    });
  }

  /**
   * The body carries the current page field, so callers must update page before calling; a
   * JSONException while building it is only printed.
   */
  public void fetchTransactions() {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("user_id", prefs.getPref("sdfsajfgafjgasflas"));
      // Fixed status and order_type values set this request apart from the sibling screens, which
      // post the same keys with other values.
      jsonObject.put("status", "2");
      jsonObject.put("order_type", "1");
      jsonObject.put("page", page);
      jsonObject.put("key", prefs.getPref("fahfjkagfaskjgfsakjfka"));
    } catch (JSONException e) {
      e.printStackTrace();
    }

    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
            1, // POST
            ApiUrls.getPendingCashUrl(ConfirmCash.this),
            jsonObject,
            new Response.Listener<JSONObject>() {
              @Override
              public void onResponse(JSONObject response) {

                Log.e("CONFIRMEDCASD", " " + response.toString());
                try {
                  String code = response.getString("code");
                  String message = response.getString("message");

                  // A non-200 code leaves the list, the paging fields and the visibility
                  // untouched, and only closes the dialog.
                  if (code.equalsIgnoreCase("200")) {
                    JSONObject desc = response.getJSONObject("top_desc");
                    headerText.setText(desc.optString("top_desc"));

                    JSONArray transactions = response.getJSONArray("transactions");

                    int count = transactions.length();

                    // A non-empty page clears the flag and an empty one sets it; because a fetch
                    // needs the flag clear, one empty response stops paging for the life of this
                    // activity.
                    if (count > 0) {

                      endReached = 0;

                      for (int i = 0; i < count; i++) {

                        JSONObject jobj = transactions.getJSONObject(i);

                        // The amount is prefixed with the currency string. optString leaves the
                        // order id empty when absent. A missing "store", "amount" or
                        // "created_time" throws into the catch below, which closes the dialog,
                        // shows any rows already added and tells the user.
                        ClickHistory clickHistory = new ClickHistory(jobj.getString("store"), jobj.getString("store"), getString(R.string.Rs) + jobj.getString("amount"),
                            jobj.getString("created_time"), jobj.optString("orderid"));

                        transactionItems.add(clickHistory);
                      }

                      // Page 1 builds the adapter; later pages only notify the existing one, which
                      // already holds transactionItems.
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

                    // Checks the whole accumulated list, so an empty first page shows the no-data
                    // text while an empty later page keeps the earlier rows visible.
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
                  e.printStackTrace();
                  // Refreshes so that rows appended before the failing entry appear.
                  if (adapter != null) {
                    adapter.notifyDataSetChanged();
                  }
                  AppUtils.showShortToast(ConfirmCash.this, "Could not load transactions");
                }
              }
            },
            new Response.ErrorListener() {
              @Override
              public void onErrorResponse(VolleyError error) {
                AppUtils.dismissProgressDialog();
                // Rolls back the scroll listener's increment so the same page is asked for again,
                // and page never drops below 1. For example, a failed page 3 leaves page at 2, and
                // the next bottom scroll requests 3 again.
                if (page > 1) {
                  page--;
                }
                AppUtils.showShortToast(ConfirmCash.this, "Could not load transactions");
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
    // The title can be set only after setSupportActionBar has installed the toolbar.
    getSupportActionBar().setTitle(getString(R.string.confirm_cash));
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowHomeEnabled(true);
  }

  @Override
  public void onBackPressed() {
    // The exit animation is overridden after finish, the same as for the toolbar up arrow below.
    finish();
    overridePendingTransition(R.anim.right_in, R.anim.right_out);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_confirmcash);
    // This dialog covers the first page; scroll-triggered pages show their own dialog before
    // fetching.
    AppUtils.showProgressDialog(ConfirmCash.this);
    initViews();
    setupToolbar();
    fetchTransactions();
    // Wires the inherited chat button once the layout is in place.
    setupChatFab(this);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The up arrow closes the screen like back, then still passes the item to super.
    if (item.getItemId() == android.R.id.home) {
      finish();
      overridePendingTransition(R.anim.right_in, R.anim.right_out);
    }

    return super.onOptionsItemSelected(item);
  }
}
