/*
 * Lets the signed-in user change their password by entering the old password, a new one and a
 * confirmation. onCreate binds the three fields, the submit button and the helpers, then sets the
 * action bar; onResume styles the fields and attaches the submit listener. A submit tap runs
 * validateInputs, shows a progress dialog and calls submitPasswordChange, which posts JSON through
 * the app-wide Volley queue. On a success status the stored "key" preference is replaced with the
 * one returned and the screen closes; on failure the server message is shown and the user can
 * retry.
 */
package com.norribex.Settings;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.norribex.AppController;
import com.norribex.R;
import com.norribex.Utility.ApiUrls;
import com.norribex.Utility.AppUtils;
import com.norribex.Utility.CustomEdit;
import com.norribex.Utility.FormValidator;
import com.norribex.Utility.PreferenceStore;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePassword extends AppCompatActivity {

    /**
     * Wrappers whose getEditView supplies the inner editor used for input type, colors, length
     * limits and the empty checks.
     */
    private CustomEdit oldPwdEdit, newPwdEdit, confirmPwdEdit;

    private Button submitButton;

    /**
     * Used only for the empty-field checks, with error display switched on in initViews.
     */
    private FormValidator progressHelper;

    private PreferenceStore prefManager;

    // validateNotEmpty returns true when the field fails validation
    private boolean validateInputs() {

        // Checks run top to bottom and stop at the first empty field, so each tap reports at most
        // one problem and later fields are not checked.
        if (progressHelper.validateNotEmpty(oldPwdEdit.getEditView(), getString(R.string.enter_old_pwd))) {
            return false;
        }

        if (progressHelper.validateNotEmpty(newPwdEdit.getEditView(), getString(R.string.enter_new_pwd))) {
            return false;
        }

        if (progressHelper.validateNotEmpty(confirmPwdEdit.getEditView(), getString(R.string.enter_cpwd))) {
            return false;
        }

        // Both values are trimmed and must match exactly, case included.
        if (!(newPwdEdit.getEditView().getText().toString().trim().equals(confirmPwdEdit.getEditView().getText().toString().trim()))) {
            // The mismatch is reported by toast rather than through the validator, so no field is
            // marked.
            AppUtils.showShortToast(this, getString(R.string.not_equal));
            return false;
        }

        // Reached only when all three fields are filled and the trimmed new and confirm values are
        // equal.
        return true;

    }

    public void submitPasswordChange() {

        // The body carries id and key read from preferences plus old_pass and new_pass taken from
        // the fields.
        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("id", prefManager.getPref("sdfsajfgafjgasflas"));
            paramObject.put("key", prefManager.getPref("fahfjkagfaskjgfsakjfka"));
            paramObject.put("old_pass", oldPwdEdit.getEditTextVal());
            paramObject.put("new_pass", newPwdEdit.getEditTextVal());

        } catch (JSONException e) {
            // If a put fails, the request is still sent with whatever fields were added before the
            // failure.
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, ApiUrls.getPasswordChangeUrl(this), paramObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Both keys must be present; if either is missing, getString throws and the
                    // catch below only closes the dialog.
                    String status = response.getString("status"), message = response.getString("message");
                    // "0", compared case-insensitively, means failure: the message is shown and
                    // the activity stays open. Any other status is treated as success.
                    if (status.equalsIgnoreCase("0")) {

                        AppUtils.dismissProgressDialog();
                        AppUtils.showShortToast(ChangePassword.this, message);

                    } else {

                        AppUtils.dismissProgressDialog();
                        AppUtils.showShortToast(ChangePassword.this, message);
                        // Overwrites the value stored under this preference key with the
                        // response's "key"; ChattingScreen reads the same key for its requests. If
                        // "key" is absent, getString throws after the toast and finish is skipped.
                        prefManager.setPref("fahfjkagfaskjgfsakjfka", response.getString("key"));

                        finish();
                    }

                } catch (Exception e) {
                    // Any parse failure ends here, closing the dialog without a message.
                    AppUtils.dismissProgressDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP errors only close the dialog, giving the user no message.
                AppUtils.dismissProgressDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {

                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        // Volley delivers the listener callbacks on the main thread, so they can touch views and
        // finish the activity directly.
        AppController.getInstance().addToRequestQueue(jsonObjReq, "");
    }

    public void initViews() {
        oldPwdEdit = findViewById(R.id.oldpwdtext);
        newPwdEdit = findViewById(R.id.newpwdtext);
        confirmPwdEdit = findViewById(R.id.cpwdtext);

        submitButton = findViewById(R.id.submitBtn);

        // Both helpers must exist before onResume runs setupFields and the submit listener;
        // onCreate calling initViews guarantees that.
        prefManager = new PreferenceStore(this);
        progressHelper = new FormValidator(this);

        progressHelper.setShowErrors(true);
    }
    public void setupFields() {

        oldPwdEdit.setStringText(getString(R.string.oldpwd));
        // The class-text flag combined with the password variation makes the field mask what is
        // typed.
        oldPwdEdit.getEditView().setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        oldPwdEdit.getEditView().setTypeface(Typeface.DEFAULT);
        oldPwdEdit.setGreyBackground();
        oldPwdEdit.getEditView().setTextColor(getResources().getColor(R.color.col_999999));
        oldPwdEdit.getTextView().setTextColor(getResources().getColor(R.color.col_999999));
        oldPwdEdit.getEditView().setHintTextColor(getResources().getColor(R.color.col_999999));
        // Each password field is capped at 32 characters.
        CustomEdit.setMaxLength(oldPwdEdit.getEditView(), 32);


        newPwdEdit.setStringText(getString(R.string.newpwd));
        newPwdEdit.getEditView().setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        newPwdEdit.getEditView().setTypeface(Typeface.DEFAULT);
        newPwdEdit.setGreyBackground();
        newPwdEdit.getEditView().setTextColor(getResources().getColor(R.color.col_999999));
        newPwdEdit.getTextView().setTextColor(getResources().getColor(R.color.col_999999));
        newPwdEdit.getEditView().setHintTextColor(getResources().getColor(R.color.col_999999));
        CustomEdit.setMaxLength(newPwdEdit.getEditView(), 32);

        confirmPwdEdit.setStringText(getString(R.string.cpwd));
        confirmPwdEdit.getEditView().setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        confirmPwdEdit.getEditView().setTypeface(Typeface.DEFAULT);
        confirmPwdEdit.setGreyBackground();
        confirmPwdEdit.getEditView().setTextColor(getResources().getColor(R.color.col_999999));
        confirmPwdEdit.getTextView().setTextColor(getResources().getColor(R.color.col_999999));
        confirmPwdEdit.getEditView().setHintTextColor(getResources().getColor(R.color.col_999999));
        CustomEdit.setMaxLength(confirmPwdEdit.getEditView(), 32);

    }

    public void setupActionBar() {
        getSupportActionBar().setTitle(getString(R.string.reset_pwd_ttle));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Closes any dialog left open by a request still in flight when the user leaves.
        AppUtils.dismissProgressDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changepwd);
        initViews();
        setupActionBar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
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

        // Runs on every resume, reapplying the same styling and replacing the click listener.
        setupFields();

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The dialog is shown only after validation passes and is closed by the response
                // or error callback.
                if (validateInputs()) {
                    AppUtils.showProgressDialog(ChangePassword.this);
                    submitPasswordChange();
                }
            }
        });

    }
}
