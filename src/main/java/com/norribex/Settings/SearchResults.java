/*
 * Runs one search for the query passed under SEARCHSTRING. onCreate shows a progress dialog,
 * stores the query in the static searchQuery, builds empty result lists and first tabs, then posts
 * the query to the search-result endpoint. The reply fills the static dealResults and storeResults
 * lists, which the result fragments read directly, and on page 1 rebuilds the tabs with counts in
 * their titles so fresh fragments bind the filled lists. Each response and error path dismisses
 * the progress dialog.
 */
package com.norribex.Settings;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.norribex.AppController;
import com.norribex.R;
import com.norribex.Utility.ApiUrls;
import com.norribex.Utility.AppConstants;
import com.norribex.Utility.AppUtils;
import com.norribex.Utility.DepthPageTransformer;
import com.norribex.Utility.PreferenceStore;
import com.norribex.adapters.TabsPagerAdapter;
import com.norribex.models.Deal;
import com.norribex.models.Notice;
import com.google.android.material.tabs.TabLayout;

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

public class SearchResults extends AppCompatActivity {

    /**
     * These statics are shared with the result fragments; initData replaces both lists with new
     * empty ones each time this activity is created.
     */
    public static String searchQuery = "";
    public static ArrayList<Notice> storeResults;
    public static ArrayList<Deal>  dealResults;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private String dealsTabTitle, storesTabTitle;
    private PreferenceStore prefs;
    /**
     * Nothing in this class changes it, so the first reply always rebuilds the tabs.
     */
    private int page = 1;
    /**
     * A field reused for each store in the reply; each store overwrites it before building its
     * Notice.
     */
    private String cashbackText = "";

    public void initData() {
        prefs = new PreferenceStore(SearchResults.this);
        storeResults = new ArrayList<>();
        dealResults = new ArrayList<>();
        // Titles are still null here, so the first tabs show no text until the reply rebuilds them
        // with counts.
        setupTabs();
    }

    public void fetchResults(String searchString, int pageNo) {
        // Stores the keyword in a global before the request is sent.
        AppConstants.searchKeyword = searchString;
        JSONObject object = new JSONObject();
        try {
            object.put("page", pageNo);
            object.put("id", prefs.getPref("sdfsajfgafjgasflas"));
            object.put("register_id", prefs.getPref(AppConstants.registerIdKey));
            object.put("text", searchString);
            object.put("rand", "13412412");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("SEARCHPARAMS", "SEARCH"+object.toString() + ApiUrls.getSearchResultUrl(SearchResults.this));
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ApiUrls.getSearchResultUrl(SearchResults.this), object, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject object) {
                try {
                    String status = object.getString("status");
                    String message = object.getString("message");
                    Log.d("SEARCHPARAMS", "SEARCH"+object.toString());
                    if (status.equalsIgnoreCase("0")) {
                        AppUtils.dismissProgressDialog();
                        AppUtils.showShortToast(SearchResults.this, message);
                        return;
                    } else {
                        // optJSONArray returns null for a missing key; the loop's length() call
                        // then throws and ends in the catch block, which dismisses the dialog.
                        JSONArray dealsArray = object.optJSONArray("dealdata");
                        JSONArray storesArray = object.optJSONArray("storedata");
                        for (int i = 0; i < dealsArray.length(); i++) {
                            JSONObject dealObject = dealsArray.optJSONObject(i);
                            // Each Deal gets the slug, image and title, ten empty strings, and
                            // is_cashback, which optString turns into "" when absent.
                            Deal deal = new Deal(dealObject.getString("slug_url"),
                                    dealObject.getString("image"),
                                    dealObject.getString("title"),
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    dealObject.optString("is_cashback"));
                            dealResults.add(deal);
                        }
                        if (storesArray.length() > 0) {
                            for (int i = 0; i < storesArray.length(); i++) {
                                JSONObject storeObject = storesArray.optJSONObject(i);
                                // Example: rate_type "1" with amount "5" gives "5%\nCashback"; any
                                // other rate_type with amount "100" gives "Rs.100\nCashback".
                                // is_cashback "0" then overrides either one with "No Cashback".
                                if (storeObject.getString("rate_type").equalsIgnoreCase("1")) {
                                    cashbackText = storeObject.getString("amount") + "%\nCashback";
                                } else {
                                    cashbackText = "Rs." + storeObject.getString("amount") + "\nCashback";
                                }
                                if (storeObject.optString("is_cashback").equalsIgnoreCase("0")) {
                                    cashbackText = "No Cashback";
                                }
                                // store_name fills both the second and fourth constructor
                                // arguments.
                                Notice notice = new Notice(storeObject.getString("image"),
                                        storeObject.getString("store_name"), cashbackText, storeObject.getString("store_name"), "");
                                storeResults.add(notice);
                            }
                        }
                        AppUtils.dismissProgressDialog();
                        // Counts come from this reply's arrays; 4 deals and 0 stores give "Deals
                        // (4)" and "Stores (0)".
                        if (page == 1) {
                            dealsTabTitle = "Deals (" + dealsArray.length() + ")";
                            storesTabTitle = "Stores (" + storesArray.length() + ")";
                            setupTabs();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.dismissProgressDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtils.dismissProgressDialog();
                AppUtils.showShortToast(SearchResults.this, "Unable to load search results, please try again");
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
     * Looks the views up again, clears any existing tabs, adds the deals and stores tabs, and
     * attaches a new pager adapter with that tab count and the current titles. Building a new
     * adapter is what makes the fragments read the lists filled by the reply.
     */
    public void setupTabs() {
        String[] tabTitles = {dealsTabTitle, storesTabTitle};
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.resultpager);
        tabLayout.setBackgroundColor(getResources().getColor(R.color.appheader));
        tabLayout.removeAllTabs();
        tabLayout.addTab(tabLayout.newTab().setText(dealsTabTitle));
        tabLayout.addTab(tabLayout.newTab().setText(storesTabTitle));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        TabsPagerAdapter adapter = new TabsPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount(), tabTitles);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });
        viewPager.setCurrentItem(0);
        viewPager.setPageTransformer(true, new DepthPageTransformer());
    }

    public void setupToolbar() {
        // The same extra also becomes the toolbar title below.
        searchQuery = getIntent().getStringExtra("SEARCHSTRING");
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(getIntent().getStringExtra("SEARCHSTRING"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AppUtils.dismissProgressDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchresults);
        AppController.getInstance().setScreenName(SearchResults.this, "Search Result Screen ");
        AppUtils.showProgressDialog(SearchResults.this);
        // Sets the search screen's shared mode flag back to 0.
        SearchActivity.searchMode = 0;
        // Order matters: setupToolbar sets searchQuery, and initData creates prefs and the result
        // lists; fetchResults needs all of them.
        setupToolbar();
        initData();
        fetchResults(searchQuery, page);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen with the slide-out animation.
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.right_in, R.anim.right_out);
        }
        return super.onOptionsItemSelected(item);
    }
}
