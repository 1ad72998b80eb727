// Stand-in for Firebase Cloud Messaging's FirebaseMessaging: there is no push service here, so
// getToken() and topic (un)subscriptions hand back a task that has failed, and auto-init has
// nothing to start. Once a token has been handed to FirebaseMessagingService.onNewToken,
// getToken() returns that token, as it would after the real service issued it.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

import java.io.IOException;

public class FirebaseMessaging {

    private static final FirebaseMessaging instance = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    private String token;

    public Task<String> getToken() {
        if (token != null) {
            return new Task<>(token, null);
        }
        return new Task<>(null, new IOException("SERVICE_NOT_AVAILABLE: no push service in this build"));
    }

    void setToken(String token) {
        this.token = token;
    }

    public void setAutoInitEnabled(boolean enable) {
    }

    public Task<Void> subscribeToTopic(String topic) {
        return new Task<>(null, new IOException("SERVICE_NOT_AVAILABLE: no push service in this build"));
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        return new Task<>(null, new IOException("SERVICE_NOT_AVAILABLE: no push service in this build"));
    }
}
