// Stand-in for Play services' ConnectionResult: there is no Play services connection here, so a
// result never has a resolution.
package com.google.android.gms.common;

import android.app.PendingIntent;

public class ConnectionResult {

    private ConnectionResult() {
    }

    public boolean hasResolution() {
        return false;
    }

    public PendingIntent getResolution() {
        return null;
    }
}
