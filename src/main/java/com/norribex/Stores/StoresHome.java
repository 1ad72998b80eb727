/*
 * Hosts two store tabs in a ViewPager under a toolbar with an up button. onCreate sets up the
 * toolbar and then calls initViews. initViews adds the two tabs, builds the pager adapter with the
 * tab count and the names from the storetabs string array, and links the tabs to the pager. Up in
 * the toolbar closes the screen with a slide animation.
 */
package com.norribex.Stores;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.norribex.R;
import com.norribex.Utility.AppUtils;
import com.norribex.Utility.DepthPageTransformer;
import com.norribex.adapters.StorePagerAdapter;
import com.google.android.material.tabs.TabLayout;

public class StoresHome extends AppCompatActivity {

    private ViewPager viewPager;
    private TabLayout tabLayout;

    public void initViews()
    {
        String[] tabNames = getResources().getStringArray(R.array.storetabs);
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.pager);
        tabLayout.setBackgroundColor(getResources().getColor(R.color.appheader));
        // The tabs are added before the adapter is built, because the adapter is given
        // getTabCount(), which is 2 at that point.
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.top_store)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.atozstore)));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        final StorePagerAdapter adapter = new StorePagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount(),tabNames);
        viewPager.setAdapter(adapter);
        viewPager.setPageTransformer(true, new DepthPageTransformer());
        // setupWithViewPager ties tab selection to the pager. TabLayout then rebuilds its tabs
        // from the adapter's page titles, so the texts set above can be replaced by what the
        // adapter returns.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AppUtils.dismissProgressDialog();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stores);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.allstores));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id =  item.getItemId();
        if(id == android.R.id.home)
        {
            finish();
            // The transition override runs right after finish, so the closing screen uses these
            // animations instead of the default ones.
            overridePendingTransition(R.anim.right_in, R.anim.right_out);
        }
        return super.onOptionsItemSelected(item);
    }
}
