package com.calrelio.amp_library.utils;

import android.content.res.Resources;
import android.util.TypedValue;

public class ResourceUtils {

    /** Converts density-independent pixels to pixels for the current display. */
    public static int toPixels(float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                Resources.getSystem().getDisplayMetrics()));
    }
}
