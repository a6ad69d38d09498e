package com.calrelio.amp_library.utils;

import android.content.Context;

public class ActionBarUtils {

    private ActionBarUtils() {
    }

    /**
     * Height of the system status bar in pixels, from the platform's `status_bar_height` dimen, or 0
     * if the platform does not define it.
     */
    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
