/*
 * Handles the install referrer broadcast. onReceive saves the receive time and a marker in
 * preferences. It then splits the referrer query string on "&" and picks out the utm_* values and
 * an optional referral_code with findParam. The referral code is stored under
 * AppConstants.referralCodeKey. The utm values, along with the device's Android ID, are posted to
 * the install-info endpoint by sendInstallData through AppController's queue. A null or empty
 * referrer stops after the preference writes, and no request is sent.
 */
package com.norribex;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.norribex.Utility.ApiUrls;
import com.norribex.Utility.AppConstants;
import com.norribex.Utility.AppUtils;
import com.norribex.Utility.PreferenceStore;
import com.google.android.gms.analytics.CampaignTrackingReceiver;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Using the Google Play Store, apps can pass data from app store pages to a
 * newly installed app via the INSTALL_REFERRER intent.
 */
public class InstallReferrerReceiver extends CampaignTrackingReceiver {

    /**
     * Created again on each broadcast, from that broadcast's context.
     */
    private PreferenceStore prefs;
    /**
     * Request body, rebuilt by every sendInstallData call.
     */
    private JSONObject params;

    /**
     * Returns the value from the first element that contains the name anywhere, not only as its
     * key, taking the text between the first and second "=". For ["utm_source=news",
     * "utm_medium=mail"] and "utm_medium" it gives "mail"; "x=a=b" gives "a". No match, no "=", or
     * an empty value as in "utm_term=" all give "".
     */
    private String findParam(String param, String[] params)
    {
        String foundValue="";

        for (String para : params)
        {
            if (para.contains(param))
            {
                String[] keyValue = para.split("=");
                foundValue = keyValue.length > 1 ? keyValue[1] : "";
                break;
            }
        }

        return foundValue;

    }



    public void sendInstallData(final Context context, String deviceId , String imeiNumber, String utmSource, String utmMedium,
                                String utmTerm, String utmCampaign, String utmContent)
    {

        // If a put throws, params is left partly filled and the request below is sent anyway.
        try
        {
            params = new JSONObject();
            params.put("androidid", deviceId);
            params.put("imei_number", imeiNumber);
            params.put("utm_source", utmSource);
            params.put("utm_medium", utmMedium);
            params.put("utm_term", utmTerm);
            params.put("utm_campaign", utmCampaign);
            params.put("utm_content", utmContent);

        }
        catch (Exception exce){}


            JsonObjectRequest senderReq = new JsonObjectRequest(Request.Method.POST,
                    ApiUrls.getInstallInfoUrl(context), params, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        String status = response.getString("status");
                        String message = response.getString("message");

                        // Only a status of "0" shows the server's message as a toast; other
                        // statuses show nothing.
                        if (status.equalsIgnoreCase("0"))
                        {

                            AppUtils.showShortToast(context, message);

                        }

                    } catch (Exception e) {
                        AppUtils.dismissProgressDialog();
                    }
                }

            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                }
            }
            ) {

                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    params.put("Content-Type", "application/json; charset=utf-8");
                    return params;
                }
            };

            // Adding request to request queue

        AppController.getInstance().addToRequestQueue(senderReq, "");

    }

    @Override
    public void onReceive(Context context, Intent intent)
    {

        prefs = new PreferenceStore(context);

        Calendar calendar = Calendar.getInstance();
        // The pattern pads the day to two digits but not the month, and uses 24-hour time in the
        // device's default time zone.
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("dd/M/yyyy HH:mm:ss");
        String date = simpleDateFormat.format(calendar.getTime());

        prefs.setPref("TIMERANGE", date);
        // Written on every broadcast before the referrer is checked, so it is set even when no
        // referrer arrived.
        prefs.setPref("INSTALLREFERRER","5");

        final String referrerString = intent.getStringExtra("referrer");

        Log.d("REFERRER","referres" + referrerString);

        // Sent as the androidid field of the install request.
        String deviceIdentifier = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        // Passed unchanged as the imei_number field.
        String iemid = "NA";

        TelephonyManager tManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        if (referrerString!=null && referrerString.equals("") == false)
        {




            // Values are taken exactly as they appear in the string, with no URL decoding.
            final String[] allParams = referrerString.split("&");
            String utmSource ="", utmContent="", utmCampaign="", utmTerm = "", utmMedium="";

            utmSource = findParam("utm_source", allParams);
            utmContent = findParam("utm_content", allParams);
            utmCampaign = findParam("utm_campaign", allParams);
            utmTerm = findParam("utm_term", allParams);
            utmMedium = findParam("utm_medium", allParams);


            // A code is stored only when the text appears in the string. A key that is present
            // with no value stores "".
            if (referrerString.contains("referral_code"))
            {

                String refValue = findParam("referral_code", allParams);

                prefs.setPref(AppConstants.referralCodeKey, refValue);

            }



            sendInstallData(context,deviceIdentifier , iemid, utmSource, utmMedium, utmTerm, utmCampaign,
                    utmContent);

        }
    }
}
