package com.calrelio.amp_library.glide.utils;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;

import com.calrelio.amp_library.R;

/**
 * Placeholders shown while artwork loads or when it is missing.
 */
public final class GlideUtils {

    /**
     * A fresh neutral grey drawable (a new one each call, since Glide may mutate it). The name and
     * flag are accepted for the callers' signature; every placeholder is the same grey.
     */
    public static Drawable getPlaceHolderDrawable(String name, boolean large) {
        return new ColorDrawable(0xFFBDBDBD);
    }

    /** The medium placeholder image used where a resource id is needed. */
    @DrawableRes
    public static int getMediumPlaceHolderResId() {
        return R.drawable.ic_placeholder;
    }
}
