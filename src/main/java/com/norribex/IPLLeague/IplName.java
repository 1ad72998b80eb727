/*
 * Lets the user name their team. The create button refuses blank input; otherwise it opens a
 * progress dialog and posts the name with the stored key and id. On status "1" it stores "123"
 * under AppConstants.createTeamKey, opens IPLTeams and closes itself; IplRules reads that value to
 * send later plays straight to IPLTeams. On any other status it toasts the server's message. Every
 * path closes the dialog.
 */
package com.norribex.IPLLeague;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.norribex.AppController;
import com.norribex.R;
import com.norribex.Utility.ApiUrls;
import com.norribex.Utility.AppConstants;
import com.norribex.Utility.AppUtils;
import com.norribex.Utility.PreferenceStore;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IplName extends AppCompatActivity {

    private CollapsingToolbarLayout collapsingToolbarLayout;
    private EditText teamNameInput;
    private Button createButton;
    private Toolbar toolbar;
    private PreferenceStore prefs;


    /**
     * Must run before onResume, which sets a listener on createButton and reads teamNameInput.
     */
    public void initViews(){
        prefs = new PreferenceStore(this);


        teamNameInput = findViewById(R.id.teamname);
        createButton = findViewById(R.id.createBtn);
        collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar);
    }

    public void setupToolbar(){

        toolbar = findViewById(R.id.toolbaripl);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Create Your Team");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }


    /**
     * Sends teamName exactly as given. The caller only checks that its trimmed form is non-empty,
     * so leading and trailing spaces are sent too.
     */
    public void createTeam(String teamName){
        JSONObject params = new JSONObject();
        try {
            params.put("team_name", teamName);
            params.put("key",prefs.getPref("fahfjkagfaskjgfsakjfka"));
            params.put("id", prefs.getPref("sdfsajfgafjgasflas"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                ApiUrls.getTeamNameUrl(IplName.this), params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String status = response.getString("status");
                            String message = response.getString("message");
                            if (status.equalsIgnoreCase("1")) {

                                // IplRules compares this stored value with "123". It is written
                                // only after the server reports success.
                                prefs.setPref(AppConstants.createTeamKey,"123");
                                Intent intent = new Intent(IplName.this,IPLTeams.class);
                                startActivity(intent);
                                // Because this screen closes, Back from IPLTeams skips the naming
                                // screen.
                                finish();

                            }else {
                                AppUtils.showShortToast(IplName.this, message);
                            }
                            // Also runs on the success path after finish, so the dialog is closed
                            // there too.
                            AppUtils.dismissProgressDialog();
                        } catch (Exception e) {
                            // A reply without status or message closes the dialog and shows the
                            // user nothing.
                            AppUtils.dismissProgressDialog();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server error only closes the dialog, and the user can press create
                // again.
                AppUtils.dismissProgressDialog();


            }
        }) {

            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };

        AppController.getInstance().addToRequestQueue(jsonObjReq, "");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iplname);

        initViews();
        setupToolbar();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reassigned on every resume. The blank check uses the trimmed text: "   " is refused with
        // a toast, while " Kings " is sent with its spaces.
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (teamNameInput.getText().toString().trim().length() > 0){
                    // Opened here and closed by the createTeam callbacks.
                    AppUtils.showProgressDialog(IplName.this);

                    createTeam(teamNameInput.getText().toString());

                }else {
                    AppUtils.showShortToast(IplName.this,"Please enter your Team Name");
                }
            }
        });
    }
}
