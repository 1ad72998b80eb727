/*
 * Sends one named goal event to the server as a JSON POST. The event identifies the device by its
 * Android ID and by the value AppUtils.getEmiId returns. Each call builds a fresh request and
 * hands it to AppController's queue. So it needs the Application's onCreate to have run, and when
 * offline it is replaced by the NoInternet screen.
 */
package com.norribex;

import android.content.Context;
import android.util.Log;

import com.norribex.Utility.ApiUrls;
import com.norribex.Utility.AppUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GoalReporter {

    private Context context;

    public GoalReporter(Context context) {
        this.context = context;
    }

    public void sendGoal(String goal){

        JSONObject params = new JSONObject();

        // If a put fails, the request is still sent with the fields added before it.
        try {

            params.put("androidid", AppUtils.getAndroidId(context));

            params.put("imei_number", AppUtils.getEmiId(context));

            params.put("goal", goal);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest goalReq = new JsonObjectRequest(Request.Method.POST,
                ApiUrls.getGoalUrl(context), params, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                Log.d("RESP","RESP" + response.toString());

                // getString throws when status or message is missing. That lands in the catch,
                // which only closes the progress dialog.
                try {

                    String status = response.getString("status");
                    String message = response.getString("message");

                    if (status.equalsIgnoreCase("0")){

                    } else {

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
        }
        ) {

            // Only Content-Type is set here; the body is the params JSON passed to the
            // constructor.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/json; charset=utf-8");
                return params;
            }
        };

        // The empty tag makes AppController apply its default TAG.
        AppController.getInstance().addToRequestQueue(goalReq, "");
    }
}
