/*
 * Keeps one process-wide instance built from the application context. initialize must run exactly
 * once, because a second call throws IllegalStateException.
 */
package com.norribex.Utility;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsManager {

    private static AnalyticsManager instance;

    private final Map<?,?> trackers = new HashMap<>();

    private final Context appContext;

    private AnalyticsManager(final Context context) {
        // The application context is stored instead of the passed one, so a passed Activity is not
        // kept alive.
        this.appContext = context.getApplicationContext();
    }

    public static synchronized void initialize(Context context) {
        if (instance != null) {
            throw new IllegalStateException("Extra call to initialize analytics trackers");
        }

        instance = new AnalyticsManager(context);
    }
}
