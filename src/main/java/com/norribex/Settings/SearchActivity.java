/*
 * Drives the search screen. On creation it posts an empty text and a stored registration value to
 * the pre-search endpoint, fills four lists (hot deals, recent searches, trending deals,
 * suggestions) from the reply and binds each to its own RecyclerView. Typing switches between the
 * browse panel and the suggestion list by refilling the shared displayedItems list in place, and
 * voice input comes back through onActivityResult into the same text field. Submitting the search
 * action with at least three trimmed characters opens SearchResults with the query under the
 * SEARCHSTRING extra. The static searchMode flag is written by several methods here and by
 * SearchResults.
 */
package com.norribex.Settings;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norribex.AppController;
import com.norribex.R;
import com.norribex.Utility.ApiUrls;
import com.norribex.Utility.AppConstants;
import com.norribex.Utility.AppUtils;
import com.norribex.Utility.PreferenceStore;
import com.norribex.adapters.SearchAdapter;
import com.norribex.adapters.SearchAdapter2;
import com.norribex.adapters.SearchAdapter3;
import com.norribex.models.Session;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchActivity extends AppCompatActivity {

    /**
     * Static, so one value is shared by every instance and by other classes. After a successful
     * load the setup calls run Recent (1), Hot (0), Trending (0), so it ends at 0; typing then
     * sets 1 for non-empty text and 0 for empty.
     */
    public static int searchMode = 1; // mode 0 display reecent/hot data, 1 is display the suggestion category
    private LinearLayout searchView;
    private ImageView backButton, micButton;
    private RecyclerView suggestionList, recentList, hotList, trendList;
    private TextView recentTitle, trendTitle, hotTitle;
    private SearchAdapter2 suggestionAdapter;
    private SearchAdapter recentAdapter;
    private SearchAdapter3 hotAdapter;
    private SearchAdapter3 trendAdapter;
    private EditText searchInput;
    /**
     * The response callback appends to these lists, so initViews must allocate them before the
     * request is sent.
     */
    private ArrayList<Session> recentItems, trendingDeals, hotDeals, suggestions;
    /**
     * Holds only the trending deals; it is the base list shown in the suggestion view whenever the
     * input is empty.
     */
    private ArrayList<Session> allDeals;
    /**
     * Passed to the suggestion adapter and then cleared and refilled in place, never replaced, so
     * the adapter keeps seeing the same list object.
     */
    private ArrayList<Session> displayedItems;
    private PreferenceStore prefs;
    /**
     * Declared final with a constant value so it can be used as a case label in the
     * onActivityResult switch.
     */
    private final int speechRequestCode = 100;

    public SearchActivity() {
    }

    /**
     * Builds a free-form recognition request in the device's default locale tag with a prompt
     * string. If no installed activity handles it, the exception is caught and a short toast is
     * shown.
     */
    private void startVoiceSearch() {
        Intent voiceSearch = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        voiceSearch.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        voiceSearch.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag());
        voiceSearch.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.speech_prompt));
        try {
            startActivityForResult(voiceSearch, speechRequestCode);
        } catch (ActivityNotFoundException exception) {
            Toast.makeText(getApplicationContext(), getString(R.string.speech_not_supported), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Must run after setContentView, because every view is looked up by id here. The text watcher
     * is attached before the request returns; its null check on suggestionAdapter covers typing
     * during that gap.
     */
    public void initViews() {
        prefs = new PreferenceStore(SearchActivity.this);
        trendingDeals = new ArrayList<>();
        hotDeals = new ArrayList<>();
        recentItems = new ArrayList<>();
        searchView = findViewById(R.id.searchView);
        hotList = findViewById(R.id.hotSearch);
        recentList = findViewById(R.id.recentSearch);
        trendList = findViewById(R.id.trendSearch);
        recentTitle = findViewById(R.id.recenttext);
        trendTitle = findViewById(R.id.trendText);
        hotTitle = findViewById(R.id.hotText);
        backButton = findViewById(R.id.back);
        micButton = findViewById(R.id.micicon);
        suggestionList = findViewById(R.id.trendList);
        searchInput = findViewById(R.id.searchtext);
        allDeals = new ArrayList<>();
        suggestions = new ArrayList<>();
        displayedItems = new ArrayList<>();
        // An empty search string asks for the default browse data used to fill all four lists.
        loadSearchData("");
        setupTextWatcher();
        AppUtils.setFont(SearchActivity.this, getString(R.string.robotomedium), recentTitle);
        AppUtils.setFont(SearchActivity.this, getString(R.string.robotomedium), trendTitle);
        AppUtils.setFont(SearchActivity.this, getString(R.string.robotomedium), hotTitle);
    }

    /**
     * Each call builds a new adapter over displayedItems and allDeals. It runs once after loading
     * and again every time the input is cleared.
     */
    public void setupSuggestions() {
        suggestionAdapter = new SearchAdapter2(this, displayedItems, allDeals) {
        };
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(SearchActivity.this);
        suggestionList.setLayoutManager(layoutManager);
        suggestionList.setAdapter(suggestionAdapter);
        suggestionAdapter.notifyDataSetChanged();
    }

    /**
     * Passes 3 as the adapter's third argument; setupTrendingDeals uses the same adapter class
     * with 2.
     */
    public void setupHotDeals() {
        searchMode = 0;
        hotAdapter = new SearchAdapter3(SearchActivity.this, hotDeals, 3);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(SearchActivity.this);
        hotList.setLayoutManager(layoutManager);
        hotList.setAdapter(hotAdapter);
        hotAdapter.notifyDataSetChanged();
    }

    /**
     * Sets searchMode to 1, but the hot and trending setups that follow it in the response handler
     * set it back to 0.
     */
    public void setupRecentSearches() {
        searchMode = 1;
        recentAdapter = new SearchAdapter(SearchActivity.this, recentItems, 1);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(SearchActivity.this);
        recentList.setLayoutManager(layoutManager);
        recentList.setAdapter(recentAdapter);
        recentAdapter.notifyDataSetChanged();
    }

    /**
     * Sends the text and the stored "sec" value as a JSON POST. Results are appended to the
     * activity's lists and the adapters are built from them only when the reply parses fully.
     */
    public void loadSearchData(String searchString) {
        JSONObject object = new JSONObject();
        try {
            object.put("text", searchString);
            // "sec" is read from the preference stored under AppConstants.registerIdKey.
            object.put("sec", prefs.getPref(AppConstants.registerIdKey));
        } catch (Exception e) {
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ApiUrls.getPreSearchUrl(SearchActivity.this), object, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject object) {
                Log.d("SEARCH", "SEARCH"+object.toString());


                try {
                    // A missing "status" or "message" throws, which lands in the catch block below
                    // and only dismisses the progress dialog.
                    String status = object.getString("status");
                    String message = object.getString("message");
                    // A status of "0" shows the server's message and leaves all lists untouched;
                    // any other status is handled as success.
                    if (status.equalsIgnoreCase("0")) {
                        AppUtils.dismissProgressDialog();
                        AppUtils.showShortToast(SearchActivity.this, message);
                        return;
                    } else {
                        AppUtils.dismissProgressDialog();
                        // All four arrays are read with getJSONArray, so a missing one throws; the
                        // arrays after it are skipped and no adapter is set up.
                        JSONObject dataObject = object.getJSONObject("data");
                        JSONArray hotDealsArray = dataObject.getJSONArray("hot_deals");
                        for (int i = 0; i < hotDealsArray.length(); i++) {
                            JSONObject dealObject = hotDealsArray.getJSONObject(i);
                            Session session = new Session(dealObject.getString("slug_url"), dealObject.getString("title"));
                            hotDeals.add(session);
                        }
                        JSONArray recentSearchArray = dataObject.getJSONArray("recent_search");
                        for (int i = 0; i < recentSearchArray.length(); i++) {
                            JSONObject dealObject = recentSearchArray.getJSONObject(i);
                            Session session = new Session(dealObject.getString("slug_url"), dealObject.getString("title"));
                            recentItems.add(session);
                        }
                        JSONArray trendingDealsArray = dataObject.getJSONArray("trending_deals");
                        for (int i = 0; i < trendingDealsArray.length(); i++) {
                            JSONObject dealObject = trendingDealsArray.getJSONObject(i);
                            Session session = new Session(dealObject.getString("slug_url"), dealObject.getString("title"));
                            // Each trending session goes into both trendingDeals and allDeals;
                            // allDeals is what the suggestion view shows for empty input.
                            trendingDeals.add(session);
                            allDeals.add(session);
                        }


                        JSONArray suggestionsArray = dataObject.getJSONArray("suggestion");
                        for (int i = 0; i < suggestionsArray.length(); i++) {
                            JSONObject dealObject = suggestionsArray.getJSONObject(i);
                            // "name" fills both constructor arguments. "text" is kept through
                            // setCashback and "is_store" through setType.
                            Session session = new Session(dealObject.getString("name"), dealObject.getString("name"));
                            session.setCashback(dealObject.getString("text"));
                            session.setType(dealObject.getString("is_store"));
                            suggestions.add(session);
                        }

                        // Fills displayedItems before setupSuggestions binds it, so the first
                        // adapter starts with the trending deals.
                        displayedItems.addAll(allDeals);
                        // Runs after all four loops, so every adapter is built from fully filled
                        // lists.
                        setupSuggestions();
                        setupRecentSearches();
                        setupHotDeals();
                        setupTrendingDeals();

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
        // Queues the request through the app's shared Volley queue with an empty tag.
        AppController.getInstance().addToRequestQueue(request, "");
    }

    public void setupTextWatcher() {
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s_, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s_, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                displayedItems.clear();
                if (s.toString().length() >= 1) {
                    searchView.setVisibility(View.GONE);
                    suggestionList.setVisibility(View.VISIBLE);
                    searchMode = 1;
                    displayedItems.addAll(suggestions);
                    // Null until the pre-search reply arrives; in that case displayedItems is
                    // still refilled and is bound later by setupSuggestions.
                    if (suggestionAdapter != null) {
                        suggestionAdapter.getFilter().filter(s.toString());
                    }
                }
                if (s.toString().length() == 0) {
                    searchView.setVisibility(View.VISIBLE);
                    suggestionList.setVisibility(View.GONE);
                    searchMode = 0;
                    displayedItems.clear();
                    displayedItems.addAll(allDeals);
                    setupSuggestions();
                }
                if (suggestionAdapter != null) {
                    suggestionAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case speechRequestCode: {
                if (resultCode == RESULT_OK && null != data) {
                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    searchInput.setText(result.get(0));
                    searchMode = 1;
                }
                break;
            }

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
        setContentView(R.layout.activity_search);
        AppController.getInstance().setScreenName(SearchActivity.this, "Search Main Screen");
        // The dialog is dismissed by the pre-search response or error callback, or when back is
        // pressed.
        AppUtils.showProgressDialog(SearchActivity.this);
        initViews();
    }

    @Override
    protected void onResume() {
        // Listeners are set on every resume; each setOn... call replaces the previous listener, so
        // none are stacked.
        super.onResume();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.right_in, R.anim.right_out);
            }
        });
        micButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startVoiceSearch();
            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Under 3 characters, every editor action shows the toast and is consumed. The
                // check uses the trimmed length, the same text that is sent. With 3 or more
                // characters, only IME_ACTION_SEARCH is handled; other actions return false so
                // default handling continues.
                if (searchInput.getText().toString().trim().length() > 2) {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        // Sends the same trimmed text that was length-checked; SearchResults reads
                        // it from the SEARCHSTRING extra.
                        Intent searchIntent = new Intent(SearchActivity.this, SearchResults.class);
                        searchIntent.putExtra("SEARCHSTRING", searchInput.getText().toString().trim());
                        startActivity(searchIntent);
                        overridePendingTransition(R.anim.left_in, R.anim.left_out);
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    AppUtils.showShortToast(SearchActivity.this, "Please enter minimum 3 characters to perform search.");
                    return true;
                }
            }
        });
    }

    /**
     * Sets searchMode to 0 and binds the trending list. As the last setup call after loading, it
     * fixes the mode at 0 until the user types.
     */
    public void setupTrendingDeals() {
        searchMode = 0;
        trendAdapter = new SearchAdapter3(SearchActivity.this, trendingDeals, 2);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(SearchActivity.this);
        trendList.setLayoutManager(layoutManager);
        trendList.setAdapter(trendAdapter);
        trendAdapter.notifyDataSetChanged();
    }
}
