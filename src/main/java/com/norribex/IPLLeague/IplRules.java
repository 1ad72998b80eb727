/*
 * Routes the user from this screen to three places: the leaderboard, the daily winners, or play.
 * Each route opens only when AppUtils.isLoggedIn is true; otherwise a login snackbar appears on
 * the root layout. Play opens IPLTeams when the stored createTeamKey value equals "123", which
 * IplName writes after a team is created, and IplName otherwise.
 */
package com.norribex.IPLLeague;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.norribex.R;
import com.norribex.Utility.AppConstants;
import com.norribex.Utility.PreferenceStore;
import com.norribex.Utility.AppUtils;

public class IplRules extends AppCompatActivity {
    private TextView dailyWinnerText;
    private Button playButton,leaderButton;
    private Toolbar toolbar;
    private CoordinatorLayout rootLayout;
    private PreferenceStore prefs;


    /**
     * Must run before onResume, which sets listeners on these views and reads prefs.
     */
    public void initViews(){
        prefs = new PreferenceStore(this);

        leaderButton  = findViewById(R.id.leaderBtn);
        playButton  = findViewById(R.id.playbtn);

        // Used as the anchor for the login snackbar.
        rootLayout  = findViewById(R.id.rootLaout);

        dailyWinnerText = findViewById(R.id.dailyWinner);

    }

    public void setupToolbar(){

        toolbar = findViewById(R.id.toolbaripl);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.iplfantasy));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iplrules);

        setupToolbar();
        initViews();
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

        leaderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              if (AppUtils.isLoggedIn(IplRules.this)){
                  Intent intent = new Intent(IplRules.this,IPLLeaderboard.class);
                  startActivity(intent);
              }else {
                  AppUtils.showLoginSnackbar(IplRules.this,rootLayout);
              }
            }
        });

        dailyWinnerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isLoggedIn(IplRules.this)){
                    Intent intent = new Intent(IplRules.this, IPLTodayWinner.class);
                    startActivity(intent);
                }else {
                    AppUtils.showLoginSnackbar(IplRules.this,rootLayout);
                }
            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (AppUtils.isLoggedIn(IplRules.this)){
                    Intent intent;
                     // The comparison ignores case. Any other stored value sends the user to
                     // IplName to create a team first.
                     if (prefs.getPref(AppConstants.createTeamKey).equalsIgnoreCase("123"))
                     {
                          intent = new Intent(IplRules.this, IPLTeams.class);
                     }else {
                          intent = new Intent(IplRules.this, IplName.class);
                     }

                    startActivity(intent);
                }else {
                    AppUtils.showLoginSnackbar(IplRules.this,rootLayout);
                }
            }
        });
    }
}
