/*
 * Lets the user report a missing cashback in steps that share this activity's state. onCreate
 * shows a progress dialog and calls fetchStores, which fills the store list. onResume wires the
 * taps. Picking a store sets selectedStoreId and clears any chosen click. Tapping the click field
 * refetches clicks for that store and opens their picker. The date field opens a picker capped at
 * now. The screenshot image opens a content chooser, and onActivityResult turns the result into
 * Base64 text. Submit runs validateForm and only then calls saveReport. Each request dismisses the
 * shared progress dialog in its success, failure and error handlers.
 */
package com.norribex.Wallet;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports a missing cashback. The stores load on open, the clicks are fetched for the chosen
 * store, and the order details and a screenshot of the order are checked before they are posted.
 */
public class MissingReport extends AppCompatActivity {

    private Button submitButton;
    private EditText storeEdit, clickIdEdit, dateEdit, orderIdEdit, orderAmountEdit;
    private PreferenceStore prefs;
    /**
     * storeIds and clickIds run parallel to storeAdapter and clickAdapter, so a dialog tap index
     * picks the id at the same position.
     */
    private ArrayList<String> storeIds, clickIds;
    private ArrayAdapter<String> storeAdapter, clickAdapter;
    /**
     * Both start as "", so a request made before a choice sends an empty id; picking a new store
     * resets selectedClickId to "".
     */
    private String selectedStoreId = "", selectedClickId = "";
    /**
     * Holds the last picked date and seeds the date picker; it starts at the current date and
     * time.
     */
    private Calendar calendar;
    private DatePickerDialog.OnDateSetListener dateSetListener;
    private ImageView screenshotImage;
    /**
     * Links the chooser started from the screenshot tap to the check in onActivityResult.
     */
    private int pickImageRequestCode = 1;
    /**
     * The picked screenshot as Base64 JPEG text; empty until a picture is chosen.
     */
    private String screenshot = "";

    private void initViews() {
        storeIds = new ArrayList<>();
        clickIds = new ArrayList<>();
        calendar = Calendar.getInstance();
        storeEdit = findViewById(R.id.storeEdit);
        clickIdEdit = findViewById(R.id.cIdEdit);
        dateEdit = findViewById(R.id.dotEdit);
        orderIdEdit = findViewById(R.id.orderIdEdit);
        orderAmountEdit = findViewById(R.id.orderAmountEdit);
        submitButton = findViewById(R.id.submitBtn);
        screenshotImage = findViewById(R.id.screenshotImage);
        prefs = new PreferenceStore(this);
        // Both adapters use single-choice row layouts, start empty and are filled only by the
        // server responses.
        storeAdapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_singlechoice);
        clickAdapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_singlechoice);
        // Builds the listener once; it writes the picked day into calendar and prints it into the
        // date field.
        dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // DatePicker months count from 0, the same as Calendar.MONTH, so monthOfYear is
                // stored unchanged. The third month arrives as 2 and prints through MM as 03.
                // Locale.US keeps the digits ASCII whatever the device language.
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                dateEdit.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime()));
            }
        };
    }

    /**
     * Checks the fields in order and toasts only the first one that is empty.
     */
    private boolean validateForm() {
        String msg;
        // trim makes a field holding only spaces count as empty.
        if (storeEdit.getText().toString().trim().length() <= 0) {
            msg = "Please select store";
        } else if (clickIdEdit.getText().toString().trim().length() <= 0) {
            msg = "Please select click id";
        } else if (dateEdit.getText().toString().trim().length() <= 0) {
            msg = "Please select date of transaction";
        } else if (orderIdEdit.getText().toString().trim().length() <= 0) {
            msg = "Please enter order id";
        } else if (orderAmountEdit.getText().toString().trim().length() <= 0) {
            msg = "Please enter order amount";
        } else if (screenshot.length() <= 0) {
            msg = "Please select screenshot of your order";
        } else {
            return true;
        }
        AppUtils.showShortToast(this, msg);
        return false;
    }

    /**
     * Shared by the store and click pickers. ids must be in the same order as adapter, and isStore
     * chooses which id field and text field the tap fills.
     */
    private void showListDialog(String title, final ArrayAdapter<String> adapter, final ArrayList<String> ids, final boolean isStore) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // setAdapter shows the adapter's rows as the dialog list, and which is the tapped row
        // index into both adapter and ids.
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (isStore) {
                    // With the two lists parallel, row which of adapter has its id at the same
                    // index of ids.
                    selectedStoreId = ids.get(which);
                    storeEdit.setText(adapter.getItem(which));
                    // A new store makes the picked click invalid.
                    selectedClickId = "";
                    clickIdEdit.setText("");
                } else {
                    selectedClickId = ids.get(which);
                    clickIdEdit.setText(adapter.getItem(which));
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Posts the user id and key to the missing-store endpoint and fills the store picker.
     */
    public void fetchStores() {
        // Body: user_id and key from the two stored preferences; a JSONException is only logged.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", prefs.getPref("sdfsajfgafjgasflas"));
            jsonObject.put("key", prefs.getPref("fahfjkagfaskjgfsakjfka"));
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, ApiUrls.getMissingStoreUrl(this),
                jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String code = response.getString("code");
                    if (code.equalsIgnoreCase("200")) {
                        JSONArray stores = response.getJSONArray("stores");
                        // Each store adds its name and its id in the same step, which keeps the
                        // two lists aligned. getString throws when either key is missing; the loop
                        // then ends in the catch, and rows added before it remain.
                        for (int i = 0; i < stores.length(); i++) {
                            JSONObject store = stores.getJSONObject(i);
                            storeAdapter.add(store.getString("name"));
                            storeIds.add(store.getString("store_id"));
                        }
                        // The toast only fires on a 200 response that held no stores; other codes
                        // close the dialog silently.
                        if (storeIds.size() <= 0) {
                            AppUtils.showShortToast(MissingReport.this, "No Stores Found.");
                        }
                    }
                    AppUtils.dismissProgressDialog();
                } catch (Exception exception) {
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
        // This request, like the other two, uses the same content-type header and goes on the
        // shared AppController queue with an empty tag.
        AppController.getInstance().addToRequestQueue(jsonObjectRequest, "");
    }

    /**
     * Fetches the clicks for the selected store and opens the click picker when there are any.
     */
    public void fetchClicks() {
        // Same credentials as fetchStores, plus the chosen store.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", prefs.getPref("sdfsajfgafjgasflas"));
            jsonObject.put("key", prefs.getPref("fahfjkagfaskjgfsakjfka"));
            // Sent as-is, even when it is "" because no store has been picked yet.
            jsonObject.put("store_id", selectedStoreId);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, ApiUrls.getMissingClicksUrl(this),
                jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String code = response.getString("code");
                    if (code.equalsIgnoreCase("200")) {
                        // optJSONArray returns null when "clicks" is absent or not an array. That
                        // case falls through to the no-clicks toast instead of an exception.
                        JSONArray clicks = response.optJSONArray("clicks");
                        if (clicks != null) {
                            for (int i = 0; i < clicks.length(); i++) {
                                JSONObject click = clicks.getJSONObject(i);
                                // created_time is the text shown in the picker; the matching id
                                // goes into clickIds at the same index.
                                clickAdapter.add(click.getString("created_time"));
                                clickIds.add(click.getString("id"));
                            }
                        }
                        if (clickIds.size() > 0) {
                            // The picker opens from the response callback, so it appears only
                            // after the clicks have loaded.
                            showListDialog("Select Stores ClickId", clickAdapter, clickIds, false);
                        } else {
                            AppUtils.showShortToast(MissingReport.this, "No Missing Clicks Found.");
                        }
                    }
                    AppUtils.dismissProgressDialog();
                } catch (Exception exception) {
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
     * Posts the report. The server message is toasted, and status "1" closes the screen.
     */
    public void saveReport() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Sends both selected ids, the trimmed form text and the Base64 screenshot in one JSON
            // body.
            jsonObject.put("user_id", prefs.getPref("sdfsajfgafjgasflas"));
            jsonObject.put("key", prefs.getPref("fahfjkagfaskjgfsakjfka"));
            jsonObject.put("store_id", selectedStoreId);
            jsonObject.put("clickid", selectedClickId);
            jsonObject.put("dateoftxn", dateEdit.getText().toString().trim());
            jsonObject.put("orderid", orderIdEdit.getText().toString().trim());
            jsonObject.put("orderamount", orderAmountEdit.getText().toString().trim());
            jsonObject.put("screenshot", screenshot);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, ApiUrls.getSaveMissingUrl(this),
                jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String code = response.getString("code");
                    // message is read before the code check, so a reply without it goes straight
                    // to the catch and only dismisses the dialog.
                    String message = response.getString("message");
                    // With code 200 the server message is always toasted; status "1" also finishes
                    // the screen. Any other code only dismisses the dialog and keeps the form for
                    // another try.
                    if (code.equalsIgnoreCase("200")) {
                        if (response.getString("status").equalsIgnoreCase("1")) {
                            finish();
                        }
                        AppUtils.showShortToast(MissingReport.this, message);
                    }
                    AppUtils.dismissProgressDialog();
                } catch (Exception exception) {
                    AppUtils.dismissProgressDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Of the three requests, only this one's network error shows a toast; failed store
                // and click fetches just close the dialog.
                AppUtils.dismissProgressDialog();
                AppUtils.showShortToast(MissingReport.this, "Report could not be sent. Please try again.");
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

    public void setupToolbar() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolBar));
        getSupportActionBar().setTitle("Report Missing Cashback");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.right_in, R.anim.right_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setupToolbar runs before initViews. initViews must run before fetchStores, because the
        // request reads prefs and its handler fills storeAdapter and storeIds.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_missing_report);
        AppUtils.showProgressDialog(this);
        setupToolbar();
        initViews();
        fetchStores();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen with the same slide animation as back.
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.right_in, R.anim.right_out);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The picked picture is shown in place of the upload icon and kept as JPEG in Base64, the form
     * the report sends.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on this screen's request code, RESULT_OK and a non-null Uri. A cancelled pick
        // keeps any earlier screenshot.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == pickImageRequestCode && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                // The chosen image is decoded at full size. An IOException is only logged, leaving
                // the preview and screenshot as they were.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                screenshotImage.setImageBitmap(bitmap);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // JPEG quality 90. Base64.DEFAULT wraps the text with line breaks, and those
                // breaks are part of the sent string.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                screenshot = Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Listeners are set in onResume, so each resume replaces them with identical ones. The
        // views already exist because initViews ran in onCreate.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The progress dialog appears only after validation passes; saveReport's handlers
                // close it.
                if (validateForm()) {
                    AppUtils.showProgressDialog(MissingReport.this);
                    saveReport();
                }
            }
        });

        storeEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If fetchStores has not answered or failed, the store list is empty and the
                // dialog offers only Cancel.
                showListDialog("Select Store", storeAdapter, storeIds, true);
            }
        });

        clickIdEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cleared first, so the lists hold only the clicks of the current store.
                clickIds.clear();
                clickAdapter.clear();
                // Each fetchClicks handler dismisses this dialog, including on a non-200 code.
                AppUtils.showProgressDialog(MissingReport.this);
                fetchClicks();
            }
        });

        screenshotImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                // The chooser accepts any app that returns image content; the result comes back
                // through onActivityResult with pickImageRequestCode.
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), pickImageRequestCode);
            }
        });

        dateEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens at calendar's date: today on the first tap, then the last picked day.
                DatePickerDialog datePickerDialog = new DatePickerDialog(MissingReport.this, dateSetListener, calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                // Dates after today cannot be picked.
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePickerDialog.show();
            }
        });
    }
}
