/*
 * Fetches a coupon list for a package name kept in preferences and shows it, or leaves a loading
 * or error text in place. onCreate sets the static instance and calls initViews, which binds views
 * and calls fetchCoupons. A successful response fills the coupons list and calls showCoupons.
 * Static fields expose whether the activity is resumed, the current instance and its root layout
 * to other code. onDestroy clears the last two only if they still refer to this activity.
 */
package com.norribex.Branding;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norribex.AppController;
import com.norribex.R;
import com.norribex.Utility.ApiUrls;
import com.norribex.Utility.AppConstants;
import com.norribex.Utility.AppUtils;
import com.norribex.Utility.PreferenceStore;
import com.norribex.adapters.GenieAdapter;
import com.norribex.models.Event;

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

public class MyDialog extends AppCompatActivity {

    /**
     * True between onResume and onPause or onDestroy.
     */
    public static boolean isForeground = false;
    /**
     * Set in onCreate. Cleared in onDestroy when it still holds this activity.
     */
    public static Activity instance;
    /**
     * Static reference to this activity's root layout, cleared together with instance.
     */
    public static LinearLayout mainLayout;
    private PreferenceStore sessionManager;
    private RecyclerView dealsList;
    private GenieAdapter couponsAdapter;
    private ArrayList<Event> coupons;
    private TextView loadingText;

    /**
     * The body contains only the stored package name.
     */
    public void fetchCoupons() {
        JSONObject params = new JSONObject();
        try {
            params.put("package_name", sessionManager.getPref(AppConstants.watchedAppPackageKey));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("GEANYLIST", "" + params.toString());
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, ApiUrls.getAnyDealsUrl(getApplicationContext()), params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("GEANYLIST", "" + response.toString());
                        try {
                            String status = response.getString("status");
                            response.getString("message");
                            // A status of "0" leaves the loading text as it is.
                            if (status.equalsIgnoreCase("0")) {
                                AppUtils.dismissProgressDialog();
                            } else {
                                AppUtils.dismissProgressDialog();
                                JSONObject deObj = response.getJSONObject("data");
                                JSONArray jArray = deObj.getJSONArray("coupons");
                                // getString throws on a missing key. One incomplete coupon ends
                                // parsing, and the catch then skips showCoupons entirely.
                                for (int i = 0, len1 = jArray.length(); i < len1; i++) {
                                    JSONObject galObj = jArray.getJSONObject(i);
                                    Event coupon =
                                            new Event(galObj.getString("id"), galObj.getString("short_title"),
                                                    galObj.getString("desc1"), galObj.getString("expire_in"),
                                                    galObj.getString("shop_url"), galObj.getString("item_type"));
                                    coupons.add(coupon);
                                }
                                showCoupons();

                            }
                        } catch (Exception ex) {
                            AppUtils.dismissProgressDialog();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtils.dismissProgressDialog();
                // After a network failure, the loading text is replaced by an error message.
                loadingText.setText("Unable to load coupons. Please try again later.");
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

    public void initViews() {
        sessionManager = new PreferenceStore(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // setMargins takes pixel values, so these margins do not scale with screen density.
        params.setMargins(10, 70, 10, 0);
        mainLayout = findViewById(R.id.layoutmain);
        mainLayout.setLayoutParams(params);
        loadingText = findViewById(R.id.loading);
        dealsList = findViewById(R.id.dealList);
        coupons = new ArrayList<>();
        fetchCoupons();
    }

    public void showCoupons() {
        AppUtils.dismissProgressDialog();
        LinearLayoutManager layManagerBrands = new LinearLayoutManager(MyDialog.this);
        dealsList.setLayoutManager(layManagerBrands);
        couponsAdapter = new GenieAdapter(MyDialog.this, coupons, "#ffffff") {
            @Override
            public void onGetCodeClick(String couponcode) {


            }

            @Override
            public void onActivateClick(String itemid, String itemType) {

            }
        };
        // The adapter is attached only when there are coupons. An empty list keeps the loading
        // text visible.
        if (coupons.size() > 0) {
            loadingText.setVisibility(View.GONE);
            dealsList.setVisibility(View.VISIBLE);
            dealsList.setAdapter(couponsAdapter);
        } else {
            loadingText.setVisibility(View.VISIBLE);
            dealsList.setVisibility(View.GONE);
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AppUtils.dismissProgressDialog();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.geniedeallayout);
        // Set before initViews so other code can reach this activity while the request is pending.
        instance = MyDialog.this;
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isForeground = false;
        // This check keeps a newer instance's references from being cleared when an older activity
        // is destroyed later.
        if (instance == this) {
            instance = null;
            mainLayout = null;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        isForeground = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isForeground = true;
    }
}
