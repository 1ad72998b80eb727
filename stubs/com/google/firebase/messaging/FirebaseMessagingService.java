// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: there is no push service
// here, so nothing delivers messages or tokens on its own. It is a plain Service; a caller (or a
// test) hands the callbacks a RemoteMessage or a token directly. onNewToken keeps the token so
// FirebaseMessaging.getToken() returns it from then on.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
        FirebaseMessaging.getInstance().setToken(token);
    }
}
