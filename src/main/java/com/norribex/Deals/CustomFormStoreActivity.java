/*
 * Lets the user pick a cashback store and then fetches that store's claim form. onCreate shows a
 * progress dialog and calls fetchStores, which fills the parallel label and id lists and then
 * calls populateStoreSpinner. The spinner's listener stores the chosen id. Proceed, wired in
 * onResume, refuses id "0" and otherwise calls fetchForm. On success fetchForm starts
 * CustomFormActivity with the whole response and the store id; otherwise it shows the server's
 * message in the warning area. Both requests go to the same URL and differ only in "type".
 */
package com.norribex.Deals;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.norribex.AppController;
import com.norribex.R;
import com.norribex.Utility.ApiUrls;
import com.norribex.Utility.AppConstants;
import com.norribex.Utility.AppUtils;
import com.norribex.Utility.PreferenceStore;
import com.norribex.Wallet.ToastUtils;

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

public class CustomFormStoreActivity extends AppCompatActivity {
    /**
     * Public and static, so any class can set it before this screen opens. It is matched against
     * store labels, not ids, and is reset to "0" once it has been used.
     */
    public static String preselectedStoreId = "0";
    private PreferenceStore prefs;
    private Spinner storeSpinner;
    private TextView errorText;
    private Button proceedButton;
    private LinearLayout warningLayout;
    /**
     * Parallel lists: index 0 is the placeholder with id "0", and each later index pairs a store
     * name with its store_id.
     */
    private ArrayList<String> storeLabels = new ArrayList<>();
    private ArrayList<String> storeIds = new ArrayList<>();
    /**
     * "0" means no store is chosen, and the Proceed handler checks for exactly that value.
     */
    private String selectedStoreId = "0";
    private int selectedStoreIndex = 0;

    private void initViews() {
        this.prefs = new PreferenceStore(this);
        this.proceedButton = findViewById(R.id.btnProceed);
        this.storeSpinner = findViewById(R.id.spinStore);
        this.errorText = findViewById(R.id.tvErrorMsg);
        this.warningLayout = findViewById(R.id.llWarningLayout);
        this.storeLabels.add("Select Cashback Store");
        this.storeIds.add("0");
    }

    /**
     * Called only after a successful store fetch, so the spinner has no adapter until then.
     */
    private void populateStoreSpinner() {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, this.storeLabels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.storeSpinner.setAdapter(adapter);
        // contains is case-sensitive, so the loop runs only when an exact label match exists. For
        // labels [placeholder, "A", "B"] and "B", it finds index 2 and takes storeIds[2].
        if (this.storeLabels.contains(preselectedStoreId)) {
            for (int i = 0; i < this.storeLabels.size(); i++) {
                if (this.storeLabels.get(i).equalsIgnoreCase(preselectedStoreId)) {
                    this.selectedStoreIndex = i;
                    this.selectedStoreId = this.storeIds.get(i);
                    break;
                }
            }
            this.storeSpinner.setSelection(this.selectedStoreIndex, false);
            preselectedStoreId = "0";
        } else {
            this.storeSpinner.setSelection(0, false);
        }
        this.storeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Any change of selection also hides an earlier warning, since that warning was
                // about the previous store.
                CustomFormStoreActivity.this.selectedStoreId = CustomFormStoreActivity.this.storeIds.get(position);
                CustomFormStoreActivity.this.warningLayout.setVisibility(View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Requests the store list. On status "1" it appends each store after the placeholder and
     * builds the spinner; on any other status the spinner stays empty. The dialog opened in
     * onCreate is closed on every path.
     */
    public void fetchStores() {
        JSONObject params = new JSONObject();
        try {
            params.put("user_id", this.prefs.getPref("sdfsajfgafjgasflas"));
            params.put("key", this.prefs.getPref("fahfjkagfaskjgfsakjfka"));
            params.put("type", "store");
            params.put("manually_form_on", AppConstants.defaultCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ApiUrls.getCustomFormStoreUrl(this),
                params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String status = response.getString("status");
                    response.getString("message");
                    Log.d("storedata", response.toString() + "");
                    if (status.equals("1")) {
                        JSONArray storeArray = response.optJSONArray("store");
                        int length = storeArray.length();
                        // Appending to lists that already hold entries means a second successful
                        // call would duplicate the stores.
                        for (int i = 0; i < length; i++) {
                            CustomFormStoreActivity.this.storeLabels.add(storeArray.optJSONObject(i).optString("name"));
                            CustomFormStoreActivity.this.storeIds.add(storeArray.optJSONObject(i).optString("store_id"));
                        }
                        CustomFormStoreActivity.this.populateStoreSpinner();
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
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(request, "");
    }

    /**
     * Requests the form definition for selectedStoreId; the dialog opened by Proceed is closed
     * first, before the reply is read.
     */
    public void fetchForm() {
        JSONObject params = new JSONObject();
        try {
            params.put("user_id", this.prefs.getPref("sdfsajfgafjgasflas"));
            params.put("key", this.prefs.getPref("fahfjkagfaskjgfsakjfka"));
            params.put("type", "form");
            params.put("store_id", this.selectedStoreId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ApiUrls.getCustomFormStoreUrl(this),
                params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                AppUtils.dismissProgressDialog();
                try {
                    String status = response.getString("status");
                    String message = response.getString("message");
                    if (status.equals("1")) {
                        CustomFormStoreActivity.this.warningLayout.setVisibility(View.GONE);
                        Intent intent = new Intent(CustomFormStoreActivity.this, CustomFormActivity.class);
                        // The whole response goes over as a string, and CustomFormActivity parses
                        // "form_desc", "user_clicks" and "form" from it.
                        intent.putExtra("CustomFormData", response.toString());
                        intent.putExtra("StoreId", CustomFormStoreActivity.this.selectedStoreId);
                        // This screen stays in the back stack, so finishing the form returns here.
                        CustomFormStoreActivity.this.startActivity(intent);
                    } else {
                        CustomFormStoreActivity.this.warningLayout.setVisibility(View.VISIBLE);
                        // The server's message is the only explanation shown for a refused store.
                        CustomFormStoreActivity.this.errorText.setText(message);
                    }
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
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(request, "");
    }

    public void setupToolbar() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolBar));
        getSupportActionBar().setTitle("Cashback Stores");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customstoreform);
        setupToolbar();
        initViews();
        // The dialog is closed by fetchStores' callbacks on success, failure or a malformed reply.
        AppUtils.showProgressDialog(this);
        fetchStores();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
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
        this.proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Catches both a placeholder selection and a spinner that never reported a
                // selection.
                if (CustomFormStoreActivity.this.selectedStoreId.equals("0")) {
                    ToastUtils.showToast(CustomFormStoreActivity.this, "Please select store to proceed");
                } else {
                    AppUtils.showProgressDialog(CustomFormStoreActivity.this);
                    CustomFormStoreActivity.this.fetchForm();
                }
            }
        });
    }
}
