// Stand-in for the Freshchat SDK's Freshchat: there is no support chat service here. The user
// is kept in memory; the configuration, identity and push token are not used, and no push
// message is a Freshchat one. Opening the conversations only records which screen asked.
package com.freshchat.consumer.sdk;

import android.content.Context;

import com.freshchat.consumer.sdk.exception.MethodNotAllowedException;

import com.google.firebase.messaging.RemoteMessage;

public class Freshchat {

    private static Freshchat instance;

    private FreshchatUser user = new FreshchatUser();

    public static synchronized Freshchat getInstance(Context context) {
        if (instance == null) {
            instance = new Freshchat();
        }
        return instance;
    }

    public void init(FreshchatConfig config) {
    }

    public void identifyUser(String externalId, String restoreId) {
    }

    public FreshchatUser getUser() {
        return user;
    }

    public void setUser(FreshchatUser user) throws MethodNotAllowedException {
        this.user = user;
    }

    public void setPushRegistrationToken(String token) {
    }

    /** The screen that last opened the conversations, so a test can see the chat was asked for. */
    public static Context conversationsShownFrom;

    public static void showConversations(Context context) {
        conversationsShownFrom = context;
    }

    public static boolean isFreshchatNotification(RemoteMessage message) {
        return false;
    }

    public static void handleFcmMessage(Context context, RemoteMessage message) {
    }

    public static void resetUser(Context context) {
        if (instance != null) {
            instance.user = new FreshchatUser();
        }
    }
}
