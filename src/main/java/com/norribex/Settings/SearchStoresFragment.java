/*
 * Lists the store results from the static SearchResults.storeResults through a CashStoreAdapter
 * whose login hook shows a toast, or shows a no-results message when the list is empty. The list
 * is built once, in onCreateView, and the shared progress dialog is dismissed 100 ms later on the
 * thread that created the view.
 */
package com.norribex.Settings;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norribex.R;
import com.norribex.Utility.AppUtils;
import com.norribex.adapters.CashStoreAdapter;

public class SearchStoresFragment extends Fragment {

    private RecyclerView resultsList;
    private CashStoreAdapter storesAdapter;
    private TextView noResultsText;

    public void initViews(View v) {
        noResultsText = v.findViewById(R.id.nodatafound);
        resultsList = v.findViewById(R.id.resultfrag);
    }

    public void showStores() {


        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        resultsList.setLayoutManager(layoutManager);
        // onLoginRequired is answered with a short toast using a string resource.
        storesAdapter = new CashStoreAdapter(getActivity(), SearchResults.storeResults) {
            @Override
            public void onLoginRequired() {
                AppUtils.showShortToast(getActivity(), getString(R.string.summary1));
            }
        };
        // Dismisses the dialog after a 100 ms delay rather than at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AppUtils.dismissProgressDialog();
            }
        }, 100);

        // An empty list leaves the adapter unattached and shows the message.
        if (SearchResults.storeResults.size() > 0) {
            resultsList.setAdapter(storesAdapter);
        } else {
            noResultsText.setVisibility(View.VISIBLE);
            noResultsText.setText("Sorry! No results found");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.resultfrag, container, false);
        initViews(v);
        showStores();
        return v;
    }
}
