/*
 * Shows a progress dialog, builds an empty list and the toolbar, then posts the stored user_id and
 * key to the missing-cashback history endpoint. Each entry of the response's "history" array
 * becomes an Address row, with its amount prefixed by the R.string.Rs text. The rows appear when a
 * new MissingHistoryAdapter is bound; if nothing came back, the no-data text is shown. The
 * progress dialog is dismissed on a 200 response, on any other code, on a parse exception and on a
 * network error.
 */
package com.norribex.Wallet;

import android.os.Bundle;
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
import com.norribex.adapters.MissingHistoryAdapter;
import com.norribex.models.Address;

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

/**
 * Lists the missing-cashback reports the user has sent, loaded with a single request when the
 * screen opens.
 */
public class MissingHistory extends AppCompatActivity {
    private PreferenceStore prefs;
    /**
     * Rows are appended here by the response handler; setupRecycler builds its adapter over this
     * same list.
     */
    private ArrayList<Address> missingItems;
    private RecyclerView historyList;
    private TextView noDataText;

    private void initViews() {
        prefs = new PreferenceStore(this);
        missingItems = new ArrayList<>();
        historyList = findViewById(R.id.storeClickRecycle);
        noDataText = findViewById(R.id.nodata);
        setupRecycler();
    }

    /**
     * Called twice: once from initViews while the list is still empty, and again from the response
     * handler after the list is filled, so that a fresh adapter displays the loaded rows.
     */
    private void setupRecycler() {
        LinearLayoutManager manager = new LinearLayoutManager(MissingHistory.this, RecyclerView.VERTICAL, false);
        historyList.setLayoutManager(manager);
        MissingHistoryAdapter adapter = new MissingHistoryAdapter(MissingHistory.this, missingItems);
        historyList.setAdapter(adapter);
    }

    /**
     * user_id and key are read from two stored preferences; if a put throws, the exception is only
     * logged and the request is still sent.
     */
    public void fetchMissingHistory() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", prefs.getPref("sdfsajfgafjgasflas"));
            jsonObject.put("key", prefs.getPref("fahfjkagfaskjgfsakjfka"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, ApiUrls.getMissingCashbackHistoryUrl(MissingHistory.this),
                jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String code = response.getString("code");
                    // Only code "200", compared ignoring case, reads the history. Any other code
                    // skips to dismissing the dialog, which leaves the list empty and shows
                    // neither rows nor the no-data text.
                    if (code.equalsIgnoreCase("200")) {
                        JSONArray historyArray = response.getJSONArray("history");
                        // getJSONArray throws when "history" is absent, and that lands in the
                        // catch, which only dismisses the dialog. A missing field inside an entry
                        // gives "" through optString and does not fail.
                        for (int i = 0; i < historyArray.length(); i++) {
                            JSONObject jobj = historyArray.getJSONObject(i);
                            // Address carries the columns: store, amount, report date, status
                            // and order date, in the order MissingHistoryAdapter reads them.
                            Address item = new Address(jobj.optString("store"), getString(R.string.Rs) + jobj.optString("amount"),
                                    jobj.optString("report_date"), jobj.optString("status"), jobj.optString("order_date"));
                            missingItems.add(item);
                        }
                        // An empty "history" array leaves the list empty and shows the no-data
                        // view instead of rebinding.
                        if (missingItems.size() > 0) {
                            setupRecycler();
                        } else {
                            noDataText.setVisibility(View.VISIBLE);
                        }
                    }
                    AppUtils.dismissProgressDialog();
                } catch (Exception e) {
                    AppUtils.dismissProgressDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtils.dismissProgressDialog();
            }
        }) {
            // Every request sent from this screen carries this single JSON content-type header.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };

        // Queued on the app-wide AppController queue with an empty tag.
        AppController.getInstance().addToRequestQueue(jsonObjectRequest, "");
    }

    public void setupToolbar() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolBar));
        getSupportActionBar().setTitle(getString(R.string.missing_order));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    /**
     * Back always closes the screen with the right-slide animation.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.right_in, R.anim.right_out);
    }

    /**
     * Order matters. The progress dialog goes up first and is closed only by the request handlers.
     * initViews must run before fetchMissingHistory, because the request reads prefs and the
     * handlers use missingItems and noDataText.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_missing_history);
        AppUtils.showProgressDialog(MissingHistory.this);
        initViews();
        setupToolbar();
        fetchMissingHistory();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen with the same animation as back.
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.right_in, R.anim.right_out);
        }
        return super.onOptionsItemSelected(item);
    }
}
