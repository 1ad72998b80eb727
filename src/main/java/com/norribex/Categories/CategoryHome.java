/*
 * Shows a two-column grid list and a floating action button that expands and collapses two smaller
 * buttons. initViews loads the four animations and sets up the grid. onResume wires the main
 * button to toggleFabMenu, which flips the shared expanded flag and runs the matching animations.
 */
package com.norribex.Categories;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norribex.R;
import com.norribex.Utility.AppUtils;
import com.norribex.Utility.GridSpacingItemDecoration;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class CategoryHome extends AppCompatActivity {
    private RecyclerView dealList;
    private FloatingActionButton mainFab, subFab1, subFab2;
    private Animation rotateForwardAnim, rotateBackwardAnim, openAnim, closeAnim;
    /**
     * Starts collapsed; only toggleFabMenu changes it.
     */
    private Boolean expanded = false;

    /**
     * Each call runs the animations opposite to the current state. The two smaller buttons are
     * clickable only while the menu is expanded.
     */
    public void toggleFabMenu() {
        if (expanded) {
            mainFab.startAnimation(rotateBackwardAnim);
            subFab1.startAnimation(closeAnim);
            subFab2.startAnimation(closeAnim);
            subFab1.setClickable(false);
            subFab2.setClickable(false);
            expanded = false;
        } else {
            mainFab.startAnimation(rotateForwardAnim);
            subFab1.startAnimation(openAnim);
            subFab2.startAnimation(openAnim);
            subFab1.setClickable(true);
            subFab2.setClickable(true);
            expanded = true;
        }
    }

    public void initViews() {
        mainFab = findViewById(R.id.fabMain);
        subFab1 = findViewById(R.id.fab1);
        subFab2 = findViewById(R.id.fab2);
        // The animations are loaded once and reused by every toggle.
        openAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_open);
        closeAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_close);
        rotateForwardAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_forward);
        rotateBackwardAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_backward);
        dealList = findViewById(R.id.deallist);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        dealList.setLayoutManager(layoutManager);
        // Must match the two columns of the GridLayoutManager above for the spacing to line up.
        int spanCount = 2;
        int spacing = AppUtils.dpToPx(this, 10);
        boolean includeEdge = true;
        dealList.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacing, includeEdge));
        dealList.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Dismisses any progress dialog left open when leaving the screen.
        AppUtils.dismissProgressDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.category_home);
        initViews();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Set on each resume; each call replaces the previous listener. The two smaller buttons
        // get empty handlers.
        mainFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFabMenu();
            }
        });

        subFab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        subFab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }
}
