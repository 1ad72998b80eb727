package com.norribex.models;

/**
 * A search entry: slug (user id), title (device id), and for suggestions the cashback text (token)
 * and the store flag (locale, "1" = store). The adapters read the title as getName, the store flag
 * as getType and the cashback text as getCashback.
 */
public class Session {
    private String userId;
    private String deviceId;
    private String token;
    private String locale;

    public Session(String userId, String deviceId) {
        this.userId = userId;
        this.deviceId = deviceId;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return deviceId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /** The cashback text. */
    public String getCashback() {
        return token;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    /** The store flag: "1" = store. */
    public String getType() {
        return locale;
    }
}
