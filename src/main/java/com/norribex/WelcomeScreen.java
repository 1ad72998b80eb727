/*
 * Introductory screen that SplashScreen shows on first run. Skip routes the same way SplashScreen
 * does on later launches: to Hamburger when AppUtils.isLoggedIn is true, otherwise to StartScreen.
 * Next goes to SignupScreen. Both buttons finish this screen so Back does not return to it.
 * Listeners are attached in onResume, after bindViews runs in onCreate.
 */
package com.norribex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.norribex.HomePager.SignupScreen;
import com.norribex.Utility.AppUtils;

public class WelcomeScreen extends AppCompatActivity {
    private Button skipButton, nextButton;


    public void bindViews(){

        skipButton = findViewById(R.id.skipBtn);
        nextButton = findViewById(R.id.nxtBtn);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcomescreen);

        bindViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent;

                if (AppUtils.isLoggedIn(WelcomeScreen.this))
                {
                    intent = new Intent(WelcomeScreen.this, Hamburger.class);
                }else {
                    intent = new Intent(WelcomeScreen.this, StartScreen.class);
                }

                startActivity(intent);
                finish();

            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(WelcomeScreen.this, SignupScreen.class);

                startActivity(intent);
                finish();

            }
        });

    }
}
