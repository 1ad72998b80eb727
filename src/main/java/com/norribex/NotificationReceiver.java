/*
 * Handles the two action buttons on notifications, matched against MyFirebaseMessagingService's
 * action strings. The settings action opens the Settings screen and removes the notification; the
 * dismiss action only removes it. The notification id comes from the NOTIFID extra and defaults to
 * 1.
 */
package com.norribex;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norribex.Settings.Settings;

public class NotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        String actionPerformed = intent.getAction();

        // Matching ignores case; a null action matches neither branch.
        if (MyFirebaseMessagingService.settingsAction.equalsIgnoreCase(actionPerformed))
        {
            Intent settingsIntent = new Intent(context, Settings.class);
            // NEW_TASK is required to start an activity from a receiver's context. CLEAR_TOP
            // brings an existing Settings instance forward and closes the activities above it.
            settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            settingsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(settingsIntent);
            NotificationManager nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            nManager.cancel(intent.getIntExtra("NOTIFID",1));
        }

        if (MyFirebaseMessagingService.dismissAction.equalsIgnoreCase(actionPerformed))
        {
            NotificationManager nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            nManager.cancel(intent.getIntExtra("NOTIFID",1));
        }



    }
}
