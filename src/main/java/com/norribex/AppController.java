/*
 * Application subclass that sets up the chat, push, ads, Facebook and analytics SDKs at process
 * start, and serves as the shared entry point for network and analytics calls. onCreate records
 * the instance that getInstance returns, so the request code in the screens depends on it having
 * run. Every request in these files goes through addToRequestQueue. With a connection, it tags the
 * request, sets its retry policy and adds it to one lazily created Volley queue. Without one, it
 * closes the progress dialog and opens the NoInternet screen instead of queueing. The analytics
 * helpers fetch the FirebaseAnalytics instance again on each call.
 */
package com.norribex;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.multidex.MultiDex;

import com.norribex.Utility.AnalyticsManager;
import com.norribex.Utility.AppUtils;
import com.norribex.Utility.NoInternet;
import com.freshchat.consumer.sdk.Freshchat;
import com.freshchat.consumer.sdk.FreshchatConfig;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class
AppController extends Application{
    /**
     * Default tag given to queued requests when the caller passes a null or empty tag.
     */
    public static final String TAG = AppController.class.getSimpleName();
    private RequestQueue requestQueue;
    /**
     * Set in onCreate, so getInstance returns null before that.
     */
    private static AppController mInstance;
    private FirebaseAnalytics mFirebaseAnalytics;


    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because this starts an activity from the application
     * context, which has no task of its own.
     */
    private void startNoInternetActivity() {
        Intent myIntent = new Intent(getApplicationContext(), NoInternet.class);
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(myIntent);
    }


    public static synchronized AppController getInstance() {
        return mInstance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }


    public <T> void addToRequestQueue(Request<T> req, String tag) {
        if (AppUtils.isNetworkAvailable(getApplicationContext())){

            // set the default tag if tag is empty
            req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);

            // Uses a 10 s initial timeout and one retry. In Volley, a multiplier of 1.0 adds the
            // current timeout to itself, so the retry waits 20 s.
            req.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(
                    10000,
                    1,
                    1.0F));
            getRequestQueue().add(req);

        }else {

            // Offline, the request is dropped rather than kept for later, so neither of its
            // listeners runs. Callers that wait on one must notice the offline case themselves, as
            // SplashScreen does.
            AppUtils.dismissProgressDialog();
            startNoInternetActivity();

        }
    }

    /**
     * Fetches the singleton again on every call and overwrites the field; the lock only covers
     * that assignment.
     */
    public synchronized FirebaseAnalytics getFirebaseAnalytics() {
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        return mFirebaseAnalytics;
    }

    /**
     * Created once, on first use, from the application context, so the queue is not tied to any
     * activity.
     */
    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        return requestQueue;
    }



    /**
     * Logs a SELECT_CONTENT event with the item's category, id and name; each value goes into the
     * bundle as it is.
     */
    public  void logSelectContent(String category, String product_id, String product){
        FirebaseAnalytics mFirebaseAnalytics = getFirebaseAnalytics();
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, category);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, product);
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, product_id);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT,bundle);
    }

    public void setScreenName(Activity activity, String screenName) {
        FirebaseAnalytics mFirebaseAnalytics = getFirebaseAnalytics();
        // A null name reports nothing. Spaces become underscores, so "My Orders" is reported as
        // "My_Orders".
        if (screenName != null) {
            mFirebaseAnalytics.setCurrentScreen(activity, screenName.replace(" ", "_"), null);
        }
    }


    @Override
    public void onCreate() {
        super.onCreate();
        com.facebook.FacebookSdk.sdkInitialize(getApplicationContext());
        MultiDex.install(this);
        FirebaseMessaging.getInstance().setAutoInitEnabled(true);

        // Chat SDK credentials come from string resources. The flags turn on camera capture,
        // gallery picking, response expectation and team member info.
        FreshchatConfig freshchatConfig = new FreshchatConfig(getString(R.string.fchatAppId), getString(R.string.fchatAppKey));
        freshchatConfig.setCameraCaptureEnabled(true);
        freshchatConfig.setGallerySelectionEnabled(true);
        freshchatConfig.setResponseExpectationEnabled(true);
        freshchatConfig.setTeamMemberInfoVisible(true);
        Freshchat.getInstance(getApplicationContext()).init(freshchatConfig);

        com.google.android.gms.ads.MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus status) {

            }
        });


        // Assigned after the SDK setup above, so getInstance is still null while those init calls
        // run.
        mInstance = this;
        com.facebook.FacebookSdk.sdkInitialize(getApplicationContext());
        AnalyticsManager.initialize(getApplicationContext());

    }


}
