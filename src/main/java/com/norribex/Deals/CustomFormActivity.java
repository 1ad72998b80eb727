/*
 * Builds a claim form at runtime from a JSON definition passed in the launching Intent, then posts
 * the user's entries to the server. onCreate calls initViews, which calls loadFormData; that sets
 * the toolbar title and description, fills the click-id spinner, and adds one labelled view per
 * form field to formLayout. Each field view takes its id from the definition and its tag from
 * "field_name", and submitForm later uses both. The submit button is wired in onResume and calls
 * submitForm. submitForm checks five fixed field ids and the picked image, then fills formParams
 * and calls sendFormRequest. The nested DatePickerFragment writes a picked date back into a date
 * field through setDateText.
 */
package com.norribex.Deals;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.text.InputType;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.norribex.AppController;
import com.norribex.R;
import com.norribex.Utility.ApiUrls;
import com.norribex.Utility.AppUtils;
import com.norribex.Utility.PreferenceStore;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomFormActivity extends AppCompatActivity {
    /**
     * Request code that checkStoragePermission passes to requestPermissions, both directly and
     * from its explanation dialog.
     */
    private static int permissionRequestCode = 1212;
    private PreferenceStore prefs;
    /**
     * Request body for the save call; it is a field, so a second submit overwrites the same keys.
     */
    private JSONObject formParams = new JSONObject();
    private TextView formDescView;
    private LinearLayout formLayout;
    private Spinner clickSpinner;
    private Bitmap selectedBitmap;
    private Button submitButton;
    private ImageView selectedImageView;
    private int pickImageRequestCode = 1;
    /**
     * Becomes true only after onActivityResult decodes a picked image; submitForm will not send
     * without it.
     */
    private boolean imageSelected = false;
    /**
     * The upload button the user last tapped; onActivityResult shows the picked bitmap in it.
     */
    private ImageView pendingImageView;
    private String selectedClickId = "";
    private String selectedClickDate = "";
    private boolean imageFlag = false;
    /**
     * JSON key for the encoded image; addImageField sets it, so the last "file" field in the
     * definition wins.
     */
    private String imageFieldName = "";
    /**
     * Parallel lists that share indexes with the spinner: index 0 is the placeholder from
     * initViews with id and date "0", and later indexes follow user_clicks in order.
     */
    private ArrayList<String> clickLabels = new ArrayList<>();
    private ArrayList<String> clickIds = new ArrayList<>();
    private ArrayList<String> clickDates = new ArrayList<>();

    /**
     * Formats a date as year-month-day and pads only the day: month 7 and day 4 give "Y-7-04", and
     * day 12 gives "Y-7-12". The caller must pass a 1-based month.
     */
    public static void setDateText(EditText editText, int year, int month, int day) {
        if (day < 10) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(year);
            stringBuilder.append("-");
            stringBuilder.append(month);
            stringBuilder.append("-0");
            stringBuilder.append(day);
            editText.setText(stringBuilder.toString());
            return;
        }
        StringBuilder stringBuilder2 = new StringBuilder();
        stringBuilder2.append(year);
        stringBuilder2.append("-");
        stringBuilder2.append(month);
        stringBuilder2.append("-");
        stringBuilder2.append(day);
        editText.setText(stringBuilder2.toString());
    }

    /**
     * Adds the common request keys first, then checks the five fields in a fixed order. The first
     * empty one stops the method with its toast, and nothing is sent.
     */
    private void submitForm() {
        try {
            this.formParams.put("user_id", this.prefs.getPref("sdfsajfgafjgasflas"));
            this.formParams.put("key", this.prefs.getPref("fahfjkagfaskjgfsakjfka"));
            // The same URL serves several calls, and "type" selects the action, here the save.
            this.formParams.put("type", "saveclaimform");
            // These stay "" if the spinner never reported a selection, or become "0" if the
            // placeholder is selected; neither is checked before sending.
            this.formParams.put("clickdate", this.selectedClickDate);
            this.formParams.put("clickid", this.selectedClickId);
            this.formParams.put("store_id", getIntent().getStringExtra("StoreId"));
            // The form fields carry the ids sent in the server's form definition
            EditText emailField = findViewById(2);
            EditText mobileField = findViewById(3);
            EditText orderIdField = findViewById(7);
            EditText orderDateField = findViewById(8);
            EditText orderAmountField = findViewById(9);
            // The trimmed text must be non-empty; a field of only spaces fails as if it were
            // blank.
            if (emailField.getText().toString().trim().length() > 0) {
                if (mobileField.getText().toString().trim().length() > 0) {
                    if (orderIdField.getText().toString().trim().length() > 0) {
                        if (orderDateField.getText().toString().trim().length() > 0) {
                            if (orderAmountField.getText().toString().trim().length() > 0) {
                                if (this.imageSelected) {
                                    // Each value is stored under its view's tag, which is the
                                    // definition's "field_name", so the JSON keys come from the
                                    // server and not from this class.
                                    this.formParams.put(emailField.getTag().toString(), emailField.getText().toString().trim());
                                    this.formParams.put(mobileField.getTag().toString(), mobileField.getText().toString().trim());
                                    this.formParams.put(orderIdField.getTag().toString(), orderIdField.getText().toString().trim());
                                    this.formParams.put(orderDateField.getTag().toString(), orderDateField.getText().toString().trim());
                                    this.formParams.put(orderAmountField.getTag().toString(), orderAmountField.getText().toString().trim());
                                    // The image goes inline as Base64 JPEG text inside the same
                                    // JSON body.
                                    this.formParams.put(this.imageFieldName, encodeBitmap(this.selectedBitmap));
                                    // The progress dialog opened here is closed only by the
                                    // response or error callbacks in sendFormRequest.
                                    AppUtils.showProgressDialog(this);
                                    sendFormRequest();
                                    return;
                                }
                                AppUtils.showShortToast(this, "Please select screenshot of order details");
                                return;
                            }
                            AppUtils.showShortToast(this, "Please enter order amount");
                            return;
                        }
                        AppUtils.showShortToast(this, "Please enter order date");
                        return;
                    }
                    AppUtils.showShortToast(this, "Please enter order id");
                    return;
                }
                AppUtils.showShortToast(this, "Please enter mobile number");
                return;
            }
            AppUtils.showShortToast(this, "Please enter email id");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        this.selectedImageView = findViewById(R.id.ivSelectedImage);
        this.formDescView = findViewById(R.id.tvFormDesc);
        this.submitButton = findViewById(R.id.tvSubmit);
        this.formLayout = findViewById(R.id.llCustomForm);
        this.clickSpinner = findViewById(R.id.spinClickid);
        // The placeholder must be added before loadFormData appends the server's clicks, so that
        // spinner position n lines up with index n in all three lists.
        this.clickLabels.add("Select Click Id");
        this.clickIds.add("0");
        this.clickDates.add("0");
        loadFormData();
    }

    /**
     * The adapter reads clickLabels directly, so this must run after the click loop in
     * loadFormData has filled the lists.
     */
    private void setupClickSpinner() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, this.clickLabels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.clickSpinner.setSelection(0, false);
        this.clickSpinner.setAdapter(adapter);
        this.clickSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Position indexes the parallel lists; position 0 gives id "0" and date "0".
                CustomFormActivity.this.selectedClickId = CustomFormActivity.this.clickIds.get(position);
                CustomFormActivity.this.selectedClickDate = CustomFormActivity.this.clickDates.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }


    private void loadFormData() {
        try {
            // Expects the JSON string that the store screen put in the Intent. A missing
            // "form_desc", "user_clicks" or "form" entry throws into the catch below, and every
            // step after it is skipped.
            JSONObject formData = new JSONObject(getIntent().getStringExtra("CustomFormData"));
            setToolbarTitle(formData.optJSONObject("form_desc").optString("heading"));
            this.formDescView.setText(formData.optJSONObject("form_desc").optString("form_description"));
            Log.e("CustomFormData", getIntent().getStringExtra("CustomFormData") + "");
            JSONArray userClicks = formData.optJSONArray("user_clicks");
            int clickCount = userClicks.length();
            for (int k = 0; k < clickCount; k++) {
                // The label shown is "created_time", while the id and "clickdate" are what get
                // sent.
                this.clickLabels.add(userClicks.optJSONObject(k).optString("created_time"));
                this.clickIds.add(userClicks.optJSONObject(k).optString("id"));
                this.clickDates.add(userClicks.optJSONObject(k).optString("clickdate"));
            }
            setupClickSpinner();
            JSONArray formFields = formData.optJSONArray("form");
            int fieldCount = formFields.length();
            // Views are added in definition order. A "type" outside file, text, textnum, date and
            // option adds nothing.
            for (int i = 0; i < fieldCount; i++) {
                JSONObject field = formFields.optJSONObject(i);
                if (field.optString("type").equals("file")) {
                    addImageField(field);
                }
                if (field.optString("type").equals("text") || field.optString("type").equals("textnum")) {
                    addTextField(field);
                }
                if (field.optString("type").equals("date")) {
                    addDateField(field);
                }
                if (field.optString("type").equals("option")) {
                    addOptionField(field);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a bold label and a read-only field that opens a date picker. The field's id and tag
     * come from the definition so that submitForm can find it and key its value.
     */
    private void addDateField(JSONObject field) {
        try {
            TextView label = new TextView(this);
            label.setText(Html.fromHtml(buildFieldTitle(field.optString("is_mandatory"), field.optString("title"))));
            label.setTextSize(15.0f);
            label.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
            label.setTextColor(getResources().getColor(R.color.col_2a2a2a));
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 10, 0, 10);
            label.setLayoutParams(params);

            EditText dateInput = new EditText(this);
            dateInput.setId(field.optInt("id"));
            dateInput.setTextSize(13.0f);
            dateInput.setTag(field.optString("field_name"));
            dateInput.setHint(field.optString("placeholder"));
            // With focus turned off the keyboard never opens, so text can only arrive through the
            // picker's onDateSet.
            dateInput.setFocusable(false);
            dateInput.setFocusableInTouchMode(false);
            dateInput.setInputType(InputType.TYPE_CLASS_TEXT);
            dateInput.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The fragment gets the field itself, and also keeps the field's id so it can
                    // find the field again after re-creation.
                    new DatePickerFragment(CustomFormActivity.this, dateInput).show(CustomFormActivity.this.getSupportFragmentManager(), "DatePicker");
                }
            });
            LayoutParams inputParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            inputParams.setMargins(0, 0, 0, 10);
            dateInput.setLayoutParams(inputParams);

            this.formLayout.addView(label);
            this.formLayout.addView(dateInput);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends an asterisk only when the flag is exactly "1": ("1", "Email") gives "Email*", and
     * "0" or "" gives "Email". The result is passed through Html.fromHtml by each caller.
     */
    private String buildFieldTitle(String mandatory, String title) {
        if (mandatory.equals("1")) {
            return title + "*";
        }
        return title;
    }

    /**
     * Despite the "option" type, this builds a free-text field like addTextField, with no list of
     * choices.
     */
    private void addOptionField(JSONObject field) {
        try {
            TextView label = new TextView(this);
            label.setText(Html.fromHtml(buildFieldTitle(field.optString("is_mandatory"), field.optString("title"))));
            label.setTextSize(15.0f);
            label.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
            label.setTextColor(getResources().getColor(R.color.col_2a2a2a));
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 10, 0, 10);
            label.setLayoutParams(params);

            EditText optionInput = new EditText(this);
            optionInput.setId(field.optInt("id"));
            optionInput.setTextSize(13.0f);
            optionInput.setTag(field.optString("field_name"));
            optionInput.setHint(field.optString("placeholder"));
            optionInput.setInputType(InputType.TYPE_CLASS_TEXT);
            // The height is a fixed 100 pixels, not wrap_content.
            LayoutParams inputParams = new LayoutParams(LayoutParams.MATCH_PARENT, 100);
            inputParams.setMargins(0, 0, 0, 10);
            inputParams.gravity = Gravity.TOP;
            optionInput.setLayoutParams(inputParams);

            this.formLayout.addView(label);
            this.formLayout.addView(optionInput);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Serves both "text" and "textnum"; only the input type differs between them.
     */
    private void addTextField(JSONObject field) {
        try {
            TextView label = new TextView(this);
            label.setText(Html.fromHtml(buildFieldTitle(field.optString("is_mandatory"), field.optString("title"))));
            label.setTextSize(15.0f);
            label.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
            label.setTextColor(getResources().getColor(R.color.col_2a2a2a));
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 10, 0, 10);
            label.setLayoutParams(params);

            EditText textInput = new EditText(this);
            textInput.setId(field.optInt("id"));
            textInput.setTextSize(13.0f);
            textInput.setTag(field.optString("field_name"));
            textInput.setHint(field.optString("placeholder"));
            // "textnum" brings up a phone keypad.
            if (field.optString("type").equals("textnum")) {
                textInput.setInputType(InputType.TYPE_CLASS_PHONE);
            } else {
                textInput.setInputType(InputType.TYPE_CLASS_TEXT);
            }
            LayoutParams inputParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            inputParams.setMargins(0, 0, 0, 10);
            textInput.setLayoutParams(inputParams);

            this.formLayout.addView(label);
            this.formLayout.addView(textInput);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a label, a tappable upload image and a hint line. The field name is recorded for
     * submitForm, and the layout's selectedImageView takes the same id and tag.
     */
    private void addImageField(JSONObject field) {
        try {
            TextView label = new TextView(this);
            label.setText(Html.fromHtml(buildFieldTitle(field.optString("is_mandatory"), field.optString("title"))));
            label.setTextSize(15.0f);
            label.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
            label.setTextColor(getResources().getColor(R.color.col_2a2a2a));
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 10, 0, 10);
            label.setLayoutParams(params);

            final ImageView imageButton = new ImageView(this);
            imageButton.setId(field.optInt("id"));
            imageButton.setTag(field.optString("field_name"));
            imageButton.setImageResource(R.drawable.upload);
            this.imageFieldName = field.optString("field_name");
            // selectedImageView keeps the same id as the upload button added below, so two views
            // in the window can share that id.
            this.selectedImageView.setId(field.optInt("id"));
            this.selectedImageView.setTag(field.optString("field_name"));
            // A fixed 100x100 px button.
            LayoutParams imageParams = new LayoutParams(100, 100);
            imageParams.setMargins(0, 0, 0, 10);
            imageParams.gravity = Gravity.CENTER_HORIZONTAL;
            imageButton.setLayoutParams(imageParams);

            TextView tapText = new TextView(this);
            tapText.setText("Tap to select Image");
            tapText.setTextSize(12.0f);
            tapText.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
            tapText.setTextColor(getResources().getColor(R.color.col_2a2a2a));
            LayoutParams tapParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            tapParams.setMargins(0, 4, 0, 0);
            tapParams.gravity = Gravity.CENTER_HORIZONTAL;
            tapText.setLayoutParams(tapParams);

            imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Records which button was tapped before leaving for the picker, so the result
                    // can be shown in that button.
                    CustomFormActivity.this.pendingImageView = imageButton;
                    CustomFormActivity.this.checkStoragePermission();
                    // The gallery opens whatever checkStoragePermission returned, while any
                    // permission prompt it raised is still showing.
                    CustomFormActivity.this.openGallery();
                }
            });
            this.formLayout.addView(label);
            this.formLayout.addView(imageButton);
            this.formLayout.addView(tapText);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for any image through a system chooser; the answer arrives in onActivityResult under
     * pickImageRequestCode.
     */
    private void openGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), this.pickImageRequestCode);
    }

    /**
     * Returns true only below API 23 or when the permission is already granted. Otherwise it
     * starts a request, first through an explanation dialog when the system advises one, and
     * returns false.
     */
    @TargetApi(16)
    public boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(true);
            builder.setTitle("Permission necessary");
            builder.setMessage("To use this feature please provide permission to access your phone gallery");
            builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                @TargetApi(16)
                public void onClick(DialogInterface dialogInterface, int which) {
                    ActivityCompat.requestPermissions(CustomFormActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, CustomFormActivity.permissionRequestCode);
                }
            });
            builder.create().show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, permissionRequestCode);
        }
        return false;
    }

    /**
     * Compresses at JPEG quality 100 and returns Base64 text; flag 0 is Base64.DEFAULT, which
     * wraps lines in the output.
     */
    public String encodeBitmap(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return Base64.encodeToString(baos.toByteArray(), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a missing URI leaves any earlier selection in place.
        if (requestCode == this.pickImageRequestCode && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri filePath = data.getData();
            try {
                // Decodes the full image from the content URI; an IOException leaves imageSelected
                // and the earlier bitmap unchanged.
                this.selectedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), filePath);
                this.pendingImageView.setImageBitmap(this.selectedBitmap);
                // The layout's own preview stays hidden; the image is shown only in the tapped
                // button.
                this.selectedImageView.setVisibility(View.GONE);
                this.selectedImageView.setImageBitmap(this.selectedBitmap);
                this.imageSelected = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // prefs must exist before initViews, because the form is built there and submitForm reads
        // prefs.
        setContentView(R.layout.activity_customform);
        this.prefs = new PreferenceStore(this);
        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                // Runs after finish() so the closing screen uses the slide-out animation.
                overridePendingTransition(R.anim.right_in, R.anim.right_out);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Setting the listener on each resume replaces the old one and does not add a second.
        this.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomFormActivity.this.submitForm();
            }
        });
    }

    /**
     * Posts formParams as JSON to the shared form URL and closes the progress dialog on every
     * outcome. On a parsed reply the server's message is always shown as a toast.
     */
    public void sendFormRequest() {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ApiUrls.getCustomFormStoreUrl(this),
                this.formParams, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                AppUtils.dismissProgressDialog();
                try {
                    String status = response.getString("status");
                    String message = response.getString("message");
                    AppUtils.showShortToast(CustomFormActivity.this, message);
                    // Only status "1" closes the screen; any other status keeps the user's entries
                    // for another try.
                    if (status.equals("1")) {
                        CustomFormActivity.this.finish();
                    }
                } catch (Exception e) {
                    // Reached when "status" or "message" is missing; the dialog is already closed,
                    // so this second call only repeats it.
                    AppUtils.dismissProgressDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP error closes the dialog and shows no message.
                AppUtils.dismissProgressDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/json; charset=utf-8");
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(request, "");
    }

    /**
     * Called from loadFormData, so the toolbar and its up button are set only once the form
     * heading has been read.
     */
    public void setToolbarTitle(String title) {
        setSupportActionBar((Toolbar) findViewById(R.id.toolBar));
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    /**
     * Writes the picked date into the EditText it was given. The dialog opens on the current day.
     * When the system re-creates the dialog, the field is found again by the id kept in its
     * arguments.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        private EditText dateField;
        private Context context;

        public DatePickerFragment() {
        }

        /**
         * Stores the target field's id in the arguments as well as the reference, because a
         * re-created fragment comes through the empty constructor and has neither field.
         */
        public DatePickerFragment(Context context, EditText editText) {
            this.dateField = editText;
            this.context = context;
            Bundle arguments = new Bundle();
            arguments.putInt("dateFieldId", editText.getId());
            setArguments(arguments);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // On re-creation the context is null, so the host activity is used instead.
            if (this.context == null) {
                this.context = requireActivity();
            }
            Calendar calendar = Calendar.getInstance();
            // MONTH is 0-based. DatePickerDialog also takes a 0-based month, so no adjustment is
            // made here.
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            // The dialog opens on today's date each time, not on any date already in the field.
            return new DatePickerDialog(this.context, this, year, month, day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            if (this.dateField == null) {
                // Restores the lost reference by looking up the saved id in the host activity.
                this.dateField = requireActivity().findViewById(requireArguments().getInt("dateFieldId"));
            }
            // The picker reports a 0-based month, so January arrives as 0 and is passed to
            // setDateText as 1.
            CustomFormActivity.setDateText(this.dateField, year, month + 1, day);
        }
    }
}
