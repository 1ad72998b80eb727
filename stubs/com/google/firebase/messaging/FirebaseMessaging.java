// Stand-in for Firebase Cloud Messaging's FirebaseMessaging: there is no push service here, so
// getToken() and topic (un)subscriptions hand back a task that has failed, and auto-init has
// nothing to start.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

import java.io.IOException;

public class FirebaseMessaging {

    private static final FirebaseMessaging instance = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    public Task<String> getToken() {
        return new Task<>(null, new IOException("SERVICE_NOT_AVAILABLE: no push service in this build"));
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
