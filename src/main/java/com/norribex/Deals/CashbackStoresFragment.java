/*
 * Shows cashback stores as four swipeable pages under a tab strip, each page supplied by a pager
 * adapter that works through the fragment's child fragment manager.
 */
package com.norribex.Deals;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.norribex.R;
import com.norribex.Cashbackstores.CashStoresPagerAdapter;
import com.norribex.Utility.DepthPageTransformer;
import com.google.android.material.tabs.TabLayout;

public class CashbackStoresFragment extends Fragment {

    private TabLayout tabs;
    private ViewPager viewPager;
    private CashStoresPagerAdapter pagerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cashback_stores, container, false);
        tabs = view.findViewById(R.id.cashTab);
        viewPager = view.findViewById(R.id.cashPager);
        // The adapter receives these titles together with the tab count, which is read below after
        // the four tabs are added, so it is 4.
        String[] pages = {"100% Cashback", "Popular", "A-Z", "Cashback Deals"};
        tabs.addTab(tabs.newTab().setText("100% Cashback"));
        tabs.addTab(tabs.newTab().setText("Popular"));
        tabs.addTab(tabs.newTab().setText("A-Z"));
        tabs.addTab(tabs.newTab().setText("Cashback Deals"));
        tabs.setTabGravity(TabLayout.GRAVITY_FILL);
        pagerAdapter = new CashStoresPagerAdapter
                (getChildFragmentManager(), tabs.getTabCount(), pages);
        viewPager.setAdapter(pagerAdapter);
        // The pager's own view state is not saved or restored as part of the parent's view
        // hierarchy.
        viewPager.setSaveFromParentEnabled(false);
        // Linking the pager makes TabLayout rebuild its tabs from the adapter's page titles, so
        // the tabs added by hand above are replaced here.
        tabs.setupWithViewPager(viewPager);
        viewPager.setPageTransformer(true, new DepthPageTransformer());
        return view;
    }
}
