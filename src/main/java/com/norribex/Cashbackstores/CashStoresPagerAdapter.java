/*
 * Maps the four tab positions to new fragments: 0 gives CashbackStoresFragment2, 1
 * CashbackStoresFragment, 2 AllStoresFragment and 3 CashbackDealsFragment. The page count and
 * titles both come from the titles array. FragmentPagerAdapter calls getItem only when the
 * fragment manager holds no fragment for that position yet.
 */
package com.norribex.Cashbackstores;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class CashStoresPagerAdapter extends FragmentPagerAdapter {

    int pageCount;
    private String[] titles;
    public CashStoresPagerAdapter(FragmentManager fm, int pageCount, String[] titles) {
        super(fm);
        this.pageCount=pageCount;
        this.titles=titles;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                CashbackStoresFragment2 storesFragment2=new CashbackStoresFragment2();
                return storesFragment2;
            case 1:
                CashbackStoresFragment storesFragment=new CashbackStoresFragment();
                return storesFragment;
            case 2:
                AllStoresFragment allStoresFragment=new AllStoresFragment();
                return allStoresFragment;
            case 3:
                CashbackDealsFragment dealsFragment=new CashbackDealsFragment();
                return dealsFragment;

            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        // Page count equals the number of titles, for example 4 for the array CashStoresMain
        // passes.
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The position must be inside the titles array, which holds because getCount returns
        // titles.length.
        return titles[position];
    }
}
