package com.norribex.Utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;
import com.norribex.Deals.DealDetail;
import com.norribex.Login.LoginActivity;
import com.norribex.Profile.PublicProfile;
import com.norribex.R;
import com.squareup.picasso.Picasso;

/**
 * Static helpers shared by the screens: one progress dialog at a time, toasts, and the session and
 * network checks.
 */
public class AppUtils {
    private static ProgressDialog progressDialog;

    /**
     * Set by the comment adapters before ReplyComment opens: "1" edits the comment, "23" replies.
     */
    public static String defaultFlag = "0";

    public static void showProgressDialog(Context context) {
        dismissProgressDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        progressDialog = null;
    }

    public static void showProgress(Activity activity) {
        showProgressDialog(activity);
    }

    public static void hideProgress() {
        dismissProgressDialog();
    }

    public static void showShortToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showMessage(Context context, String message) {
        showShortToast(context, message);
    }

    /**
     * Reads the login flag straight from the store: PreferenceStore.getPref asks this method for
     * the user id key, so going through the user id here would recurse.
     */
    public static boolean isLoggedIn(Context context) {
        return new PreferenceStore(context).getPref("hjgfashgshafgsahgfas").equals("LOGGED");
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Shows a long snackbar on the given view whose "Login" action opens the login screen.
     */
    public static void showLoginSnackbar(final Activity activity, View view) {
        Snackbar.make(view, "Please login to continue", Snackbar.LENGTH_LONG)
                .setAction("Login", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.startActivity(new Intent(activity, LoginActivity.class));
                    }
                })
                .show();
    }

    /**
     * Opens DealDetail for the slug; type "1" makes it load the deal from the server.
     */
    public static void openDealDetail(Context context, String slug) {
        Intent intent = new Intent(context, DealDetail.class);
        intent.putExtra(AppConstants.configKeyH, slug);
        intent.putExtra(AppConstants.configKeyJ, "1");
        context.startActivity(intent);
    }

    public static void openPublicProfile(Context context, String user) {
        Intent intent = new Intent(context, PublicProfile.class);
        intent.putExtra(AppConstants.configKeyK, user);
        context.startActivity(intent);
    }

    /**
     * Opens ReplyComment (by class name) with the comment's extras; defaultFlag says edit or reply.
     */
    public static void openReplyComment(Context context, String slug, String comment, String image, String time, String cid) {
        Intent intent = new Intent();
        intent.setClassName(context, "com.norribex.Deals.ReplyComment");
        intent.putExtra("slug", slug);
        intent.putExtra("comment", comment);
        intent.putExtra("image", image);
        intent.putExtra("time", time);
        intent.putExtra("cid", cid);
        context.startActivity(intent);
    }

    /**
     * Opens the URL inside the app's WebActivity.
     */
    public static void openWebActivity(Context context, String title, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("WEBTITLE", title);
        intent.putExtra("WEBURL", url);
        context.startActivity(intent);
    }

    /**
     * Opens the URL in whichever app handles it, usually the browser.
     */
    public static void openUrl(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Shares AppConstants.shareDealTitleKey (the title) and AppConstants.shareDealUrlKey (the link).
     */
    public static void shareDeal(Context context) {
        shareCoupon(context, AppConstants.shareDealUrlKey, AppConstants.shareDealTitleKey);
    }

    public static void shareCoupon(Context context, String url, String title) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, title + "\n" + url);
        context.startActivity(Intent.createChooser(intent, "Share via"));
    }

    public static void shareText(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(intent, "Share via"));
    }

    /**
     * Shows the HTML text in a dialog; the title is HTML too (callers pass "&amp;").
     */
    public static void showTermsPopup(Activity activity, String html, String title) {
        new AlertDialog.Builder(activity)
                .setTitle(Html.fromHtml(title))
                .setMessage(Html.fromHtml(html))
                .setPositiveButton("OK", null)
                .show();
    }

    public static void showImageDialog(Activity activity, String imageUrl, String title) {
        ImageView imageView = new ImageView(activity);
        imageView.setAdjustViewBounds(true);
        Picasso.get().load(imageUrl).placeholder(R.drawable.userdefault).into(imageView);
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(imageView)
                .setPositiveButton("Close", null)
                .show();
    }

    /**
     * Applies the font asset at the given path (e.g. "fonts/robotoregular.ttf").
     */
    public static void setFont(Context context, String font, TextView textView) {
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), font));
    }

    public static CharSequence underlineText(String text) {
        SpannableString content = new SpannableString(text);
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        return content;
    }

    public static String capitalizeFirst(String text) {
        if (text == null || text.length() == 0) {
            return text;
        }
        return text.substring(0, 1).toUpperCase() + text.substring(1);
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The device IMEI; "" when the app may not read it (no READ_PHONE_STATE permission).
     */
    public static String getEmiId(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return manager.getDeviceId();
        } catch (SecurityException e) {
            return "";
        }
    }
}
