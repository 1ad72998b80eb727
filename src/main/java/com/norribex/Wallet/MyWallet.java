/*
 * Shows the wallet screen: the user's name, email and picture from stored preferences, the
 * balances from a server summary, and links to the wallet's sub-screens. onCreate binds the views
 * and posts the summary request, and its callback fills phoneConfirmed and emailVerified. The
 * withdraw links in onResume read those two flags. If the phone is not confirmed they open an OTP
 * dialog, if the email is unverified they ask the server to send a verification, and otherwise
 * they open the withdraw screen. All requests go through AppController's queue, and each callback
 * closes the shared progress dialog.
 */
package com.norribex.Wallet;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.norribex.AppController;
import com.norribex.R;
import com.norribex.Deals.CustomFormStoreActivity;
import com.norribex.Utility.AppConstants;
import com.norribex.Utility.ApiUrls;
import com.norribex.Utility.AppUtils;
import com.norribex.Utility.PreferenceStore;
import com.norribex.Utility.WebActivity;
import com.freshchat.consumer.sdk.Freshchat;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.squareup.picasso.Picasso;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every Volley callback below runs on the main thread, so fields such as phoneConfirmed,
 * resendTimer and otpDialog are only read and written from that thread.
 */
public class MyWallet extends AppCompatActivity {
    /**
     * Preference reader created in bindViews; every request reads its "key" and "user_id" values
     * from here, so bindViews must run before any request is built.
     */
    private PreferenceStore resourceStrings;
    /**
     * Both start empty and stay empty until a summary response with code "200" arrives. Until then
     * the withdraw links treat the phone as unconfirmed and show the mobile popup.
     */
    private String phoneConfirmed = "";
    private String emailVerified = "";
    private TextView faqView, refWithdraw, addPromoCode, claimForm;
    private LinearLayout goldLayout;
    private ImageView goldBadge;
    private TextView pendingCash, confirmCash, pendingWithdraw, totalWithdraw, declineCash,declineWithdraw, missingHistory, clickHistory,
    availableBalance, addAccount, username, userEmail, userCash, withdraw, accountSummary, missingReport;
    private ImageView userImage;
    private TextView question1, question2, question3, question4, question5, question6, question7, question8, question9;
    private TextView answer1, answer2, answer3, answer4, answer5, answer6, answer7, answer8, answer9;
    private FloatingActionButton chatButton;
    private CollapsingToolbarLayout collapsingToolbar;
    /**
     * Set in showMobilePopup right after the listeners are attached but before any click can
     * happen, so the OTP button always passes the current dialog to verifyOtp.
     */
    private AlertDialog otpDialog;
    /**
     * Only one countdown exists at a time; startResendTimer cancels the old one, and a successful
     * verifyOtp cancels it before the dialog closes.
     */
    private CountDownTimer resendTimer;

    /**
     * Needs setContentView first, because it looks up R.id.toolbar in the inflated layout;
     * getSupportActionBar would be null without the setSupportActionBar call just before it.
     */
    private void setupToolbar(){
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.mywallet));
    }
    /**
     * Looks up every view field once and creates resourceStrings. The click listeners in onResume
     * and the summary callback both rely on these fields being set, which is why onCreate calls
     * this before loadWalletSummary.
     */
    private void bindViews(){
        faqView = findViewById(R.id.tvfaq);
        goldBadge = findViewById(R.id.ivGoldBadge);
        claimForm=findViewById(R.id.tvClaimForm);
        goldLayout = findViewById(R.id.llGoldLayout);
        collapsingToolbar = findViewById(R.id.collapsing);
        availableBalance=findViewById(R.id.userAvailBal);
        addAccount=findViewById(R.id.tvAddAccount);
        pendingCash =findViewById(R.id.pendCash);
        confirmCash = findViewById(R.id.confirmCash);
        pendingWithdraw=findViewById(R.id.pendWith);
        totalWithdraw=findViewById(R.id.totalWith);
        declineCash = findViewById(R.id.declineCash);
        addPromoCode = findViewById(R.id.addPromoCode);
        missingHistory = findViewById(R.id.tvMisHistory);
        refWithdraw = findViewById(R.id.refwithdraw);
        chatButton = findViewById(R.id.fChatFAB);
        resourceStrings = new PreferenceStore(this);
        answer1 = findViewById(R.id.ans1);
        answer2 = findViewById(R.id.ans2);
        answer3 = findViewById(R.id.ans3);
        answer4 = findViewById(R.id.ans4);
        answer5 = findViewById(R.id.ans5);
        answer6 = findViewById(R.id.ans6);
        answer7 = findViewById(R.id.ans7);
        answer8 = findViewById(R.id.ans8);
        answer9 = findViewById(R.id.ans9);
        question1 = findViewById(R.id.ques1);
        question2 = findViewById(R.id.ques2);
        question3 = findViewById(R.id.ques3);
        question4 = findViewById(R.id.ques4);
        question5 = findViewById(R.id.ques5);
        question6 = findViewById(R.id.ques6);
        question7 = findViewById(R.id.ques7);
        question8 = findViewById(R.id.ques8);
        question9 = findViewById(R.id.ques9);
        missingReport = findViewById(R.id.missReport);
        accountSummary = findViewById(R.id.acc_summ);
        withdraw = findViewById(R.id.withdraw);
        clickHistory = findViewById(R.id.clickhis);
        declineWithdraw = findViewById(R.id.declineWithdraw);
        username = findViewById(R.id.username);
        userEmail = findViewById(R.id.useremail);
        userCash = findViewById(R.id.usercash);
        userImage = findViewById(R.id.userImage);
        // The header text comes straight from stored preferences, not from the summary response,
        // so it shows even before the network call returns.
        username.setText(resourceStrings.getPref("adfhfauafgadufasja"));
        userEmail.setText(resourceStrings.getPref("qrqwr2r2rfqr"));
        // Picasso refuses an empty path, and a user without a picture has none.
        if (resourceStrings.getPref("egfahfgkGFAHGFKdA").length() > 0)
            Picasso.get().load(resourceStrings.getPref("egfahfgkGFAHGFKdA")).into(userImage);
        // All nine answers start hidden, so the FAQ section opens fully collapsed.
        hideAnswerViews();
    }

    /**
     * Collapses every answer. The question listeners call this first so that at most one answer is
     * open at a time.
     */
    private void hideAnswerViews() {
        answer1.setVisibility(View.GONE);
        answer2.setVisibility(View.GONE);
        answer3.setVisibility(View.GONE);
        answer4.setVisibility(View.GONE);
        answer5.setVisibility(View.GONE);
        answer6.setVisibility(View.GONE);
        answer7.setVisibility(View.GONE);
        answer8.setVisibility(View.GONE);
        answer9.setVisibility(View.GONE);
    }

    /**
     * Kept separate from hideAnswerViews so each question listener reads as collapse-all, then
     * expand-one.
     */
    private void showAnswerView(TextView which) {
        which.setVisibility(View.VISIBLE);
    }

    /**
     * Switches the header between two styles based on the summary's "is_gold" value. Only the
     * exact string "1" selects the gold style; any other value, including the empty string
     * optString returns for a missing key, falls to the default branch.
     */
    private void applyGoldStyle(String status) {

        // String.equals is used, so " 1" or "01" would not match and would get the default style.
        if (status.equals("1")) {
            goldBadge.setVisibility(View.VISIBLE);

            // The header background and the collapsed-toolbar scrim get the same color, so the bar
            // keeps one color while it collapses.
            goldLayout.setBackgroundColor(Color.parseColor("#2d2f31"));
            username.setTextColor(Color.parseColor("#968a75"));
            userEmail.setTextColor(Color.parseColor("#968a75"));
            userCash.setTextColor(Color.parseColor("#968a75"));
            collapsingToolbar.setContentScrimColor(Color.parseColor("#2d2f31"));

            availableBalance.setTextColor(Color.parseColor("#968a75"));

        } else {
            // Each branch sets the badge, text colors and background explicitly, so calling this
            // again with a different status fully undoes the previous style.
            goldBadge.setVisibility(View.GONE);

            username.setTextColor(Color.parseColor("#FFFFFF"));
            userEmail.setTextColor(Color.parseColor("#FFFFFF"));
            userCash.setTextColor(Color.parseColor("#FFFFFF"));
            availableBalance.setTextColor(Color.parseColor("#FFFFFF"));

            // Goes back to the app's header color resource rather than a hex value, matching the
            // layout's own default.
            goldLayout.setBackgroundColor(getResources().getColor(R.color.appheader));
            collapsingToolbar.setContentScrimColor(getResources().getColor(R.color.appheader));
        }
    }
    /**
     * Builds a two-step dialog from one layout. Step one takes a mobile number and requests an
     * OTP. On success, requestOtp hides the number row, shows the OTP row and starts the resend
     * countdown. Step two sends the number and the code to verifyOtp.
     */
    private void showMobilePopup() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.popup_mobile, null);
        builder.setView(dialogView);

        TextView mobileMsg = dialogView.findViewById(R.id.mobileMsg);
        EditText mobileEdit = dialogView.findViewById(R.id.mobileEdit);
        EditText otpEdit = dialogView.findViewById(R.id.otpEdit);
        Button submitButton = dialogView.findViewById(R.id.submitBtn);
        Button otpButton = dialogView.findViewById(R.id.otpBtn);
        TextView timer = dialogView.findViewById(R.id.timer);
        TextView resendCode = dialogView.findViewById(R.id.resendCode);


        // The views are captured by the anonymous listeners, so requestOtp and verifyOtp change
        // the same dialog instance the user sees.
        submitButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String mobile = mobileEdit.getText().toString().trim();
                        // Only emptiness is checked here; any non-blank text is sent and the
                        // server decides whether it is a valid number.
                        if (mobile.length() > 0) {

                            AppUtils.showProgressDialog(MyWallet.this);
                            // This call shows the progress dialog first because requestOtp's
                            // callbacks always dismiss it, whatever the outcome.
                            requestOtp(mobile,mobileEdit,submitButton,otpEdit,otpButton,timer,resendCode);
                            // The heading changes right away, before the response arrives, so it
                            // reads "Verify OTP" even if the request later fails.
                            mobileMsg.setText("Verify OTP");

                        } else {
                            AppUtils.showShortToast(MyWallet.this, "Please enter your mobile number.");
                        }

                    }
                }
        );


        // Active only after requestOtp has swapped the number row for the OTP row.
        otpButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String otpCode = otpEdit.getText().toString().trim();
                        if (otpCode.length() > 0) {

                            AppUtils.showProgressDialog(MyWallet.this);

                            // The number is read again from the hidden EditText; it keeps the text
                            // typed in step one, so the server gets the same phone the code was
                            // sent to.
                            String mobile = mobileEdit.getText().toString().trim();

                            // Passes the otpDialog field, which is set by the time any click can
                            // happen, so verifyOtp can dismiss the dialog on success.
                            verifyOtp(mobile, otpCode, otpDialog);

                        } else {
                            AppUtils.showShortToast(MyWallet.this, "Please enter OTP.");
                        }

                    }
                }
        );


        // Resend reuses requestOtp with the same views, but without a progress dialog, so the user
        // can keep typing while the request is in flight.
        resendCode.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String mobile = mobileEdit.getText().toString().trim();

                        // On a successful response, requestOtp calls startResendTimer again, which
                        // cancels the countdown started below and begins a fresh 60 seconds.
                        requestOtp(mobile,mobileEdit,submitButton,otpEdit,otpButton,timer,resendCode);


                        timer.setVisibility(View.VISIBLE);

                        // Starts the countdown right away so the resend link is disabled even
                        // before the server answers, which blocks repeated taps.
                        startResendTimer(timer,resendCode);

                    }
                }
        );


        // create() is called after the listeners are attached; only then does otpDialog refer to
        // this popup's dialog.
        otpDialog = builder.create();
        otpDialog.show();
    }

    /**
     * Sends the phone number with the stored "key" and "user_id". When the response has code "200"
     * and status "1", it swaps the dialog from the number row to the OTP row and starts the resend
     * countdown.
     */
    private void requestOtp(String mobile, EditText mobileEdit, Button submitButton, EditText otpEdit, Button otpButton, TextView timer, TextView resendCode) {

        // A JSONException from put is only logged, so the request still goes out with whatever
        // fields were added before it.
        JSONObject postObject = new JSONObject();
        try {
            postObject.put("phone", mobile);
            postObject.put("key", resourceStrings.getPref("fahfjkagfaskjgfsakjfka"));
            postObject.put("user_id", resourceStrings.getPref("sdfsajfgafjgasflas"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The URL comes from ApiUrls for this context; the body is sent as JSON, and the
        // overridden getHeaders sets the matching Content-Type.
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, ApiUrls.getOtpUrl(MyWallet.this), postObject, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {

                try {

                    String jsonObjectcode = jsonObject.getString("code");
                    String message = jsonObject.getString("message");

                    // A code other than "200" skips every UI change and toast; the user only sees
                    // the progress dialog close.
                    if (jsonObjectcode.equalsIgnoreCase("200")) {

                        String status = jsonObject.getString("status");

                        // Only status "1" moves to step two. With any other status the number row
                        // stays, so the user can correct the number, and the server's message is
                        // still shown below.
                        if (status.equalsIgnoreCase("1")) {

                            mobileEdit.setVisibility(View.GONE);
                            submitButton.setVisibility(View.GONE);

                            otpEdit.setVisibility(View.VISIBLE);
                            otpButton.setVisibility(View.VISIBLE);

                            // Starting the countdown here, on success, means the resend link is
                            // disabled only once a code has actually been sent.
                            startResendTimer(timer,resendCode);

                        }

                        // Shown for both status values, so the server's text explains a failure as
                        // well as a success.
                        AppUtils.showShortToast(MyWallet.this, jsonObject.getString("message"));

                    }

                    AppUtils.dismissProgressDialog();
                } catch (Exception e) {
                    // Any JSON field missing from the response, such as "code", "message" or
                    // "status", throws here and only closes the progress dialog.
                    AppUtils.dismissProgressDialog();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                AppUtils.dismissProgressDialog();
            }
        }) {
            // Volley uses these headers on the request; only the Content-Type is set, and the
            // credentials travel in the body.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json; charset=utf-8");
                return params;
            }
        };

        // The empty tag adds the request to the shared queue without a named tag.
        AppController.getInstance().addToRequestQueue(jsObjRequest, "");
    }

    /**
     * Counts down 60 seconds in 1-second ticks. While it runs the resend link is disabled and
     * grey, and the remaining seconds are shown. When it ends the timer text hides and the link is
     * enabled again.
     */
    private void startResendTimer(final TextView timer, final TextView resendCode) {
        // Cancelling first stops two countdowns from writing to the same views, for example when a
        // resend tap and the success callback each start one.
        if (resendTimer != null) {
            resendTimer.cancel();
        }
        // 60000 ms total with a tick every 1000 ms gives about sixty onTick calls before onFinish.
        resendTimer = new CountDownTimer(60000, 1000) {

            public void onTick(long millisUntilFinished) {


                // Disabling on every tick keeps the link locked even if some other step re-enabled
                // it mid-countdown.
                resendCode.setEnabled(false);
                timer.setVisibility(View.VISIBLE);
                resendCode.setTextColor(getResources().getColor(R.color.col_9C9C9C));
                resendCode.setVisibility(View.VISIBLE);
                // Integer division drops the fraction: 42500 ms left shows "42 seconds remaining".
                timer.setText(millisUntilFinished / 1000 + " seconds remaining");
            }

            // onFinish switches the link to the active color and enables it, so a new code can be
            // requested after each full minute.
            public void onFinish() {
                resendCode.setTextColor(getResources().getColor(R.color.postedcolor));

                timer.setVisibility(View.GONE);
                resendCode.setEnabled(true);
            }

        }.start();
    }

    /**
     * Asks the server to send an email verification for the stored user. It shows only the
     * server's message and changes no local state, so emailVerified stays "0" until the summary is
     * loaded again.
     */
    private void sendVerificationRequest() {

        JSONObject postObject = new JSONObject();
        try {
            postObject.put("key", resourceStrings.getPref("fahfjkagfaskjgfsakjfka"));
            postObject.put("user_id", resourceStrings.getPref("sdfsajfgafjgasflas"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, ApiUrls.getVerifyEmailUrl(MyWallet.this), postObject, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {

                try {

                    String jsonObjectcode = jsonObject.getString("code");
                    String message = jsonObject.getString("message");

                    // A code other than "200" shows nothing; the user only sees the progress
                    // dialog close.
                    if (jsonObjectcode.equalsIgnoreCase("200")) {

                        // The status is read, but either way the server's message is shown
                        jsonObject.getString("status");

                        AppUtils.showShortToast(MyWallet.this, jsonObject.getString("message"));

                    }
                    AppUtils.dismissProgressDialog();
                } catch (Exception e) {
                    AppUtils.dismissProgressDialog();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                AppUtils.dismissProgressDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json; charset=utf-8");
                return params;
            }
        };

        AppController.getInstance().addToRequestQueue(jsObjRequest, "");
    }

    /**
     * Posts the stored "key" and "user_id" to the account-summary URL. On code "200" it stores the
     * phone and email flags, fills both balance lines and applies the gold style. Every path ends
     * by dismissing the progress dialog that onCreate opened.
     */
    public void loadWalletSummary() {

        JSONObject postObject = new JSONObject();
        try {
            postObject.put("key", resourceStrings.getPref("fahfjkagfaskjgfsakjfka"));
            postObject.put("user_id", resourceStrings.getPref("sdfsajfgafjgasflas"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, ApiUrls.getAccountSummaryUrl(MyWallet.this), postObject, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {

                try {

                    String jsonObjectcode = jsonObject.getString("code");
                    String message = jsonObject.getString("message");

                    if (jsonObjectcode.equalsIgnoreCase("200")) {

                        // optJSONObject returns null when "user_summary" is absent; the next line
                        // then throws and the catch below only closes the progress dialog.
                        JSONObject userSummary = jsonObject.optJSONObject("user_summary");

                        // optString returns "" for missing keys, so a missing flag is treated the
                        // same as an unverified one by the withdraw listeners.
                        phoneConfirmed = userSummary.optString("phone_confirm");
                        emailVerified = userSummary.optString("email_verified");

                        // Float.parseFloat throws on "" or non-numeric text, so a missing amount
                        // stops the update before any balance text is written.
                        float confirmAmount = Float.parseFloat(userSummary.optString("confirm_amt"));
                        float pendingAmount = Float.parseFloat(userSummary.optString("pending_amt"));
                        float withdrawalAmount = Float.parseFloat(userSummary.optString("withdral_amt"));
                        float withdrawalRequested = Float.parseFloat(userSummary.optString("withdraw_req_amt"));


                        // Confirmed cashback minus what is withdrawn or requested for withdrawal
                        float availableAmount = confirmAmount - (withdrawalAmount + withdrawalRequested);

                        // Example: confirm_amt "500", withdral_amt "200", withdraw_req_amt "50"
                        // gives 500 - (200 + 50) = 250.0. Float concatenation appends ".0", so the
                        // line reads "Available: " + the currency string + "250.0". Pending is the
                        // raw server string.
                        userCash.setText("Available: " + getString(R.string.Rs) + availableAmount + " | Pending: " + getString(R.string.Rs) + userSummary.getString("pending_amt"));
                        // The total withdrawn and promo values are shown as the server's strings,
                        // not parsed, so their formatting matches the response exactly.
                        availableBalance.setText("Total Withdraw: " + getString(R.string.Rs) + userSummary.optString("withdral_amt") + " | Promo Balance: " + getString(R.string.Rs) + userSummary.optString("promo_amt"));


                        // Styling runs last, after the text is set, so a response that fails
                        // earlier leaves the layout's default style.
                        applyGoldStyle(userSummary.optString("is_gold"));
                    }
                    // Runs on every path that reaches the end of the try, including codes other
                    // than "200", so the dialog from onCreate never stays open on a normal
                    // response.
                    AppUtils.dismissProgressDialog();
                } catch (Exception e) {
                    AppUtils.dismissProgressDialog();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                AppUtils.dismissProgressDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json; charset=utf-8");
                return params;
            }
        };

        AppController.getInstance().addToRequestQueue(jsObjRequest, "");
    }

    /**
     * The order matters: the progress dialog opens before the request so its callbacks have one to
     * close, and bindViews must come before loadWalletSummary because the callback writes into the
     * bound views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mywallet);
        AppUtils.showProgressDialog(MyWallet.this);
        setupToolbar();
        bindViews();
        // No summary is requested in onResume, so the balances refresh only when the activity is
        // created again, as verifyOtp does after a successful check.
        loadWalletSummary();
    }



    /**
     * The toolbar's up arrow has id android.R.id.home and closes this screen; the call still goes
     * on to the superclass afterwards.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()){
        case android.R.id.home:
            finish();
    }
        return super.onOptionsItemSelected(item);
    }
    /**
     * All click listeners are attached here, after onCreate has bound the views.
     * setOnClickListener replaces any earlier listener, so attaching them again on each resume
     * leaves one listener per view.
     */
    protected  void onResume(){
        super.onResume();


        faqView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the shared cashback amount before opening the FAQ page, so the web screen
                // does not carry a value set by another flow.
                AppConstants.cashbackAmount = "";
                Intent intent = new Intent(MyWallet.this, WebActivity.class);
                intent.putExtra("WEBTITLE","FAQs");
                intent.putExtra("WEBURL",getString(R.string.faqurl));
                startActivity(intent);
                overridePendingTransition(R.anim.left_in,R.anim.left_out);
            }
        });

        // Same flag checks as the withdraw link, but the last step opens ReferralWithdrawAmount
        // instead of WithdrawAmount.
        refWithdraw.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Phone comes first: an unconfirmed phone always gets the OTP popup,
                        // whatever the email flag holds.
                        if (phoneConfirmed.equalsIgnoreCase("1")) {

                            // Only the exact value "0" triggers the email request; any other
                            // value, including "", counts as verified here, while the phone check
                            // above needs an exact "1".
                            if (emailVerified.equalsIgnoreCase("0")) {

                                AppUtils.showProgressDialog(MyWallet.this);
                                sendVerificationRequest();

                            } else {
                                Intent intent = new Intent(MyWallet.this, ReferralWithdrawAmount.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.left_in,R.anim.left_out);
                            }


                        } else {

                            // Before a summary has loaded, phoneConfirmed is "", so any tap on
                            // this link opens the OTP popup.
                            showMobilePopup();

                        }


                    }
                }
        );
        // Sets the shared defaultCode to "1" before opening the claim form, which reads that
        // static value instead of an Intent extra.
        claimForm.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppConstants.defaultCode = "1";
                        Intent intent = new Intent(MyWallet.this, CustomFormStoreActivity.class);
                        startActivity(intent);
                    }
                }
        );
        addAccount.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MyWallet.this, AddAccountActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.left_in,R.anim.left_out);
                    }
                }
        );
        chatButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Freshchat.showConversations(MyWallet.this);
                    }
                }
        );
        addPromoCode.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MyWallet.this, RedeemPromoCode.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.left_in,R.anim.left_out);
                    }
                }
        );
        declineCash.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MyWallet.this, DeclineCash.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.left_in,R.anim.left_out);
                    }
                }
        );
        pendingCash.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MyWallet.this, PendingCash.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.left_in,R.anim.left_out);
                    }
                }
        );
        pendingWithdraw.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MyWallet.this, PendingWithdraw.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.left_in,R.anim.left_out);
                    }
                }
        );
        confirmCash.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MyWallet.this, ConfirmCash.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.left_in,R.anim.left_out);
                    }
                }
        );
        totalWithdraw.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MyWallet.this, TotalWithdraw.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.left_in,R.anim.left_out);
                    }
                }
        );
        missingHistory.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MyWallet.this, MissingHistory.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.left_in,R.anim.left_out);
                    }
                }
        );
        // Each question listener works the same way; only the answer view it opens differs.
        question1.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Tapping the question that is already open closes nothing for good: all
                        // answers hide and the same one shows again, so it stays open.
                        hideAnswerViews();
                        showAnswerView(answer1);

                    }
                }
        );
        question2.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        hideAnswerViews();
                        showAnswerView(answer2);

                    }
                }
        );
        question3.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        hideAnswerViews();
                        showAnswerView(answer3);

                    }
                }
        );
        question4.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        hideAnswerViews();
                        showAnswerView(answer4);

                    }
                }
        );question5.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        hideAnswerViews();
                        showAnswerView(answer5);

                    }
                }
        );
        question6.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        hideAnswerViews();
                        showAnswerView(answer6);

                    }
                }
        );
        question7.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        hideAnswerViews();
                        showAnswerView(answer7);

                    }
                }
        );
        question8.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        hideAnswerViews();
                        showAnswerView(answer8);

                    }
                }
        );
        question9.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        hideAnswerViews();
                        showAnswerView(answer9);

                    }
                }
        );
        missingReport.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MyWallet.this, MissingReport.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.left_in,R.anim.left_out);
                    }
                }
        );
        accountSummary.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MyWallet.this, AccountSummary.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.left_in,R.anim.left_out);
                    }
                }
        );
        clickHistory.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MyWallet.this, ClickHistory.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.left_in,R.anim.left_out);
                    }
                }
        );
        declineWithdraw.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MyWallet.this, DeclinedWithdrawal.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.left_in,R.anim.left_out);
                    }
                }
        );

        // Checks the phone, then the email, then opens WithdrawAmount, using the flags from the
        // last summary response.
        withdraw.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Example: phone_confirm "1" and email_verified "0" sends a verification
                        // email and stays on this screen; "1" and "1" opens the withdraw screen.
                        if (phoneConfirmed.equalsIgnoreCase("1")) {

                            if (emailVerified.equalsIgnoreCase("0")) {

                                AppUtils.showProgressDialog(MyWallet.this);
                                sendVerificationRequest();

                            } else {
                                Intent intent = new Intent(MyWallet.this, WithdrawAmount.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.left_in,R.anim.left_out);
                            }


                        } else {

                            showMobilePopup();

                        }


                    }
                }
        );
    }
    /**
     * Sends the phone, the entered code and the stored credentials. On code "200" and status "1"
     * it stops the countdown, closes the OTP dialog, shows the message and restarts this screen.
     * Restarting runs onCreate again, which reloads the summary with the new phone flag.
     */
    public void verifyOtp(String mobile, String otpCode, final AlertDialog otpDialog) {


        JSONObject postObject = new JSONObject();
        try {
            postObject.put("phone", mobile);
            postObject.put("verify_code", otpCode);
            postObject.put("key", resourceStrings.getPref("fahfjkagfaskjgfsakjfka"));
            postObject.put("user_id", resourceStrings.getPref("sdfsajfgafjgasflas"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, ApiUrls.getVerifyOtpUrl(MyWallet.this), postObject, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {

                try {

                    String jsonObjectcode = jsonObject.getString("code");
                    String message = jsonObject.getString("message");

                    // Logs the whole response under the "MESSAGE" tag, including whatever fields
                    // the server returns.
                    Log.d("MESSAGE", "MESSAGE " + jsonObject.toString());

                    if (jsonObjectcode.equalsIgnoreCase("200")) {

                        String status = jsonObject.getString("status");

                        Intent intent;

                        // With any status other than "1" the dialog stays open, so the user can
                        // retype the code or tap resend once the countdown ends.
                        if (status.equalsIgnoreCase("1")) {

                            // The countdown is cancelled before the dialog closes, so its
                            // callbacks stop touching the dialog's views.
                            if (resendTimer != null) {
                                resendTimer.cancel();
                            }
                            otpDialog.dismiss();

                            AppUtils.showShortToast(MyWallet.this, jsonObject.getString("message"));

                            // A new MyWallet is started and this one finished, instead of calling
                            // loadWalletSummary, so the whole screen is rebuilt with fresh flags.
                            intent = new Intent(MyWallet.this, MyWallet.class);
                            startActivity(intent);
                            finish();

                        } else {

                            AppUtils.showShortToast(MyWallet.this, message);

                        }

                    }
                    AppUtils.dismissProgressDialog();
                } catch (Exception e) {
                    e.printStackTrace();

                    AppUtils.dismissProgressDialog();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                AppUtils.dismissProgressDialog();
                // networkResponse is null when no HTTP response came back, such as a timeout, so
                // the log then shows "null".
                Log.d("MESSAGE", "MESSAGE " + volleyError.networkResponse);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json; charset=utf-8");
                return params;
            }
        };

        AppController.getInstance().addToRequestQueue(jsObjRequest, "");

    }
}
