/*
 * Runs a screen that withdraws referral money to a saved payout account, driven by a chain of POST
 * requests. After onCreate binds views, fetchWallets loads the withdrawal modes into a picker;
 * choosing a mode calls fetchAccounts, which fills the account picker, reads the withdrawable
 * limit and rebuilds the coupon radio buttons. The withdraw button runs validateInput and then
 * submitWithdrawal, and when the server answers with check "1" the OTP dialog opens and submitOtp
 * confirms and closes the screen. requestId, referenceId and walletName come from the withdrawal
 * response and are reused by resendOtp and submitOtp. Every request callback dismisses the shared
 * progress dialog on success, error or parse exception.
 */
package com.norribex.Wallet;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.norribex.AppController;
import com.norribex.R;
import com.norribex.Utility.ApiUrls;
import com.norribex.Utility.AppUtils;
import com.norribex.Utility.PreferenceStore;
import com.norribex.models.Settings2;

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
 * Activity built on ChatBaseActivity, which supplies setupChatFab; its state lives in fields
 * shared across the request callbacks and dialog listeners.
 */
public class ReferralWithdrawAmount extends ChatBaseActivity {

    /**
     * All four adapters are created in bindViews with a single-choice row layout so
     * AlertDialog.setSingleChoiceItems can show them with radio marks; walletAdapter is filled by
     * fetchWallets and accountAdapter by fetchAccounts.
     */
    ArrayAdapter<String> walletAdapter, accountAdapter, circleAdapter, operatorAdapter;
    private TextView nameHead, redBalText;
    private TextView availBalText;
    private EditText walletModeEdit, walletEdit;
    private ArrayList<Settings2> promoCodes;
    private EditText circleEdit, operateEdit, upiEdit, mobileEdit, amountEdit, nameEdit, accountEdit, bankNameEdit, ifscEdit;
    private Button addAccountButton;
    private TextView upiText, titleText, descriptionText, amountText, paytmText, refAmtText, referralMoneyText,
            savedText;
    private EditText referAmtEdit;
    private LinearLayout walletLayout, noAccountLayout, upiLayout, refAmtLayout, nameLayout, accountNumLayout,
            bankNameLayout, ifscLayout, operateLayout, circleLayout;
    private PreferenceStore prefs;
    private Button withdrawButton;
    private RadioGroup couponRadioGroup;
    /**
     * Parallel id lists: a picker reads position i of its adapter and position i of an id list, so
     * the two must have the same order and length.
     */
    private ArrayList<String> circleIds, operatorIds;
    /**
     * circleIndex and operatorIndex start at 0, so the first row is pre-checked when those pickers
     * open, while -1 in the account and wallet indexes means no row is checked.
     */
    private int circleIndex = 0;
    private int operatorIndex = 0,accountIndex=-1,walletIndex=-1;
    private String selectedCircleId = "", selectedOperatorId = "";
    /**
     * accountRefIds and walletTypes line up with accountAdapter: entry i of each describes the
     * same account row, and fetchAccounts clears and refills all three together.
     */
    private ArrayList<String> accountRefIds=new ArrayList<>();
    private ArrayList<String> walletTypes=new ArrayList<>();
    /**
     * Kept as fields so submitOtp can cancel the timer and dismiss the dialog once the OTP is
     * accepted.
     */
    private AlertDialog otpDialog;
    private CountDownTimer resendTimer;
    /**
     * selectedCouponId holds the checked radio button's view id as text, which is the server
     * couponid or 1111 for the no-code row; requestId and referenceId stay empty until a
     * withdrawal response supplies them.
     */
    private String selectedCouponId = "0", pendingCouponId = "0", requestId = "", referenceId = "";
    private String accountRefId = "", walletType = "",walletName="";
    /**
     * Set by fetchAccounts; until then withdrawableAmount is 0, so validateInput rejects any
     * positive amount, e.g. 5 fails with "lesser than 0".
     */
    private int promoCount = 0, minAmount = 0, withdrawableAmount = 0;

    /**
     * Back closes the screen with the same right-slide animation as the toolbar home button,
     * mirroring the left-slide used when opening AddAccountActivity.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.right_in, R.anim.right_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referral_withdraw);
        // The progress dialog shown here is dismissed only by the fetchWallets callbacks, so it
        // stays up until the mode list arrives or the request fails.
        AppUtils.showProgressDialog(this);
        setupToolbar();
        // bindViews must come before fetchWallets because it creates prefs and walletAdapter,
        // which the request body and response handler use.
        bindViews();
        fetchWallets();
        setupChatFab(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow arrives as android.R.id.home because setupToolbar enables
        // home-as-up.
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.right_in, R.anim.right_out);
        }
        return super.onOptionsItemSelected(item);
    }

    // -----------OTP Resend Timer !!!-------------------
    private void startResendTimer(final TextView timer, final TextView resendCode) {
        // Counts down 60 seconds in 1-second ticks; onTick keeps the resend link disabled and grey
        // and shows whole seconds left, e.g. 45300 ms gives "45 seconds remaining" by integer
        // division.
        resendTimer = new CountDownTimer(60000, 1000) {
            public void onTick(long millisUntilFinished) {
                resendCode.setEnabled(false);
                timer.setVisibility(View.VISIBLE);
                resendCode.setTextColor(getResources().getColor(R.color.col_9C9C9C));
                resendCode.setVisibility(View.VISIBLE);
                timer.setText(millisUntilFinished / 1000 + " seconds remaining");
            }

            // When the minute ends the link turns to the active colour and becomes clickable
            // again, and the countdown text is hidden.
            public void onFinish() {
                resendCode.setTextColor(getResources().getColor(R.color.postedcolor));
                timer.setVisibility(View.GONE);
                resendCode.setEnabled(true);
            }

        }.start();

    }

    @Override
    protected void onResume() {
        super.onResume();
        addAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent start = new Intent(ReferralWithdrawAmount.this, AddAccountActivity.class);
                startActivity(start);
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
            }
        });
        walletModeEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showWalletPicker();
            }
        });
        operateEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showOperatorPicker();
            }
        });
        circleEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCirclePicker();
            }
        });
        walletEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAccountPicker();
            }
        });
        withdrawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The progress dialog is shown only after validation passes, and
                // submitWithdrawal's callbacks dismiss it.
                if (validateInput()) {
                    AppUtils.showProgressDialog(ReferralWithdrawAmount.this);
                    submitWithdrawal();
                }
            }
        });
        // checkedId is the view id given to the radio button, so the coupon sent later is whatever
        // id fetchAccounts assigned to the checked row.
        this.couponRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                selectedCouponId = String.valueOf(checkedId);
            }
        });
    }

    /**
     * Posts the two stored preference values and, when status is "1", appends each string of the
     * "wallets" array to walletAdapter; any other status shows the server message. Entries are
     * appended without clearing, so each call adds to the list.
     */
    public void fetchWallets() {
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", prefs.getPref("sdfsajfgafjgasflas"));
            jsonObject.put("key", prefs.getPref("fahfjkagfaskjgfsakjfka"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, ApiUrls.getWithdrawalModesUrl(), jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("UNITRESPOnSE1", "" + response.toString());
                try {
                    String code = response.optString("code");
                    String msg = response.optString("message");
                    String status = response.optString("status");
                    // status is compared as text, so a missing field reads as an empty string
                    // through optString and takes the message branch.
                    if (status.equalsIgnoreCase("1")) {
                        JSONArray jsonArray = response.getJSONArray("wallets");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            walletAdapter.add(jsonArray.optString(i));
                        }
                    } else
                    {
                        AppUtils.showShortToast(ReferralWithdrawAmount.this, msg);
                    }
                    AppUtils.dismissProgressDialog();
                } catch (Exception ex) {
                    AppUtils.dismissProgressDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtils.dismissProgressDialog();
            }
        }) {
            // Overrides the request headers to declare a UTF-8 JSON body; the same header block is
            // repeated in every request in this class.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(jsonObjectRequest, "");
    }

    /**
     * Loads the saved accounts for the chosen mode. With is_account "0" it shows the no-account
     * panel and its text; otherwise it shows the wallet panel, refills the three parallel account
     * lists, reads the limits and labels, and rebuilds the coupon radio group.
     */
    public void fetchAccounts(String mode) {
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", prefs.getPref("sdfsajfgafjgasflas"));
            jsonObject.put("key", prefs.getPref("fahfjkagfaskjgfsakjfka"));
            jsonObject.put("wallet_type", mode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, ApiUrls.getReferUserAccountUrl(this), jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("UNITRESPOnSE", "" + response.toString());
                try {
                    String code = response.optString("code");
                    String msg = response.optString("message");
                    String status = response.optString("status");
                    String isAccount = response.optString("is_account");
                    if (status.equalsIgnoreCase("1")) {
                        if (isAccount.equals("0")) {
                            descriptionText.setText(response.getString("paytm_amt_text"));
                            noAccountLayout.setVisibility(View.VISIBLE);
                            walletLayout.setVisibility(View.GONE);
                        } else {
                            walletLayout.setVisibility(View.VISIBLE);
                            noAccountLayout.setVisibility(View.GONE);
                            JSONArray account = response.getJSONArray("account");
                            // Clearing all three lists before refilling keeps them aligned and
                            // drops rows left from a previously chosen mode.
                            if (accountAdapter!=null)
                                accountAdapter.clear();
                            if (accountRefIds!=null)
                                accountRefIds.clear();
                            if (walletTypes!=null)
                                walletTypes.clear();
                            for (int i = 0; i < account.length(); i++) {
                                accountAdapter.add(account.optJSONObject(i).optString("name"));
                                accountRefIds.add(account.optJSONObject(i).optString("account_ref_id"));
                                walletTypes.add(account.optJSONObject(i).optString("wallet_type"));
                            }
                            // getInt throws if either field is missing or not numeric; the catch
                            // below then only closes the dialog, so labels and coupons after this
                            // point are not updated.
                            minAmount = response.getInt("min_amount");
                            withdrawableAmount = response.getInt("raferral_withdrawable");
                            refAmtText.setText(response.optString("raferral_withdrawable_text"));
                            referralMoneyText.setText("Referral Money: " + getString(R.string.Rs) + response.optString("raferral_withdrawable"));

                            titleText.setText(response.getString("paytm_amt_text"));


                            // The radio group is emptied and rebuilt on every response so coupons
                            // from an earlier mode do not remain.
                            JSONArray coupons = response.getJSONArray("promo_codes");
                            promoCount = coupons.length();
                            couponRadioGroup.clearCheck();
                            couponRadioGroup.removeAllViews();
                            if (promoCount > 0) {
                                // The first row is the no-code choice, given view id 1111 and tag
                                // "0000~0000" so submitWithdrawal can recognise it.
                                RadioButton codeRadio = new RadioButton(ReferralWithdrawAmount.this);
                                RadioGroup.LayoutParams codeParams = new RadioGroup.LayoutParams(
                                        RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                                codeParams.setMargins(15, 15, 15, 15);
                                codeRadio.setLayoutParams(codeParams);
                                codeRadio.setTextColor(getResources().getColor(R.color.col_2a2a2a));
                                codeRadio.setId(Integer.parseInt("1111"));
                                codeRadio.setTag("0000~0000");
                                codeRadio.setText(getString(R.string.do_not_code));
                                couponRadioGroup.addView(codeRadio);

                                for (int h = 0; h < coupons.length(); h++) {
                                    JSONObject couponObj = coupons.getJSONObject(h);

                                    Settings2 coupon = new Settings2();
                                    coupon.setRequestAmount(couponObj.getString("request_amount"));
                                    coupon.setCode(couponObj.getString("code"));
                                    coupon.setCouponId(couponObj.getString("couponid"));
                                    coupon.setUsageText(couponObj.getString("usage_text"));

                                    RadioButton addNewCat = new RadioButton(ReferralWithdrawAmount.this);
                                    RadioGroup.LayoutParams rprms = new RadioGroup.LayoutParams(
                                            RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                                    rprms.setMargins(15, 15, 15, 15);
                                    addNewCat.setLayoutParams(rprms);
                                    addNewCat.setTextColor(getResources().getColor(R.color.col_2a2a2a));
                                    // The couponid string becomes the button's view id, so it must
                                    // parse as an int; a non-numeric id throws
                                    // NumberFormatException, which ends the rebuild in the catch
                                    // block.
                                    addNewCat.setId(Integer.parseInt(couponObj.getString("couponid")));
                                    // Tag joins code and request amount with "~", e.g. code ABC
                                    // with amount 50 gives "ABC~50".
                                    addNewCat.setTag(couponObj.getString("code") + "~" + couponObj.getString("request_amount"));
                                    addNewCat.setText(couponObj.getString("usage_text"));
                                    couponRadioGroup.addView(addNewCat);

                                }
                                // Checking the no-code row fires the change listener, which sets
                                // selectedCouponId to "1111" before any user choice.
                                couponRadioGroup.check(Integer.parseInt("1111"));
                            } else {
                                // With no coupons, the saved-amount label is hidden and the radio
                                // group stays empty.
                                savedText.setVisibility(View.GONE);
                            }


                        }
                    } else
                    {
                        AppUtils.showShortToast(ReferralWithdrawAmount.this, msg);
                    }
                    AppUtils.dismissProgressDialog();
                } catch (Exception ex) {
                    AppUtils.dismissProgressDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtils.dismissProgressDialog();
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

    /**
     * Sets the toolbar as the action bar with a fixed title and enables the up arrow handled in
     * onOptionsItemSelected.
     */
    public void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Referral Withdraw");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    /**
     * Looks up every view and creates the adapters, id lists and preference store; it must run
     * before any request or picker, since they all read these fields.
     */
    private void bindViews() {
        this.addAccountButton = findViewById(R.id.btnAddaccount);
        this.walletLayout = findViewById(R.id.llWalletLayout);
        this.noAccountLayout = findViewById(R.id.llnoAccount);
        this.walletModeEdit = findViewById(R.id.modeEdit);
        this.referAmtEdit = findViewById(R.id.referAmtEdit);
        this.refAmtText = findViewById(R.id.refAmtText);
        this.refAmtLayout = findViewById(R.id.llRefAmtLayout);
        this.referralMoneyText = findViewById(R.id.cbRefmoney);
        this.titleText = findViewById(R.id.tvTitle);
        this.descriptionText = findViewById(R.id.tvText);
        this.couponRadioGroup = findViewById(R.id.coderadiogroup);
        this.nameHead = findViewById(R.id.nameHead);
        this.upiLayout = findViewById(R.id.upilayout);
        this.nameLayout = findViewById(R.id.namelayout);
        this.accountNumLayout = findViewById(R.id.accnumlayout);
        this.bankNameLayout = findViewById(R.id.bnamelayout);
        this.ifscLayout = findViewById(R.id.ifsclayout);
        this.operateLayout = findViewById(R.id.operateLayout);
        this.circleLayout = findViewById(R.id.circleLayout);
        this.paytmText = findViewById(R.id.paytm_text);
        this.walletAdapter = new ArrayAdapter<>(this, android.R.layout.select_dialog_singlechoice);
        this.accountAdapter = new ArrayAdapter<>(this, android.R.layout.select_dialog_singlechoice);
        this.circleAdapter = new ArrayAdapter<>(this, android.R.layout.select_dialog_singlechoice);
        this.operatorAdapter = new ArrayAdapter<>(this, android.R.layout.select_dialog_singlechoice);

        this.circleIds = new ArrayList<>();
        this.operatorIds = new ArrayList<>();
        this.promoCodes = new ArrayList<>();
        this.prefs = new PreferenceStore(this);
        this.amountText = findViewById(R.id.amountText);
        this.operateEdit = findViewById(R.id.operateEdit);
        this.circleEdit = findViewById(R.id.circleEdit);
        this.walletEdit = findViewById(R.id.walletEdit);
        this.mobileEdit = findViewById(R.id.mobileEdit);
        this.upiEdit = findViewById(R.id.upiEdit);
        this.amountEdit = findViewById(R.id.amntEdit);
        this.accountEdit = findViewById(R.id.accEdit);
        this.nameEdit = findViewById(R.id.nameEdit);
        this.bankNameEdit = findViewById(R.id.bnameEdit);
        this.ifscEdit = findViewById(R.id.ifscEdit);
        this.redBalText = findViewById(R.id.redBal);
        this.availBalText = findViewById(R.id.availBal);
        this.upiText = findViewById(R.id.upiText);
        this.withdrawButton = findViewById(R.id.withBtn);


        this.savedText = findViewById(R.id.saved_text);
        // createFromAsset throws if the font file is absent from the app assets, which would stop
        // onCreate here.
        Typeface tfBold = Typeface.createFromAsset(this.getAssets(), "fonts/roboto_medium.ttf");
        this.savedText.setTypeface(tfBold);
    }

    /**
     * Asks the server to send a new OTP for the requestId and referenceId stored from the last
     * withdrawal response, then shows the returned message; the caller shows the progress dialog
     * first.
     */
    private void resendOtp() {
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", prefs.getPref("sdfsajfgafjgasflas"));
            jsonObject.put("request_id", requestId);
            jsonObject.put("reference_id", referenceId);
            jsonObject.put("key", prefs.getPref("fahfjkagfaskjgfsakjfka"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, ApiUrls.getResendOtpUrl(this), jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String msg = response.getString("message");
                    AppUtils.showShortToast(ReferralWithdrawAmount.this, msg);
                    AppUtils.dismissProgressDialog();
                } catch (Exception ex) {
                    AppUtils.dismissProgressDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtils.dismissProgressDialog();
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

    /**
     * Checks run in order and the first failure sets the message: an account must be picked, an
     * amount entered, the amount must not exceed withdrawableAmount, and it must be above zero.
     * With a limit of 500, entering 600 fails the limit check, 0 fails the last check, and 500
     * passes.
     */
    private boolean validateInput() {
        String errorMessage = "";
        boolean isValid = true;

        // Despite its name, mobileNum holds the account label chosen in the account picker.
        String mobileNum = this.walletEdit.getText().toString().trim();
        String amount = this.amountEdit.getText().toString().trim();
        String referAmount = this.referAmtEdit.getText().toString().trim();

        if (mobileNum.trim().length() <= 0) {
            isValid = false;
            errorMessage = "Please select your account.";
        } else if (referAmount.length() == 0) {
            isValid = false;
            errorMessage = "Please enter your referral amount.";
        } else if (Integer.parseInt(referAmount) > withdrawableAmount) {
            isValid = false;
            errorMessage = "Entered amount should be lesser than " + withdrawableAmount;
        } else if (Integer.parseInt(referAmount) <= 0) {
            isValid = false;
            errorMessage = "Please enter your referral amount.";
        }


        if (!isValid)
        {
            AppUtils.showShortToast(this, errorMessage);
        }
        return isValid;
    }

    /**
     * Reuses the mobile-number popup layout, hiding its number field and submit button and showing
     * only the OTP field and button. The resend countdown starts as soon as the dialog is built.
     */
    private void showOtpDialog(final String requestId, final String referenceId) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.popup_mobile, null);
        builder.setView(dialogView);

        final TextView heading = dialogView.findViewById(R.id.mobileMsg);
        final EditText mobileNumEdit = dialogView.findViewById(R.id.mobileEdit);
        final EditText otpEdit = dialogView.findViewById(R.id.otpEdit);
        final Button submitBtn = dialogView.findViewById(R.id.submitBtn);
        final Button otpBtn = dialogView.findViewById(R.id.otpBtn);
        final TextView timer = dialogView.findViewById(R.id.timer);
        final TextView resendCode = dialogView.findViewById(R.id.resendCode);

        heading.setText("Verify OTP");
        mobileNumEdit.setVisibility(View.GONE);
        submitBtn.setVisibility(View.GONE);
        otpEdit.setVisibility(View.VISIBLE);
        otpBtn.setVisibility(View.VISIBLE);
        startResendTimer(timer, resendCode);
        otpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A blank OTP is rejected locally without a request.
                if (otpEdit.getText().toString().trim().length() <= 0) {
                    AppUtils.showShortToast(ReferralWithdrawAmount.this, "Please enter OTP.");
                } else {
                    AppUtils.showProgressDialog(ReferralWithdrawAmount.this);
                    submitOtp(otpEdit.getText().toString().trim(), requestId, referenceId);
                }
            }
        });
        resendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resend shows the progress dialog, sends the request and restarts the 60-second
                // countdown so the link is disabled again.
                AppUtils.showProgressDialog(ReferralWithdrawAmount.this);
                resendOtp();
                timer.setVisibility(View.VISIBLE);
                startResendTimer(timer, resendCode);
            }
        });
        // The created dialog is stored in otpDialog so a successful submitOtp can dismiss it.
        otpDialog = builder.create();
        otpDialog.show();
    }

    /**
     * Confirms the OTP together with the walletName taken from the withdrawal response. On status
     * "1" it shows a long toast, stops the timer, closes the dialog and finishes the activity;
     * otherwise the dialog stays open so the user can retry.
     */
    private void submitOtp(String otp, String requestId, String referenceId) {

        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("key", prefs.getPref("fahfjkagfaskjgfsakjfka"));
            jsonObject.put("user_id", prefs.getPref("sdfsajfgafjgasflas"));
            jsonObject.put("request_id", requestId);
            jsonObject.put("reference_id", referenceId);
            jsonObject.put("userotp", otp);
            jsonObject.put("wallet_name", walletName);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, ApiUrls.getConfirmOtpUrl(this), jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // getString throws when code, message or status is absent, so such a response
                    // only closes the progress dialog.
                    String code = response.getString("code");
                    String msg = response.getString("message");
                    String status = response.getString("status");
                    if (status.equalsIgnoreCase("1")) {
                        AppUtils.showLongErrorToast(ReferralWithdrawAmount.this, msg);
                        if (resendTimer != null) resendTimer.cancel();
                        if (otpDialog != null) otpDialog.dismiss();
                        finish();
                    } else {
                        AppUtils.showShortToast(ReferralWithdrawAmount.this, msg);
                    }
                    AppUtils.dismissProgressDialog();
                } catch (Exception ex) {
                    AppUtils.dismissProgressDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtils.dismissProgressDialog();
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


    /**
     * Choosing a mode resets the account selection, clears walletEdit and hides both panels until
     * fetchAccounts decides which one to show. Because walletEdit is cleared, validateInput blocks
     * submission until an account from the new mode is picked.
     */
    private void showWalletPicker() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.choose_wallet));
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.setSingleChoiceItems(walletAdapter, walletIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                walletIndex = i;
                accountIndex = -1;
                accountRefId = "";
                walletType = "";
                walletEdit.setText("");
                dialog.dismiss();
                walletModeEdit.setText(walletAdapter.getItem(i));
                noAccountLayout.setVisibility(View.GONE);
                walletLayout.setVisibility(View.GONE);
                fetchAccounts(walletAdapter.getItem(i));
            }
        });
        builder.show();
    }

    /**
     * Picking row i copies the matching walletType and accountRefId from the parallel lists, puts
     * the label in walletEdit, and hides the per-type input layouts.
     */
    private void showAccountPicker() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.choose_wallet));
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.setSingleChoiceItems(accountAdapter, accountIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                 accountIndex = i;
                String item=accountAdapter.getItem(i);
                 walletType=walletTypes.get(i);
                 accountRefId=accountRefIds.get(i);
                walletEdit.setText(item);
                dialog.dismiss();
                nameHead.setText("Your Name");
                amountText.setText("Enter Amount");
                paytmText.setVisibility(View.GONE);
                upiLayout.setVisibility(View.GONE);
                bankNameLayout.setVisibility(View.GONE);
                accountNumLayout.setVisibility(View.GONE);
                ifscLayout.setVisibility(View.GONE);
                operateLayout.setVisibility(View.GONE);
                circleLayout.setVisibility(View.GONE);


            }
        });
        builder.show();
    }

    private void showCirclePicker() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.choose_wallet));
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        // Index i is used on both the adapter and a parallel id list, so the id list needs at
        // least as many entries as the adapter, or get throws IndexOutOfBoundsException.
        builder.setSingleChoiceItems(circleAdapter, circleIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                circleIndex = i;
                selectedCircleId = operatorIds.get(i);
                String item = circleAdapter.getItem(i);
                circleEdit.setText(item);
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void showOperatorPicker() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.choose_wallet));
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        // As in the circle picker, index i is looked up in a parallel id list, and the chosen
        // label is shown in operateEdit.
        builder.setSingleChoiceItems(operatorAdapter, operatorIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                selectedOperatorId = circleIds.get(i);
                operatorIndex = i;
                String item = operatorAdapter.getItem(i);
                operateEdit.setText(item);
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Posts the withdrawal request with the chosen account reference, referral amount, account
     * label and coupon id. Only a response with code "200" continues; check "1" with a request_id
     * stores the ids and opens the OTP dialog.
     */
    public void submitWithdrawal() {
        JSONObject jsonBody = new JSONObject();
        try {

            // strAmount is the account label from walletEdit, sent as wallet_name.
            final String strAmount = walletEdit.getText().toString().trim();

            jsonBody.put("user_id", prefs.getPref("sdfsajfgafjgasflas"));
            jsonBody.put("key", prefs.getPref("fahfjkagfaskjgfsakjfka"));
            jsonBody.put("account_ref_id", accountRefId);
            // An empty amount field is sent as "0" rather than an empty string.
            jsonBody.put("ref_bunus_amt",referAmtEdit.getText().toString().trim().length()>0?referAmtEdit.getText().toString().trim():"0");
            jsonBody.put("wallet_name", strAmount);
            // ID 1111 is the "no code" option, sent as "0".
            jsonBody.put("couponid", selectedCouponId.equals("1111") ? "0" : selectedCouponId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, ApiUrls.getCbRequestUrl(this), jsonBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("responseode", "" + response.toString());
                try {
                    String code = response.getString("code");
                    String msg = response.getString("message");
                    // For any code other than "200" no message is shown and only the progress
                    // dialog closes.
                    if (code.equalsIgnoreCase("200")) {
                        if (response.getString("check").equalsIgnoreCase("1")) {
                            if (response.has("request_id")) {
                                requestId = response.getString("request_id");
                                referenceId = response.getString("reference_id");
                                walletName=response.optString("wallet_name");
                                showOtpDialog(requestId, referenceId);
                            }

                        }
                        // The server message is shown for every "200" response, whether or not the
                        // OTP dialog opened.
                        AppUtils.showShortToast(ReferralWithdrawAmount.this, msg);
                    }
                    AppUtils.dismissProgressDialog();
                } catch (Exception ex) {
                    AppUtils.dismissProgressDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtils.dismissProgressDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");

                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest, "");
    }
}
