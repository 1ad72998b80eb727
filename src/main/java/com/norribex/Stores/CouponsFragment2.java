/*
 * Shows the coupons held in the static StoresStartScreen.trendingCoupons as a vertical list.
 * onCreateView finds the RecyclerView with initViews and then calls setupList, which attaches a
 * CouponAdapter2 over that shared list. No request is made here, so the list's contents when the
 * view is created decide what appears.
 */
package com.norribex.Stores;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norribex.R;
import com.norribex.adapters.CouponAdapter2;

public class CouponsFragment2 extends Fragment {

    private RecyclerView couponsList;
    private CouponAdapter2 couponsAdapter;

    /**
     * Must run before setupList, which uses couponsList.
     */
    public void initViews(View root) {

        couponsList = root.findViewById(R.id.couponsList);
    }

    public void setupList() {

        RecyclerView.LayoutManager analyticsLayout = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        couponsList.setLayoutManager(analyticsLayout);
        couponsAdapter = new CouponAdapter2(getActivity(), StoresStartScreen.trendingCoupons);
        couponsList.setAdapter(couponsAdapter);
        // Keeps the list out of nested scrolling, so an enclosing scrolling parent does the
        // scrolling.
        couponsList.setNestedScrollingEnabled(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.activity_latestcouposns, container, false);
        initViews(root);
        setupList();
        return root;
    }
}
