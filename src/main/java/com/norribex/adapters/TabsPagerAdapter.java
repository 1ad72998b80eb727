/*
 * Builds the pages of a tab pager: a new SearchResultFragment at index 0 and a new
 * SearchStoresFragment at index 1, with tab titles taken from the array passed in.
 */
package com.norribex.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.norribex.Settings.SearchResultFragment;
import com.norribex.Settings.SearchStoresFragment;

public class TabsPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    int pageCount;
    private String[] titles;

    public TabsPagerAdapter(FragmentManager fm, int pageCount, String[] titles) {
        super(fm);
        this.pageCount = pageCount;
        this.titles = titles;

    }


    /**
     * FragmentPagerAdapter calls this only when it has no fragment stored for the index, so a new
     * instance is made just then.
     */
    @Override
    public Fragment getItem(int index) {


        switch (index) {
            case 0:
                return new SearchResultFragment();
            case 1:
                return new SearchStoresFragment();

        }

        return null;
    }

    /**
     * The page count comes from titles.length, not pageCount, so the titles array decides how many
     * indexes getItem is asked for.
     */
    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title is read directly by position, so the array must have an entry for every page.
        return titles[position];
    }

}
