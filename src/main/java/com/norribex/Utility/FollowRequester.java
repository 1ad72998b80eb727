/*
 * Sends a follow or unfollow request for the signed-in user and reports the server's resulting
 * follow status to a subclass. sendFollow builds a JSON body from two values held in
 * PreferenceStore plus its arguments, posts it to the follow endpoint through the app-wide Volley
 * queue, and returns before any reply arrives. On a successful reply it shows the server message
 * and passes follow_status to onFollowStatusUpdated. Every reply path, including network errors
 * and malformed replies, dismisses the shared progress dialog.
 */
package com.norribex.Utility;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.norribex.AppController;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class FollowRequester {
    private Context context;
    private PreferenceStore keyStore;
    /**
     * Holds the argument from the latest call until a success reply replaces it with the server's
     * follow_status. It is shared across calls, so overlapping requests overwrite each other's
     * value.
     */
    private String followStatus="";
    public FollowRequester(Context context) {
        this.context = context;
        keyStore = new PreferenceStore(context);
    }

    public void sendFollow(String followedId, String type, String followStatus1) {
        followStatus=followStatus1;
        JSONObject params = new JSONObject();
        try {
            params.put("id", keyStore.getPref("sdfsajfgafjgasflas"));
            params.put("key", keyStore.getPref("fahfjkagfaskjgfsakjfka"));
            params.put("type",type);
            params.put("followed", followedId);
            // follow_type is "1" only when the argument equals "1" ignoring case; "0", "" or any
            // other text sends "0". A null argument throws here, before any request is queued or
            // the dialog is dismissed.
            if(followStatus.equalsIgnoreCase("1")){
                params.put("follow_type","1");
            }else{
                params.put("follow_type","0");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request body carries the user's id and key, so only the non-secret fields are logged
        Log.d("FOLLOW","params type "+type+" followed "+followedId);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, ApiUrls.getFollowUrl(context), params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("FOLLOW","response "+response.toString());
                        try {
                            // A reply lacking status or message throws into the catch below, which
                            // only dismisses the dialog: no message is shown and the subclass is
                            // not called.
                            String status = response.getString("status");
                            String message = response.getString("message");
                            // Status "0" only shows the message; followStatus keeps the value
                            // passed in and onFollowStatusUpdated is not called.
                            if (status.equalsIgnoreCase("0")) {
                                AppUtils.dismissProgressDialog();
                                AppUtils.showMessage(context, message);
                            } else {
                                AppUtils.showMessage(context, message);
                                // The message is shown before follow_status is read, so a success
                                // reply without follow_status still shows its message but then
                                // skips the callback through the catch.
                                followStatus =response.getString("follow_status");
                                onFollowStatusUpdated(followStatus);
                                // Dismissal comes after the callback, so the dialog stays up while
                                // the subclass handles the new status; if the callback throws, the
                                // catch still dismisses it.
                                AppUtils.dismissProgressDialog();
                            }
                        } catch (Exception e) {
                            AppUtils.dismissProgressDialog();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors only dismiss the dialog; the user sees no message and
                // the subclass is not told.
                AppUtils.dismissProgressDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");

                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(jsObjRequest, "");
        // Runs right after queuing and before any reply, so it logs the value passed in, not the
        // server's follow_status.
        Log.d("FOLLOW","FOLLOW STATS "+followStatus);
    }
    /**
     * Receives the server's follow_status string, and only for a reply whose status is not "0" and
     * that contains that field.
     */
    public abstract void onFollowStatusUpdated(String status);
}
