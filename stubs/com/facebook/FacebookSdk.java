// Stand-in for the Facebook SDK's FacebookSdk: there is no Facebook service here, so
// initialising does nothing.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    public static void sdkInitialize(Context context) {
    }
}
