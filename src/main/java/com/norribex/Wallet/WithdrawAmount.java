/*
 * Runs a withdrawal screen that talks to the server through Volley JSON POST requests, each of
 * which sends the user_id and key read through prefsHelper. onCreate loads the list of withdrawal
 * modes. Picking a mode fetches that mode's saved accounts, minimum amount, referral balance and
 * promo codes, and picking an account fills accountRefId. The withdraw button checks the form
 * against those fetched limits and then submits; when the reply asks for a check, an OTP dialog
 * opens whose verify and resend calls reuse the request_id and code_reference from that reply. A
 * successful OTP verification closes the activity.
 */
package com.norribex.Wallet;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
 * Screen state is shared across callbacks through fields: the picker dialogs write the selected
 * indices and IDs, the server replies write the limits and promo state, and validateInputs and
 * submitWithdrawal read them.
 */
public class WithdrawAmount extends ChatBaseActivity {

    private EditText mobileEdit, upiEdit, amountEdit, accountNumberEdit, accountNameEdit, bankNameEdit, ifscEdit, operatorEdit, circleEdit,walletEdit, modeEdit,referAmountEdit;
    private TextView redBalText, availBalText, upiText, amountText, paytmText, titleText, bodyText,refAmountText,nameHead;
    private CheckBox referralCheckBox;
    private Button withdrawButton,addAccountButton;
    private LinearLayout upiLayout, nameLayout, accountNumLayout, bankNameLayout, ifscLayout, refAmountLayout,operatorLayout,circleLayout,walletLayout, noAccountLayout;

    private PreferenceStore prefsHelper;
    private RadioGroup couponRadioGroup;
    ArrayAdapter<String> operatorAdapter,circleAdapter, walletAdapter,accountAdapter;

    private ArrayList<String> walletCodes, circleCodes;
    private ArrayList<Settings2> promoCodes;
    private TextView savedText;
    private AlertDialog otpDialog;
    private CountDownTimer resendTimer;

    /**
     * An index of -1 tells setSingleChoiceItems to show no item as checked, so the wallet and
     * account dialogs open with nothing preselected until the user picks one; the circle and
     * operator dialogs start at position 0.
     */
    private int circleIndex = 0, operatorIndex = 0, accountIndex=-1, walletIndex=-1;
    private String circleCode = "", walletCode="";
    /**
     * accountRefIds and accountWalletTypes run parallel to accountAdapter, so position i in all
     * three describes the same account. loadWalletDetails appends to all three in one loop, and
     * showAccountDialog reads all three with the picked position.
     */
    private ArrayList<String> accountRefIds = new ArrayList<>();
    private ArrayList<String> accountWalletTypes = new ArrayList<>();
    /**
     * couponId and couponCode default to "0", the values sent when no promo is chosen. requestId
     * and codeReference come from a submit reply that asks for an OTP, and resendOtp sends them
     * back.
     */
    private String couponId = "0", couponCode = "0", requestId = "", codeReference = "",accountRefId = "",accountWalletType="";
    /**
     * Set from the wallet_name of the submit reply and sent by verifyOtp. The submit request
     * itself uses a local copy taken from walletEdit.
     */
    private String walletName="";
    /**
     * Number of promo entries in the last account-details reply. When it is above zero, the coupon
     * group holds a "no code" button plus one button per promo, and submitWithdrawal reads the
     * group.
     */
    private int promoCount = 0;
    /**
     * Both come from the account-details reply and stay 0 until a reply sets them. validateInputs
     * rejects an amount below minAmount and a referral amount above referralWithdrawable.
     */
    private int minAmount = 0,referralWithdrawable=0;

    /**
     * Leaving with back uses the same exit animation as the toolbar home button.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.right_in, R.anim.right_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        // This progress dialog stays up until the wallet-list request answers; the success,
        // exception and error paths of loadWallets each dismiss it.
        AppUtils.showProgressDialog(this);

        setupToolbar();
        bindViews();

        // Fills walletAdapter asynchronously. The mode dialog lists whatever has arrived when it
        // opens, so a tap before the reply shows an empty list.
        loadWallets();
        setupChatFab(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow enabled in setupToolbar. The super call still runs
        // afterwards for every item.
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.right_in, R.anim.right_out);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listeners are installed on every resume. Each setOn...Listener call replaces the view's
        // previous listener, so repeated resumes do not stack handlers.
        addAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(WithdrawAmount.this, AddAccountActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
            }
        });
        modeEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showWalletDialog();
            }
        });
        operatorEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showOperatorDialog();
            }
        });

        circleEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCircleDialog();
            }
        });

        walletEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAccountDialog();
            }
        });

        // validateInputs shows its own toast when it fails, so a false result just stops here. On
        // success, the progress dialog opened now is closed by the submit response or error
        // handler.
        withdrawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validateInputs()) {
                    AppUtils.showProgressDialog(WithdrawAmount.this);
                    submitWithdrawal();
                }
            }
        });

        referralCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // This only toggles visibility. submitWithdrawal reads referAmountEdit only while
                // the box is checked.
                refAmountLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });

        // Records the checked button's ID. loadWalletDetails sets that ID from the promo's
        // couponid, or to 1111 for the default "no code" button.
        couponRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                couponId = String.valueOf(checkedId);
            }
        });

    }


    /**
     * Posts the withdrawal with the chosen account, the amount, the referral amount and the
     * coupon. The reply decides the next step: a "200" code with check "1" and a request_id opens
     * the OTP dialog, and any other reply is only shown as a toast.
     */
    public void submitWithdrawal() {
        JSONObject jsonObj = new JSONObject();
        try {
            // This local holds the account name shown in walletEdit and is what the request sends.
            // The response handler below is outside this block, so its walletName refers to the
            // field instead.
            String walletName = walletEdit.getText().toString().trim();
            jsonObj.put("user_id", prefsHelper.getPref("sdfsajfgafjgasflas"));
            jsonObj.put("key", prefsHelper.getPref("fahfjkagfaskjgfsakjfka"));
            jsonObj.put("amount", amountEdit.getText().toString().trim());

            // Set in showAccountDialog and reset to empty each time a new account list loads.
            // validateInputs requires walletEdit to be filled, and walletEdit is set together with
            // this value.
            jsonObj.put("account_ref_id", accountRefId);
            // An empty referral field, or an unchecked referral box, is sent as "0".
            if (referralCheckBox.isChecked() && referAmountEdit.getText().toString().trim().length()>0)
                jsonObj.put("ref_bunus_amt", referAmountEdit.getText().toString().trim());
            else
                jsonObj.put("ref_bunus_amt", "0");
            jsonObj.put("wallet_name", walletName);
            // Coupon fields are overwritten only when promo buttons were built. Otherwise the
            // "0"/"0" values are sent.
            if (promoCount > 0) {
                // ID 1111 is the "no code" option
                if (couponRadioGroup.getCheckedRadioButtonId() == 1111) {
                    couponId = "0";
                    couponCode = "0";
                } else {
                    // The group's listener has already stored the checked ID, but the group is
                    // reread here so the 1111 default maps back to "0"/"0". For a promo button the
                    // ID is the couponid and the tag holds code~request_amount, so a tag of
                    // ABC~100 sends the code ABC.
                    couponId = String.valueOf(couponRadioGroup.getCheckedRadioButtonId());
                    RadioButton b = findViewById(couponRadioGroup.getCheckedRadioButtonId());
                    couponCode = b.getTag().toString().split("~")[0];
                }
            }
            jsonObj.put("couponid", couponId);
            jsonObj.put("code", couponCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The body is the JSON object built above, and the header override below declares it as
        // UTF-8 JSON.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ApiUrls.getWithdrawAmountUrl(this), jsonObj, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    String responseCode = jsonObject.getString("code");
                    String responseText = jsonObject.getString("message");
                    // When the code is not "200", the reply message is shown and the progress
                    // dialog is closed.
                    if (responseCode.equalsIgnoreCase("200")) {
                        // getString throws when check is missing. The catch below then only
                        // dismisses the progress dialog and shows no toast.
                        String isOtp = jsonObject.getString("check");
                        if (isOtp.equalsIgnoreCase("1")) {
                            // requestId and codeReference are kept in fields so resendOtp can use
                            // them later. showOtpDialog also receives them as arguments and hands
                            // them to verifyOtp.
                            if (jsonObject.has("request_id")) {
                                requestId = jsonObject.getString("request_id");
                                codeReference = jsonObject.getString("code_reference");
                                // This assigns the field, which verifyOtp sends. optString gives
                                // "" when the reply has no wallet_name.
                                walletName = jsonObject.optString("wallet_name");
                                showOtpDialog(requestId, codeReference);
                            }
                        }
                        // The server message is toasted in both branches, including the one that
                        // opened the OTP dialog.
                        AppUtils.showShortToast(WithdrawAmount.this, responseText);
                    } else {
                        AppUtils.showShortToast(WithdrawAmount.this, responseText);
                    }
                    // The progress dialog opened by the withdraw button is closed here whether or
                    // not the OTP dialog opened.
                    AppUtils.dismissProgressDialog();
                } catch (Exception e) {
                    AppUtils.dismissProgressDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // When this handler runs, the progress dialog is closed and a message is shown.
                AppUtils.dismissProgressDialog();
                AppUtils.showShortToast(WithdrawAmount.this, "Unable to submit withdrawal. Please try again.");
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        // The empty string is the tag passed to AppController's queue helper.
        AppController.getInstance().addToRequestQueue(request, "");
    }

    /**
     * Fetches the withdrawal modes. With status "1", each entry of the wallets array is appended
     * to walletAdapter, which the mode dialog lists; otherwise the server message is toasted. The
     * adapter is not cleared first, so entries from a repeated call land after the existing ones.
     */
    public void loadWallets() {
        JSONObject object = new JSONObject();
        try {
            object.put("user_id", prefsHelper.getPref("sdfsajfgafjgasflas"));
            object.put("key", prefsHelper.getPref("fahfjkagfaskjgfsakjfka"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ApiUrls.getWithdrawalModesUrl(), object, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObj) {

                Log.e("UNITRESPOnSE1", "" + jsonObj.toString());
                try {
                    String responseCode = jsonObj.optString("code");
                    String responseText = jsonObj.optString("message");
                    String status = jsonObj.optString("status");

                    // Success here is judged by status "1".
                    if (status.equalsIgnoreCase("1")) {

                        JSONArray walletsArray = jsonObj.getJSONArray("wallets");
                        for (int i=0;i<walletsArray.length();i++){
                            // optString returns a non-string entry in its string form and a
                            // missing one as "".
                            walletAdapter.add(walletsArray.optString(i));
                        }

                    } else {
                        AppUtils.showShortToast(WithdrawAmount.this, responseText);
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
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };

        AppController.getInstance().addToRequestQueue(request, "");

    }

    /**
     * Fetches the accounts saved for the chosen mode. If is_account is "0", the no-account panel
     * is shown with its message. Otherwise the account lists are rebuilt, the minimum and referral
     * limits are stored, and the coupon radio group is rebuilt from promo_codes. An exception,
     * such as a missing key read with getInt or getJSONArray, stops the handler at that point, and
     * the catch only dismisses the progress dialog.
     */
    public void loadWalletDetails(String walletValue) {
        JSONObject object = new JSONObject();
        try {
            object.put("user_id", prefsHelper.getPref("sdfsajfgafjgasflas"));
            object.put("key", prefsHelper.getPref("fahfjkagfaskjgfsakjfka"));
            object.put("wallet_type", walletValue);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ApiUrls.getUserAccountUrl(this), object, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObj) {

                Log.e("UNITRESPOnSE", "" + jsonObj.toString());
                try {
                    String responseCode = jsonObj.optString("code");
                    String responseText = jsonObj.optString("message");
                    String responseStatus = jsonObj.optString("status");
                    String isAccount = jsonObj.optString("is_account");
                    if (responseStatus.equalsIgnoreCase("1")) {

                        // is_account "0" shows the panel holding the add-account button, which
                        // onResume wires to AddAccountActivity.
                        if (isAccount.equals("0")) {

                            bodyText.setText(jsonObj.getString("paytm_amt_text"));
                           noAccountLayout.setVisibility(View.VISIBLE);
                           walletLayout.setVisibility(View.GONE);
                        } else {
                            walletLayout.setVisibility(View.VISIBLE);
                            noAccountLayout.setVisibility(View.GONE);

                            JSONArray accountDetails = jsonObj.getJSONArray("account");
                            // The previous selection is cleared before refilling, so an account
                            // chosen under another mode cannot be submitted with this one.
                            // Emptying walletEdit makes validateInputs ask for an account again.
                            if (accountAdapter != null)
                                accountAdapter.clear();
                            if (accountRefIds!=null)
                                accountRefIds.clear();
                            if (accountWalletTypes!=null)
                                accountWalletTypes.clear();
                            accountIndex = -1;
                            accountRefId = "";
                            accountWalletType = "";
                            walletEdit.setText("");
                            // One loop appends to all three lists, so position i lines up in each
                            // of them. optString yields "" for a missing name, account_ref_id or
                            // wallet_type.
                            for (int i=0;i<accountDetails.length();i++){
                                accountAdapter.add(accountDetails.optJSONObject(i).optString("name"));
                                accountRefIds.add(accountDetails.optJSONObject(i).optString("account_ref_id"));
                                accountWalletTypes.add(accountDetails.optJSONObject(i).optString("wallet_type"));
                            }
                            // getInt also accepts a numeric string such as "100". A value that is
                            // not a number throws and skips the rest of this handler.
                            minAmount = jsonObj.getInt("min_amount");

                            referralWithdrawable = jsonObj.getInt("raferral_withdrawable");
                            refAmountText.setText(jsonObj.optString("raferral_withdrawable_text"));
                            // The label shows the raw raferral_withdrawable text, while the int
                            // read above is what validateInputs compares against.
                            referralCheckBox.setText("Referral Money: " + getString(R.string.Rs) + jsonObj.optString("raferral_withdrawable"));

                            titleText.setText(jsonObj.getString("paytm_amt_text"));

                            JSONArray codeArray = jsonObj.getJSONArray("promo_codes");
                            // Set before the branch so submitWithdrawal knows whether to read the
                            // group; a value of 0 takes the else branch below.
                            promoCount = codeArray.length();

                            if (promoCount > 0) {
                                if (couponRadioGroup != null)
                                    couponRadioGroup.removeAllViews();

                                // The first button is the "no code" default, with ID 1111 and tag
                                // "0000~0000". It is checked so the group starts with a selection.
                                RadioButton b = new RadioButton(WithdrawAmount.this);

                                RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                params.setMargins(15, 15, 15, 15);
                                b.setLayoutParams(params);

                                b.setTextColor(getResources().getColor(R.color.col_2a2a2a));

                                b.setId(Integer.parseInt("1111"));
                                b.setTag("0000" + "~" + "0000");
                                b.setText(getString(R.string.do_not_code));
                                b.setChecked(true);
                                couponRadioGroup.addView(b);

                                // Each promo becomes a button whose ID is its couponid, whose tag
                                // is code~request_amount and whose label is usage_text. For
                                // example, code ABC with request_amount 100 gives the tag ABC~100.
                                for (int i = 0; i < codeArray.length(); i++) {
                                    JSONObject promoObj = codeArray.getJSONObject(i);
                                    Settings2 channel = new Settings2();
                                    channel.setRequestAmount(promoObj.getString("request_amount"));
                                    channel.setCode(promoObj.getString("code"));
                                    channel.setCouponId(promoObj.getString("couponid"));
                                    channel.setUsageText(promoObj.getString("usage_text"));

                                    RadioButton rb = new RadioButton(WithdrawAmount.this);
                                    RadioGroup.LayoutParams paramsr = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    paramsr.setMargins(15, 15, 15, 15);
                                    rb.setLayoutParams(paramsr);

                                    rb.setTextColor(getResources().getColor(R.color.col_2a2a2a));

                                    // Integer.parseInt throws for a couponid that is not an int.
                                    // That ends the loop and the handler through the outer catch.
                                    rb.setId(Integer.parseInt(promoObj.getString("couponid")));
                                    rb.setTag(promoObj.getString("code") + "~" + promoObj.getString("request_amount"));
                                    rb.setText(promoObj.getString("usage_text"));
                                    couponRadioGroup.addView(rb);
                                }
                            }else{
                                // With no promo codes the coupon group is emptied, the coupon
                                // fields go back to "0" and the saved-amount text is hidden.
                                if (couponRadioGroup != null)
                                    couponRadioGroup.removeAllViews();
                                couponId = "0";
                                couponCode = "0";
                                savedText.setVisibility(View.GONE);
                            }

                        }
                    } else {
                        AppUtils.showShortToast(WithdrawAmount.this, responseText);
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
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };

        AppController.getInstance().addToRequestQueue(request, "");

    }


    /**
     * setSupportActionBar makes getSupportActionBar return this toolbar's bar. The up arrow
     * enabled here reaches onOptionsItemSelected as android.R.id.home.
     */
    public void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.withdraw));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    /**
     * Must run before loadWallets and onResume, since both use the views and adapters created
     * here. prefsHelper is also created here, and every request builder reads it.
     */
    private void bindViews() {
        addAccountButton= findViewById(R.id.btnAddaccount);
        walletLayout = findViewById(R.id.llWalletLayout);
        noAccountLayout = findViewById(R.id.llnoAccount);
        modeEdit = findViewById(R.id.modeEdit);
        referAmountEdit = findViewById(R.id.referAmtEdit);
        refAmountText= findViewById(R.id.refAmtText);
        refAmountLayout = findViewById(R.id.llRefAmtLayout);
        referralCheckBox = findViewById(R.id.cbRefmoney);

        titleText = findViewById(R.id.tvTitle);
        bodyText = findViewById(R.id.tvText);
        couponRadioGroup = findViewById(R.id.coderadiogroup);

        nameHead= findViewById(R.id.nameHead);
        upiLayout = findViewById(R.id.upilayout);
        nameLayout = findViewById(R.id.namelayout);
        accountNumLayout = findViewById(R.id.accnumlayout);
        bankNameLayout = findViewById(R.id.bnamelayout);
        ifscLayout = findViewById(R.id.ifsclayout);
        operatorLayout = findViewById(R.id.operateLayout);
        circleLayout = findViewById(R.id.circleLayout);
        paytmText= findViewById(R.id.paytm_text);

        // select_dialog_singlechoice is the platform row layout with a radio mark, which matches
        // setSingleChoiceItems in the picker dialogs.
        walletAdapter = new ArrayAdapter<>(this,android.R.layout.select_dialog_singlechoice);
        accountAdapter = new ArrayAdapter<>(this,android.R.layout.select_dialog_singlechoice);
        circleAdapter = new ArrayAdapter<>(this,android.R.layout.select_dialog_singlechoice);
        operatorAdapter = new ArrayAdapter<>(this,android.R.layout.select_dialog_singlechoice);
        walletCodes = new ArrayList<>();
        circleCodes = new ArrayList<>();
        promoCodes = new ArrayList<>();

        prefsHelper = new PreferenceStore(this);
        amountText = findViewById(R.id.amountText);
        operatorEdit = findViewById(R.id.operateEdit);
        circleEdit = findViewById(R.id.circleEdit);
        walletEdit = findViewById(R.id.walletEdit);

        mobileEdit = findViewById(R.id.mobileEdit);
        upiEdit = findViewById(R.id.upiEdit);
        amountEdit = findViewById(R.id.amntEdit);
        accountNumberEdit = findViewById(R.id.accEdit);
        accountNameEdit = findViewById(R.id.nameEdit);
        bankNameEdit = findViewById(R.id.bnameEdit);
        ifscEdit = findViewById(R.id.ifscEdit);

        redBalText = findViewById(R.id.redBal);
        availBalText = findViewById(R.id.availBal);
        upiText = findViewById(R.id.upiText);
        withdrawButton = findViewById(R.id.withBtn);

        savedText = findViewById(R.id.saved_text);
        savedText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/roboto_medium.ttf"));
    }

    /**
     * Lists the withdrawal modes loaded by loadWallets. A pick stores its position, shows the mode
     * name, hides both account panels and requests that mode's accounts; the reply then shows one
     * of the two panels.
     */
    private void showWalletDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(WithdrawAmount.this);
        builder.setTitle(getString(R.string.choose_wallet));

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        // walletIndex marks the previous pick as checked when the dialog reopens; -1 marks none.
        builder.setSingleChoiceItems(walletAdapter, walletIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                walletIndex = i;
                dialogInterface.dismiss();
                modeEdit.setText(walletAdapter.getItem(i));
                noAccountLayout.setVisibility(View.GONE);
                walletLayout.setVisibility(View.GONE);
                loadWalletDetails(walletAdapter.getItem(i));
            }

        });
        builder.show();
    }
    /**
     * Lists the accounts from the last details reply. The picked position indexes accountAdapter,
     * accountRefIds and accountWalletTypes together, so those lists must have the same length. A
     * pick fills accountRefId for the submit request and walletEdit for validation, and hides the
     * UPI, bank, IFSC, operator and circle inputs.
     */
    private void showAccountDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(WithdrawAmount.this);
        builder.setTitle(getString(R.string.choose_wallet));

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        builder.setSingleChoiceItems(accountAdapter, accountIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                accountIndex = i;
                String value = accountAdapter.getItem(i);
                accountWalletType=accountWalletTypes.get(i);
                accountRefId=accountRefIds.get(i);
                walletEdit.setText(value);
                dialogInterface.dismiss();

                nameHead.setText("Your Name");
                amountText.setText("Enter Amount");

                paytmText.setVisibility(View.GONE);
                upiLayout.setVisibility(View.GONE);
                bankNameLayout.setVisibility(View.GONE);
                accountNumLayout.setVisibility(View.GONE);
                ifscLayout.setVisibility(View.GONE);
                operatorLayout.setVisibility(View.GONE);
                circleLayout.setVisibility(View.GONE);
            }

        });
        builder.show();
    }

    /**
     * The picked position indexes both circleAdapter and circleCodes, so the two lists have to be
     * filled in step. A code list shorter than the adapter makes get(i) throw.
     */
    private void showCircleDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(WithdrawAmount.this);
        builder.setTitle(getString(R.string.choose_wallet));

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        builder.setSingleChoiceItems(circleAdapter, circleIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                circleIndex = i;
                circleCode = circleCodes.get(i);
                String value = circleAdapter.getItem(i);
                circleEdit.setText(value);
                dialogInterface.dismiss();
            }

        });
        builder.show();
    }

    /**
     * Follows the same pattern as the circle dialog, with operatorAdapter paired to walletCodes;
     * the chosen code goes into walletCode.
     */
    private void showOperatorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(WithdrawAmount.this);
        builder.setTitle(getString(R.string.choose_wallet));

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        builder.setSingleChoiceItems(operatorAdapter, operatorIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                operatorIndex = i;
                walletCode = walletCodes.get(i);
                String value = operatorAdapter.getItem(i);
                operatorEdit.setText(value);
                dialogInterface.dismiss();
            }

        });
        builder.show();
    }

    /**
     * Counts down one minute in one-second ticks and keeps the resend control disabled and grey
     * until it ends. Each tick shows the whole seconds left, so 45300 ms remaining shows "45
     * seconds remaining". The timer is stored in resendTimer so verifyOtp can cancel it.
     */
    private void startResendTimer(final TextView view, final TextView button) {
        resendTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                button.setEnabled(false);
                view.setVisibility(View.VISIBLE);
                // Colour and enabled state are reapplied on every tick, and onFinish reverses both
                // and hides the countdown text.
                button.setTextColor(getResources().getColor(R.color.col_9C9C9C));
                button.setVisibility(View.VISIBLE);
                view.setText((millisUntilFinished / 1000) + " seconds remaining");
            }

            @Override
            public void onFinish() {
                button.setTextColor(getResources().getColor(R.color.postedcolor));
                view.setVisibility(View.GONE);
                button.setEnabled(true);
            }
        }.start();
    }

    /**
     * Asks the server to send a new OTP for the pending withdrawal, using the requestId and
     * codeReference fields stored from the submit reply. A reply only toasts its message, and an
     * error just closes the progress dialog.
     */
    private void resendOtp() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("user_id", prefsHelper.getPref("sdfsajfgafjgasflas"));
            jsonObj.put("request_id", requestId);
            jsonObj.put("code_reference", codeReference);
            jsonObj.put("key", prefsHelper.getPref("fahfjkagfaskjgfsakjfka"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ApiUrls.getResendWithdrawOtpUrl(this), jsonObj, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    String responseText = jsonObject.getString("message");
                    AppUtils.showShortToast(WithdrawAmount.this, responseText);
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
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(request, "");
    }

    /**
     * Sends the entered OTP with the request_id and code_reference passed from showOtpDialog and
     * the wallet_name field from the submit reply. Status "1" shows the message as a long toast,
     * stops the resend timer, closes the OTP dialog and finishes the activity. Any other status
     * toasts the message and leaves the dialog open for another try.
     */
    private void verifyOtp(String otpText, String id, String code) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("key", prefsHelper.getPref("fahfjkagfaskjgfsakjfka"));
            jsonObj.put("user_id", prefsHelper.getPref("sdfsajfgafjgasflas"));
            jsonObj.put("request_id", id);
            jsonObj.put("code_reference", code);
            jsonObj.put("userotp", otpText);

            jsonObj.put("wallet_name", walletName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ApiUrls.getVerifyWithdrawUrl(this), jsonObj, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    String responseCode = jsonObject.getString("code");
                    String responseText = jsonObject.getString("message");
                    String status = jsonObject.getString("status");
                    // Success is decided by status, not by code.
                    if (status.equalsIgnoreCase("1")) {
                        AppUtils.showLongErrorToast(WithdrawAmount.this, responseText);
                        if (resendTimer != null)
                            resendTimer.cancel();
                        if (otpDialog != null)
                            otpDialog.dismiss();
                        finish();
                    } else {
                        AppUtils.showShortToast(WithdrawAmount.this, responseText);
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
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(request, "");
    }


    /**
     * Reuses the popup_mobile layout, hiding its phone field and submit button and showing the OTP
     * field and verify button. The resend countdown starts at once, so resend stays disabled for
     * the first minute. The built dialog is kept in otpDialog so verifyOtp can dismiss it.
     */
    private void showOtpDialog(final String requestId, final String codeVerification) {
        AlertDialog.Builder builder = new AlertDialog.Builder(WithdrawAmount.this);
        LayoutInflater inflater = WithdrawAmount.this.getLayoutInflater();
        View v = inflater.inflate(R.layout.popup_mobile, null);
        builder.setView(v);

        final TextView mobileMsg = v.findViewById(R.id.mobileMsg);
        final EditText mobNum = v.findViewById(R.id.mobileEdit);
        final EditText otpEdit = v.findViewById(R.id.otpEdit);
        final Button submitButton = v.findViewById(R.id.submitBtn);
        final Button otpButton = v.findViewById(R.id.otpBtn);
        final TextView timerText = v.findViewById(R.id.timer);
        final TextView resendText = v.findViewById(R.id.resendCode);
        mobileMsg.setText("Verify OTP");
        mobNum.setVisibility(View.GONE);
        submitButton.setVisibility(View.GONE);
        otpEdit.setVisibility(View.VISIBLE);
        otpButton.setVisibility(View.VISIBLE);

        startResendTimer(timerText, resendText);

        otpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty OTP is stopped here with a toast and sends no request.
                if (otpEdit.getText().toString().trim().length() > 0) {
                    AppUtils.showProgressDialog(WithdrawAmount.this);
                    verifyOtp(otpEdit.getText().toString().trim(), requestId, codeVerification);
                } else {
                    AppUtils.showShortToast(WithdrawAmount.this, "Please enter OTP.");
                }
            }
        });

        resendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resend restarts the countdown right away without waiting for the resend reply,
                // and the new timer takes the place of the old one in resendTimer.
                AppUtils.showProgressDialog(WithdrawAmount.this);
                resendOtp();
                timerText.setVisibility(View.VISIBLE);
                startResendTimer(timerText, resendText);
            }
        });
        otpDialog = builder.create();
        otpDialog.show();

    }

    /**
     * Checks the form before submitting and toasts the first problem it finds. An account must be
     * chosen (walletEdit filled), a checked referral box needs an amount no larger than
     * referralWithdrawable, and the amount must be at least minAmount. With minAmount 100, "99" is
     * rejected and "100" passes; with referralWithdrawable 30, a referral of "30" passes and "31"
     * is rejected.
     */
    private boolean validateInputs() {
        String message = "";
        double amount = 0,refAmount = 0;
        boolean status = false;
        String walletNumber=walletEdit.getText().toString().trim();
        String amountValue=amountEdit.getText().toString().trim();
        String referalAmount=referAmountEdit.getText().toString().trim();


        if (walletNumber.trim().length() > 0) {
            if (referralCheckBox.isChecked()) {
                if (referalAmount.length() == 0) {
                    message = "Please enter your referral amount.";
                    status = false;
                    AppUtils.showShortToast(WithdrawAmount.this, message);
                    return status;
                }
                // Both fields are parsed as whole ints and held as doubles, then compared with the
                // int limits from the details reply.
                refAmount = Integer.parseInt(referalAmount);
                if (refAmount > referralWithdrawable) {
                    message = "Entered amount should be lesser than " + referralWithdrawable;
                    status = false;
                    AppUtils.showShortToast(WithdrawAmount.this, message);
                    return status;
                }
            }
            // The referral check runs first, so a bad referral amount is reported even when the
            // main amount is also empty.
            if (amountValue.length() > 0) {
                amount = Integer.parseInt(amountValue);
                if (amount >= minAmount) {
                    status = true;
                } else {
                    message = "Entered amount should be greater than " + minAmount + " or atleast " + minAmount;
                    status = false;
                    AppUtils.showShortToast(WithdrawAmount.this, message);
                    return status;
                }
            } else {
                message = "Please enter your amount.";
            }
        } else {
            message = "Please select your account.";
        }

        // Only the "enter your amount" and "select your account" cases reach this point without a
        // toast, because the other failures toasted and returned already.
        if (!status) {
            AppUtils.showShortToast(WithdrawAmount.this, message);
        }
        return status;
    }
}
