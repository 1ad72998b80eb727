/*
 * Lets a user request a password reset by email. The confirm button validates the address, shows a
 * progress dialog and POSTs the trimmed email as JSON to the forgot-password endpoint. The
 * response's status and message decide the outcome: every response path and the error path close
 * the dialog, and a non-zero status also closes the screen. The validator and views are set up in
 * onCreate, before onResume wires the button.
 */
package com.norribex.Login;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.norribex.AppController;
import com.norribex.R;
import com.norribex.Utility.ApiUrls;
import com.norribex.Utility.AppUtils;
import com.norribex.Utility.FormValidator;
import com.norribex.Utility.PlayGifView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPassword extends AppCompatActivity {

    private EditText emailField;
    private Button confirmButton;
    private FormValidator validator;

    private boolean validateInputs() {
        // A true result from validateNotEmpty is treated as a failure here, meaning the field is
        // empty; only a non-empty field moves on to the format check, whose failure shows a toast.
        if (validator.validateNotEmpty(emailField, getString(R.string.enter_email))) {
            return false;
        } else if (!FormValidator.isValidEmail(emailField.getText().toString().trim())) {
            AppUtils.showShortToast(this, getString(R.string.valid_email));
            return false;
        }
        return true;
    }

    public void sendResetRequest() {
        JSONObject params = new JSONObject();
        try {
            params.put("email", emailField.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ApiUrls.getForgotUrl(this), params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("Response", "Response" + response.toString());

                        try {
                            String status = response.getString("status");
                            String message = response.getString("message");

                            // Status "0" keeps the screen open with the server's message so the
                            // user can retry; any other status shows the message and closes the
                            // screen with the right slide animation. A response lacking status or
                            // message throws into the catch, which just closes the dialog.
                            if (status.equalsIgnoreCase("0")) {
                                AppUtils.dismissProgressDialog();
                                AppUtils.showLongToast(ForgotPassword.this, message);
                            } else {
                                AppUtils.dismissProgressDialog();
                                AppUtils.showLongToast(ForgotPassword.this, message);
                                finish();
                                overridePendingTransition(R.anim.right_in, R.anim.right_out);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            AppUtils.dismissProgressDialog();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only closes the dialog, leaving the user on this screen with
                // no message.
                AppUtils.dismissProgressDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> map = new HashMap<>();
                map.put("Content-Type", "application/json; charset=utf-8");
                return map;
            }
        };

        AppController.getInstance().addToRequestQueue(request, "");
    }

    public void initViews() {
        emailField = findViewById(R.id.emailforgotText);
        confirmButton = findViewById(R.id.confirmBtn);

        PlayGifView gifView = findViewById(R.id.viewGif);
        gifView.setImageResource(R.mipmap.animation);

        validator = new FormValidator(this);
        validator.setShowErrors(true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The dialog is dismissed after the back step, so a reset request still in flight no
        // longer leaves it showing.
        AppUtils.dismissProgressDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot);

        AppController.getInstance().setScreenName(this, "Forgot Screen");
        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            // Up navigation leaves with the same slide animation as the successful reset.
            overridePendingTransition(R.anim.right_in, R.anim.right_out);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown before the request is queued, and the response and error
                // listeners are what dismiss it.
                if (validateInputs()) {
                    AppUtils.showProgressDialog(ForgotPassword.this);
                    sendResetRequest();
                }
            }
        });
    }
}
