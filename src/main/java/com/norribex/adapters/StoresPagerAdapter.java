/*
 * Supplies the two pages of a tabbed pager: position 0 gets a new CouponsFragment and position 1 a
 * new CouponsFragment2. Tab titles come from the array passed in.
 */
package com.norribex.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.norribex.Stores.CouponsFragment;
import com.norribex.Stores.CouponsFragment2;

public class StoresPagerAdapter extends FragmentPagerAdapter {

    int tabCount;
    private String[] tabTitles;

    public StoresPagerAdapter(FragmentManager fm, int tabCount, String[] titles) {
        super(fm);
        this.tabCount = tabCount;
        this.tabTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new CouponsFragment();
            case 1:
                return new CouponsFragment2();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        // The page count is the titles array length, so the array must have exactly two entries to
        // match getItem.
        return tabTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The position must lie within the titles array, or an ArrayIndexOutOfBoundsException is
        // thrown.
        return tabTitles[position];
    }
}
