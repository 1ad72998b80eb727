/*
 * Lets the user register a payout account, either a wallet account or a bank account, picked from
 * a spinner. The spinner listener set in onResume stores selectedMode and shows the matching form.
 * The save button uses selectedMode to call submitPaytmAccount or submitBankAccount. Each of these
 * validates the trimmed inputs and either toasts the first failing rule, or opens a progress
 * dialog and calls saveAccount. saveAccount posts the stored user id and key with the account
 * fields as JSON through the shared Volley queue, and finishes the activity when the server
 * answers status "1". A gallery image can be picked and previewed; selectedBitmap and
 * imageSelected track it.
 */
package com.norribex.Wallet;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.norribex.AppController;
import com.norribex.R;
import com.norribex.Utility.ApiUrls;
import com.norribex.Utility.AppUtils;
import com.norribex.Utility.PreferenceStore;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddAccountActivity extends AppCompatActivity {


    /**
     * Request code sent with the READ_EXTERNAL_STORAGE permission request in
     * checkStoragePermission.
     */
    private static int REQUEST_CODE_STORAGE_PERMISSION = 1212;
    /**
     * Position 0 is a prompt, not a mode. The spinner listener maps position 1 to the wallet form
     * and position 2 to the bank form.
     */
    String[] paymentModes = {"Select your payment mode", "Paytm", "Bank"};
    private Spinner walletSpinner;
    private LinearLayout paytmLayout, bankLayout, uploadLayout;
    private TextView screenshotLabel;
    /**
     * 0 means no mode, 1 the wallet form, 2 the bank form. Only the spinner listener sets it, and
     * the save button reads it.
     */
    private int selectedMode = 0;
    /**
     * Request code for the image chooser, matched in onActivityResult.
     */
    private int pickImageRequestCode = 1;
    private ImageView removeImage, uploadImage;
    private Button saveButton;
    /**
     * Set to true once a picked image decodes, and back to false when the remove icon is tapped.
     */
    private boolean imageSelected = false;
    private PreferenceStore strings;
    private Bitmap selectedBitmap;
    // edittexts
    private EditText paytmName, paytmPhone, userName, bankPhone, accountNo, ifscCode, bankName;

    private void initViews() {
        removeImage = findViewById(R.id.ivRemove);
        uploadImage = findViewById(R.id.ivUploadImage);

        uploadLayout = findViewById(R.id.llUpload);
        screenshotLabel = findViewById(R.id.tvScreenShot);
        saveButton = findViewById(R.id.btnSave);
        bankLayout = findViewById(R.id.llBankLayout);
        paytmLayout = findViewById(R.id.llPaytmLayout);
        walletSpinner = findViewById(R.id.spinWallet);

        //edittexts
        paytmName = findViewById(R.id.etPaytmName);
        paytmPhone = findViewById(R.id.etPaytmPhone);

        userName = findViewById(R.id.etUserName);
        bankPhone = findViewById(R.id.etBankPhone);
        accountNo = findViewById(R.id.etAccountNo);
        ifscCode = findViewById(R.id.etIFSC);
        bankName = findViewById(R.id.etBankName);

        // setupSpinner uses walletSpinner, so it runs after the views are bound.
        setupSpinner();
    }

    private void setupSpinner() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, paymentModes);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        walletSpinner.setSelection(-1, false);
        walletSpinner.setAdapter(adapter);
    }

    private void openImagePicker() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), pickImageRequestCode);
    }

    /**
     * Checks the fields in a fixed order and reports only the first problem. For example, a
     * 9-character phone passes the empty check but fails the length check with "Incorrect phone
     * number". The length rules are minimums only, so a 12-character phone or a 14-character IFSC
     * passes. On success it returns before the toast line.
     */
    private void submitBankAccount() {
        String accName = userName.getText().toString().trim();
        String bPhone = bankPhone.getText().toString().trim();
        String accNo = accountNo.getText().toString().trim();
        String ifsc = ifscCode.getText().toString().trim();
        String bName = bankName.getText().toString().trim();
        String msg;
        if (accName.length() == 0) {
            msg = "Please enter bank account holder name";
        } else if (bPhone.length() == 0) {
            msg = "Please enter bank phone number";
        } else if (bPhone.length() < 10) {
            msg = "Incorrect phone number";
        } else if (accNo.length() == 0) {
            msg = "Please enter bank account number";
        } else if (ifsc.length() == 0) {
            msg = "Please enter bank IFSC Code";
        } else if (ifsc.length() < 11) {
            msg = "Incorrect IFSC Code";
        } else if (bName.length() == 0) {
            msg = "Please enter bank name";
        } else {
            // This dialog is dismissed by one of saveAccount's callbacks.
            AppUtils.showProgressDialog(this);
            // Bank form: the wallet-name slot is empty, the phone comes from the bank field and
            // isPaytm is false.
            saveAccount(
                    "",
                    bPhone,
                    false,
                    accName,
                    accNo,
                    ifsc,
                    bName
            );
            return;
        }
        ToastUtils.showToast(this, msg);
    }

    /**
     * Same pattern for the wallet form: the name must be non-empty and the phone at least 10
     * characters after trimming.
     */
    private void submitPaytmAccount() {
        String pName = paytmName.getText().toString().trim();
        String pPhone = paytmPhone.getText().toString().trim();

        String msg;
        if (pName.length() == 0) {
            msg = "Please enter your name";
        } else if (pPhone.length() == 0) {
            msg = "Please enter your phone number";
        } else if (pPhone.length() < 10) {
            msg = "Incorrect phone number";
        } else {
            AppUtils.showProgressDialog(this);
            // The four bank arguments are empty strings, and saveAccount ignores them when isPaytm
            // is true.
            saveAccount(
                    pName,
                    pPhone,
                    true,
                    "",
                    "",
                    "",
                    ""
            );
            return;
        }
        ToastUtils.showToast(this, msg);
    }

    /**
     * isPaytm picks which group of arguments enters the body: the wallet name and phone, or the
     * account name, number, IFSC, bank name and phone. Each group gets its own wallet_type value,
     * and the other group is left out. The method returns at once, and the listeners run later.
     */
    public void saveAccount(String paytmNameOne, String phoneOne, boolean isPaytm,
                            String accountName, String accountNumber, String ifsc, String bnak) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("user_id", strings.getPref("sdfsajfgafjgasflas"));
            obj.put("key", strings.getPref("fahfjkagfaskjgfsakjfka"));
            if (isPaytm) {
                obj.put("paytmname", paytmNameOne);
                obj.put("paytmphone", phoneOne);
                obj.put("wallet_type", "paytm");
            } else {

                obj.put("account_name", accountName);
                obj.put("account_no", accountNumber);
                obj.put("ifsc_code", ifsc);
                obj.put("bank_name", bnak);
                obj.put("phone", phoneOne);
                obj.put("wallet_type", "bank");
            }
            obj.put("account_image", "");
        } catch (JSONException e) {
            // A failed put is only logged, and the request is still queued with the fields added
            // so far.
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                ApiUrls.getAccountSaveUserUrl(this),
                obj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // If "status" or "message" is missing, the catch closes the dialog and
                            // no toast appears.
                            String result = response.getString("status");
                            String message = response.getString("message");
                            // The server's message is shown whatever the status, so failure
                            // reasons reach the user.
                            ToastUtils.showToast(AddAccountActivity.this, message);
                            // Only status "1" closes the screen; any other status keeps the form
                            // open for correction.
                            if (result.equalsIgnoreCase("1")) {
                                finish();
                            }
                            AppUtils.dismissProgressDialog();
                        } catch (Exception e) {
                            AppUtils.dismissProgressDialog();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failure: the dialog closes, a generic toast is shown, and the
                        // form keeps its input for a retry.
                        AppUtils.dismissProgressDialog();
                        ToastUtils.showToast(AddAccountActivity.this, "Unable to save account. Please try again.");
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
        getSupportActionBar().setTitle(getString(R.string.add_account));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepts only the chooser's result: the matching request code, RESULT_OK and a non-null
        // Uri. A cancelled pick leaves the current preview as it is.
        if (requestCode == pickImageRequestCode && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri filePath = data.getData();
            Bitmap bitmap = null;
            try {
                String mm = filePath.getPath();
                // Decodes the image through the content resolver on the main thread. On
                // IOException, selectedBitmap, the preview and imageSelected keep their previous
                // values.
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), filePath);
                selectedBitmap = bitmap;
                removeImage.setVisibility(View.VISIBLE);
                uploadImage.setImageBitmap(selectedBitmap);
                imageSelected = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addaccount);
        // The preference store is created here, before initViews, so it exists before any save can
        // run.
        strings = new PreferenceStore(this);
        setupToolbar();
        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.right_in, R.anim.right_out);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing resets the flag, hides the remove icon and reloads the placeholder drawable
        // into the preview with Glide.
        removeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageSelected = false;
                removeImage.setVisibility(View.GONE);
                uploadImage.setImageBitmap(null);
                Glide.with(AddAccountActivity.this)
                        .load(R.drawable.upload)
                        .into(uploadImage);
            }
        });
        uploadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkStoragePermission();
                openImagePicker();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With mode 0, the prompt row, a tap does nothing.
                if (selectedMode == 1) {
                    submitPaytmAccount();
                } else if (selectedMode == 2) {
                    submitBankAccount();
                }
            }
        });


        // Each position shows exactly one form, or none for the prompt, and toggles the save
        // button to match.
        walletSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                if (position == 1) {
                    bankLayout.setVisibility(View.GONE);
                    paytmLayout.setVisibility(View.VISIBLE);
                    saveButton.setVisibility(View.VISIBLE);
                    uploadLayout.setVisibility(View.GONE);
                    // The screenshot label text follows the chosen mode.
                    screenshotLabel.setText("Paytm Profile Screenshot");
                    selectedMode = 1;
                } else if (position == 2) {
                    bankLayout.setVisibility(View.VISIBLE);
                    paytmLayout.setVisibility(View.GONE);
                    saveButton.setVisibility(View.VISIBLE);
                    uploadLayout.setVisibility(View.GONE);
                    screenshotLabel.setText("Bank Passbook Screenshot");
                    selectedMode = 2;
                } else {
                    bankLayout.setVisibility(View.GONE);
                    paytmLayout.setVisibility(View.GONE);
                    uploadLayout.setVisibility(View.GONE);
                    saveButton.setVisibility(View.GONE);
                    selectedMode = 0;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setCancelable(true);
                alertDialogBuilder.setTitle("Permission necessary");
                alertDialogBuilder.setMessage("To use this feature please provide permission to access your phone gallery");
                alertDialogBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(AddAccountActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_STORAGE_PERMISSION);
                    }
                });
                android.app.AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_STORAGE_PERMISSION);
            }
            return false;
        } else {
            return true;
        }

    }


}
