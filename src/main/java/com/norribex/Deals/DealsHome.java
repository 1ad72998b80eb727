/*
 * Hosts a two-tab deals screen: a ViewPager with two fragment pages sits under two tappable tab
 * headers, hot deals at index 0 and my deals at index 1. onCreate installs the toolbar, binds the
 * tab views and only then builds the pager, because the pager's scroll callback restyles those
 * views. Tapping a header moves the pager, and pager movement restyles the headers, so the header
 * look follows the page shown. The toolbar menu opens messages, notifications or search, and the
 * first two open only for a logged-in user.
 */
package com.norribex.Deals;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.norribex.R;
import com.norribex.Settings.Messages;
import com.norribex.Settings.NotificationScreen;
import com.norribex.Settings.SearchActivity;
import com.norribex.Utility.AppUtils;
import com.norribex.adapters.DealsPagerAdapter;

public class DealsHome extends AppCompatActivity {
    private TextView hotDealText,myDealText;
    private LinearLayout myDealLayout,hotDealLayout;
    private ViewPager viewPager;

    public void initViews(){
        hotDealText=findViewById(R.id.hotdeal);
        myDealText=findViewById(R.id.mydeal);
        myDealLayout=findViewById(R.id.mydeallayout);
        hotDealLayout=findViewById(R.id.hotdeallayout);
    }
    /**
     * setSupportActionBar must come first so getSupportActionBar returns this toolbar's bar; the
     * empty title hides the default activity label.
     */
    public void setupToolbar(){
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
    }
    /**
     * The active tab gets the tabdeal background with appheader text and the other gets
     * tabdealtrans with white text; selectMyDealTab is the mirror image.
     */
    public void selectHotDealTab(){
        hotDealLayout.setBackground(getResources().getDrawable(R.drawable.tabdeal));
        hotDealText.setTextColor(getResources().getColor(R.color.appheader));
        myDealLayout.setBackground(getResources().getDrawable(R.drawable.tabdealtrans));
        myDealText.setTextColor(getResources().getColor(android.R.color.white));
    }
    public void selectMyDealTab(){
        myDealLayout.setBackground(getResources().getDrawable(R.drawable.tabdeal));
        myDealText.setTextColor(getResources().getColor(R.color.appheader));
        hotDealLayout.setBackground(getResources().getDrawable(R.drawable.tabdealtrans));
        hotDealText.setTextColor(getResources().getColor(android.R.color.white));
    }
    public void setupViewPager(){
        String[] array=getResources().getStringArray(R.array.dealtabs);
        viewPager=findViewById(R.id.pager);
        // Page 0 is styled as the hot deals tab and page 1 as my deals, matching the two positions
        // handled in onPageScrolled below.
        DealsPagerAdapter pagerAdapter=new DealsPagerAdapter(getSupportFragmentManager(),2,array);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the index of the leftmost visible page, so while swiping between the
                // two pages it stays 0 and the hot tab stays highlighted until page 1 fills the
                // view.
                if(position==0){
                  selectHotDealTab();
                }else if(position==1){
                    selectMyDealTab();
                }
            }
            @Override
            public void onPageSelected(int position) {

            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AppUtils.dismissProgressDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dealroot);
        setupToolbar();
        initViews();
        setupViewPager();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.hamburger, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        // Messages and notifications open only when AppUtils.isLoggedIn allows it, and otherwise
        // the tap does nothing here; search opens for anyone. Each screen slides in with
        // left_in/left_out.
        switch (item.getItemId()){
            case R.id.action_msg:
                if (AppUtils.isLoggedIn(DealsHome.this)) {
                    intent = new Intent(DealsHome.this, Messages.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.left_in, R.anim.left_out);
                }
                break;
            case R.id.action_notif:
                if (AppUtils.isLoggedIn(DealsHome.this)) {
                    intent = new Intent(DealsHome.this, NotificationScreen.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.left_in, R.anim.left_out);
                }
                break;
            case R.id.action_search:
                intent = new Intent(DealsHome.this, SearchActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Listeners are set in onResume, after onCreate has bound the views. Tapping My Deals only
        // moves the pager and its styling comes from onPageScrolled, while the Hot Deals tap also
        // restyles at once.
        myDealLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(1);
            }
        });
        hotDealLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectHotDealTab();
                viewPager.setCurrentItem(0);
            }
        });
    }
}
