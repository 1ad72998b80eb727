/*
 * Supplies a two-tab store pager: position 0 builds the A-to-Z stores fragment and position 1 the
 * search fragment, and tab titles come from the array passed in.
 */
package com.norribex.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.norribex.Stores.AtoZStoresFragment;
import com.norribex.Stores.AtoZStoresSearchFragment;

public class StorePagerAdapter extends FragmentPagerAdapter {
    int tabCount;
    private String[] titles;

    public StorePagerAdapter(FragmentManager supportFragmentManager,
                             int numOfTabs, String[] titles) {
        super(supportFragmentManager);
        this.tabCount = numOfTabs;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when it has no fragment for a position yet, so a
        // new instance is returned each time. Positions past 1 return null.
        switch (position) {
            case 0:
                return new AtoZStoresFragment();
            case 1:
                return new AtoZStoresSearchFragment();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        // The page count comes from titles.length, not from tabCount.
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
