/*
 * Shows the user's referral balances and opens a filtered referral list when a tile is tapped.
 * onCreate shows the progress dialog and sets the toolbar. initViews binds all views and then
 * calls loadSummary, whose successful reply writes seven amount fields, each prefixed with the
 * currency string. onResume attaches listeners to five tiles, and each tile calls openReferralList
 * with its own type code, status code and title.
 */
package com.norribex.Referral;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.norribex.AppController;
import com.norribex.R;
import com.norribex.Utility.ApiUrls;
import com.norribex.Utility.AppUtils;
import com.norribex.Utility.PreferenceStore;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReferrralSummaryActivity extends AppCompatActivity {

    private PreferenceStore sessionHelper;
    /**
     * The five tappable tiles, each opening ReferralTypeActivity with its own filter.
     */
    private LinearLayout confirmedLayout, pendingLayout, declinedLayout, withdrawLayout, withdrawPendingLayout;
    /**
     * The seven amount fields filled from the "ref_summary" object; two of them have no tile.
     */
    private TextView confirmedAmount, pendingAmount, declinedAmount, withdrawAmount, withdrawRequestAmount, withdrawDeclinedAmount, availableAmount;

    /**
     * All views are bound before loadSummary is called, because its reply writes into them.
     */
    private void initViews() {
        sessionHelper = new PreferenceStore(this);
        confirmedLayout = findViewById(R.id.llRefConfirmed);
        pendingLayout = findViewById(R.id.llRefPending);
        declinedLayout = findViewById(R.id.llRefDecline);
        withdrawLayout = findViewById(R.id.llRefWithdraw);
        withdrawPendingLayout = findViewById(R.id.llRefWithdrawPending);
        confirmedAmount = findViewById(R.id.tvConfirmAmt);
        pendingAmount = findViewById(R.id.tvPendingAmt);
        declinedAmount = findViewById(R.id.tvDeclinedAmt);
        withdrawAmount = findViewById(R.id.tvWithdrawAmt);
        withdrawRequestAmount = findViewById(R.id.tvWithdrawReqAmt);
        withdrawDeclinedAmount = findViewById(R.id.tvWithdrawDecAmt);
        availableAmount = findViewById(R.id.tvAvailAmt);
        loadSummary();
    }

    /**
     * Passes the three extras that ReferralTypeActivity reads for its request body and toolbar
     * title, then slides in from the left.
     */
    private void openReferralList(String orderType, String orderStatus, String orderTitle) {
        Intent refIntent = new Intent(this, ReferralTypeActivity.class);
        refIntent.putExtra("OrderType", orderType);
        refIntent.putExtra("OrderStatus", orderStatus);
        refIntent.putExtra("OrderTitle", orderTitle);
        startActivity(refIntent);
        overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

    /**
     * The request body holds only the two stored session values.
     */
    public void loadSummary() {
        JSONObject mainJson = new JSONObject();
        try {
            mainJson.put("user_id", sessionHelper.getPref("sdfsajfgafjgasflas"));
            mainJson.put("key", sessionHelper.getPref("fahfjkagfaskjgfsakjfka"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, ApiUrls.getReferralSummaryUrl(this), mainJson, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    String status = response.optString("status");
                    String message = response.optString("message");
                    if (status.equalsIgnoreCase("1")) {
                        // If "ref_summary" is missing, refSumm is null and the first optString
                        // throws; the catch closes the dialog and the amounts stay unchanged.
                        JSONObject refSumm = response.optJSONObject("ref_summary");
                        // Each field shows the currency string followed by the raw server value; a
                        // missing key shows only the prefix, because optString returns an empty
                        // string.
                        confirmedAmount.setText(getString(R.string.Rs) + refSumm.optString("confirm_amt"));
                        pendingAmount.setText(getString(R.string.Rs) + refSumm.optString("pending_amt"));
                        declinedAmount.setText(getString(R.string.Rs) + refSumm.optString("declined_amt"));
                        withdrawAmount.setText(getString(R.string.Rs) + refSumm.optString("withdral_amt"));
                        withdrawRequestAmount.setText(getString(R.string.Rs) + refSumm.optString("withdraw_req_amt"));
                        withdrawDeclinedAmount.setText(getString(R.string.Rs) + refSumm.optString("withdraw_declined_amt"));
                        availableAmount.setText(getString(R.string.Rs) + refSumm.optString("available_referral"));
                    } else {
                        // A status other than "1" shows the server message and leaves the amounts
                        // unchanged.
                        AppUtils.showShortToast(ReferrralSummaryActivity.this, message);
                    }
                    AppUtils.dismissProgressDialog();
                } catch (Exception e) {
                    AppUtils.dismissProgressDialog();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error only closes the dialog, with no message.
                AppUtils.dismissProgressDialog();
            }

        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type",
                        "application/json; charset=utf-8");
                return params;
            }

        };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonRequest, "");
    }

    public void setupToolbar() {
        Toolbar dealToolbar = findViewById(R.id.toolBar);
        setSupportActionBar(dealToolbar);
        getSupportActionBar().setTitle(getString(R.string.referral_summ));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.right_in, R.anim.right_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activiy_referralsumm);
        // Shown before initViews, which starts the request; every response path dismisses it.
        AppUtils.showProgressDialog(this);
        setupToolbar();
        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.right_in, R.anim.right_out);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Listeners are set again on every resume, and each call replaces the previous one. The tiles
     * are already bound because onCreate runs before onResume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        confirmedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type "1" with status "2" opens confirmed referrals; the tiles below use status
                // "1" for pending and "3" for declined.
                openReferralList("1", "2", "Referral Confirmed");
            }
        });
        pendingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openReferralList("1", "1", "Referral Pending");
            }
        });
        declinedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openReferralList("1", "3", "Referral Declined");
            }
        });
        withdrawLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type "2" selects withdrawals: status "2" here, and status "1" for pending
                // withdrawals below.
                openReferralList("2", "2", "Referral Withdrawal");
            }
        });
        withdrawPendingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openReferralList("2", "1", "Referral Withdrawal Pending");
            }
        });
    }
}
