/*
 * Runs a three-step sign-up screen: the form is validated and posted to the register endpoint, the
 * returned temporary ids drive an OTP popup, and a successful OTP check opens a confirmation popup
 * whose button posts the final registration and moves to LoginActivity. The fields tempUserId and
 * userKey are the shared state between steps. They are set by the first request or a resend, then
 * read by OTP verification and final submission. The install referrer string is fetched once in
 * onCreate and only used in the final request. Every network call runs through the AppController
 * queue and hides the progress indicator on each response and error path.
 */
package com.norribex.Login;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.norribex.AppController;
import com.norribex.R;
import com.norribex.Utility.ApiUrls;
import com.norribex.Utility.AppUtils;
import com.norribex.Utility.FormValidator;
import com.norribex.Utility.PreferenceStore;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also implements the Google API connection-failure callback, which is left empty, so a failed
 * connection has no effect on this screen.
 */
public class SignUp extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener {

    private LinearLayout signInButton;
    private Button registerButton;
    private EditText emailText, passwordText, nameText, mobileText;
    private FormValidator validator;
    private PreferenceStore appHelper;
    /**
     * Both start empty and are overwritten from the server's status-"2" replies in
     * sendSignUpRequest and resendOtp; verifyOtp and the confirmation button read the current
     * values, so a resend replaces the ids used for later steps.
     */
    private String tempUserId = "";
    private String userKey = "";
    private EditText referralText;
    private InstallReferrerClient referrerClient;
    /**
     * Stays "" unless the referrer service reports OK and the read succeeds, so the final request
     * may send an empty app_source.
     */
    private String appSource="";
    /**
     * Connects asynchronously; appSource is filled in the callback, so if the user finishes
     * sign-up before the service answers the final request still carries "".
     */
    private void registerReferrer() {
        referrerClient = InstallReferrerClient.newBuilder(this).build();
        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                switch (responseCode) {
                    // Only the OK result is handled; any other response code leaves appSource
                    // unchanged and keeps the connection open until onDestroy ends it.
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        try {
                            ReferrerDetails response = referrerClient.getInstallReferrer();
                            appSource = response.getInstallReferrer();
                            response.getInstallReferrer();
                            Log.e("Referrer", "Referrer is : "+"\n" +appSource);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        // The connection is ended after a single read, whether the read succeeded
                        // or threw RemoteException.
                        referrerClient.endConnection();
                        break;
                }
            }
            @Override
            public void onInstallReferrerServiceDisconnected() {

            }
        });
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so only one message is shown at a
     * time: empty email, invalid email (trimmed first), empty name, empty password, empty mobile,
     * then mobile length. The empty checks report through FormValidator, while the email format
     * error is shown with AppUtils.showMessage.
     */
    private boolean validateInputs() {

        if (validator.isEmpty(emailText, getString(R.string.enter_email))) {
            return false;
        } else if (!FormValidator.isValidEmail(emailText.getText().toString().trim())) {
            AppUtils.showMessage(SignUp.this, getString(R.string.valid_email));
            return false;
        } else if (validator.isEmpty(nameText, getString(R.string.entername))) {
            return false;
        } else if (validator.isEmpty(passwordText, getString(R.string.enter_pwd))) {
            return false;
        } else if (validator.isEmpty(mobileText, getString(R.string.enter_mobile))) {
            return false;

        } else if (!validator.isValidLength(mobileText, 10, getString(R.string.mobile_length))) {
            return false;
        }
        return true;
    }

    /**
     * Final step of the flow, called from the confirmation popup's button with the current field
     * values. It resends the whole form plus referral code and install source to the new-register
     * URL, and on status "2" closes the popup and leaves for LoginActivity.
     */
    private void submitRegistration(String userKey, String tempUserId, final Dialog dialog) {
        JSONObject object=new JSONObject();
        try{
            object.put("name",nameText.getText().toString().trim());
            object.put("email",emailText.getText().toString().trim());
            object.put("pass",passwordText.getText().toString().trim());
            object.put("phone",mobileText.getText().toString().trim());
            // These come from the parameters, which the caller fills from the fields, so they
            // match whatever the last sign-up or resend returned.
            object.put("temp_user_id",tempUserId);
            object.put("user_key",userKey);
            object.put("referral_code",referralText.getText().toString().trim());
            object.put("app_source",appSource);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        // This step targets getNewRegisterUrl, while sendSignUpRequest and resendOtp use
        // getRegisterUrl.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                ApiUrls.getNewRegisterUrl(SignUp.this), object,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String message = response.getString("message");
                            // Status is compared as the string "2". Any other status shows the
                            // server message and leaves the popup open. A missing key makes getString
                            // throw, which is caught below.
                            if (response.getString("status").equalsIgnoreCase("2")) {
                                // The dialog is dismissed before finish() so it is not left
                                // attached to the finishing activity's window.
                                Intent i = new Intent(SignUp.this, LoginActivity.class);
                                startActivity(i);
                                dialog.dismiss();
                                finish();
                                overridePendingTransition(R.anim.left_in, R.anim.left_out);

                            } else {
                                AppUtils.showMessage(SignUp.this, message);
                            }
                            AppUtils.hideProgress();
                        } catch (Exception e) {
                            AppUtils.hideProgress();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtils.hideProgress();
                // Unlike the other requests, a network or HTTP error here is shown to the user as
                // the VolleyError's text.
                AppUtils.showMessage(SignUp.this, error.toString());
            }
        }) {

            // Each of the four requests adds this same JSON content-type header in the same way.
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }

        };
        AppController.getInstance().addToRequestQueue(jsonObjReq, "");


    }

    /**
     * Re-sends the form data with type "resend" to the register URL; on status "2" it replaces
     * tempUserId and userKey so the next OTP check uses the new ids.
     */
    private void resendOtp() {


        final JSONObject object = new JSONObject();
        try {
            object.put("name", nameText.getText().toString().trim());
            object.put("email", emailText.getText().toString().trim());
            object.put("pass", passwordText.getText().toString().trim());
            object.put("phone", mobileText.getText().toString().trim());
            object.put("temp_user_id", tempUserId);
            object.put("user_key", userKey);
            object.put("type", "resend");
        } catch (Exception e) {
            e.printStackTrace();
        }


        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                ApiUrls.getRegisterUrl(SignUp.this), object,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            String message = response.getString("message");
                            if (response.getString("status").equalsIgnoreCase("2")) {
                                AppUtils.showMessage(SignUp.this, message);
                                // If status is "2" but either key is missing, getString throws
                                // after the message was shown, and the catch only hides progress,
                                // leaving one or both ids unchanged.
                                tempUserId = response.getString("temp_user_id");
                                userKey = response.getString("user_key");

                            } else {
                                AppUtils.showMessage(SignUp.this, message);
                            }

                            AppUtils.hideProgress();
                        } catch (Exception e) {
                            AppUtils.hideProgress();
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors only hide progress; the user gets no message and the resend timer already
                // restarted by the click keeps running.
                AppUtils.hideProgress();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }

        };
        AppController.getInstance().addToRequestQueue(jsonObjReq, "");
    }

    /**
     * Kept as a field so verifyOtp can dismiss it from the response callback after a successful
     * check.
     */
    private AlertDialog otpDialog;
    /**
     * Builds the OTP popup from a layout that also holds mobile-entry views; those are hidden and
     * the OTP field and button are shown. A 60-second timer starts at once so resend is locked
     * right after the first code was sent.
     */
    private void showOtpPopup(String userKey, String tempUserId) {
        AlertDialog.Builder otpdBuilder = new AlertDialog.Builder(SignUp.this);
        final View mobileView = getLayoutInflater().inflate(R.layout.popup_mobile, null);
        otpdBuilder.setView(mobileView);
        TextView mobileMsg = mobileView.findViewById(R.id.mobileMsg);
        final EditText mobileEdit = mobileView.findViewById(R.id.mobileEdit);
        final EditText otpEdit = mobileView.findViewById(R.id.otpEdit);
        Button submitBtn = mobileView.findViewById(R.id.submitBtn);
        Button otpBtn = mobileView.findViewById(R.id.otpBtn);
        TextView timer = mobileView.findViewById(R.id.timer);
        TextView resendCode = mobileView.findViewById(R.id.resendCode);
        mobileMsg.setText("Verify OTP");
        mobileEdit.setVisibility(View.GONE);
        submitBtn.setVisibility(View.GONE);
        otpEdit.setVisibility(View.VISIBLE);
        otpBtn.setVisibility(View.VISIBLE);
        startResendTimer(timer, resendCode);
        otpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (otpEdit.getText().toString().trim().length() > 0) {
                    AppUtils.showProgress(SignUp.this);
                    // The mobile number comes from the sign-up form, not from the hidden
                    // mobileEdit field in the popup.
                    verifyOtp(otpEdit.getText().toString().trim(),mobileText.getText().toString().trim());

                } else {
                    AppUtils.showMessage(SignUp.this, "Please enter OTP.");
                }
            }
        });
        resendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Progress is shown before the request and the timer restarts right away, so the
                // resend link locks again without waiting for the server's reply.
                AppUtils.showProgress(SignUp.this);
               resendOtp();
                timer.setVisibility(View.VISIBLE);
                startResendTimer(timer, resendCode);


            }
        });

        otpDialog = otpdBuilder.create();
        // Only outside touches are blocked; the dialog stays cancelable otherwise, so the back key
        // can still close it.
        otpDialog.setCanceledOnTouchOutside(false);
        otpDialog.show();

    }
    /**
     * Counts down 60 000 ms in 1 000 ms ticks; during each tick the resend link is disabled and
     * greyed, and on finish the timer text is hidden and the link re-enabled in the posted color.
     */
    private void startResendTimer( final TextView timer, final TextView resendCode) {

        new CountDownTimer(60000, 1000) {

            public void onFinish() {
                resendCode.setTextColor(getResources().getColor(R.color.postedcolor));
                timer.setVisibility(View.GONE);
                resendCode.setEnabled(true);
            }

            public void onTick(long millisUntilFinished) {
                resendCode.setEnabled(false);
                timer.setVisibility(View.VISIBLE);
                resendCode.setTextColor(getResources().getColor(R.color.col_9C9C9C));
                resendCode.setVisibility(View.VISIBLE);
                // Integer division drops the fraction: with 59 700 ms left the text reads "59
                // seconds remaining".
                timer.setText((millisUntilFinished / 1000) + " seconds remaining");
            }
        }.start();

    }
    /**
     * Posts the entered code with the current userKey and tempUserId fields rather than values
     * passed in, so it always uses the latest ids from sign-up or resend.
     */
    private void verifyOtp(String otp, String mobile) {
        final JSONObject object = new JSONObject();
        try {
            object.put("user_key", userKey);
            object.put("temp_user_id", tempUserId);
            object.put("phonecode", otp);
            object.put("phone", mobile);
        } catch (Exception e) {
            e.printStackTrace();
        }


        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                ApiUrls.getVerifyOtpUrl(SignUp.this), object,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String message = response.getString("message");
                            if (response.getString("status").equalsIgnoreCase("2")) {
                                otpDialog.dismiss();
                                // The server message is passed for both the confirmation text and
                                // the second text view, so both show the same string.
                                showRegisterPopup(message,message);
                            }
                            else
                            {
                                AppUtils.showMessage(SignUp.this, message);
                            }
                            AppUtils.hideProgress();
                        } catch (Exception e) {
                            AppUtils.hideProgress();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures only hide progress; the OTP popup stays open for another try.
                AppUtils.hideProgress();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }

        };
        AppController.getInstance().addToRequestQueue(jsonObjReq, "");
    }

    //Initialize the Views
    public void initViews() {
        // Must run after setContentView in onCreate, because onResume and the request builders
        // read these views.
        signInButton = findViewById(R.id.signinbtn);
        registerButton = findViewById(R.id.regbtn);
        emailText = findViewById(R.id.emailmobText);
        passwordText = findViewById(R.id.pwdText);
        nameText = findViewById(R.id.userText);
        mobileText = findViewById(R.id.mobileText);
        referralText=findViewById(R.id.refrralText);
        // With errors shown on, the isEmpty and isValidLength checks in validateInputs report the
        // messages they are passed.
        validator = new FormValidator(SignUp.this);
        validator.setShowErrors(true);
    }

    //Show register popup
    public void showRegisterPopup(String message, String tempuserId) {

        // Confirmation popup shown after a successful OTP check; it has no title, a transparent
        // background, full width and content height, and it cannot be closed by an outside touch.
        final Dialog dialog = new Dialog(SignUp.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.register_popup);
        dialog.setCanceledOnTouchOutside(false);
        TextView confirmtext = dialog.findViewById(R.id.confirmtext);
        confirmtext.setText(message);
        TextView tvPopupText = dialog.findViewById(R.id.tvPopupText);
        tvPopupText.setText(tempuserId);
        Button okaybtn = dialog.findViewById(R.id.okaybtn);
        okaybtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                AppUtils.showProgress(SignUp.this);
                // The popup stays open until submitRegistration gets status "2"; on any other
                // reply the user can press the button again.
                submitRegistration(userKey, tempUserId,dialog);

            }

        });
        // The attributes are copied first so only width and height change, after the content view
        // is set and before show.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        dialog.show();
    }


    @Override
    public void onBackPressed() {

        // Progress is hidden after the default back handling so an indicator started by a pending
        // request does not outlive the screen.
        super.onBackPressed();
        AppUtils.hideProgress();
    }

    @Override
    protected void onDestroy() {
        // Null only if onCreate did not reach registerReferrer; ending here also covers a
        // connection left open by a non-OK result.
        if (referrerClient != null) {
            referrerClient.endConnection();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Facebook SDK is initialized before the layout is inflated.
        FacebookSdk.sdkInitialize(this.getApplicationContext());

        setContentView(R.layout.activity_signup);
        AppController.getInstance().setScreenName(SignUp.this, "SignUp Screen");
        initViews();
        appHelper=new PreferenceStore(SignUp.this);
        // Runs last in onCreate, after the views and helper objects exist.
        registerReferrer();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Listeners are set on each resume; a new listener replaces the previous one, so there are
        // never duplicates.
        signInButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
              Intent i = new Intent(SignUp.this, LoginActivity.class);
            startActivity(i);
                 finish();
                overridePendingTransition(R.anim.left_in, R.anim.left_out);

            }
        });

        registerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Progress is shown only when validation passes, so a failed check leaves no
                // indicator to hide.
                if (validateInputs()) {
                    AppUtils.showProgress(SignUp.this);
                    JSONObject object = new JSONObject();
                    try {
                        object.put("name", nameText.getText().toString().trim());
                        object.put("email", emailText.getText().toString().trim());
                        object.put("pass", passwordText.getText().toString().trim());
                        object.put("phone", mobileText.getText().toString().trim());

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Only the four form fields go out in this first request; referral code and
                    // install source are added in the final step.
                    sendSignUpRequest(object);
                }


            }
        });

    }

    /**
     * First request of the flow. On status "2" it stores the two ids and opens the OTP popup; the
     * server message is shown in every parsed case.
     */
    public void sendSignUpRequest(JSONObject object) {
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                ApiUrls.getRegisterUrl(SignUp.this), object,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("SignInActivity", response.toString());
                        try {
                            String status = response.getString("status");
                            String result = response.getString("message");
                            AppUtils.hideProgress();

                            // Progress is already hidden here, so opening the OTP popup does not
                            // sit under the indicator.
                            if (status.equalsIgnoreCase("2")) {
                                tempUserId = response.getString("temp_user_id");
                                userKey = response.getString("user_key");
                                showOtpPopup(userKey, tempUserId);
                            }
                            // Shown after the popup is opened, so on success the message appears
                            // together with the OTP popup.
                            AppUtils.showMessage(SignUp.this, result);
                        } catch (Exception e) {
                            AppUtils.hideProgress();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtils.hideProgress();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }

        };
        // Only this request is queued with a non-empty tag; the others pass "".
        AppController.getInstance().addToRequestQueue(jsonObjReq, "SignInActivity");
    }

    /**
     * On success the access token is fetched but not stored, and the current profile is passed to
     * logFacebookSession; cancel and error do nothing.
     */
    private FacebookCallback<LoginResult> facebookCallback = new FacebookCallback<LoginResult>() {
        @Override
        public void onCancel() {

        }

        @Override
        public void onError(FacebookException error) {

        }

        @Override
        public void onSuccess(LoginResult result) {
            // The profile is read from Profile.getCurrentProfile(), which may be null; logFacebookSession skips logging
            // in that case.
            result.getAccessToken();
            Profile profile = Profile.getCurrentProfile();
            logFacebookSession(profile);
        }
    };

    /**
     * Logs first and last name only when a profile exists.
     */
    private void logFacebookSession(Profile profile) {
        if (profile != null) {
            Log.d("Facebook", "FACEBOOK " + profile.getFirstName() + " " + profile.getLastName());

        }
    }

    /**
     * Empty callback, so a failed Google API connection changes nothing on this screen.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }


}
