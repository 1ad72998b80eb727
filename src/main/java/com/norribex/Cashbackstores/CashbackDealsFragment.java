/*
 * Loads cashback deals and shows them in a vertical RecyclerView, through either DealsAdapter or
 * DealRowAdapter depending on a stored list-style preference. onCreateView binds views, shows the
 * progress dialog and calls loadDeals with the current page. A response with status "0" only
 * closes the dialog. Otherwise each entry of "cashbackdeals" becomes a Deal appended to deals: on
 * page 1 a new adapter is built over that list, and on later pages the existing one is notified.
 * Both show methods also write shared static fields in AppConstants before creating their adapter.
 */
package com.norribex.Cashbackstores;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.norribex.AppController;
import com.norribex.R;
import com.norribex.Utility.ApiUrls;
import com.norribex.Utility.AppConstants;
import com.norribex.Utility.AppUtils;
import com.norribex.Utility.LineDividerDecoration;
import com.norribex.Utility.PreferenceStore;
import com.norribex.adapters.DealRowAdapter;
import com.norribex.adapters.DealsAdapter;
import com.norribex.models.Deal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CashbackDealsFragment extends Fragment {
    private RecyclerView recyclerView;
    private LinearLayout rootLayout;
    private PreferenceStore session;
    /**
     * Single list shared with whichever adapter was built; later pages append to it, so
     * notifyDataSetChanged is enough to show them.
     */
    private ArrayList<Deal> deals;
    /**
     * Created once and reused by both show methods.
     */
    private LinearLayoutManager layoutManager;
    private DealsAdapter gridAdapter;
    private DealRowAdapter listAdapter;
    /**
     * loadDeals compares this field, not its pageNo argument, to decide between building an
     * adapter and refreshing one.
     */
    private int page = 1;

    private void initViews(View v) {

        session = new PreferenceStore(getActivity());
        deals = new ArrayList<Deal>();
        rootLayout = v.findViewById(R.id.rootLayout);
        recyclerView = v.findViewById(R.id.resultfrag);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

    }

    /**
     * Sends the page number in the JSON body as "page" and parses the reply on the main thread,
     * where Volley delivers responses.
     */
    public void loadDeals(final int pageNo) {

        JSONObject obj = new JSONObject();

        try {

            obj.put("page", pageNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // URL is the API base followed by the "cashback-deals" path.
        String cashbackStoreUrl=ApiUrls.baseUrl + "cashback-deals";

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                cashbackStoreUrl, obj,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        try {

                            // Missing "status" or "message" throws, which the catch turns into
                            // closing the dialog.
                            String status = response.getString("status");
                            String message = response.getString("message");

                            if (status.equalsIgnoreCase("0")) {
                                AppUtils.dismissProgressDialog();


                            } else {

                                // The dialog is closed before parsing, so even the early returns
                                // below leave it dismissed.
                                AppUtils.dismissProgressDialog();

                                JSONArray listarray = response.getJSONArray("cashbackdeals");
                                for (int k = 0, l = listarray.length(); k < l; k++) {
                                    Deal deal;
                                    JSONObject obj = listarray.getJSONObject(k);

                                    // Thirteen arguments taken in this fixed order from the
                                    // entry's fields, the last being a constant "0".
                                    deal = new Deal(
                                            obj.getString("deal_slug_url"),
                                            obj.getString("deal_image"),
                                            obj.getString("deal_title"),
                                            obj.getString("user_img_url"),
                                            obj.getString("user_name"),
                                            obj.getString("deal_time"),
                                            obj.getString("price"),
                                            obj.getString("offer_price"),
                                            obj.getString("store_img_url"),
                                            obj.getString("sponsered"),
                                            obj.getString("store_name"),
                                            obj.getString("hot_deal"),
                                            "0"

                                    );
                                    deals.add(deal);
                                }

                                if (page == 1) {


                                    // A stored list-item type of "2" selects the grid adapter; any
                                    // other value selects the row adapter.
                                    if(session.getPref(AppConstants.listItemType).equalsIgnoreCase("2")){
                                        showGridView();
                                    }
                                    else{
                                        showListView();
                                    }

                                } else {

                                    if(session.getPref(AppConstants.listItemType).equalsIgnoreCase("2")){

                                        // If the grid adapter was never built, the new entries are
                                        // still in deals but nothing is refreshed.
                                        if (gridAdapter == null) {
                                            return;
                                        }
                                        AppUtils.dismissProgressDialog();
                                        gridAdapter.notifyDataSetChanged();
                                    }
                                    else{
                                        // Same rule for the row adapter: without one, the appended
                                        // entries stay unshown.
                                        if (listAdapter == null) {
                                            return;
                                        }
                                        AppUtils.dismissProgressDialog();
                                        listAdapter.notifyDataSetChanged();
                                    }


                                }
                            }
                        } catch (Exception e) {
                            AppUtils.dismissProgressDialog();

                        }

                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtils.dismissProgressDialog();
            }
        }) {

            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() {

                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");


                return headers;
            }


        };

        AppController.getInstance().addToRequestQueue(jsonObjReq, "");

    }

    public void showListView() {
        // These are shared static values, so they hold whatever this screen last set until another
        // screen overwrites them.
        AppConstants.dealListSource = "saved";
        AppConstants.hotTag = session.getPref("adfhfauafgadufasja");
        AppUtils.dismissProgressDialog();
        recyclerView.setLayoutManager(layoutManager);
        // Adds a divider on every call, so each call stacks one more decoration.
        recyclerView.addItemDecoration(new LineDividerDecoration(getActivity()));
        listAdapter = new DealRowAdapter(getActivity(), deals);
        recyclerView.setAdapter(listAdapter);
    }

    public void showGridView() {
        AppConstants.dealListSource = "saved";
        AppConstants.hotTag = session.getPref("adfhfauafgadufasja");
        AppUtils.dismissProgressDialog();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new LineDividerDecoration(getActivity()));
        // Uses the same vertical LinearLayoutManager and divider; only the adapter differs from
        // showListView.
        gridAdapter = new DealsAdapter(getActivity(), deals);
        recyclerView.setAdapter(gridAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.resultfrag, container, false);
        initViews(v);
        // The dialog opened here is closed on every path in loadDeals: the success branches, the
        // catch block and the error listener.
        AppUtils.showProgressDialog(getActivity());
        loadDeals(page);
        return v;
    }
}
