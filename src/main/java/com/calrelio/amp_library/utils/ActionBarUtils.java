package com.calrelio.amp_library.utils;

import android.content.Context;

public class ActionBarUtils {

    /** Height of the system status bar in pixels, from the platform's `status_bar_height` dimen. */
    public static int getStatusBarHeight(Context context) {
        return context.getResources().getDimensionPixelSize(
                context.getResources().getIdentifier("status_bar_height", "dimen", "android"));
    }
}
