/*
 * Lets the user type a promo code and redeem it with one POST request. onCreate only inflates the
 * layout and finds the views; onResume sets the toolbar and attaches the click handlers. The
 * redeem button passes non-empty input to redeemCode. Its response always shows the server message
 * when it parses, and closes the screen only when both status and code_status are "1". This
 * activity extends AppCompatActivity directly and wires its chat button itself.
 */
package com.norribex.Wallet;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.norribex.AppController;
import com.norribex.R;
import com.norribex.Utility.ApiUrls;
import com.norribex.Utility.AppUtils;
import com.norribex.Utility.PreferenceStore;
import com.freshchat.consumer.sdk.Freshchat;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RedeemPromoCode extends AppCompatActivity {

    private PreferenceStore session;
    private TextView promoText;
    private TextView promoLink;
    private EditText codeInput;
    private Button redeemButton;
    /**
     * Found in initViews and given its click handler in onResume, where it opens the chat
     * conversation list.
     */
    private FloatingActionButton chatButton;

    private void initViews()
    {
        session= new PreferenceStore(this);

        promoText = findViewById(R.id.promotext);
        codeInput = findViewById(R.id.codeEdit);
        redeemButton = findViewById(R.id.redeemBtn);
        chatButton = findViewById(R.id.fChatFAB);
        promoLink = findViewById(R.id.promoHyperLink);
        // The heading text uses a font loaded from the app's assets folder.
        promoText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/roboto_medium.ttf"));
    }

    /**
     * Posts the user id and key (read from PreferenceStore under two fixed keys) together with the
     * entered code. The caller shows the progress dialog, and every callback path below dismisses
     * it.
     */
    private void redeemCode(String code)
    {
        JSONObject bodyData= new JSONObject();
        try {
            bodyData.put("user_id",session.getPref("sdfsajfgafjgasflas"));
            bodyData.put("code",code);
            bodyData.put("key",session.getPref("fahfjkagfaskjgfsakjfka"));

        }
        catch (JSONException exception){
            // A failed put is only logged and the request is still sent.
            exception.printStackTrace();
        }
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, ApiUrls.getRedeemCouponUrl(RedeemPromoCode.this), bodyData, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject newResponse) {
                try
                {
                    // All three fields are required. A missing one jumps to the catch, which
                    // dismisses the dialog without showing any message.
                    String status = newResponse.getString("status");
                    String message = newResponse.getString("message");
                    String code_status = newResponse.getString("code_status");
                    // Once all three fields parse, the server's own message is shown whatever the
                    // outcome.
                    AppUtils.showShortToast(RedeemPromoCode.this,message);
                    // Both flags must be "1". For example, status "1" with code_status "0" shows
                    // the message but keeps the screen open for another attempt.
                    if(status.equalsIgnoreCase("1") && code_status.equalsIgnoreCase("1"))
                    {
                        finish();
                    }
                    // Also reached after finish(), which does not stop this method, so the dialog
                    // is dismissed on success too.
                    AppUtils.dismissProgressDialog();

                }
                catch (Exception e) {
                    AppUtils.dismissProgressDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server error only dismisses the dialog; no message is shown.
                AppUtils.dismissProgressDialog();
            }
        }){
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> param = new HashMap<>();
                param.put("Content-Type", "application/json; charset=utf-8");
                return param;
            }
        };

        AppController.getInstance().addToRequestQueue(jsonRequest, "");
    }

    /**
     * Sets the layout's Toolbar as the action bar with the given title and an up arrow;
     * setSupportActionBar must come first for the getSupportActionBar calls to work.
     */
    public void setupToolbar(String title) {
        Toolbar toolbar = findViewById(R.id.toolBar);
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setTitle(title);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redeem_promo);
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

    @Override
    protected void onResume() {
        super.onResume();
        setupToolbar(getString(R.string.redeem_coupon));
        redeemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = codeInput.getText().toString();
                // Only empty input is rejected; whitespace-only text counts as a code and is sent
                // as typed.
                if(code.length()>0)
                {
                    AppUtils.showProgressDialog(RedeemPromoCode.this);
                    redeemCode(code);
                }
                else {
                    AppUtils.showShortToast(RedeemPromoCode.this,"Please enter your promocode");
                }
            }
        });

        promoLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the URL stored in the R.string.promo_link_desc resource via
                // AppUtils.openUrl.
                AppUtils.openUrl(RedeemPromoCode.this,getString(R.string.promo_link_desc));
            }
        });

        chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the chat SDK's conversation list from this activity.
                Freshchat.showConversations(RedeemPromoCode.this);
            }
        });

    }
}
