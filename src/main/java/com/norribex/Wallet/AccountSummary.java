/*
 * Shows the signed-in user's wallet balances. onCreate opens a progress dialog, binds the views
 * and fills the name and email from PreferenceStore, sets up the toolbar, then calls loadSummary.
 * loadSummary posts the stored user id and key as JSON through the shared Volley queue. Its
 * response listener fills the amount labels when the code is "200", and every callback path,
 * including errors, dismisses the dialog opened in onCreate. Click handlers for chat, change
 * password and the pending-cashback hint are attached in onResume.
 */
package com.norribex.Wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.norribex.AppController;
import com.norribex.R;
import com.norribex.Settings.ChangePassword;
import com.norribex.Utility.ApiUrls;
import com.norribex.Utility.AppUtils;
import com.norribex.Utility.PreferenceStore;
import com.freshchat.consumer.sdk.Freshchat;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountSummary extends AppCompatActivity {

    /**
     * The amount labels are written only by the loadSummary response listener, while username and
     * userEmail are set once from preferences in initViews.
     */
    private TextView pendingAmount, availableAmount, totalAmount, username, userEmail, penText,
            confirmAmount, withdrawAmount, withdrawPending, promoBalance;
    private Button changePasswordButton;
    private FloatingActionButton chatButton;
    /**
     * Created in initViews. loadSummary reads the user id and key from it, so initViews must run
     * before any request is built.
     */
    private PreferenceStore strings;

    private void initViews() {
        strings = new PreferenceStore(this);
        penText = findViewById(R.id.penText);
        username = findViewById(R.id.username);
        userEmail = findViewById(R.id.useremail);
        changePasswordButton = findViewById(R.id.pwdBtn);
        totalAmount = findViewById(R.id.totalAmnt);
        pendingAmount = findViewById(R.id.pendingAmount);
        availableAmount = findViewById(R.id.availAmount);
        chatButton = findViewById(R.id.fChatFAB);
        confirmAmount = findViewById(R.id.confirmAmount);
        withdrawAmount = findViewById(R.id.withdrawAmount);
        withdrawPending = findViewById(R.id.withdrawPending);
        promoBalance = findViewById(R.id.promoBal);
        // Both values come straight from what was stored in preferences earlier, not from the
        // summary response.
        userEmail.setText(strings.getPref("qrqwr2r2rfqr"));
        username.setText(strings.getPref("adfhfauafgadufasja"));
    }

    /**
     * Builds the body from two stored preferences and queues a POST. It returns at once, and the
     * labels are updated later when Volley delivers the response on the main thread.
     */
    public void loadSummary() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("user_id", strings.getPref("sdfsajfgafjgasflas"));
            obj.put("key", strings.getPref("fahfjkagfaskjgfsakjfka"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                ApiUrls.getAccountSummaryUrl(this),
                obj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // getString throws if "code" is missing, which lands in the catch
                            // below; that only closes the dialog and leaves every label unchanged.
                            String result = response.getString("code");
                            response.getString("message");
                            // Only code "200", compared ignoring case, updates the screen; any
                            // other code leaves the labels as they were.
                            if (result.equalsIgnoreCase("200")) {
                                JSONObject obj = response.getJSONObject("user_summary");
                                pendingAmount.setText(getString(R.string.Rs) + obj.getString("pending_amt"));
                                // Float.parseFloat throws on a missing or non-numeric field, and
                                // the catch then skips the remaining labels. Example: confirm_amt
                                // "500", withdral_amt "150" and withdraw_req_amt "50" give 500 -
                                // (150 + 50) = 300.0, shown as the Rs prefix plus "300.0", because
                                // a float prints with at least one decimal.
                                float conf = Float.parseFloat(obj.getString("confirm_amt"));

                                float pend = Float.parseFloat(obj.getString("pending_amt"));
                                float vall = (Float.parseFloat(obj.getString("withdral_amt")) + Float.parseFloat(obj.getString("withdraw_req_amt")));
                                float avail = conf - vall;
                                availableAmount.setText(getString(R.string.Rs) + avail);
                                // These labels use optString, so a missing field shows the prefix
                                // with an empty value instead of throwing.
                                confirmAmount.setText(getString(R.string.Rs) + obj.optString("confirm_amt"));
                                withdrawAmount.setText(getString(R.string.Rs) + obj.optString("withdral_amt"));
                                withdrawPending.setText(getString(R.string.Rs) + obj.optString("withdraw_req_amt"));
                                promoBalance.setText(getString(R.string.Rs) + obj.optString("promo_amt"));
                            }
                            // Dismissed on both the 200 and the non-200 paths, so the dialog from
                            // onCreate does not stay open after a reply.
                            AppUtils.dismissProgressDialog();
                        } catch (Exception e) {
                            AppUtils.dismissProgressDialog();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or HTTP failure: the dialog is closed and nothing is shown, so
                        // the labels keep their layout values.
                        AppUtils.dismissProgressDialog();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }


        };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjectRequest, "");
    }


    // Uses the toolbar as action bar and sets its title
    public void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.acc_summ));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accsumm);
        // The dialog is opened before the request is queued, and each loadSummary callback path
        // dismisses it.
        AppUtils.showProgressDialog(this);
        // initViews creates the preference store and binds the labels, so it has to run before
        // loadSummary.
        initViews();
        setupToolbar();
        loadSummary();
    }

    @Override
    public void onBackPressed() {
        // Closes with the right_in/right_out pair, the same exit the toolbar up button uses.
        finish();
        overridePendingTransition(R.anim.right_in, R.anim.right_out);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Listeners are set on every resume; each setOnClickListener call replaces the previous
        // listener, so the handlers do not stack.
        chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the Freshchat SDK's conversation screen on top of this activity.
                Freshchat.showConversations(AccountSummary.this);
            }
        });
        changePasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AccountSummary.this, ChangePassword.class);
                startActivity(intent);
                // Forward navigation uses the left_in/left_out pair, the mirror of this screen's
                // right-side exit.
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
            }
        });
        penText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fixed long toast explains the pending amount when its label is tapped.
                AppUtils.showLongToast(AccountSummary.this, "Pending Cashback Gets Confirmed In Around 10-12 Weeks (After Your Sale Gets Confirmed).");

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.right_in, R.anim.right_out);
        }
        // Calls the superclass even after finishing, so items other than home get the default
        // handling.
        return super.onOptionsItemSelected(item);
    }


}
