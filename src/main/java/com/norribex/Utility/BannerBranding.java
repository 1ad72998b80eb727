/*
 * Shows a full-screen branding banner in a dialog and reports the banner to the server when it is
 * closed or clicked. onCreate reads the "brandid", "banner_img", "title" and "slug_url" extras,
 * builds a transparent dialog, loads the image with Picasso and wires two clicks. Clicking the
 * banner opens IplRules for brand id "32"; otherwise it posts the branding id and opens
 * WebActivity. The close icon only posts. postBrandingId finishes the activity when the server
 * returns a status other than "0", while cancelling the dialog or pressing back finishes without
 * posting.
 */
package com.norribex.Utility;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.norribex.AppController;
import com.norribex.IPLLeague.IplRules;
import com.norribex.R;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerBranding extends AppCompatActivity {
    /**
     * Created in onCreate and used by postBrandingId and onDestroy.
     */
    Dialog dialog;
    private PreferenceStore deviceHelper;
    /**
     * Replaced in onCreate by the "brandid" extra.
     */
    private String brandId = "";

    /**
     * Sends the stored registerIdKey value as "id" and the "brandid" extra as "branding_id". A
     * non-"0" status closes the dialog and the activity. Every outcome hides the shared progress
     * dialog that the caller showed.
     */
    public void postBrandingId() {
        Log.d("DEVICEID", "DEVICEID" + deviceHelper.getPref(AppConstants.registerIdKey));

        JSONObject params = new JSONObject();
        try {
            // Device id comes from the registerIdKey preference.
            params.put("id", deviceHelper.getPref(AppConstants.registerIdKey));
            params.put("branding_id", getIntent().getStringExtra("brandid"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("BannerBrand ", params.toString());

        JsonObjectRequest myRequest = new JsonObjectRequest(Request.Method.POST,
                ApiUrls.getIgnoreBannerUrl(this), params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("BannerBrand ", response.toString());

                        try {
                            String status = response.getString("status");
                            // The value is unused, but a response without "message" throws here.
                            // The catch then only hides progress, and the banner stays open.
                            response.getString("message");

                            // A non-"0" status closes both the dialog and the activity. Status "0"
                            // leaves both open.
                            if (!status.equalsIgnoreCase("0")) {
                                dialog.dismiss();
                                finish();

                            }

                            // Runs after either branch, so the progress shown before the post is
                            // always hidden on a parsed response.
                            AppUtils.dismissProgressDialog();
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

    @Override
    public void onBackPressed() {
        // Finishes directly, without posting the branding id.
        finish();
    }

    @Override
    protected void onDestroy() {
        // The dialog's window is tied to this activity, so it is dismissed before the activity is
        // destroyed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        brandId = getIntent().getStringExtra("brandid");
        deviceHelper = new PreferenceStore(this);
        dialog = new Dialog(this);
        // Must be requested before setContentView, as window features cannot change once content
        // is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.activity_banner);
        // Stretches the dialog to fill the screen; the transparent background set above lets the
        // banner layout define what shows.
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // Back and taps outside cancel the dialog, and this listener then closes the activity
        // without posting.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                finish();
            }
        });

        ImageView cancelImage = dialog.findViewById(R.id.cancelImage);
        ImageView brandBanner = dialog.findViewById(R.id.brandBanner);

        Picasso.get().load(getIntent().getStringExtra("banner_img")).into(brandBanner);

        brandBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logs an analytics event that includes the "title" extra on every banner click.
                AppController.getInstance()
                        .logSelectContent("Branding Banner", "Branding-" + getIntent().getStringExtra("title"), "Brandingpopup");
                // Brand "32" opens IplRules only. No post is sent, and this activity and dialog
                // stay open underneath.
                if (brandId.equalsIgnoreCase("32")) {
                    Intent i = new Intent(BannerBranding.this, IplRules.class);
                    startActivity(i);
                } else {
                    AppUtils.showProgressDialog(BannerBranding.this);
                    // The web page opens at once without waiting for this response, which can then
                    // finish this activity once the status is non-"0".
                    postBrandingId();

                    // The shared cashbackAmount is cleared before WebActivity starts.
                    AppConstants.cashbackAmount = "";
                    Intent intent = new Intent(BannerBranding.this, WebActivity.class);
                    intent.putExtra("WEBTITLE", getIntent().getStringExtra("title"));
                    intent.putExtra("WEBURL", getIntent().getStringExtra("slug_url"));

                    startActivity(intent);
                }
            }
        });
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AppUtils.showProgressDialog(BannerBranding.this);
                // The close icon does not dismiss anything itself; closing depends on the server
                // returning a status other than "0".
                postBrandingId();
            }
        });
    }


}
