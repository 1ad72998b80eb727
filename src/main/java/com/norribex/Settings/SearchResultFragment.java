/*
 * Shows the search result list held in the static SearchResults.dealResults, or a no-results
 * message when it is empty. On each resume the listItemType preference picks the adapter: "2" uses
 * DealsAdapter2 and any other value uses DealListAdapter2. Both adapters read the same list that
 * SearchResults fills.
 */
package com.norribex.Settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norribex.R;
import com.norribex.Utility.AppConstants;
import com.norribex.Utility.AppUtils;
import com.norribex.Utility.LineDividerDecoration;
import com.norribex.Utility.PreferenceStore;
import com.norribex.adapters.DealListAdapter2;
import com.norribex.adapters.DealsAdapter2;

public class SearchResultFragment extends Fragment {

    private RecyclerView resultsList;
    private DealListAdapter2 dealsAdapter;
    private TextView noResultsText;
    private PreferenceStore prefs;

    /**
     * The no-results text starts visible and stays so until a non-empty list is shown.
     */
    public void initViews(View v) {
        prefs = new PreferenceStore(getActivity());
        noResultsText = v.findViewById(R.id.nodatafound);
        resultsList = v.findViewById(R.id.resultfrag);
        noResultsText.setVisibility(View.VISIBLE);
    }


    /**
     * Runs on every resume and builds a new adapter each time over the current contents of the
     * static list.
     */
    public void showDeals() {
        // Sets the global dealListSource to "search" before the adapter is created.
        AppConstants.dealListSource = "search";
        AppUtils.dismissProgressDialog();
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        resultsList.setLayoutManager(layoutManager);
        // onResume can run more than once, so the divider is added only when none exists;
        // otherwise the dividers would stack.
        if (resultsList.getItemDecorationCount() == 0) {
            resultsList.addItemDecoration(new LineDividerDecoration(getActivity()));
        }
        dealsAdapter = new DealListAdapter2(getActivity(), SearchResults.dealResults);
        // With an empty list no adapter is attached, and the message is shown instead.
        if (SearchResults.dealResults.size() > 0) {
            noResultsText.setVisibility(View.GONE);
            resultsList.setAdapter(dealsAdapter);
        } else {
            noResultsText.setVisibility(View.VISIBLE);
            noResultsText.setText("Sorry! No results found");
        }
    }

    public void showStores() {
        AppConstants.dealListSource = "search";
        AppUtils.dismissProgressDialog();
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        resultsList.setLayoutManager(layoutManager);
        if (resultsList.getItemDecorationCount() == 0) {
            resultsList.addItemDecoration(new LineDividerDecoration(getActivity()));
        }
        DealsAdapter2 storesAdapter = new DealsAdapter2(getActivity(), SearchResults.dealResults);
        if (SearchResults.dealResults.size() > 0) {
            noResultsText.setVisibility(View.GONE);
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
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        // A value of "2" selects the store layout; any other value, including differences in case
        // only of other text, falls to deals.
        if (prefs.getPref(AppConstants.listItemType).equalsIgnoreCase("2")) {
            showStores();
        } else {
            showDeals();
        }

    }
}
