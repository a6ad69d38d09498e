package com.calrelio.amp_library.utils;

import android.util.Log;

/**
 * Records user actions in the log. No analytics service is attached.
 */
public class AnalyticsManager {

    private static final String TAG = "AnalyticsManager";

    private AnalyticsManager() {
    }

    public static void logButtonClick(String buttonName, String category) {
        Log.d(TAG, "Button click: " + buttonName + " (" + category + ")");
    }
}
