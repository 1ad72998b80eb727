/*
 * Final step: shows a single-column list of users to follow, then sends all four steps' selections
 * in one request. onCreate shows a progress dialog, loadUsers fetches the list, and setupList
 * builds the adapter and closes the dialog on success, parse failure and network error, while a
 * status of "0" only shows the server message. The Done button joins the selected names into
 * selectedIds; with three or more it submits at once, otherwise showPopup offers OK to keep
 * editing or SAVE to submit anyway. submitSelections posts the stored id and key with the four
 * static selectedIds, and opens Hamburger unless the server answers with status "0".
 */
package com.norribex.Preferences;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norribex.AppController;
import com.norribex.Hamburger;
import com.norribex.R;
import com.norribex.Utility.ApiUrls;
import com.norribex.Utility.AppUtils;
import com.norribex.Utility.PreferenceStore;
import com.norribex.adapters.FollowerAdapter;
import com.norribex.models.FollowUser;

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

public class UserPreferences extends AppCompatActivity {
    private Button nextButton;
    /**
     * Holds selected user names rather than ids and is read by submitSelections in this same
     * activity; it must be assigned before that call.
     */
    public static String selectedIds = "";
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    /**
     * Null until setupList runs, so the Done handler ignores taps while loading.
     */
    private FollowerAdapter adapter;
    private ArrayList<FollowUser> users;
    private TextView headerView,subtitleView;
    private PreferenceStore session;


    /**
     * Needs initViews for session and the users list; the list is shown only when a listener
     * fires.
     */
    public void loadUsers() {
        JSONObject jsonParams = new JSONObject();
        try {
            // The stored id and a fixed "sec" of "1" make up the request body.
            jsonParams.put("id", session.getPref("sdfsajfgafjgasflas"));
            jsonParams.put("sec","1");
        } catch (JSONException e) {
            // A failed put is printed and the request is sent anyway.
            e.printStackTrace();
        }

        Log.d("STORES","STORES "+jsonParams.toString());

        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, ApiUrls.getPrefUserUrl(this),
                jsonParams, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    String status = response.getString("status");
                    String message = response.getString("message");

                    // On "0" no list is built, so adapter stays null and Done does nothing.
                    if (status.equalsIgnoreCase("0")) {
                        AppUtils.dismissProgressDialog();
                        AppUtils.showShortToast(UserPreferences.this, message);
                    } else {
                        // json array
                        JSONArray jsonArray = response.getJSONArray("data");
                        int itemsCount = jsonArray.length();
                        FollowUser item;
                        for (int i = 0; i < itemsCount; i++) {
                            JSONObject itemData = jsonArray.getJSONObject(i);
                            // Each entry needs username, user_img_url, deal_count and
                            // follower_count; one missing key stops the loop and the catch below
                            // builds the list from earlier entries.
                            String userName = itemData.getString("username");
                            String userImg = itemData.getString("user_img_url");
                            String dealCount = itemData.getString("deal_count");
                            String follwrCount = itemData.getString("follower_count");
                            item = new FollowUser(userName, userImg, dealCount, follwrCount,"");
                            users.add(item);
                        }
                        // The adapter is created here or when the load fails, so Done does
                        // nothing only while the list is loading.
                        setupList();
                    }
                } catch (Exception e) {
                    // Covers missing status, message or data keys and bad entries alike.
                    AppUtils.dismissProgressDialog();
                    AppUtils.showShortToast(UserPreferences.this, "Could not load users. Please try again.");
                    setupList();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP failure still builds an empty list, so Done can reach the
                // popup and SAVE.
                AppUtils.dismissProgressDialog();
                AppUtils.showShortToast(UserPreferences.this, "Could not load users. Please try again.");
                setupList();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                // New map per call holding only the JSON content type.
                Map<String, String> params = new HashMap<String,String>();
                params.put("Content-Type", "application/json; charset=utf-8");
                return params;
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonRequest, "");
    }

    /**
     * Must follow setContentView; it also relabels the shared Next button as Done for this step.
     */
    public void initViews() {
        nextButton = findViewById(R.id.nextBtn);
        session = new PreferenceStore(this);
        users = new ArrayList<FollowUser>();
        headerView = findViewById(R.id.choosehead);
        subtitleView = findViewById(R.id.cattitle);
        recyclerView = findViewById(R.id.catPrefList);
        headerView.setText("Follow User");
        nextButton.setText("Done");
        subtitleView.setText("Follow our Deal Rockers and never miss out your chance to grab loot offers.");
        AppUtils.setFont(this,getString(R.string.robotomedium),headerView);
    }

    /**
     * Reads session, so initViews must have run, and reads every selectedIds at call time, so the
     * Done handler assigns this class's value first. The caller shows the progress dialog and
     * every listener path below closes it.
     */
    public void submitSelections() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", session.getPref("sdfsajfgafjgasflas"));
            // A second value from PreferenceStore, under a different key, is sent as "key".
            json.put("key", session.getPref("fahfjkagfaskjgfsakjfka"));
            // A step whose Next was never pressed sends its initial "".
            json.put("brands",BrandPreferences.selectedIds);
            json.put("users",UserPreferences.selectedIds);
            json.put("cats",CatPreferences.selectedIds);
            json.put("stores",StorePreferences.selectedIds);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The session key is left out of the log
        Log.d("DEVLOG","DEVLOG brands="+BrandPreferences.selectedIds+" users="+UserPreferences.selectedIds+
                " cats="+CatPreferences.selectedIds+" stores="+StorePreferences.selectedIds);
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST,ApiUrls.getSaveUserPrefUrl(this),
                json, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.d("DEVLOG","DEVLOG "+response.toString());
                try {
                    String status = response.getString("status");
                    String message = response.getString("message");

                    // On "0" the user stays here with the server message and can try again;
                    // otherwise Hamburger opens, and since this activity is not finished, Back
                    // returns here.
                    if (status.equalsIgnoreCase("0")) {
                        AppUtils.showShortToast(UserPreferences.this, message);
                    } else {
                        Intent mapIntent = new Intent(UserPreferences.this, Hamburger.class);
                        startActivity(mapIntent);
                        overridePendingTransition(R.anim.left_in, R.anim.left_out);
                    }
                    AppUtils.dismissProgressDialog();
                } catch (Exception e) {
                    // A response missing status or message closes the dialog with no message and
                    // no navigation.
                    AppUtils.dismissProgressDialog();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failure only closes the dialog; the user stays on this screen
                // without a toast.
                AppUtils.dismissProgressDialog();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String,String>();
                params.put("Content-Type", "application/json; charset=utf-8");
                return params;
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonRequest, "");
    }

    /**
     * One vertical column, unlike the two-column grids of the earlier steps; builds a new adapter
     * per call and closes the progress dialog.
     */
    public void setupList() {
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new FollowerAdapter(this,users){};
        recyclerView.setAdapter(adapter);
        AppUtils.dismissProgressDialog();
    }

    public void setupToolbar() {
        //enable up navigation
        Toolbar mToolbar = findViewById(R.id.toolbarmsg);
        setSupportActionBar(mToolbar);
        // The title is fixed text here, not the shared string resource the other steps use.
        getSupportActionBar().setTitle("You're Almost Done");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }


    @Override
    public void onBackPressed() {
        // Closes the progress dialog if the user leaves during the load or the submit.
        super.onBackPressed();
        AppUtils.dismissProgressDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_catpref);
        // The load listeners close it, through setupList or directly.
        AppUtils.showProgressDialog(UserPreferences.this);
        setupToolbar();
        initViews();
        // initViews must run before loadUsers, which reads session and users.
        loadUsers();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up finishes with a right-slide animation and still returns the result of super.
        if(id == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.right_in, R.anim.right_out);
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reassigned on each resume; adapter is read at tap time so taps before the list exists do
        // nothing.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null) {
                    // For example three selected names submit immediately; two open the popup.
                    if (adapter.getSelectedCount()>=3) {
                        selectedIds = TextUtils.join(",",adapter.getSelectedNames());
                        Log.d("CATPRE","CATPRE"+selectedIds +" "+BrandPreferences.selectedIds+" "+
                                StorePreferences.selectedIds+" "+
                                CatPreferences.selectedIds);
                        // Shown before submitting so the request's listeners have a dialog to
                        // close.
                        AppUtils.showProgressDialog(UserPreferences.this);
                        submitSelections();
                    } else {
                        // Stored even under three so that SAVE in the popup submits these names;
                        // no selection joins to "".
                        selectedIds = TextUtils.join(",",adapter.getSelectedNames());
                        Log.d("CATPRE","CATPRE"+selectedIds +" "+BrandPreferences.selectedIds+" "+
                                StorePreferences.selectedIds+" "+
                                CatPreferences.selectedIds);
                        showPopup(UserPreferences.this,"Please select at least 3 people for awesome deals.");
                    }
                }
            }
        });
    }

    /**
     * Builds a full-screen dialog with a transparent background that Back and outside taps cannot
     * cancel, so only OK or SAVE closes it. The activity argument only hosts the dialog; SAVE
     * always works against UserPreferences.
     */
    public void showPopup(final Activity activity, String msg) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.prefs_popup);
        // Called after setContentView so the popup layout fills the whole window.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        TextView text = dialog.findViewById(R.id.rectext);
        Button dialogButton = dialog.findViewById(R.id.okBtn);
        text.setText(msg);
        // OK only closes the popup, leaving the user on this screen to change the selection.
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button skipButton = dialog.findViewById(R.id.skipBtn);
        // The popup layout's skip button is relabeled SAVE, since here it submits rather than
        // moving to another screen.
        skipButton.setText("SAVE");
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submits with fewer than three users selected. The popup is dismissed first.
                dialog.dismiss();
                AppUtils.showProgressDialog(UserPreferences.this);
                submitSelections();
            }
        });
    }
}
