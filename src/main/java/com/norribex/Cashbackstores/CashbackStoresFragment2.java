/*
 * Loads the cashback store list from the server and shows it in a vertical list inside a fragment.
 * onCreateView inflates the layout, has initViews create the preference store and empty lists,
 * shows a progress dialog and then posts the request in fetchCashbackStores. The response callback
 * fills storeItems and only then calls setupAdapter, so the list stays empty until a successful
 * reply arrives. Every path of the request ends by dismissing the progress dialog. onResume wires
 * the chat button, and imageListener supplies images and tap handling for a carousel, reading from
 * storeModels.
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
import com.squareup.picasso.Picasso;
import com.synnapps.carouselview.ImageListener;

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

public class CashbackStoresFragment2 extends Fragment{

    /**
     * Gets its layout manager in initViews, but an adapter only after a successful fetch.
     */
    private RecyclerView  storeList;
    private FloatingActionButton chatFab;
    private PreferenceStore session;
    /**
     * Source for imageListener: carousel positions index straight into this list.
     */
    private ArrayList<CashbackStore>  storeModels;
    /**
     * Rows built from the server reply, shared with the adapter created in setupAdapter.
     */
    private ArrayList<Notice>  storeItems;
    private LinearLayout rootLayout;

    /**
     * Must run before fetchCashbackStores, which reads session and appends to storeItems. A
     * vertical, non-reversed LinearLayoutManager gives the one-column list.
     */
    private void initViews(View mView) {
        session = new PreferenceStore(getActivity());
        storeModels = new ArrayList<>();
        storeItems = new ArrayList<>();
        rootLayout = mView.findViewById(R.id.rootLayout);
        storeList = mView.findViewById(R.id.resultfrag);
        chatFab = mView.findViewById(R.id.fChatFAB);
        RecyclerView.LayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        storeList.setLayoutManager(linearLayoutManager);
    }
    /**
     * Builds a fresh adapter over storeItems on each call. Its login hook shows a snackbar
     * anchored on rootLayout.
     */
    private void setupAdapter() {
         CashStoreAdapter mAdapter = new CashStoreAdapter(getActivity(), storeItems) {
            @Override
            public void onLoginRequired() {
                AppUtils.showLoginSnackbar(getActivity(),rootLayout);
            }
        };
        storeList.setAdapter(mAdapter);
    }
    /**
     * Posts a JSON body with fixed fields and the stored user id read through session. The reply
     * must carry a code and a message, and code "200" means data holds the store array.
     */
    public void fetchCashbackStores(){
        JSONObject data = new JSONObject();
        try {
            data.put("ist","bst");
            data.put("key1","aqwsaqw");
            data.put("user_id",session.getPref("sdfsajfgafjgasflas"));
        } catch (JSONException e) {e.printStackTrace();
        }
        // 1 = POST
        JsonObjectRequest jobj = new JsonObjectRequest(Request.Method.POST, ApiUrls.getFullCashbackUrl(getActivity()), data, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject res) {

                try {
                    String code = res.getString("code");
                    String msg = res.getString("message");
                    Log.d("100CASHBACKSTORE"," "+res.toString());
                    // Any other code leaves the list without an adapter, but the dialog is still
                    // dismissed below.
                    if(code.equalsIgnoreCase("200")){
                        JSONArray list = res.getJSONArray("data");
                        int len = list.length();
                        for (int i = 0; i < len; i++) {
                            JSONObject obj = list.getJSONObject(i);
                            String details;
                            // rate_type "1" shows the amount as a percentage and anything else as
                            // rupees: cashback_amount "5" becomes "5%\nCashback" or
                            // "Rs.5\nCashback".
                            String rate = obj.getString("rate_type");
                            if(rate.equalsIgnoreCase("1")){
                                details = obj.getString("cashback_amount")+"%\nCashback";
                            }else{
                                details = "Rs."+obj.getString("cashback_amount")+"\nCashback";
                            }
                            // The last argument "0" is the type given to every store row built
                            // here.
                            storeItems.add(new Notice(obj.getString("img_url"),obj.getString("display_name"),details, obj.getString("store_slug"), "0"));
                        }
                        // Attached only after the whole loop finishes. A missing key partway
                        // through the array jumps to the catch and no adapter is set, though the
                        // rows parsed so far stay in storeItems.
                        setupAdapter();
                    }

                AppUtils.dismissProgressDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.dismissProgressDialog();
                }

            }
        },new Response.ErrorListener() {@Override
        public void onErrorResponse(VolleyError err) {AppUtils.dismissProgressDialog();
        }}){@Override
        public Map<String, String> getHeaders() {
            // Sends the body with a JSON content type.
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/json; charset=utf-8");
            return headers;
        }
        };
        // The empty string is passed as the tag for the queued request.
        AppController.getInstance().addToRequestQueue(jobj,"");
    }
    /**
     * Loads the image for the position with Picasso, showing dealdefault until it arrives and
     * fitting it to the view, then attaches a tap handler.
     */
    ImageListener imageListener = new ImageListener() {
        @Override
        public void setImageForPosition(final int position, ImageView imageView) {
            Picasso.get().load(storeModels.get(position).getImageUrl())
                    .placeholder(R.drawable.dealdefault).fit().into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {
                // The size check keeps an empty list from being indexed on tap.
                if(storeModels.size()>0){
                    // type "0" opens the store screen, anything else is handled by AppUtils
                    if(storeModels.get(position).getType().equalsIgnoreCase("0")){
                        Intent intent = new Intent(getActivity(), StoreDetails.class);
                        // The row's link is passed as the slug extra under AppConstants.slugKey.
                        intent.putExtra(AppConstants.slugKey, storeModels.get(position).getLink());
                        getActivity().startActivity(intent);
                    }else{
                        AppUtils.openDealDetail(getActivity(),storeModels.get(position).getLink());
                    }
                }
            }
            });
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.resultfrag, container,false);
        initViews(mView);
        // The dialog shown here is dismissed by the request callbacks.
        AppUtils.showProgressDialog(getActivity());
        fetchCashbackStores();
        return mView;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Set on each resume. chatFab is not null here because onCreateView already ran initViews.
        chatFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Freshchat.showConversations(getActivity());
            }
        });

    }
}
