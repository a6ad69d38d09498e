package com.calrelio.amp_library.utils;

import android.util.Log;

/**
 * Records user actions in the log. No analytics service is attached.
 */
public class AnalyticsManager {

    public static void logButtonClick(String buttonName, String category) {
        Log.d("AnalyticsManager", "Button click: " + buttonName + " (" + category + ")");
    }
}
