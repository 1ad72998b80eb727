/*
 * Walks the user through five intro pages. Each page sets an indicator image, a title, a summary
 * and an animation in a PlayGifView. The page field starts at 1, Next increments it and redraws
 * through showPage, and pressing Next on page 5 leaves the intro. Skip and that last Next both go
 * to Hamburger when AppUtils reports a login and to StartScreen otherwise. Both then finish this
 * activity, so Back does not return to it.
 */
package com.norribex.HomePager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norribex.Hamburger;
import com.norribex.R;
import com.norribex.StartScreen;
import com.norribex.Utility.AppUtils;
import com.norribex.Utility.PlayGifView;

public class SignupScreen extends AppCompatActivity {

    private ImageView indicator;
    private Button skipButton, nextButton;
    private TextView title, summary;

    /**
     * Current page, from 1 to 5. It only ever increases, through the Next listener.
     */
    int page = 1;

    public void initViews() {

        indicator = findViewById(R.id.indicator);
        skipButton = findViewById(R.id.skipBtn);
        nextButton = findViewById(R.id.nxtBtn);

        title = findViewById(R.id.title);
        summary = findViewById(R.id.summary);
    }


    /**
     * Requires initViews to have run. The gif view is looked up by id on each call.
     */
    public void showPage(int page) {

        // Values outside 1 to 5 hit the default branch and leave every view unchanged.
        switch (page) {
            case 1:
                indicator.setImageResource(R.mipmap.indi1);
                title.setText(getString(R.string.gif1title));
                summary.setText(getString(R.string.gif1summary));
                ((PlayGifView) findViewById(R.id.viewGif)).setImageResource(R.mipmap.login);
                break;
            case 2:
                indicator.setImageResource(R.mipmap.indi2);
                title.setText(getString(R.string.gif2title));
                summary.setText(getString(R.string.gif2summary));
                ((PlayGifView) findViewById(R.id.viewGif)).setImageResource(R.mipmap.hotdeals);
                break;
            case 3:
                indicator.setImageResource(R.mipmap.indi3);
                title.setText(getString(R.string.gif3title));
                summary.setText(getString(R.string.gif3summary));
                ((PlayGifView) findViewById(R.id.viewGif)).setImageResource(R.mipmap.postdeal);
                break;
            case 4:
                indicator.setImageResource(R.mipmap.indi4);
                title.setText(getString(R.string.gif4title));
                summary.setText(getString(R.string.gif4summary));
                ((PlayGifView) findViewById(R.id.viewGif)).setImageResource(R.mipmap.genie);
                break;
            case 5:
                indicator.setImageResource(R.mipmap.indi5);
                title.setText(getString(R.string.gif5title));
                summary.setText(getString(R.string.gif5summary));
                ((PlayGifView) findViewById(R.id.viewGif)).setImageResource(R.mipmap.dealalert);
                break;
            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gif);

        initViews();
        // Draws page 1 at startup. The click listeners are attached later, in onResume.
        showPage(page);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set in onResume, so they are set again each time the screen resumes. setOnClickListener
        // replaces the earlier listener, so handlers do not pile up.
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // A logged-in user goes straight to Hamburger; anyone else goes to StartScreen.
                if (AppUtils.isLoggedIn(SignupScreen.this)) {
                    intent = new Intent(SignupScreen.this, Hamburger.class);
                } else {
                    intent = new Intent(SignupScreen.this, StartScreen.class);
                }
                startActivity(intent);
                finish();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;

                // On page 5 the press leaves the same way Skip does. For example, four presses
                // from page 1 reach page 5 and show "Finish", and the fifth press leaves.
                if (page >= 5) {
                    if (AppUtils.isLoggedIn(SignupScreen.this)) {
                        intent = new Intent(SignupScreen.this, Hamburger.class);
                    } else {
                        intent = new Intent(SignupScreen.this, StartScreen.class);
                    }
                    startActivity(intent);
                    finish();
                } else {
                    page++;
                    showPage(page);

                    // Button of last page
                    if (page > 4) {
                        // Relabels the button once page reaches 5. Because page never goes back,
                        // the label is never reset.
                        nextButton.setText("Finish");
                    }
                }
            }
        });
    }
}
