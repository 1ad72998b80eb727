/*
 * Shows a two-column grid of cashback stores above a list of question-and-answer pairs. On create
 * it shows a progress dialog and posts a request to ApiUrls.getCashbackStoresUrl. The response is
 * turned into Notice items in stores, and only after parsing does setupRecycler attach the grid
 * adapter. The questions work as an accordion: tapping one hides all nine answers and reveals its
 * own, so at most one answer is visible at a time.
 */
package com.norribex.Wallet;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norribex.AppController;
import com.norribex.R;
import com.norribex.Utility.ApiUrls;
import com.norribex.Utility.AppUtils;
import com.norribex.adapters.GridCashStoreAdapter;
import com.norribex.models.Notice;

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

public class CashbackStores extends AppCompatActivity {

    /**
     * Paired by number: in onResume, questionN reveals answerN.
     */
    private TextView question1,question2,question3,question4,question5,
    question6,question7,question8,question9,answer1,answer2,answer3,
    answer4,answer5,answer6,answer7,answer8,answer9;
    /**
     * The view the login snackbar is shown against when the grid adapter asks for login.
     */
    private CoordinatorLayout storeLayout;
    private RecyclerView storeList;
    /**
     * Filled by the fetchStores response and handed to the adapter in setupRecycler.
     */
    private ArrayList<Notice> stores;

    private void initViews(){
        stores=new ArrayList<>();
        answer1=findViewById(R.id.ans1);
        answer2=findViewById(R.id.ans2);
        answer3=findViewById(R.id.ans3);
        answer4=findViewById(R.id.ans4);
        answer5=findViewById(R.id.ans5);
        answer6=findViewById(R.id.ans6);
        answer7=findViewById(R.id.ans7);
        answer8=findViewById(R.id.ans8);
        answer9=findViewById(R.id.ans9);

        question1=findViewById(R.id.ques1);
        question2=findViewById(R.id.ques2);
        question3=findViewById(R.id.ques3);
        question4=findViewById(R.id.ques4);
        question5=findViewById(R.id.ques5);
        question6=findViewById(R.id.ques6);
        question7=findViewById(R.id.ques7);
        question8=findViewById(R.id.ques8);
        question9=findViewById(R.id.ques9);
        storeLayout=findViewById(R.id.cashStoreLayout);
        storeList=findViewById(R.id.topRecycle);

        // Turns off nested scrolling for the grid, so its scroll events are not dispatched to its
        // parent as nested scrolls.
        storeList.setNestedScrollingEnabled(false);
        // Every answer starts hidden.
        hideAnswers();
    }

    /**
     * Called once the store list has been parsed, so the adapter is created over a filled list
     * instead of being notified of later changes.
     */
    private void setupRecycler(){

    // Two columns, laid out vertically, not reversed.
    GridLayoutManager manager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
    storeList.setLayoutManager(manager);
        GridCashStoreAdapter adapter = new GridCashStoreAdapter(this, stores) {
        // Supplies the adapter's login hook, which shows a snackbar against storeLayout.
        @Override
        public void onLoginRequired() {
            AppUtils.showLoginSnackbar(CashbackStores.this, storeLayout);
        }
    };
    storeList.setAdapter(adapter);
}

    /**
     * Used at start and before every reveal to reset the accordion.
     */
    private void hideAnswers(){
        answer1.setVisibility(View.GONE);
        answer2.setVisibility(View.GONE);
        answer3.setVisibility(View.GONE);
        answer4.setVisibility(View.GONE);
        answer5.setVisibility(View.GONE);
        answer6.setVisibility(View.GONE);
        answer7.setVisibility(View.GONE);
        answer8.setVisibility(View.GONE);
        answer9.setVisibility(View.GONE);
    }

    private void showAnswer(TextView textView){
        textView.setVisibility(View.VISIBLE);
    }

    /**
     * Posts a fixed body and builds one Notice per entry in "allstores". A non-200 code leaves the
     * grid without an adapter. Every path dismisses the progress dialog shown in onCreate.
     */
    public void fetchStores() {
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ist", "bst");
        } catch (JSONException exception){
            exception.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, ApiUrls.getCashbackStoresUrl(this),
                jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String code=response.getString("code");
                    String message=response.getString("message");
                    if(code.equalsIgnoreCase("200")){
                        JSONArray storesArray=response.getJSONArray("allstores");
                        int storesSize=storesArray.length();
                        for(int i=0;i<storesSize;i++){
                            JSONObject jsonObject=storesArray.getJSONObject(i);
                            // optString returns "" when rate_type is missing, so only an explicit
                            // "0" takes the flat-amount branch. For example, cashback_amount "50"
                            // becomes "Rs.50 Cashback" here and "50% Cashback" in the other
                            // branch.
                            if(jsonObject.optString("rate_type").equalsIgnoreCase("0")) {
                                // getString throws on any missing field. The catch then skips
                                // setupRecycler, so the grid gets no adapter even if earlier
                                // entries were already added to stores.
                                Notice store = new Notice(jsonObject.getString("img_url"),
                                        jsonObject.getString("display_name"),
                                        "Rs." + jsonObject.getString("cashback_amount") + " Cashback", jsonObject.getString("store_slug"), jsonObject.getString("is_main_cb"));
                                stores.add(store);
                            }else{
                                Notice store = new Notice(jsonObject.getString("img_url"),
                                        jsonObject.getString("display_name"),
                                        jsonObject.getString("cashback_amount") + "% Cashback", jsonObject.getString("store_slug"), jsonObject.getString("is_main_cb"));
                                stores.add(store);
                            }
                        }
                        setupRecycler();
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

    public void setupToolbar() {
        Toolbar toolBar = findViewById(R.id.toolBar);
        setSupportActionBar(toolBar);
        getSupportActionBar().setTitle(getString(
                R.string.cashback_stores));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    @Override
    public void onBackPressed() {
        // Uses the same slide-out transition as the toolbar Up button.
        finish();
        overridePendingTransition(R.anim.right_in,R.anim.right_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashstore);
        // Dismissed by the fetchStores callbacks on every outcome.
        AppUtils.showProgressDialog(this);
        fetchStores();
        setupToolbar();
        initViews();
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
     * Listeners are attached on every resume, and each set call replaces the previous one. Tapping
     * a question whose answer is already open leaves it open, because the hide is followed by the
     * show.
     */
    @Override
    protected void onResume() {
        super.onResume();

        question1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideAnswers();
                showAnswer(answer1);
            }
        });
        question2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideAnswers();
                showAnswer(answer2);
            }
        });
        question3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideAnswers();
                showAnswer(answer3);
            }
        });
        question4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideAnswers();
                showAnswer(answer4);
            }
        });
        question5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideAnswers();
                showAnswer(answer5);
            }
        });
        question6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideAnswers();
                showAnswer(answer6);
            }
        });
        question7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideAnswers();
                showAnswer(answer7);
            }
        });
        question8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideAnswers();
                showAnswer(answer8);
            }
        });
        question9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideAnswers();
                showAnswer(answer9);
            }
        });

    }
}
