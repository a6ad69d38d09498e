package com.calrelio.amp_library.utils;

import android.content.Context;
import android.net.Uri;

import java.util.Locale;

public class StringUtils {

    public static String getPath(Uri uri) {
        return uri.getPath();
    }

    /** Formats a duration in seconds as "m:ss", or "h:mm:ss" from one hour on. */
    public static String makeTimeString(Context context, long secs) {
        long hours = secs / 3600;
        long minutes = (secs % 3600) / 60;
        long seconds = secs % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds);
    }
}
