/*
 * Loads stores from the all-stores URL and shows them in a two-column grid that a search box in
 * the action bar can filter. onCreateView runs initViews, showProgress and loadStores in that
 * order, and the response fills stores before showStores creates the adapter. onCreateOptionsMenu
 * inflates the store menu and sends each change in the search text to storesAdapter.filter. That
 * call is skipped while no adapter exists yet. Every outcome of the request closes the progress
 * dialog.
 */
package com.norribex.Stores;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.norribex.AppController;
import com.norribex.R;
import com.norribex.Utility.ApiUrls;
import com.norribex.Utility.AppUtils;
import com.norribex.Utility.GridSpacingItemDecoration;
import com.norribex.adapters.StoresAdapter;
import com.norribex.models.Token;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AtoZStoresSearchFragment extends Fragment {

    private ProgressDialog progressDialog;
    private ArrayList<Token> stores;
    /**
     * Static, and the query listener reads this field on each keystroke rather than capturing it.
     * The listener therefore picks up an adapter created after the response arrives.
     */
    public static StoresAdapter storesAdapter;
    private RecyclerView storesList;

    /**
     * Posts {"sec":"1"} to ApiUrls.getAllStoresUrl. When status is not "0", stores is filled from the
     * "data" array and the grid is shown. initViews must have run first, since stores is created
     * there.
     */
    public void loadStores() {

        JSONObject params = new JSONObject();
        try {
            params.put("sec", "1");


        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("STORES", "STORES " + params.toString());
        JsonObjectRequest myRequest = new JsonObjectRequest(Request.Method.POST,
                ApiUrls.getAllStoresUrl(getActivity()), params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("STORES", "STORESSS " + response.toString());
                        try {

                            String status = response.getString("status");
                            String message = response.getString("message");

                            // Status "0" shows the server message and builds no grid; any other
                            // value parses "data".
                            if (status.equalsIgnoreCase("0")) {
                                dismissProgress();
                                AppUtils.showShortToast(getActivity(), message);
                            } else {
                                dismissProgress();
                                JSONArray data = response.getJSONArray("data");
                                int length = data.length();

                                // A missing "store_id" or "store_name" in any entry throws, and
                                // the catch below runs. Stores added before that entry stay in the
                                // list but are never shown.
                                for (int i = 0; i < length; i++) {
                                    JSONObject jb = data.getJSONObject(i);
                                    Token storeData = new Token(jb.getString("store_id"), jb.getString("store_name"));
                                    stores.add(storeData);
                                }
                                showStores();
                            }
                        } catch (Exception e) {
                            dismissProgress();
                            Log.e("STORES", "Could not read stores response", e);
                            AppUtils.showShortToast(getActivity(), "Unable to load stores. Please try again.");
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP error the dialog is closed with no message.
                dismissProgress();
            }
        }) {
            @SuppressWarnings("serial")
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(myRequest, "");
    }

    /**
     * A public no-argument constructor lets the framework recreate the fragment.
     */
    public AtoZStoresSearchFragment() {
    }

    public void dismissProgress() {

        // Skips the call when showProgress has not yet created a dialog.
        if (progressDialog != null) {

            progressDialog.dismiss();
        }
    }

    public void initViews(View root) {

        // Must run before loadStores, whose callback appends to this list.
        stores = new ArrayList<Token>();
        storesList = root.findViewById(R.id.allstoreslist);
    }

    public void showStores() {

        // Two columns, matching the span count given to GridSpacingItemDecoration.
        RecyclerView.LayoutManager storeslyt = new GridLayoutManager(getActivity(), 2);
        storesList.setLayoutManager(storeslyt);
        storesList.addItemDecoration(new GridSpacingItemDecoration(2, 10, false));
        storesAdapter = new StoresAdapter(getActivity(), stores);
        storesList.setAdapter(storesAdapter);
    }

    public void showProgress() {

        // The dialog cannot be cancelled by the user; only dismissProgress closes it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getActivity().getString(R.string.pleasewait));
        progressDialog.show();
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.storemenu, menu);
        // The menu must declare action_search with an appcompat SearchView action view, or the
        // cast below fails.
        final MenuItem searchItem = menu.findItem(R.id.action_search);

        final SearchView searchView = (SearchView) searchItem.getActionView();


        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {

                // Text typed before the stores arrive is dropped and not applied later. For
                // example, typing "am" during loading still leaves the full list shown once it
                // loads.
                if (storesAdapter != null) {
                    storesAdapter.filter(newText);
                }
                // Returning true marks the change as handled by this listener.
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String s) {

                // On submit, the field is closed and the item collapsed. Returning false lets the
                // SearchView run its default submit action.
                if (!searchView.isIconified()) {

                    searchView.setIconified(true);
                }
                searchItem.collapseActionView();
                return false;
            }

        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.atozstores, container, false);
        // Needed so the framework calls onCreateOptionsMenu and the search item appears.
        setHasOptionsMenu(true);
        initViews(root);
        // Shown before loadStores so the callback can close it.
        showProgress(); // This will show loading screen during store API call.
        loadStores();
        return root;
    }


}
