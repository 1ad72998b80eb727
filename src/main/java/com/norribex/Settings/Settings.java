/*
 * Runs the account settings screen. It loads the profile and notification flags from the server
 * into form fields and switches, and posts them back when the apply menu item is chosen. It also
 * uploads a new profile image, runs a chained OTP flow for changing the mobile number, deactivates
 * or deletes the account, and switches the on-screen genie service on or off. onCreate creates the
 * preference store, binds the views and starts the load, while onResume attaches every click and
 * switch listener. Each server call is a Volley JSON POST that sends the values stored under the
 * same two preference keys as credentials, and each response or error path hides the progress
 * indicator shown before the request was queued.
 */
package com.norribex.Settings;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.facebook.login.LoginManager;
import com.norribex.AppController;
import com.norribex.Hamburger;
import com.norribex.Login.LoginActivity;
import com.norribex.R;
import com.norribex.Utility.ApiUrls;
import com.norribex.Utility.AppConstants;
import com.norribex.Utility.AppUtils;
import com.norribex.Utility.PreferenceStore;
import com.norribex.paging.ChatHeadService;
import com.freshchat.consumer.sdk.Freshchat;
import com.google.firebase.messaging.FirebaseMessaging;
import com.squareup.picasso.Picasso;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Settings extends AppCompatActivity {

    /**
     * Compared case-insensitively with the server's gender in loadSettings; a female choice is
     * never compared against a constant and is sent as the literal "F".
     */
    public static String GENDER_MALE="M";
    /**
     * FLAG_ON and FLAG_OFF are the string forms used both in the JSON built by saveSettings and in
     * the local chat-head preference; server flags are compared against the literal "1" instead.
     */
    public static String FLAG_ON="1";
    public static String FLAG_OFF="0";

    /**
     * The two overlay request codes are handled the same way in onActivityResult.
     * showCouponGeniePopup sends the first, and showOverlayPermissionDialog reuses whichever code
     * it was given. Both differ from pickImageRequestCode (1), so a result never matches two
     * branches.
     */
    public static int overlayRequestCode = 1234;
    public static int overlaySettingsRequestCode = 5678;
    /**
     * Passed to requestPermissions by checkStoragePermission, whichever of its two request paths
     * is taken.
     */
    private static int storagePermissionRequestCode = 1212;

    // Views

    private EditText nameField,
            emailField,
            usernameField,
            mobileField,
            introField;
    private ImageView infoIcon;
    private ImageView hotInfoIcon;
    private ImageView hpoInfoIcon;
    private RadioButton maleButton;
    private RadioButton femaleButton;
    /**
     * The gender that saveSettings sends. It starts as "M" and is overwritten by loadSettings and
     * by the two radio button clicks.
     */
    public String gender = "M";
    private PreferenceStore prefStore;
    private TextView changeImageView,changePasswordView;
    private CircleImageView userImage;
    private int pickImageRequestCode = 1;
    /**
     * verificationId and matchCode carry server-issued values from one OTP step to the next. They
     * start empty, and each successful OTP response replaces one or both before the next dialog
     * opens.
     */
    private String verificationId = "";
    private String matchCode = "";
    /**
     * Reassigned to the "FKM_FILE" preferences each time the genie switch changes or the genie is
     * enabled; its CHAT_HEAD_NOTIFICATION flag decides whether the enable popup appears.
     */
    public SharedPreferences prefs;
    private boolean addMobileMode = true;
    private TextView mobileTitle;
    private SwitchCompat followSwitch;
    private SwitchCompat mentionSwitch;
    private SwitchCompat commentSwitch;
    private SwitchCompat genieSwitch,hotdealSwitch,hpoSwitch;
    private TextView deleteButton;

    /**
     * Posts a deactivation (option "1", from the Deactivate button) or a deletion (option "2",
     * from Delete). The server's info text is shown whatever the status. Status "0" leaves the
     * user on this screen; any other status ends the local session and restarts at the login
     * screen.
     */
    private void deleteAccount(final String option) {
        JSONObject params = new JSONObject();

        try {
            // The values stored under these two preference keys are sent as user_id and key, the
            // same credentials every request in this class carries; the third key supplies
            // delemail.
            params.put("user_id", prefStore.getPref("sdfsajfgafjgasflas"));
            params.put("key", prefStore.getPref("fahfjkagfaskjgfsakjfka"));
            params.put("uoption",option);
            params.put("delemail",prefStore.getPref("qrqwr2r2rfqr"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 1 = POST
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                ApiUrls.getDeleteUrl(this), params, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                try {

                    // A response without status or info throws into the catch below, which only
                    // hides the progress, so neither the message nor the sign-out happens.
                    String status = response.getString("status");
                    final String info = response.getString("info");
                    AppUtils.showMessage(Settings.this, info);

                    if (status.equalsIgnoreCase("0")) {
                        AppUtils.hideProgress();
                    } else {
                        AppUtils.hideProgress();
                        // The register id and list item type are read before the store is wiped and
                        // written back after it, so they survive the account removal. Everything
                        // else in the store is lost.
                        String tempKey = prefStore.getPref(AppConstants.registerIdKey);
                        String listItemType = prefStore.getPref(AppConstants.listItemType);
                        // The value under this key picks the provider session to end. "1" clears
                        // the store, "2" logs out of Facebook, and "3" signs out of Google only
                        // when LoginActivity holds a client. Any other value goes straight to the
                        // common clean-up below.
                        if(prefStore.getPref("sshsakjashfjasfhsa").equalsIgnoreCase("1")){
                            prefStore.clearAll();
                        }else if(prefStore.getPref("sshsakjashfjasfhsa").equalsIgnoreCase("2")){
                            LoginManager.getInstance().logOut();
                        }else if(prefStore.getPref("sshsakjashfjasfhsa").equalsIgnoreCase("3")&&LoginActivity.googleApiClient!=null){
                            com.google.android.gms.auth.api.Auth.GoogleSignInApi.signOut(LoginActivity.googleApiClient);
                            // finish only marks the activity to close; the clean-up and the login
                            // redirect below still run in this same callback.
                            finish();
                        }
                        prefStore.clearAll();
                        prefStore.setPref(AppConstants.registerIdKey, tempKey);
                        // Written after the wipe together with the two preserved keys, so it is
                        // present in the store when the login screen starts.
                        prefStore.setPref(AppConstants.altConfigKey, "12");
                        prefStore.setPref(AppConstants.listItemType, listItemType);
                        // Drops the chat support session tied to the removed account before
                        // leaving.
                        Freshchat.resetUser(getApplicationContext());
                        Intent intent = new Intent(Settings.this, LoginActivity.class);
                        // CLEAR_TASK with NEW_TASK replaces the whole task with the login screen,
                        // so back cannot return to a signed-in screen.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        overridePendingTransition(R.anim.left_in, R.anim.left_out);
                        finish();

                    }

                } catch (Exception e) {
                    AppUtils.hideProgress();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or server errors only hide the progress; no message is shown and the
                // account state is left as it was.
                AppUtils.hideProgress();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                // Sets only the JSON content type; the credentials travel in the body, not in
                // headers.
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type",
                        "application/json; charset=utf-8");
                return headers;
            }
        };

        AppController.getInstance().addToRequestQueue(jsonObjReq, "");

    }

    /**
     * Settings.canDrawOverlays exists only from API 23 (M), so earlier versions are treated as
     * already allowing overlays and the genie is enabled without a trip to the settings page.
     */
    public static boolean canDrawOverlays(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
        else
            return android.provider.Settings.canDrawOverlays(context);
    }

    /**
     * Must run after setContentView and before loadSettings and onResume, both of which
     * dereference these views.
     */
    private void findViews() {
        deleteButton =findViewById(R.id.tvdelete);
        mobileTitle = findViewById(R.id.mobiletitle);
        hpoInfoIcon=findViewById(R.id.hpoInfo);
        hotInfoIcon=findViewById(R.id.hotInfo);
        infoIcon = findViewById(R.id.infoIcon);
        changeImageView = findViewById(R.id.changeImage);
        introField = findViewById(R.id.introval);
        nameField = findViewById(R.id.nameVal);
        emailField = findViewById(R.id.emailVal);
        usernameField = findViewById(R.id.usernameVal);
        mobileField = findViewById(R.id.mobileVal);
        userImage = findViewById(R.id.userImage);
        changePasswordView = findViewById(R.id.pwdtitle);
        maleButton = findViewById(R.id.maleBtn);
        femaleButton = findViewById(R.id.femaleBtn);
        followSwitch = findViewById(R.id.followSwitch);
        mentionSwitch = findViewById(R.id.mentionSwitch);
        commentSwitch = findViewById(R.id.commentSwitch);
        genieSwitch = findViewById(R.id.genieSwitch);
        hotdealSwitch=findViewById(R.id.hotdealSwitch);
        hpoSwitch=findViewById(R.id.hpoSwitch);
    }

    /**
     * Back and outside taps do not close this dialog. OK reopens the settings page with the same
     * request code; Cancel closes it and unchecks the Genie switch.
     */
    private void showOverlayPermissionDialog(final int requestCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("You need to allow permission");
        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {

                        // Sending the same code back makes onActivityResult check the permission
                        // again and, if it is still missing, show this dialog once more, looping
                        // until it is granted or Cancel is pressed.
                        openOverlaySettings(requestCode);
                    }
                });
        builder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        // Unchecking fires the switch listener, which clears ENABLEGEN and sets
                        // the chat-head key to FLAG_OFF, so the preferences match the unchecked
                        // switch.
                        genieSwitch.setChecked(false);
                        dialog.cancel();
                    }
                });
        // Without this, back or an outside tap would close the dialog with the switch still
        // checked and no permission.
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Opens the system overlay-permission page for this package. When it returns, onActivityResult
     * calls canDrawOverlays again instead of trusting resultCode.
     */
    private void openOverlaySettings(final int requestCode) {
        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, requestCode);
    }

    /**
     * Third step of the mobile change, shown after checkOldMobileOtp succeeds. It reuses the OTP
     * layout to collect the new number and sends it with type "new", the verificationId and the
     * matchCode that the old-number check returned. Unlike the two OTP dialogs, it does not check
     * for empty input.
     */
    private void showAddMobileOtpDialog() {
        final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(Settings.this);
        final View promotionView = getLayoutInflater().inflate(R.layout.popup_otp, null);
        builder.setView(promotionView);
        final androidx.appcompat.app.AlertDialog dialog = builder.create();
        dialog.show();
        TextView tvPopTitle = promotionView.findViewById(R.id.tvPopTitle);
        tvPopTitle.setText("Add Mobile Number");
        final EditText mobileInput = promotionView.findViewById(R.id.etOTP);
        mobileInput.setHint("Mobile number");
        TextView tvMessageOTP = promotionView.findViewById(R.id.tvOTPMessage);
        tvMessageOTP.setText("Please enter your new mobile number");
        Button btnVerifyOTP = promotionView.findViewById(R.id.btnVerify);
        btnVerifyOTP.setText("Send OTP");
        btnVerifyOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the request, so a failed request ends the flow and the
                // user must start again from the mobile title.
                dialog.dismiss();
                addMobileMode = true;
                AppUtils.showProgress(Settings.this);
                requestNewMobileOtp(mobileInput.getText().toString().trim(), "new", verificationId, matchCode);
            }
        });

    }

    /**
     * The result returns to onActivityResult under pickImageRequestCode; only RESULT_OK with a
     * data URI leads to an upload.
     */
    private void openImagePicker() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"),
                pickImageRequestCode);
    }

    /**
     * Shown only when the switch turns on while the chat-head key is FLAG_OFF and
     * CHAT_HEAD_NOTIFICATION is unset. It cannot be dismissed without choosing a button: Enable
     * either enables the genie at once or goes to the overlay page, and Ask Me Later unchecks the
     * switch.
     */
    private void showCouponGeniePopup() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(Settings.this);
        builder.setTitle("Enable CouponGenie:");
        builder.setMessage(getResources().getString(R.string.coupon_genie_popup_msg));
        builder.setPositiveButton("Enable", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // When overlays are already allowed, the settings round trip is skipped; otherwise
                // the grant is checked on return in onActivityResult under overlayRequestCode.
                if (canDrawOverlays(getApplicationContext())) {
                    enableCouponGenie();
                } else {
                    openOverlaySettings(overlayRequestCode);
                }

            }
        });
        builder.setNegativeButton("Ask Me Later", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                genieSwitch.setChecked(false);
                dialog.dismiss();
            }
        });
        Dialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Second step of the mobile change, shown after requestOldMobileOtp succeeds. The number
     * passed in only fills the message; the request re-reads mobileField and sends it with
     * verificationId and the typed OTP as type "checkold".
     */
    private void showOldMobileOtpDialog(final String mobileNumber) {

        final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(Settings.this);
        final View promotionView = getLayoutInflater().inflate(R.layout.popup_otp, null);
        builder.setView(promotionView);
        final androidx.appcompat.app.AlertDialog dialog = builder.create();
        dialog.show();
        TextView tvMessageOTP = promotionView.findViewById(R.id.tvOTPMessage);
        tvMessageOTP.setText("We have sent an OTP to your registered mobile number " + mobileNumber);
        final EditText otpInput = promotionView.findViewById(R.id.etOTP);
        Button btnVerifyOTP = promotionView.findViewById(R.id.btnVerify);
        btnVerifyOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or all-space OTP shows an alert and keeps the dialog open, so nothing
                // is sent.
                if (otpInput.getText().toString().trim().length() > 0) {
                    dialog.dismiss();
                    AppUtils.showProgress(Settings.this);
                    checkOldMobileOtp(mobileField.getText().toString().trim(), "checkold", verificationId, otpInput.getText().toString().trim());
                } else {
                    com.norribex.Wallet.AlertHelper.show(Settings.this, "Please enter OTP");
                }

            }
        });

    }

    /**
     * Fourth and last step, shown after requestNewMobileOtp succeeds for the new number. The typed
     * OTP and verificationId go to updateMobileNumber as type "checknew"; empty input keeps the
     * dialog open with an alert.
     */
    private void showNewMobileOtpDialog(final String mobileNumber) {

        final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(Settings.this);
        final View promotionView = getLayoutInflater().inflate(R.layout.popup_otp, null);
        builder.setView(promotionView);
        final androidx.appcompat.app.AlertDialog dialog = builder.create();
        dialog.show();
        TextView tvMessageOTP = promotionView.findViewById(R.id.tvOTPMessage);
        tvMessageOTP.setText("We have sent an OTP to your registered mobile number " + mobileNumber);
        final EditText otpInput = promotionView.findViewById(R.id.etOTP);
        Button btnVerifyOTP = promotionView.findViewById(R.id.btnVerify);
        btnVerifyOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (otpInput.getText().toString().trim().length() > 0) {
                    dialog.dismiss();
                    AppUtils.showProgress(Settings.this);
                    updateMobileNumber(mobileNumber.trim(), "checknew", verificationId, otpInput.getText().toString().trim());
                } else {
                    com.norribex.Wallet.AlertHelper.show(Settings.this, "Please enter OTP");
                }

            }
        });

    }
    /**
     * Final request of the mobile change. On status "1" it stores the returned match_code and
     * writes the new number into mobileField. It only updates the field on screen; saveSettings
     * later sends whatever mobileField holds. All four OTP requests post to the same update-phone
     * URL and differ only in sent_type and in what follows a success.
     */
    private void updateMobileNumber(final String phone, String sentType, String verificationCode, String code) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", prefStore.getPref("sdfsajfgafjgasflas"));
            jsonObject.put("key", prefStore.getPref("fahfjkagfaskjgfsakjfka"));
            jsonObject.put("phone", phone);
            jsonObject.put("sent_type", sentType);
            jsonObject.put("verification_id", verificationCode);
            jsonObject.put("verification_code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 1 = POST
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, ApiUrls.getUpdateUserPhoneUrl(this),
                jsonObject, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                AppUtils.hideProgress();
                Log.e("updatemobileresponse", "" + jsonObject);
                try {
                    String status = jsonObject.getString("status");
                    // message is read before the status branch, so a response lacking it throws
                    // into the catch, which only hides the progress, even when status is "1".
                    String message = jsonObject.getString("message");

                    if (status.equals("1")) {
                        matchCode = jsonObject.getString("match_code");
                        // phone is final so this callback can still read it after the request
                        // completes.
                        mobileField.setText(phone);

                    } else {
                        com.norribex.Wallet.AlertHelper.show(Settings.this, jsonObject.getString("message"));
                    }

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
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type",
                        "application/json; charset=utf-8");
                return headers;
            }
        };

        AppController.getInstance().addToRequestQueue(
                jsonObjectRequest, "");
    }

    /**
     * Request for the third step. It posts the new number with type "new". On status "1" it keeps
     * the returned verification_id and match_code and opens showNewMobileOtpDialog for the same
     * number; any other status shows the server message and ends the flow.
     */
    private void requestNewMobileOtp(final String phone, String sentType, String verificationCode, String code) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", prefStore.getPref("sdfsajfgafjgasflas"));
            jsonObject.put("key", prefStore.getPref("fahfjkagfaskjgfsakjfka"));
            jsonObject.put("phone", phone);
            jsonObject.put("sent_type", sentType);
            jsonObject.put("verification_id", verificationCode);
            jsonObject.put("verification_code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("updatemobileresponse", ApiUrls.getUpdateUserPhoneUrl(this));
        // 1 = POST
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, ApiUrls.getUpdateUserPhoneUrl(this),
                jsonObject, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                AppUtils.hideProgress();
                Log.e("updatemobileresponse", "" + jsonObject);
                try {
                    String status = jsonObject.getString("status");
                    String message = jsonObject.getString("message");

                    if (status.equals("1")) {
                        // Both values are replaced here, so the final check sends the
                        // verification_id tied to this new number, not the one from the old-number
                        // step.
                        verificationId = jsonObject.getString("verification_id");
                        matchCode = jsonObject.getString("match_code");
                        showNewMobileOtpDialog(phone);

                    } else {
                        com.norribex.Wallet.AlertHelper.show(Settings.this, jsonObject.getString("message"));
                    }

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
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type",
                        "application/json; charset=utf-8");
                return headers;
            }
        };

        AppController.getInstance().addToRequestQueue(
                jsonObjectRequest, "");
    }

    /**
     * First step of the mobile change, started by the mobile title click with type "old" and empty
     * verification values. On status "1" it saves verification_id and match_code and opens
     * showOldMobileOtpDialog.
     */
    private void requestOldMobileOtp(final String phone, String sentType, String verificationCode, String code) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", prefStore.getPref("sdfsajfgafjgasflas"));
            jsonObject.put("key", prefStore.getPref("fahfjkagfaskjgfsakjfka"));
            jsonObject.put("phone", phone);
            jsonObject.put("sent_type", sentType);
            jsonObject.put("verification_id", verificationCode);
            jsonObject.put("verification_code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("updatemobileresponse", ApiUrls.getUpdateUserPhoneUrl(this));
        // 1 = POST
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, ApiUrls.getUpdateUserPhoneUrl(this),
                jsonObject, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                AppUtils.hideProgress();
                Log.e("updatemobileresponse", "" + jsonObject);
                try {
                    String status = jsonObject.getString("status");
                    String message = jsonObject.getString("message");

                    if (status.equals("1")) {


                        verificationId = jsonObject.getString("verification_id");
                        matchCode = jsonObject.getString("match_code");
                        showOldMobileOtpDialog(phone);

                    } else {
                        com.norribex.Wallet.AlertHelper.show(Settings.this, jsonObject.getString("message"));
                    }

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
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type",
                        "application/json; charset=utf-8");
                return headers;
            }
        };

        AppController.getInstance().addToRequestQueue(
                jsonObjectRequest, "");
    }

    /**
     * Checks the OTP typed for the existing number. A wrong code shows the server message, and the
     * user must begin again from the mobile title.
     */
    private void checkOldMobileOtp(final String phone, String sentType, String verificationCode, String code) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", prefStore.getPref("sdfsajfgafjgasflas"));
            jsonObject.put("key", prefStore.getPref("fahfjkagfaskjgfsakjfka"));
            jsonObject.put("phone", phone);
            jsonObject.put("sent_type", sentType);
            jsonObject.put("verification_id", verificationCode);
            jsonObject.put("verification_code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 1 = POST
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, ApiUrls.getUpdateUserPhoneUrl(this),
                jsonObject, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                AppUtils.hideProgress();
                try {
                    String status = jsonObject.getString("status");
                    String message = jsonObject.getString("message");

                    if (status.equals("1")) {


                        // These values, not the ones from the first step, go out with the new
                        // number in showAddMobileOtpDialog.
                        verificationId = jsonObject.getString("verification_id");
                        matchCode = jsonObject.getString("match_code");
                        showAddMobileOtpDialog();

                    } else {
                        com.norribex.Wallet.AlertHelper.show(Settings.this, jsonObject.getString("message"));
                    }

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
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type",
                        "application/json; charset=utf-8");
                return headers;
            }
        };

        AppController.getInstance().addToRequestQueue(
                jsonObjectRequest, "");
    }

    /**
     * Sends the picked image as Base64 JPEG text in the img_bytes field of the JSON body, along
     * with the usual credentials under id and key.
     */
    private void uploadProfileImage(Bitmap bitmap) {
        String encodedBitmap = encodeBitmapToBase64(bitmap);

        JSONObject params = new JSONObject();

        try {
            params.put("id", prefStore.getPref("sdfsajfgafjgasflas"));
            params.put("key", prefStore.getPref("fahfjkagfaskjgfsakjfka"));
            params.put("img_bytes", encodedBitmap);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 1 = POST
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                ApiUrls.getUploadImageUrl(this), params, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                try {

                    String status = response.getString("status");
                    final String message = response.getString("message");

                    // Status "0" means failure; any other value, not only "1", is treated as
                    // success.
                    if (status.equalsIgnoreCase("0")) {
                        AppUtils.hideProgress();
                        com.norribex.Wallet.AlertHelper.show(Settings.this, message);
                    } else {
                        Picasso.get()
                                .load(response.getString("user_img_url"))
                                .placeholder(R.drawable.userdefault).into(userImage);
                        // The returned URL is stored under this key and read back for
                        // Hamburger.navUserImage at 100 by 100 pixels, so both image views load
                        // the same upload.
                        prefStore.setPref("egfahfgkGFAHGFKdA", response.getString("user_img_url"));
                        Picasso
                                .get()
                                .load(prefStore.getPref("egfahfgkGFAHGFKdA"))
                                .placeholder(R.drawable.userdefault).resize(100,100).into(Hamburger.navUserImage);
                        AppUtils.hideProgress();
                    }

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
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type",
                        "application/json; charset=utf-8");
                return headers;
            }
        };

        AppController.getInstance().addToRequestQueue(jsonObjReq, "");
    }
    /**
     * Fetches the profile with the stored credentials and fills the fields and switches. Fields
     * are filled in order, so a missing key throws partway through; later fields stay untouched
     * and the catch only hides the progress.
     */
    public void loadSettings() {

        JSONObject params = new JSONObject();

        try {
            params.put("id", prefStore.getPref("sdfsajfgafjgasflas"));
            params.put("key", prefStore.getPref("fahfjkagfaskjgfsakjfka"));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 1 = POST
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                ApiUrls.getSettingUrl(this), params, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.e("SETTINGSDATA",""+response);
                try {
                    String status = response.getString("status");
                    String message = response.getString("message");
                    if (status.equalsIgnoreCase("0")) {
                        AppUtils.hideProgress();
                        com.norribex.Wallet.AlertHelper.show(Settings.this, message);
                    } else {
                        AppUtils.hideProgress();
                        // Every profile value comes from the nested data object, not from the top
                        // level of the response.
                        JSONObject responseInner = response.getJSONObject("data");
                        nameField.setText(responseInner.getString("name"));
                        emailField.setText(responseInner.getString("email"));
                        usernameField.setText(responseInner.getString("username"));
                        mobileField.setText(responseInner.getString("mobile"));
                        introField.setText(responseInner.getString("user_intro"));
                        Picasso.get().load(responseInner.getString("user_img_url")).
                                placeholder(R.drawable.userdefault).into(userImage);
                        // Any gender other than GENDER_MALE (case-insensitive), including empty,
                        // checks the female button. The gender field that saveSettings sends
                        // follows the checked button.
                        RadioButton radioButton = GENDER_MALE
                                .equalsIgnoreCase(responseInner.getString("gender")) ? maleButton : femaleButton;
                        radioButton.setChecked(true);
                        gender = radioButton == maleButton ? "M" : "F";

                        // A server flag turns its switch on only when it equals "1"
                        // (case-insensitive); any other value, including empty, turns it off.
                        if (responseInner.getString("notify_on_follow").equalsIgnoreCase("1")) {
                            followSwitch.setChecked(true);
                        } else {
                            followSwitch.setChecked(false);
                        }
                        if (responseInner.getString("notify_on_mention").equalsIgnoreCase("1")) {
                            mentionSwitch.setChecked(true);
                        } else {
                            mentionSwitch.setChecked(false);
                        }
                        if (responseInner.getString("notify_on_comment").equalsIgnoreCase("1")) {
                            commentSwitch.setChecked(true);
                        } else {
                            commentSwitch.setChecked(false);
                        }


                        Log.d("GENIEVAL",""+prefStore.getPref(AppConstants.configKeyChatHead));
                        // The genie switch follows the local chat-head preference, not the server
                        // response. Any stored value other than FLAG_ON is rewritten as FLAG_OFF,
                        // so the preference then holds one of the two flags. If the onResume
                        // listener is already attached, checking the switch here also runs it,
                        // which sets ENABLEGEN and starts ChatHeadService.
                        if (prefStore.getPref(AppConstants.configKeyChatHead).equalsIgnoreCase(FLAG_ON)) {

                            genieSwitch.setChecked(true);
                        } else {
                            prefStore.setPref(AppConstants.configKeyChatHead, FLAG_OFF);
                            genieSwitch.setChecked(false);
                        }
                        if (responseInner.getString("hotdealalert").equalsIgnoreCase("1")) {
                            hotdealSwitch.setChecked(true);
                        } else {
                            hotdealSwitch.setChecked(false);
                        }
                        if (responseInner.getString("hpoalert").equalsIgnoreCase("1")) {
                            hpoSwitch.setChecked(true);
                        } else {
                            hpoSwitch.setChecked(false);
                        }

                    }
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
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(jsonObjReq, "");
    }
    /**
     * Collects every field and switch into one POST. genie_alert is sent from the switch, but
     * loadSettings takes the genie state from local preferences, not from the server. Status "0"
     * keeps the screen open with the server message; any other status shows the message and closes
     * the screen.
     */
    public void saveSettings() {

        JSONObject params = new JSONObject();

        try {
            params.put("id", prefStore.getPref("sdfsajfgafjgasflas"));
            params.put("key", prefStore.getPref("fahfjkagfaskjgfsakjfka"));
            params.put("gender", gender);
            params.put("name", nameField.getText().toString().trim());
            params.put("username", usernameField.getText().toString().trim());
            params.put("email", emailField.getText().toString().trim());
            params.put("mobile", mobileField.getText().toString().trim());
            params.put("user_intro", introField.getText().toString().trim());
            String followTok = FLAG_OFF;
            // Each switch maps to FLAG_ON when checked and FLAG_OFF otherwise, the same strings
            // loadSettings treats as on and off.
            if (followSwitch.isChecked()) {
                followTok = FLAG_ON;
            } else {
                followTok = FLAG_OFF;
            }
            params.put("notify_on_follow", followTok);
            String mentionTok = FLAG_OFF;
            if (mentionSwitch.isChecked()) {
                mentionTok = FLAG_ON;
            } else {
                mentionTok = FLAG_OFF;
            }
            params.put("notify_on_mention", mentionTok);
            String commentTok = FLAG_OFF;
            if (commentSwitch.isChecked()) {
                commentTok = FLAG_ON;
            } else {
                commentTok = FLAG_OFF;
            }
            params.put("notify_on_comment", commentTok);
            String genieTok = FLAG_OFF;
            if (genieSwitch.isChecked()) {
                genieTok = FLAG_ON;
            } else {
                genieTok = FLAG_OFF;
            }
            params.put("genie_alert", genieTok);
            String hotDealsTok = FLAG_OFF;
            if (hotdealSwitch.isChecked()) {
                hotDealsTok = FLAG_ON;
                // Topic subscriptions change at once while the body is built, whatever the server
                // later answers. The hot deal switch drives the "HPO" topic and the HPO switch
                // drives "CHPO".
                FirebaseMessaging.getInstance().subscribeToTopic("HPO");
            } else {
                hotDealsTok = FLAG_OFF;
                FirebaseMessaging.getInstance().unsubscribeFromTopic("HPO");
            }
            params.put("hotdealalert", hotDealsTok);

            String hpoTok = FLAG_OFF;
            if (hpoSwitch.isChecked()) {
                hpoTok = FLAG_ON;
                FirebaseMessaging.getInstance().subscribeToTopic("CHPO");
            } else {
                hpoTok = FLAG_OFF;
                FirebaseMessaging.getInstance().unsubscribeFromTopic("CHPO");
            }
            params.put("hpoalert", hpoTok);


        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 1 = POST
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                ApiUrls.getSaveSettingUrl(this), params, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                try {

                    String status = response.getString("status");

                    final String message = response.getString("message");

                    if (status.equalsIgnoreCase("0")) {
                        AppUtils.hideProgress();

                        com.norribex.Wallet.AlertHelper.show(Settings.this, message);

                    } else {

                        AppUtils.hideProgress();
                        com.norribex.Wallet.AlertHelper.show(Settings.this, message);

                        // The screen closes only after a non-zero status; on failure the edits
                        // stay on screen for another try.
                        finish();

                    }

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
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type",
                        "application/json; charset=utf-8");
                return headers;
            }
        };


        AppController.getInstance().addToRequestQueue(
                jsonObjReq, "");
    }
    /**
     * Returns true when reading external storage is already allowed, or below API 23, where
     * permissions are granted at install. Otherwise it asks for the permission and returns false.
     * When the system says a rationale is due, the request waits behind an explanation dialog
     * whose Yes button makes it; the outcome arrives later under storagePermissionRequestCode.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public boolean checkStoragePermission() {
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                if (ActivityCompat
                        .shouldShowRequestPermissionRationale(this,
                                android.Manifest.permission.READ_EXTERNAL_STORAGE)) {

                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
                    alertBuilder.setCancelable(true);
                    alertBuilder.setTitle("Permission necessary");
                    alertBuilder.setMessage("Storage permission is necessary to pick a profile image!!!");
                    alertBuilder.setPositiveButton(
                            android.R.string.yes,
                            new DialogInterface.OnClickListener() {
                                @Override
                                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    ActivityCompat
                                            .requestPermissions(
                                                    Settings.this,
                                                    new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
                                                    storagePermissionRequestCode);
                                }
                            }
                    );

                    AlertDialog alert = alertBuilder.create();
                    alert.show();

                } else {

                    ActivityCompat
                            .requestPermissions(this,
                                    new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
                                    storagePermissionRequestCode);

                }

                // false means the request is pending or waiting on the dialog, not that it was
                // refused.
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }
    /**
     * Compresses at JPEG quality 100 into memory and Base64-encodes with DEFAULT flags, which add
     * line breaks to the output; any transparency is lost in the JPEG step.
     */
    public String encodeBitmapToBase64(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] b = baos.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    /**
     * Besides the toolbar, this creates prefStore, so it must run before loadSettings and before
     * any listener reads preferences.
     */
    public void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbarsettings);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.setting));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        prefStore = new PreferenceStore(this);

    }
    /**
     * Marks the genie as on in both preference stores, starts ChatHeadService and then opens the
     * usage-access settings page. Writing CHAT_HEAD_NOTIFICATION true makes later switch-ons start
     * the service directly without the popup. commit writes synchronously before the settings page
     * opens.
     */
    public void enableCouponGenie() {
        prefStore.setPref("ENABLEGEN", "999");
        prefStore.setPref(AppConstants.configKeyChatHead, FLAG_ON);

        startService(new Intent(this, ChatHeadService.class));
        prefs = getSharedPreferences("FKM_FILE", MODE_PRIVATE);
        prefs.edit().putBoolean("CHAT_HEAD_NOTIFICATION", true).commit();
        startActivity(new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS));

    }
    /**
     * For both overlay codes, the permission is checked again rather than resultCode: if granted,
     * enableCouponGenie runs; if still missing, the explanation dialog reopens with the same code.
     * The image pick below is checked separately but cannot match an overlay code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == overlayRequestCode) {
            if (canDrawOverlays(this)) {
                enableCouponGenie();
            } else {

                showOverlayPermissionDialog(requestCode);

            }
        }else if(requestCode == overlaySettingsRequestCode){
            if (canDrawOverlays(this)) {
                enableCouponGenie();
            } else {

                showOverlayPermissionDialog(requestCode);

            }
        }

        if ((requestCode == pickImageRequestCode) && (resultCode == RESULT_OK)) {
            if (data != null && data.getData() != null) {
                Uri selectedImageUri = data.getData();
                Bitmap selectedImageBitmap = null;
                try {
                    //getting complete path to file
                    String selectedImagePath = selectedImageUri.getPath();
                    //getting bitmap object of this image
                    selectedImageBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), selectedImageUri);
                    // Logs the text after the last dot of the URI path, for example "jpg" for
                    // ".../photo.jpg". A path without a dot logs whole, because lastIndexOf
                    // returns -1 and substring starts at 0.
                    Log.d("PHOTO", "PHOTO " + selectedImagePath.substring(selectedImagePath.lastIndexOf(".") + 1));
                    AppUtils.showProgress(this);
                    // Progress is shown here and hidden by uploadProfileImage's callbacks; an
                    // IOException while decoding skips both.
                    uploadProfileImage(selectedImageBitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Hides any progress still showing from a request in flight, whose callback will call
        // hideProgress again when it finishes.
        super.onBackPressed();
        AppUtils.hideProgress();
    }

    /**
     * Order matters: setupToolbar creates prefStore, findViews binds the views, and only then does
     * loadSettings queue the request whose response writes into them. The progress shown first is
     * hidden by that response or its error.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        AppController.getInstance().setScreenName(this,"Settings Screen");
        AppUtils.showProgress(this);
        setupToolbar();
        findViews();
        loadSettings();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.settingsmenu, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id)
        {
            // Progress is shown here and hidden by saveSettings' callbacks, which also close the
            // screen on success.
            case R.id.action_apply:
                AppUtils.showProgress(this);
                saveSettings();
                break;

            case android.R.id.home:
                finish();
                this.overridePendingTransition(R.anim.right_in, R.anim.right_out);
                break;

            default:
                break;
        }
        // The super call's result is returned for every item, including the two handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        // Listeners are attached on every resume, each replacing the one set before, so no view
        // reacts to input until the activity has resumed.
        super.onResume();
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Deactivate sends option "1" and Delete sends option "2" to deleteAccount, each
                // after showing progress; Cancel only closes the dialog.
                new AlertDialog.Builder(Settings.this)
                        .setTitle("Delete Account")
                        .setMessage("Are you sure you want to delete/deactivate the account?")

                        // Specifying a listener allows you to take an action before dismissing the dialog.
                        // The dialog is automatically dismissed when a dialog button is clicked.
                        .setPositiveButton("Deactivate", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                AppUtils.showProgress(Settings.this);
                                deleteAccount("1");
                            }
                        })
                        .setNegativeButton("Delete", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                AppUtils.showProgress(Settings.this);
                                deleteAccount("2");
                            }
                        }).setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                        .show();
            }
        });

        mobileTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The change flow starts only when the field holds a number; requestOldMobileOtp
                // begins it with type "old" and empty verification values.
                if (mobileField.getText().toString().trim().length() > 0) {
                    addMobileMode = false;
                    AppUtils.showProgress(Settings.this);
                    requestOldMobileOtp(mobileField.getText().toString().trim(), "old", "", "");
                } else {
                    com.norribex.Wallet.AlertHelper.show(Settings.this, "No mobile number found.");
                }

            }

        });
        hpoInfoIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                com.norribex.Wallet.AlertHelper.show(Settings.this,"Receive periodic Push notifications of all Home page offers. ");
            }
        });
        infoIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                com.norribex.Wallet.AlertHelper.show(Settings.this,"Now get Coupons & Deals when you need then the most. Just open your favorite shopping app and FKM Genie will automatically pop-up showing you all the best coupons available in that category.");
            }
        });
        hotInfoIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                com.norribex.Wallet.AlertHelper.show(Settings.this,"Receive Push notifications instantly for all Hot Deals.");
            }
        });
        // When the switch turns on while the chat-head key is FLAG_OFF, the enable popup appears
        // unless an earlier enableCouponGenie set CHAT_HEAD_NOTIFICATION, in which case the
        // service starts directly. With the key already on, the service is started again.
        // ENABLEGEN is set to "999" on every switch-on, even while the popup is still open, and
        // both keys are cleared on switch-off.
        genieSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                prefs = getSharedPreferences("FKM_FILE",
                        MODE_PRIVATE);

                if (isChecked) {
                    if (prefStore.getPref(AppConstants.configKeyChatHead).equalsIgnoreCase(
                            FLAG_OFF)) {
                        if (!prefs.getBoolean("CHAT_HEAD_NOTIFICATION", false)) {
                            showCouponGeniePopup();
                        } else {
                            prefStore.setPref(AppConstants.configKeyChatHead, FLAG_ON);
                            startService(new Intent(Settings.this, ChatHeadService.class));
                        }
                    } else {
                        prefStore.setPref(AppConstants.configKeyChatHead, FLAG_ON);
                        startService(new Intent(Settings.this, ChatHeadService.class));
                    }
                    prefStore.setPref("ENABLEGEN","999");

                } else {
                    prefStore.setPref("ENABLEGEN","");
                    prefStore.setPref(AppConstants.configKeyChatHead, FLAG_OFF);
                }
            }
        });
        changeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The boolean result is ignored, and the picker opens right after the check.
                checkStoragePermission();
                openImagePicker();

            }
        });
        changePasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the password screen with the same forward animation used elsewhere in this
                // class.
                Intent intent=new Intent(Settings.this, ChangePassword.class);
                startActivity(intent);
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
            }
        });

        // Each button sets gender and unchecks the other button itself, so gender and the checked
        // button always agree when saveSettings reads them.
        maleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gender = "M";
                maleButton.setChecked(true);
                femaleButton.setChecked(false);
            }
        });
        femaleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gender = "F";
                femaleButton.setChecked(true);
                maleButton.setChecked(false);
            }
        });
    }
}
