// Stand-in for Play services' ConnectionResult: a status code and an optional resolution.
package com.google.android.gms.common;

import android.app.PendingIntent;

public class ConnectionResult {

    private final int statusCode;
    private final PendingIntent resolution;

    public ConnectionResult(int statusCode, PendingIntent resolution) {
        this.statusCode = statusCode;
        this.resolution = resolution;
    }

    public boolean hasResolution() {
        return statusCode != 0 && resolution != null;
    }

    public PendingIntent getResolution() {
        return resolution;
    }
}
