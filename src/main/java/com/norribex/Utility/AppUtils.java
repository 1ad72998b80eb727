package com.norribex.Utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;
import com.norribex.Deals.DealDetail;
import com.norribex.Login.LoginActivity;
import com.norribex.Profile.PublicProfile;
import com.norribex.R;
import com.norribex.Wallet.ToastUtils;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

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
        ToastUtils.showToast(context, message);
    }

    public static void showLongToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showLongErrorToast(Context context, String message) {
        showLongToast(context, message);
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
        intent.putExtra(AppConstants.dealSlugKey, slug);
        intent.putExtra(AppConstants.dealTypeKey, "1");
        context.startActivity(intent);
    }

    public static void openPublicProfile(Context context, String user) {
        Intent intent = new Intent(context, PublicProfile.class);
        intent.putExtra(AppConstants.profileUserKey, user);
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

    /**
     * Seconds since 1970-01-01 UTC, as text.
     */
    public static String getUnixTimestamp() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * The time left until endTime ("yyyy-MM-dd HH:mm:ss", local time) as "HH:mm:ss", with the hours
     * not capped at 24; "00:00:00" once it has passed or when endTime cannot be read.
     */
    public static String getTimeDifference(String endTime) {
        try {
            Date end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(endTime);
            long seconds = Math.max(0, (end.getTime() - System.currentTimeMillis()) / 1000);
            return String.format(Locale.ENGLISH, "%02d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, seconds % 60);
        } catch (Exception e) {
            return "00:00:00";
        }
    }

    /**
     * Opens the branding popup (BannerBranding) with the branding object's "brandid",
     * "banner_img", "title" and "slug_url".
     */
    public static void openBannerBranding(Activity activity, JSONObject branding) {
        Intent intent = new Intent(activity, BannerBranding.class);
        intent.putExtra("brandid", branding.optString("brandid"));
        intent.putExtra("banner_img", branding.optString("banner_img"));
        intent.putExtra("title", branding.optString("title"));
        intent.putExtra("slug_url", branding.optString("slug_url"));
        activity.startActivity(intent);
    }

    /**
     * The onboarding popup (prefs_popup): OK stays on the screen, SKIP opens the next screen.
     */
    public static void showSkippablePopup(final Activity activity, String msg, final Class<?> next) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.prefs_popup);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        TextView text = dialog.findViewById(R.id.rectext);
        text.setText(msg);
        Button okButton = dialog.findViewById(R.id.okBtn);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button skipButton = dialog.findViewById(R.id.skipBtn);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                activity.startActivity(new Intent(activity, next));
                activity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
            }
        });
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = new View(activity);
        }
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Reads a follower count; an empty count counts as 0.
     */
    public static int parseCount(String count) {
        return count.length() > 0 ? Integer.parseInt(count) : 0;
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    /**
     * The current local time as "yyyy-MM-dd HH:mm:ss".
     */
    public static String getCurrentDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
    }

    /**
     * Turns a "yyyy-MM-dd" date into "dd MMM yyyy" (e.g. "05 Mar 2019"); other text is returned as it is.
     */
    public static String formatDate(String date) {
        try {
            Date parsed = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(date);
            return new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(parsed);
        } catch (Exception e) {
            return date;
        }
    }
}
