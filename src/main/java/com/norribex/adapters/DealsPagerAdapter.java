/*
 * Supplies the two pages of a tabbed pager: position 0 gets a new HotDealsFragment and position 1
 * a new CashbackStoresFragment. Tab titles come from the array passed in. getItemPosition (below)
 * returns POSITION_NONE so that pages are replaced after a data change.
 */
package com.norribex.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.norribex.Deals.CashbackStoresFragment;
import com.norribex.Deals.HotDealsFragment;

public class DealsPagerAdapter extends FragmentPagerAdapter {

    int tabCount;
    private String[] tabTitles;

    public DealsPagerAdapter(FragmentManager fm, int tabCount, String[] titles) {
        super(fm);
        this.tabCount = tabCount;
        this.tabTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new HotDealsFragment();
            case 1:
                return new CashbackStoresFragment();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        // The count is the titles array length, not tabCount, so the array must hold exactly as
        // many entries as getItem has cases (two).
        return tabTitles.length;
    }

    @Override
    public int getItemPosition(Object object) {
        // Makes the pager rebuild every page when notified of changes
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The position must lie within the titles array, or an ArrayIndexOutOfBoundsException is
        // thrown.
        return tabTitles[position];
    }
}
