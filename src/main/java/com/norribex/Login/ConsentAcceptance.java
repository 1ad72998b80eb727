/*
 * Shows the privacy policy page in a web view and, once the user ticks the checkbox and taps
 * agree, records consent in preferences and opens the next screen. That screen is the welcome
 * screen on the first pass, and after that the Hamburger screen when logged in or the login screen
 * when not. onCreate finds the views and creates the preference store, and onResume then attaches
 * the click listener that uses them.
 */
package com.norribex.Login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.appcompat.app.AppCompatActivity;

import com.norribex.Hamburger;
import com.norribex.R;
import com.norribex.Utility.AppConstants;
import com.norribex.Utility.AppUtils;
import com.norribex.Utility.PreferenceStore;
import com.norribex.WelcomeScreen;

public class ConsentAcceptance extends AppCompatActivity {

    private WebView webView;
    private CheckBox termsCheckBox;
    private Button agreeButton;
    private PreferenceStore session;

    private void initViews() {
        // The store must exist before proceedAfterConsent runs, since that method reads and writes
        // both preference flags.
        session = new PreferenceStore(this);

        agreeButton = findViewById(R.id.agreeBtn);
        termsCheckBox = findViewById(R.id.checktnc);
        webView = findViewById(R.id.tncWeb);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("https://dealsite.example/privacy-policy.php");
    }

    private void proceedAfterConsent() {
        // The consent value is written before routing, so it is saved whichever screen opens next.
        session.setPref(AppConstants.privacyPolicyKey, "998823");

        Intent nextIntent;
        // The welcome screen is shown only once; afterwards the flag holds "12"
        if (!session.getPref(AppConstants.altConfigKey).equalsIgnoreCase("12")) {
            session.setPref(AppConstants.altConfigKey, "12");
            nextIntent = new Intent(this, WelcomeScreen.class);
        } else {
            if (AppUtils.isLoggedIn(this)) {
                nextIntent = new Intent(this, Hamburger.class);
            } else {
                nextIntent = new Intent(this, LoginActivity.class);
            }
        }

        startActivity(nextIntent);
        // Finishing removes this screen from the back stack, so Back from the next screen does not
        // return here.
        finish();
    }

    public void setupActionBar() {
        getSupportActionBar().setTitle(getString(R.string.privacy_policy));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consent_accept);
        initViews();
        setupActionBar();
    }

    @Override
    protected void onResume() {
        super.onResume();

        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the tick, nothing is stored and the user only sees a toast.
                if (termsCheckBox.isChecked()) {
                    proceedAfterConsent();
                } else {
                    AppUtils.showShortToast(ConsentAcceptance.this,
                            "Please select the checkbox and accept terms and conditions to use the app.");
                }
            }
        });
    }
}
