// Stand-in for Crashlytics (com.crashlytics.android, Fabric): log messages go to Logcat.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    public static void log(String msg) {
        Log.i("Crashlytics", String.valueOf(msg));
    }
}
