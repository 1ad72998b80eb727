package com.norribex.Utility;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

/**
 * Static helpers shared by the screens: one progress dialog at a time, toasts, and the session and
 * network checks.
 */
public class AppUtils {
    private static ProgressDialog progressDialog;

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
}
