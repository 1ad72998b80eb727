/*
 * Shows every cashback store in an alphabetical list with a letter fast scroller beside it.
 * onCreateView runs initViews to bind the views and create empty lists, then loadAllStores posts a
 * JSON request. Its success callback turns each entry of the response's "data" array into a Notice
 * and appends it to storeList. populateList then sorts that list and attaches both the adapter and
 * the fast scroller to it. The shared progress dialog is closed on success, on a parse failure and
 * on a network error alike, and onResume wires the chat button to open conversations.
 */
package com.norribex.Cashbackstores;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.norribex.Stores.StoreDetails;
import com.norribex.Utility.ApiUrls;
import com.norribex.Utility.AppConstants;
import com.norribex.Utility.AppUtils;
import com.norribex.Utility.PreferenceStore;
import com.norribex.adapters.CashStoreAdapter;
import com.norribex.adapters.CashbackStore;
import com.norribex.models.Notice;
import com.freshchat.consumer.sdk.Freshchat;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.reddit.indicatorfastscroll.FastScrollerThumbView;
import com.reddit.indicatorfastscroll.FastScrollerView;
import com.squareup.picasso.Picasso;
import com.synnapps.carouselview.ImageListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.functions.Function1;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllStoresFragment extends Fragment {
    private RecyclerView recyclerView;
    private LinearLayout rootLayout;
    /**
     * Backing list for the adapter and for the fast-scroller indicator callback, which both index
     * it by the same adapter positions; it is sorted in place before either is attached.
     */
    private ArrayList<Notice> storeList;
    /**
     * Read by imageListener by carousel position; created empty in initViews.
     */
    private ArrayList<CashbackStore> sliderItems;
    private FastScrollerView fastScroller;
    private FastScrollerThumbView fastScrollerThumb;
    private FloatingActionButton chatFab;
    /**
     * Preference store built in initViews; loadAllStores reads the user id it sends from here.
     */
    private PreferenceStore session;

    /**
     * Must run before loadAllStores, because the response callback writes to storeList and sets an
     * adapter on recyclerView, and both are created here.
     */
    private void initViews(View v) {
        sliderItems = new ArrayList<CashbackStore>();
        storeList = new ArrayList<Notice>();
        session = new PreferenceStore(getActivity());
        rootLayout = v.findViewById(R.id.rootLayout);
        recyclerView = v.findViewById(R.id.resultfrag);
        fastScrollerThumb = v.findViewById(R.id.fastscroller_thumb);
        fastScroller = v.findViewById(R.id.sample_basic_fastscroller);
        chatFab=v.findViewById(R.id.fChatFAB);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Links the thumb to the scroller now; the scroller gets its letters only later, in
        // populateList, once data has arrived.
        fastScrollerThumb.setupWithFastScroller(fastScroller);
    }

    /**
     * Sorting has to happen before the adapter and scroller are attached, so that row positions
     * and the letters computed from storeList.get(position) describe the same order.
     */
    private void populateList() {
        Collections.sort(storeList, new Comparator<Notice>()
        {
            @Override
            public int compare(Notice o1, Notice o2)
            {
                // Compares case-insensitively, so "amazon" sorts before "Bata" instead of after
                // every capitalised name.
                return o1.getValue().compareToIgnoreCase(o2.getValue());
            }
        });
        // Anonymous subclass whose only change is to answer onLoginRequired with a login snackbar
        // anchored to rootLayout.
        CashStoreAdapter adapter = new CashStoreAdapter(getActivity(), storeList) {
            @Override
            public void onLoginRequired() {

                AppUtils.showLoginSnackbar(getActivity(), rootLayout);
            }
        };
        recyclerView.setAdapter(adapter);
        // The fast scroller indexes stores by the first letter of their name
        fastScroller.setupWithRecyclerView(recyclerView, new Function1<Integer, com.reddit.indicatorfastscroll.FastScrollItemIndicator>() {
            @Override
            public com.reddit.indicatorfastscroll.FastScrollItemIndicator invoke(Integer position) {
                Notice item = storeList.get(position);
                // Takes the first character and upper-cases it, so "flipkart" is filed under "F";
                // an empty display name would throw here.
                return new com.reddit.indicatorfastscroll.FastScrollItemIndicator.Text(item.getValue().substring(0, 1).toUpperCase());
            }
        });
    }

    /**
     * Builds the request body, posts it, and fills the list only when the server answers with code
     * "200".
     */
    public void loadAllStores() {

        JSONObject obj = new JSONObject();

        try {


            obj.put("ist", "bst");
            obj.put("key1", "aqwsaqw");
            // The user id is read from a stored preference at call time, so it reflects whoever is
            // signed in when the tab is created.
            obj.put("user_id", session.getPref("sdfsajfgafjgasflas"));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The endpoint comes from a helper that takes the current activity as context.
        String cashbackStoreUrl = ApiUrls.getAllCashbackUrl(getActivity());

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                cashbackStoreUrl, obj,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            Log.d("ALLSTORES","ALLSTORES "+ response.toString());
                            // getString throws JSONException if "code" or "message" is missing,
                            // which drops straight to the catch below.
                            String code = response.getString("code");
                            String message = response.getString("message");

                            // Any other code leaves storeList untouched and shows nothing, but
                            // still falls through to close the dialog.
                            if (code.equalsIgnoreCase("200")) {

                                JSONArray listarray = response.getJSONArray("data");
                                for (int k = 0, l = listarray.length(); k < l; k++) {
                                    Notice notice;
                                    JSONObject obj = listarray.getJSONObject(k);
                                    String cashback="";
                                    // A rate_type of "1" means a percentage: amount "5" gives
                                    // "5%\nCashback". Any other type gives "Rs.5\nCashback".
                                    if(obj.getString("rate_type").equalsIgnoreCase("1"))
                                        cashback=obj.getString("cashback_amount")+"%\nCashback";
                                    else cashback="Rs."+obj.getString("cashback_amount")+"\nCashback";
                                    // Arguments are image URL, display name, the formatted
                                    // cashback text, store slug and a fixed "0".
                                    notice = new Notice(
                                            obj.getString("img_url"),
                                            obj.getString("display_name"),
                                            cashback,
                                            obj.getString("store_slug"),
                                            "0"

                                    );
                                    // Entries accumulate; storeList is only recreated in
                                    // initViews, once per onCreateView.
                                    storeList.add(notice);
                                }
                                // Builds a fresh adapter and scroller binding over the full list,
                                // once per successful response.
                                populateList();
                            }
                            AppUtils.dismissProgressDialog();

                        } catch (Exception e) {
                            e.printStackTrace();
                            AppUtils.dismissProgressDialog();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error only closes the dialog; there is no retry and the list stays
                // empty.
                AppUtils.dismissProgressDialog();
            }
        }) {


            @Override
            public Map<String, String> getHeaders() {

                Map<String, String> headers = new HashMap<String, String>();
                // The body is sent as JSON, matching the JSONObject passed to the request.
                headers.put("Content-Type", "application/json; charset=utf-8");


                return headers;
            }


        };

        // Queued on the application-wide Volley queue with an empty tag.
        AppController.getInstance().addToRequestQueue(jsonObjReq, "");

    }


    /**
     * Loads the slider image for a position with a placeholder, then makes a tap open StoreDetails
     * with the link as slug when the item's type is "0", or a deal detail page for any other type.
     */
    ImageListener imageListener = new ImageListener() {
        @Override
        public void setImageForPosition(final int position, ImageView imageView) {


            Picasso.get()
                    .load(sliderItems.get(position).getImageUrl())
                    .placeholder(R.drawable.dealdefault)
                    .fit()
                    .into(imageView);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Re-checks the list at tap time, since the listener may outlive a list that
                    // was emptied.
                    if (sliderItems.size() > 0) {

                        if (sliderItems.get(position).getType().equalsIgnoreCase("0")) {

                            Intent intent = new Intent(getActivity(), StoreDetails.class);
                            intent.putExtra(AppConstants.slugKey, sliderItems.get(position).getLink());
                            getActivity().startActivity(intent);

                        } else {
                            AppUtils.openDealDetail(getActivity(),
                                    sliderItems.get(position).getLink());
                        }

                    }
                }
            });
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout, binds views, then starts the request; the view is returned before
        // any data arrives.
        View v = inflater.inflate(R.layout.layout_allstores, container, false);
        initViews(v);
        loadAllStores();
        return v;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, replacing the previous listener rather than adding another.
        chatFab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Freshchat.showConversations(getActivity());
            }
        });

    }
}
