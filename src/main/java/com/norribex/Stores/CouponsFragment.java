/*
 * Shows a vertical list of coupons taken from the static latestCoupons list of StoresStartScreen.
 * onCreateView inflates the layout and calls bindViews before setupList, because setupList uses
 * the RecyclerView that bindViews looks up.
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

public class CouponsFragment extends Fragment {

    private RecyclerView couponsList;
    private CouponAdapter2 couponsAdapter;

    public void bindViews(View view)
    {
        couponsList = view.findViewById(R.id.couponsList);
    }

    public void setupList()
    {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
        couponsList.setLayoutManager(layoutManager);
        // The adapter gets the static list as it stands when the view is built. StoresStartScreen
        // creates that list in its initViews and fills it from its server reply.
        couponsAdapter = new CouponAdapter2(getActivity(),StoresStartScreen.latestCoupons);
        couponsList.setAdapter(couponsAdapter);
        couponsList.setNestedScrollingEnabled(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView =  inflater.inflate(R.layout.activity_latestcouposns, container, false);
        bindViews(rootView);
        setupList();
        return  rootView;
    }
}
