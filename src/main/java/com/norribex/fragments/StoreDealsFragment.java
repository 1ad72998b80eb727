/*
 * Loads one store's deals page by page and shows them with one of two adapters, chosen by a stored
 * list-item-type preference: "2" selects DealsAdapter and any other value selects DealRowAdapter.
 * initViews sets up prefs and the deals list before requesting page 1. Each response appends Deal
 * objects to deals. On page 1 the matching setup method builds and attaches the adapter. Later
 * pages re-read the preference and notify whichever adapter it names. Both setup methods write
 * static AppConstants fields before building their adapter.
 */
package com.norribex.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norribex.AppController;
import com.norribex.R;
import com.norribex.Utility.ApiUrls;
import com.norribex.Utility.AppConstants;
import com.norribex.Utility.AppUtils;
import com.norribex.Utility.PreferenceStore;
import com.norribex.adapters.DealRowAdapter;
import com.norribex.adapters.DealsAdapter;
import com.norribex.models.Deal;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreDealsFragment extends Fragment {

    private RecyclerView dealsList;
    private TextView noDataText;
    /**
     * Only one of the two adapters is created on page 1. If the preference changes before a later
     * page, the one it then names is null and nothing is notified.
     */
    private DealsAdapter gridAdapter;
    private DealRowAdapter listAdapter;
    private PreferenceStore prefs;
    private ArrayList<Deal> deals;
    private String filter = "";
    private int page = 1;

    /**
     * Sends the page number, the stored id and the store slug from the activity intent to the
     * store-details endpoint, and reads the storedeals array. Status "0" shows the server message
     * instead.
     */
    public void loadStoreDeals(final int page) {
        JSONObject jsonUser = new JSONObject();
        try {

            jsonUser.put("page", page);
            jsonUser.put("id", prefs.getPref("sdfsajfgafjgasflas"));
            jsonUser.put("storename", getActivity().getIntent().getStringExtra(AppConstants.slugKey));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 1 = POST
        JsonObjectRequest jsArrInputRequest = new JsonObjectRequest(Request.Method.POST,
                ApiUrls.getStoreDetailsUrl(getActivity()), jsonUser,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("RESP", "RESP" + response.toString());
                        try {

                            String status = response.getString("status");
                            String message = response.getString("message");
                            if (status.equalsIgnoreCase("0")) {
                                AppUtils.dismissProgressDialog();
                                AppUtils.showShortToast(getActivity(), message);

                            } else {

                                JSONArray dealArr = response.getJSONArray("storedeals");

                                int len = dealArr.length();

                                for (int i = 0; i < len; i++) {

                                    JSONObject deal = dealArr.getJSONObject(i);
                                    // store_img is read with optString, so a missing value gives
                                    // an empty string. Every other field uses getString, and a
                                    // missing one throws into the catch, leaving earlier deals in
                                    // the list without any adapter update.
                                    Deal dl = new Deal(deal.getString("slug_url"), deal
                                            .getString("img_hp_url"), deal.getString("title"), "", "",
                                            deal.getString("update_time"), deal.getString("price"), deal
                                            .getString("offer_price"), deal.optString("store_img"), "1", deal
                                            .getString("store_name"), "0", deal
                                            .getString("is_cashback"));
                                    deals.add(dl);

                                }

                                // The page-1 branch does not dismiss the dialog here because both
                                // setup methods dismiss it themselves.
                                if (page == 1) {
                                    if (prefs.getPref(AppConstants.listItemType).equalsIgnoreCase("2")) {
                                        setupGridList();
                                    } else {
                                        setupDealList();
                                    }
                                } else {
                                    if (prefs.getPref(AppConstants.listItemType).equalsIgnoreCase("2")) {
                                        if (gridAdapter != null) {
                                            AppUtils.dismissProgressDialog();
                                            gridAdapter.notifyDataSetChanged();
                                        }
                                    } else {
                                        if (listAdapter != null) {
                                            AppUtils.dismissProgressDialog();
                                            listAdapter.notifyDataSetChanged();
                                        }
                                    }

                                }

                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            AppUtils.dismissProgressDialog();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // On a network error only the dialog closes; deals and the list view are left
                // unchanged.
                AppUtils.dismissProgressDialog();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json; charset=utf-8");
                return params;
            }

        };
        AppController.getInstance().addToRequestQueue(jsArrInputRequest, "");

    }

    /**
     * prefs and deals must be created before loadStoreDeals, which reads the first and whose
     * response appends to the second.
     */
    public void initViews(View v) {
        prefs = new PreferenceStore(getActivity());
        noDataText = v.findViewById(R.id.nodatafound);
        dealsList = v.findViewById(R.id.resultfrag);
        deals = new ArrayList<Deal>();
        loadStoreDeals(page);
    }

    /**
     * Sets the static list source and tag from this store's slug, then builds DealRowAdapter over
     * deals. It attaches the adapter only when at least one deal loaded.
     */
    public void setupDealList() {

        AppConstants.dealListSource = "storedeals";
        AppConstants.hotTag = getActivity().getIntent().getStringExtra(AppConstants.slugKey);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        dealsList.setLayoutManager(linearLayoutManager);
        listAdapter = new DealRowAdapter(getActivity(), deals);

        if (deals.size() > 0) {
            dealsList.setVisibility(View.VISIBLE);
            noDataText.setVisibility(View.GONE);
            dealsList.setAdapter(listAdapter);
        } else {
            // The no-data text keeps whatever the layout gives it, since this path sets visibility
            // only.
            dealsList.setVisibility(View.GONE);
            noDataText.setVisibility(View.VISIBLE);
        }
        AppUtils.dismissProgressDialog();

    }

    /**
     * Mirrors setupDealList but builds DealsAdapter. It also uses a LinearLayoutManager, so both
     * adapters lay their items out in one vertical column.
     */
    public void setupGridList() {

        AppConstants.dealListSource = "storedeals";
        AppConstants.hotTag = getActivity().getIntent().getStringExtra(AppConstants.slugKey);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        dealsList.setLayoutManager(linearLayoutManager);
        // Anonymous subclass with an empty body, so DealsAdapter's behaviour is used unchanged.
        gridAdapter = new DealsAdapter(getActivity(), deals) {
        };

        if (deals.size() > 0) {
            dealsList.setVisibility(View.VISIBLE);
            noDataText.setVisibility(View.GONE);
            dealsList.setAdapter(gridAdapter);
        } else {
            dealsList.setVisibility(View.GONE);
            noDataText.setVisibility(View.VISIBLE);
        }

        AppUtils.dismissProgressDialog();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Same layout as the coupons screen; attachToRoot is false because the fragment manager
        // attaches the returned view.
        View v = inflater.inflate(R.layout.resultfrag, container, false);
        initViews(v);
        return v;
    }


}
