/*
 * Supplies a two-tab pager that makes a new StoreDealsFragment for position 0 and a new
 * CouponsFragment for position 1 when the FragmentManager asks for a page. The tab titles and the
 * page count come from the array passed in.
 */
package com.norribex.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.norribex.fragments.CouponsFragment;
import com.norribex.fragments.StoreDealsFragment;

public class CategoryTabsPagerAdapter extends FragmentPagerAdapter {

    private String[] tabTitles;
    int tabCount;

    public CategoryTabsPagerAdapter(FragmentManager fm, int tCount, String[] arr) {
        super(fm);
        this.tabCount = tCount;
        tabTitles = arr;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new StoreDealsFragment();
            case 1:
                return new CouponsFragment();
        }
        // Only positions 0 and 1 produce a fragment. Any other position gets null.
        return null;
    }

    @Override
    public int getCount() {
        // The count is the length of the title array, not tCount.
        return tabTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }
}
