/*
 * Loads stores from the server and shows them in a two-column grid. onCreateView runs initViews,
 * showProgress and loadStores in that order. loadStores posts a Volley request, and its response
 * callback fills stores and calls showStores. showStores builds the adapter into the static
 * storesAdapter field. Every outcome of the request, whether a status, bad JSON or a network
 * error, closes the progress dialog.
 */
package com.norribex.Stores;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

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

public class AtoZStoresFragment extends Fragment {

    private ProgressDialog progressDialog;
    private ArrayList<Token> stores;
    /**
     * Static, so every instance of this fragment shares it, and the most recent showStores call
     * replaces it.
     */
    public static StoresAdapter storesAdapter;
    private RecyclerView storesList;

    /**
     * Posts {"sec":"1"} to the top-stores URL. initViews must run first, because the response
     * appends to stores, which is created there.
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
                ApiUrls.getTopStoresUrl(getActivity()), params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("STORES", "STORESSS " + response.toString());
                        try {

                            String status = response.getString("status");
                            String message = response.getString("message");

                            // A status of "0" shows the server's message and leaves the grid
                            // empty. Any other status, such as "1", is read as success and the
                            // "data" array is parsed.
                            if (status.equalsIgnoreCase("0")) {
                                dismissProgress();
                                AppUtils.showShortToast(getActivity(), message);
                            } else {
                                dismissProgress();
                                JSONArray data = response.getJSONArray("data");
                                int length = data.length();

                                // Each entry needs string values under "store_id" and
                                // "store_name". If the third entry lacks one, JSONException is
                                // thrown after two stores were added, showStores is skipped and
                                // the catch below runs instead.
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
                // Network and HTTP failures only hide the dialog; no message is shown and the grid
                // stays empty.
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
        // Queued on the shared request queue with an empty tag.
        AppController.getInstance().addToRequestQueue(myRequest, "");
    }

    /**
     * A public no-argument constructor lets the framework recreate the fragment.
     */
    public AtoZStoresFragment() {
    }

    public void dismissProgress() {

        // Guards against a call before showProgress has created the dialog.
        if (progressDialog != null) {

            progressDialog.dismiss();
        }
    }

    public void initViews(View root) {

        // A fresh list each time the view is built, so stores from an earlier view are not kept.
        stores = new ArrayList<Token>();
        storesList = root.findViewById(R.id.allstoreslist);
    }

    public void showStores() {

        // Two columns, matching the span count passed to the spacing decoration below.
        RecyclerView.LayoutManager storeslyt = new GridLayoutManager(getActivity(), 2);
        storesList.setLayoutManager(storeslyt);
        storesList.addItemDecoration(new GridSpacingItemDecoration(2, 10, false));
        storesAdapter = new StoresAdapter(getActivity(), stores);
        storesList.setAdapter(storesAdapter);
    }

    public void showProgress() {

        progressDialog = new ProgressDialog(getActivity());
        // Not cancelable, so only dismissProgress closes it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getActivity().getString(R.string.pleasewait));
        progressDialog.show();
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.atozstores, container, false);
        // The menu is requested, but onCreateOptionsMenu here adds no items.
        setHasOptionsMenu(true);
        initViews(root);
        // Shown before loadStores so that dismissProgress has a dialog to close when the callback
        // fires.
        showProgress(); // This will show loading screen during store API call.
        loadStores();
        return root;
    }



}
