/*
 * Collects a cashback claim for a store purchase and posts it to the server. On create it shows a
 * progress dialog and loads the store list into storeAdapter and storeIds. Tapping the store field
 * opens a picker over that list, and tapping the click-id field fetches the clicks for the chosen
 * store and opens a second picker. All three requests go to the URL from
 * ApiUrls.getCashbackStoreFormUrl and differ only in their "type" field ("form", "click", "save"),
 * and each carries the two values read from PreferenceStore. Submit runs validateForm and calls
 * saveForm only if it passes; saveForm closes the screen when the server returns status "1".
 */
package com.norribex.Wallet;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.norribex.AppController;
import com.norribex.R;
import com.norribex.Utility.ApiUrls;
import com.norribex.Utility.AppUtils;
import com.norribex.Utility.FormValidator;
import com.norribex.Utility.PreferenceStore;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CashbackClaimForm extends AppCompatActivity {

    private Button submitButton;
    /**
     * validateForm and saveForm read these fields. storeEdit and clickIdEdit are filled only by
     * the picker dialogs, and dateEdit only by updateDateField.
     */
    private EditText storeEdit,emailEdit,productNameEdit,mobileEdit,dateEdit,orderAmountEdit,orderIdEdit,clickIdEdit;
    /**
     * Supplies the two stored values that every request sends as user_id and key.
     */
    private PreferenceStore encoder;
    /**
     * Each id list runs parallel to its adapter: index i holds the server id for the label at
     * index i, because both are appended in the same loop. The dialogs rely on this to turn a
     * tapped position into an id.
     */
    private ArrayList<String>storeIds,clickIds;
    private ArrayAdapter<String> storeAdapter,clickAdapter;
    /**
     * An empty string means nothing has been chosen yet. fetchClicks and saveForm send these ids,
     * not the visible labels.
     */
    private String selectedStoreId="",selectedClickId="";
    /**
     * Holds the last picked date. It seeds each new date picker and is what updateDateField
     * formats.
     */
    private Calendar calendar;
    private DatePickerDialog.OnDateSetListener dateSetListener;

    /**
     * Creates the lists, adapters, calendar and preference store that later steps use. It must run
     * before the fetchStores response arrives and before any listener set in onResume fires.
     */
    private void initViews(){
        storeIds=new ArrayList<>();
        clickIds=new ArrayList<>();
        calendar=Calendar.getInstance();
        dateEdit=findViewById(R.id.dotEdit);
        storeEdit=findViewById(R.id.storeEdit);
        clickIdEdit=findViewById(R.id.cIdEdit);
        emailEdit=findViewById(R.id.regEmailEdit);
        productNameEdit=findViewById(R.id.userNameEdit);
        mobileEdit=findViewById(R.id.mobileEdit);
        orderAmountEdit=findViewById(R.id.orderAmountEdit);
        orderIdEdit=findViewById(R.id.orderIdEdit);
        submitButton=findViewById(R.id.submitBtn);
        encoder=new PreferenceStore(this);
        // The single-choice row layout gives each dialog entry a radio-button style.
        storeAdapter=new ArrayAdapter<String>(this, android.R.layout.select_dialog_singlechoice);
        clickAdapter=new ArrayAdapter<String>(this, android.R.layout.select_dialog_singlechoice);
    }

    /**
     * Builds the listener once; onResume passes this same listener to every new DatePickerDialog.
     */
    private void initDateListener(){

        dateSetListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based, as Calendar.MONTH is, so it is stored unchanged; a
                // value of 2 comes out as "03" once formatted.
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateDateField();
            }

        };

    }

    /**
     * Checks the fields in screen order and toasts only the first problem. For example, a chosen
     * store with no click id gives only "Please select click id". Trimming makes whitespace-only
     * input count as empty. Returns true only when every check passes.
     */
    private boolean validateForm(){
        String msg="";
        if(storeEdit.getText().toString().trim().length()<=0){
            msg="Please select store";
        }else if(clickIdEdit.getText().toString().trim().length()<=0){
            msg="Please select click id";
        }else if(emailEdit.getText().toString().trim().length()<=0){
            msg="Please enter registered email id";
        }else if(!FormValidator.isValidEmail(emailEdit.getText().toString().trim())){
            msg="Please enter valid email id";
        }else if(productNameEdit.getText().toString().trim().length()<=0){
            msg="Please enter product name";
        }else if(mobileEdit.getText().toString().trim().length()<=0){
            msg="Please enter mobile number";
        }else if(dateEdit.getText().toString().trim().length()<=0){
            msg="Please select date of transaction";
        }else if(orderAmountEdit.getText().toString().trim().length()<=0){
            msg="Please enter order amount";
        }else if(orderIdEdit.getText().toString().trim().length()<=0){
            msg="Please enter order id";
        }else{
            return true;
        }

        AppUtils.showShortToast(this,msg);
        return false;
    }

    /**
     * Builds a new dialog on each tap over the shared storeAdapter, so it lists whatever
     * fetchStores has loaded so far. If nothing has loaded, only Cancel does anything.
     */
    private void showStoreDialog(){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Store");

        builder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.setAdapter(storeAdapter,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {


                        String strName = storeAdapter.getItem(which);
                        // Picking a different store clears the click id, because click ids are
                        // fetched per store. Picking the same store again keeps the current click
                        // id.
                        if(!storeIds.get(which).equals(selectedStoreId)){
                            selectedClickId="";
                            clickIdEdit.setText("");
                        }
                        selectedStoreId=storeIds.get(which);
                        storeEdit.setText(strName);
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    /**
     * Only fetchClicks opens this, and only after at least one click has been added.
     */
    private void showClickDialog(){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Stores ClickId");

        builder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.setAdapter(clickAdapter,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        String strName = clickAdapter.getItem(which);
                        // which indexes clickAdapter, and clickIds was filled in the same order,
                        // so the id matches the time the user tapped.
                        selectedClickId=clickIds.get(which);
                        clickIdEdit.setText(strName);
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    /**
     * Locale.US keeps the digits ASCII and the pattern fixed whatever the device locale, so the
     * value sent as dateoftxn is always in yyyy-MM-dd form.
     */
    private void updateDateField() {
        String myFormat = "yyyy-MM-dd";

        SimpleDateFormat sdf = new SimpleDateFormat(myFormat,
                Locale.US);
        dateEdit.setText(sdf.format(calendar.getTime()));
    }

    /**
     * Loads the store list once. Entries are only appended, never cleared, and a non-200 code is
     * dropped without a message. Every path, including a parse exception or a network error,
     * dismisses the progress dialog shown in onCreate.
     */
    public void fetchStores() {
        final JSONObject jsonObject = new JSONObject();
        try {
            // The preference keys are passed as they stand; fetchClicks and saveForm read the same
            // two keys.
            jsonObject.put("user_id", encoder.getPref("sdfsajfgafjgasflas"));
            jsonObject.put("key", encoder.getPref("fahfjkagfaskjgfsakjfka"));
            jsonObject.put("type", "form");
        } catch (JSONException exception){
            exception.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, ApiUrls.getCashbackStoreFormUrl(this),
                jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String code=response.getString("code");
                    String message=response.getString("message");
                    // code is read with getString and compared as a string, so a numeric 200 in
                    // the JSON also matches.
                    if(code.equalsIgnoreCase("200")){
                        JSONArray stores=response.getJSONArray("stores");
                        int size=stores.length();
                        if(size>0){
                            for(int i=0;i<size;i++){
                                JSONObject jsonObject=stores.getJSONObject(i);
                                // Name and id are appended together so the two lists stay
                                // index-aligned.
                                storeAdapter.add(jsonObject.getString("name"));
                                storeIds.add(jsonObject.getString("store_id"));
                            }
                        }else{
                            AppUtils.showShortToast(CashbackClaimForm.this,"No Stores Found.");
                        }

                    }
                    AppUtils.dismissProgressDialog();
                } catch (Exception exception) {
                    exception.printStackTrace();
                    AppUtils.dismissProgressDialog();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtils.dismissProgressDialog();
            }
        }){

            // Overrides the request headers to declare a JSON body in UTF-8.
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
     * Fetches the clicks for selectedStoreId. The click-field listener clears clickIds and
     * clickAdapter first, so repeated taps do not stack duplicates. The picker opens only when at
     * least one click was added; a missing or empty "clicks" array gives the same toast.
     */
    public void fetchClicks() {
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", encoder.getPref("sdfsajfgafjgasflas"));
            jsonObject.put("store_id", selectedStoreId);
            jsonObject.put("key", encoder.getPref("fahfjkagfaskjgfsakjfka"));
            jsonObject.put("type", "click");
        } catch (JSONException exception){
            exception.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, ApiUrls.getCashbackStoreFormUrl(this),
                jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("FORSTORES",""+response.toString());
                try {
                    String code=response.getString("code");
                    String message=response.getString("message");
                    if(code.equalsIgnoreCase("200")){
                        if(response.has("clicks")) {
                            JSONArray stores = response.getJSONArray("clicks");
                            int size = stores.length();
                            for (int i = 0; i < size; i++) {
                                JSONObject jsonObject = stores.getJSONObject(i);
                                // Each entry is shown by its created_time, while its id is what
                                // gets submitted.
                                clickAdapter.add(jsonObject.getString("created_time"));
                                clickIds.add(jsonObject.getString("id"));
                            }
                            if(clickIds.size()>0) {
                                showClickDialog();
                            }else{
                                AppUtils.showShortToast(CashbackClaimForm.this,"No Missing Clicks Found.");
                            }
                        }else{
                            AppUtils.showShortToast(CashbackClaimForm.this,"No Missing Clicks Found.");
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
        }){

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
     * Sends every form field trimmed, plus the picked store and click ids, with type "save". It is
     * called only after validateForm passes and a progress dialog is shown.
     */
    public void saveForm() {
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", encoder.getPref("sdfsajfgafjgasflas"));
            jsonObject.put("store_id", selectedStoreId);
            jsonObject.put("key", encoder.getPref("fahfjkagfaskjgfsakjfka"));
            jsonObject.put("type", "save");
            jsonObject.put("order_name", productNameEdit.getText().toString().trim());
            jsonObject.put("dateoftxn", dateEdit.getText().toString().trim());
            jsonObject.put("user_email", emailEdit.getText().toString().trim());
            jsonObject.put("orderid", orderIdEdit.getText().toString().trim());
            jsonObject.put("orderamount", orderAmountEdit.getText().toString().trim());
            jsonObject.put("clickid", selectedClickId);
            jsonObject.put("mobile", mobileEdit.getText().toString().trim());
        } catch (JSONException exception){
            exception.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, ApiUrls.getCashbackStoreFormUrl(this),
                jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("SAVEFORMSTORES",""+response.toString());
                try {
                    String code=response.getString("code");
                    String message=response.getString("message");
                    // With code 200 the server message is toasted whether or not status is "1";
                    // only status "1" closes the screen. A missing status field throws, and the
                    // catch only dismisses the dialog.
                    if(code.equalsIgnoreCase("200")){
                        String status=response.getString("status");
                        if(status.equalsIgnoreCase("1")){
                            finish();
                        }
                        AppUtils.showShortToast(CashbackClaimForm.this,message);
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
        }){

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
     * getSupportActionBar is non-null here because setSupportActionBar was just called.
     */
    public void setupToolbar() {
        Toolbar toolBar = findViewById(R.id.toolBar);
        setSupportActionBar(toolBar);
        getSupportActionBar().setTitle(getString(
                R.string.cashback_claim_form));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    @Override
    public void onBackPressed() {
        // Closes with a slide animation instead of the default transition; the toolbar Up button
        // does the same in onOptionsItemSelected.
        finish();
        overridePendingTransition(R.anim.right_in,R.anim.right_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashback_form);
        // Shown before the request is queued; the fetchStores callbacks dismiss it.
        AppUtils.showProgressDialog(this);
        setupToolbar();
        initViews();
        initDateListener();
        fetchStores();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.right_in,R.anim.right_out);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Listeners are attached on every resume. Each set call replaces the previous listener, so
     * they never stack.
     */
    @Override
    protected void onResume() {
        super.onResume();

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(validateForm()){
                    AppUtils.showProgressDialog(CashbackClaimForm.this);
                    saveForm();
                }
            }
        });

        storeEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showStoreDialog();
            }
        });

        clickIdEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the old results so fetchClicks rebuilds both lists from scratch and keeps
                // them aligned.
                if(clickIds!=null){clickIds.clear();}
                if(clickAdapter!=null){clickAdapter.clear();}
                AppUtils.showProgressDialog(CashbackClaimForm.this);
                fetchClicks();
            }
        });

        dateEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.hideKeyboard(CashbackClaimForm.this);
                DatePickerDialog datePickerDialog=new DatePickerDialog(CashbackClaimForm.this,dateSetListener,calendar.get(Calendar.YEAR), calendar
                        .get(Calendar.MONTH), calendar
                        .get(Calendar.DAY_OF_MONTH));
                // Caps the picker at the current time, so a future transaction date cannot be
                // chosen.
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePickerDialog.show();
            }
        });

    }
}
