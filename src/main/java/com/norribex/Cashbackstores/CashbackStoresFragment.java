/*
 * Fills the Popular tab and the host activity's carousel from one request. loadStores posts to the
 * cashback-stores endpoint; on code "200" each "allstores" entry becomes a Notice in storeList and
 * each "slider" entry becomes a CashbackStore in sliderItems. setupStoreList then shows the stores
 * in server order, with no sorting. setupSlider shows CashStoresMain's static carousel when there
 * are slider items, or its empty-space view when there are none. Both steps rely on CashStoresMain
 * having assigned those static views before this fragment's response arrives.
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
import com.norribex.adapters.CashStoreAdapter;
import com.norribex.adapters.CashbackStore;
import com.norribex.models.Notice;
import com.freshchat.consumer.sdk.Freshchat;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.squareup.picasso.Picasso;
import com.synnapps.carouselview.ImageListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CashbackStoresFragment extends Fragment {
    private RecyclerView recyclerView;
    private LinearLayout rootLayout;
    private ArrayList<Notice> storeList;
    /**
     * Filled from the "slider" array; sliderListener reads it by carousel position.
     */
    private ArrayList<CashbackStore> sliderItems;
    private FloatingActionButton chatFab;

    private void initViews(View v) {
        sliderItems = new ArrayList<CashbackStore>();
        storeList = new ArrayList<Notice>();
        rootLayout = v.findViewById(R.id.rootLayout);
        recyclerView = v.findViewById(R.id.resultfrag);
        chatFab=v.findViewById(R.id.fChatFAB);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Attaches an adapter over storeList in the order the server returned, and answers login
     * prompts with a snackbar on rootLayout.
     */
    private void setupStoreList() {
        CashStoreAdapter adapter = new CashStoreAdapter(getActivity(), storeList) {
            @Override
            public void onLoginRequired() {

                AppUtils.showLoginSnackbar(getActivity(), rootLayout);
            }
        };
        recyclerView.setAdapter(adapter);
    }

    /**
     * With 3 slider items the carousel becomes visible with 3 pages and the spacer is hidden; with
     * none the spacer is shown and the carousel hidden.
     */
    private void setupSlider(){
        if (sliderItems.size() > 0) {
            CashStoresMain.carousel.setVisibility(View.VISIBLE);
            // The image listener is attached before the page count is set.
            CashStoresMain.carousel.setImageListener(sliderListener);
            CashStoresMain.carousel.setPageCount(sliderItems.size());
            CashStoresMain.emptySpace.setVisibility(View.GONE);
        } else {
            CashStoresMain.emptySpace.setVisibility(View.VISIBLE);
            CashStoresMain.carousel.setVisibility(View.GONE);
        }
    }

    /**
     * The request body carries only the "ist" field, with no user id.
     */
    public void loadStores() {

        JSONObject obj = new JSONObject();

        try {


            obj.put("ist", "bst");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String cashbackStoreUrl = ApiUrls.getCashbackStoresUrl(getActivity());

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                cashbackStoreUrl, obj,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        try {

                            String code = response.getString("code");
                            String message = response.getString("message");
                            Log.d("CASHBACKSTORE","CASHBACKSTORE " + response.toString());

                            // Any other code skips both lists and only closes the dialog.
                            if (code.equalsIgnoreCase("200")) {

                                JSONArray listarray = response.getJSONArray("allstores");
                                for (int k = 0, l = listarray.length(); k < l; k++) {
                                    Notice notice;
                                    JSONObject obj = listarray.getJSONObject(k);
                                    String cashback="";
                                    // Same formatting as the A-Z tab: rate_type "1" gives
                                    // "5%\nCashback", any other gives "Rs.5\nCashback".
                                    if(obj.getString("rate_type").equalsIgnoreCase("1"))
                                        cashback=obj.getString("cashback_amount")+"%\nCashback";
                                    else cashback="Rs."+obj.getString("cashback_amount")+"\nCashback";
                                    // Unlike the A-Z tab, the last argument is the server's
                                    // is_main_cb value rather than a fixed "0".
                                    notice = new Notice(
                                            obj.getString("img_url"),
                                            obj.getString("display_name"),
                                            cashback,
                                            obj.getString("store_slug"),
                                            obj.getString("is_main_cb")

                                    );
                                    storeList.add(notice);
                                }

                                // A missing "slider" array throws here, after the stores were
                                // parsed, so neither setup method runs.
                                JSONArray sliderArray = response.getJSONArray("slider");
                                for (int j = 0, k = sliderArray.length(); j < k; j++) {
                                    CashbackStore sliderItem;
                                    JSONObject all = sliderArray.getJSONObject(j);

                                    // Arguments are store name, store id, image URL, landing URL
                                    // and type; the listener reads the image URL, type and link
                                    // back from the item.
                                    sliderItem = new CashbackStore(
                                            all.getString("storename"),
                                            all.getString("store_id"),
                                            all.getString("image"),
                                            all.getString("landing_url"),
                                            all.getString("type")


                                    );


                                    sliderItems.add(sliderItem);


                                }

                                // Both views are set up only after both arrays parsed without
                                // error.
                                setupStoreList();
                                setupSlider();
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
                AppUtils.dismissProgressDialog();
            }
        }) {


            @Override
            public Map<String, String> getHeaders() {

                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");


                return headers;
            }


        };

        AppController.getInstance().addToRequestQueue(jsonObjReq, "");

    }


    /**
     * Loads each slider image with a placeholder and fits it to the view. A tap on an item of type
     * "0" opens StoreDetails with the item's link as the slug extra; any other type opens the deal
     * detail page for that link.
     */
    ImageListener sliderListener = new ImageListener() {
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

                    if (sliderItems.size() > 0) {

                        // The type string is compared case-insensitively against "0".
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
        // Binds views, then starts the request; the returned view stays empty until the response
        // arrives.
        View v = inflater.inflate(R.layout.resultfrag, container, false);
        initViews(v);
        loadStores();
        return v;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Re-set on every resume, replacing the previous click listener.
        chatFab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Freshchat.showConversations(getActivity());
            }
        });

    }
}
