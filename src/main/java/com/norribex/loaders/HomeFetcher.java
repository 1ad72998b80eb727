/*
 * Posts a payload of stored user ids and device ids to the home endpoint and turns the reply into
 * three lists (slider items, flash deals held in Draft objects, and live-deal coupons) that it
 * hands to the subclass through onHomeDataLoaded. fetchHome builds the body, queues the request on
 * the shared AppController queue and returns at once; parsing happens later in the response
 * callback. The three lists are created once and reused, so lists passed to an earlier callback
 * change on a later reply. Slides are cleared on every reply that has "data", but flash and live
 * deals only when their key is present, otherwise the previous entries carry over.
 */
package com.norribex.loaders;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.norribex.AppController;
import com.norribex.Utility.ApiUrls;
import com.norribex.Utility.AppConstants;
import com.norribex.Utility.AppUtils;
import com.norribex.Utility.PreferenceStore;
import com.norribex.models.CouponItem;
import com.norribex.models.Draft;
import com.norribex.models.SliderItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class HomeFetcher {
    private ArrayList<SliderItem> slides;
    private ArrayList<Draft> flashDeals;
    private ArrayList<CouponItem> liveDeals;
    private Context context;
    private PreferenceStore prefs;
    /**
     * Called once per reply that contains a "data" object, even when all three lists end up empty.
     */
    public abstract void onHomeDataLoaded(ArrayList<SliderItem> slides, ArrayList<Draft> flashDeals, ArrayList<CouponItem> liveDeals);
    public HomeFetcher(Context context) {
        this.context = context;
        this.slides = new ArrayList<>();
        this.liveDeals = new ArrayList<>();
        this.flashDeals = new ArrayList<>();
        prefs = new PreferenceStore(context);
    }
    public void fetchHome() {
        JSONObject jsonObject = new JSONObject();
        // If any put throws, the exception is only printed and the request still goes out with the
        // keys added before it.
        try {
            jsonObject.put("register_id", prefs.getPref(AppConstants.registerIdKey));
            jsonObject.put("id", prefs.getPref("sdfsajfgafjgasflas"));
            jsonObject.put("androidid", AppUtils.getAndroidId(context));
            jsonObject.put("imei_number", AppUtils.getEmiId(context));
            jsonObject.put("timestamp", AppUtils.getUnixTimestamp());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A POST, so jsonObject travels as the request body.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                ApiUrls.getHomeSliderUrl(), jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // optJSONObject returns null when "data" is missing or not an object, and
                        // then no callback is made.
                        JSONObject data = response.optJSONObject("data");
                        if (data == null) {
                            return;
                        }
                        JSONArray jsonArray = data.optJSONArray("slider");
                        // A missing "slider" array gives len 0, so the slides list is cleared and
                        // stays empty.
                        int len = jsonArray != null ? jsonArray.length() : 0;
                        if (slides != null) {
                            slides.clear();
                        }
                        for (int i = 0; i < len; i++) {
                            JSONObject obj = jsonArray.optJSONObject(i);
                            // optString returns an empty string for a missing key, so entries
                            // without an image URL are dropped as well as those with an empty one.
                            if (obj.optString("slide_img_url").length() > 0) {
                                SliderItem item = new SliderItem(obj.optString("post_id"),
                                        obj.optString("slug_url"), obj.optString("slide_img_url"),
                                        obj.optString("slider_postion"),obj.optString("is_external"));
                                slides.add(item);
                            }
                        }
                        // Without a "flashdeals" key the list is not cleared and keeps the deals
                        // from the previous reply.
                        if(data.has("flashdeals")){
                            flashDeals.clear();
                            JSONArray flash = data.optJSONArray("flashdeals");
                            int flshLen = flash.length();
                            if(flshLen>0){
                                for (int i = 0; i < flshLen; i++) {
                                    JSONObject jObject = flash.optJSONObject(i);
                                    // Draft fields are reused for deal data: deal_slug goes into
                                    // recipient, end_time into sender, id into subject and image
                                    // into body, so readers must fetch them through the matching
                                    // getters.
                                    Draft draft = new Draft();
                                    draft.setRecipient(jObject.optString("deal_slug"));
                                    draft.setSender(jObject.optString("end_time"));
                                    draft.setSubject(jObject.optString("id"));
                                    draft.setBody(jObject.optString("image"));
                                    flashDeals.add(draft);
                                }
                            }
                        }
                        if(data.has("live_deals")){
                            liveDeals.clear();
                            JSONArray live = data.optJSONArray("live_deals");
                            int liveLngth = live.length();
                            for(int i = 0; i < liveLngth; i++){
                                JSONObject jObject = live.optJSONObject(i);
                                // Argument order follows the CouponItem constructor: title, price,
                                // offer_price, slug_url, img_hp_url, store_image, views,
                                // store_name.
                                CouponItem item = new CouponItem(jObject.optString("title"),
                                        jObject.optString("price"),jObject.optString("offer_price"),
                                        jObject.optString("slug_url"),jObject.optString("img_hp_url"),
                                        jObject.optString("store_image"),jObject.optString("views"),
                                        jObject.optString("store_name"));
                                liveDeals.add(item);
                            }
                        }
                        onHomeDataLoaded(slides,flashDeals,liveDeals);
                    }
                },
                new Response.ErrorListener() {
                    // Failed requests produce no callback, so the subclass hears nothing and the
                    // lists keep their last contents.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {
            // Replaces the request headers with a single Content-Type entry for the JSON body.
            @Override
            public Map<String, String> getHeaders() {
                //add headers <key,value>
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        // Queued with an empty tag; the reply arrives later through the listeners above.
        AppController.getInstance().addToRequestQueue(request, "");
    }
}
