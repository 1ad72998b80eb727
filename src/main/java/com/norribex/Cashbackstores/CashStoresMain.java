/*
 * Hosts the four cashback tabs in a ViewPager fed by CashStoresPagerAdapter, together with a
 * themed toolbar and a chat button. It publishes its carousel and empty-space views as static
 * fields so that CashbackStoresFragment can show or hide them once its slider data loads. onCreate
 * must set the content view before initViews and setupToolbar look up their views. initViews
 * assigns the static fields before the adapter is attached, so the fragments it creates find them
 * set.
 */
package com.norribex.Cashbackstores;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.norribex.R;
import com.norribex.Utility.DepthPageTransformer;
import com.norribex.Utility.PreferenceStore;
import com.freshchat.consumer.sdk.Freshchat;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.synnapps.carouselview.CarouselView;

public class CashStoresMain extends AppCompatActivity {

    /**
     * Static handles assigned in initViews and read by CashbackStoresFragment.setupSlider; they
     * point at the views of the most recently created instance of this activity.
     */
    public static CarouselView carousel;
    public static View emptySpace;
    private FloatingActionButton chatFab;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private CashStoresPagerAdapter pagerAdapter;

    private void initViews() {
        emptySpace = findViewById(R.id.emptySpace);
        carousel=findViewById(R.id.carouselView);
        tabLayout=findViewById(R.id.cashTab);
        viewPager=findViewById(R.id.cashPager);
        // These four titles fix the page count and tab labels through the adapter's getCount and
        // getPageTitle.
        String[] titles={"100% Cashback","Popular","A-Z","Cashback Deals"};

        tabLayout.addTab(tabLayout.newTab().setText("100% Cashback"));
        tabLayout.addTab(tabLayout.newTab().setText("Popular"));
        tabLayout.addTab(tabLayout.newTab().setText("A-Z"));
        tabLayout.addTab(tabLayout.newTab().setText("Cashback Deals"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // Tab count is 4 here, after the four tabs added above.
        pagerAdapter = new CashStoresPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount(),titles);
        viewPager.setAdapter(pagerAdapter);
        // setupWithViewPager rebuilds the tab strip from the adapter, so the labels shown come
        // from titles via getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(0);
        // true draws the pages in reverse order while the depth transform animates them.
        viewPager.setPageTransformer(true, new DepthPageTransformer());
        chatFab=findViewById(R.id.fChatFAB);
    }

    //Set the toolbar to use as action bar with a title
    //Then pick its background colour from a stored preference
    private void setupToolbar() {
        PreferenceStore session = new PreferenceStore(CashStoresMain.this);
        Toolbar toolbar = findViewById(R.id.toolbarStore);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null only because setSupportActionBar ran on the line before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Shop & Earn Cashback");
        // A stored value of "1" selects the gold header colour; any other value, including a
        // different string, keeps the default header colour.
        if (session.getPref("hjgfasfsfsfdfsffsfshgshafgsahgfas").equals("1"))
            toolbar.setBackgroundColor(getResources().getColor(R.color.gold_color));
        else toolbar.setBackgroundColor(getResources().getColor(R.color.appheader));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashstoremain);
        initViews();
        setupToolbar();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Up/home closes this activity, returning to whatever screen lies beneath it on the back
        // stack.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on each resume, replacing any earlier listener.
        chatFab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Freshchat.showConversations(CashStoresMain.this);
            }
        });

    }
}
