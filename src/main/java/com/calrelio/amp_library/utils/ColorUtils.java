package com.calrelio.amp_library.utils;

import android.content.Context;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.calrelio.amp_library.R;
import com.calrelio.amp_library.ShuttleApplication;

/**
 * Theme colours. The primary and accent colours come from the preferences
 * `pref_theme_highlight_color` and `pref_theme_accent_color`, else from R.color.colorPrimary and
 * R.color.colorAccent.
 */
public class ColorUtils {

    public static int getPrimaryColor() {
        return getPrimaryColor(ShuttleApplication.getInstance());
    }

    /** The primary colour darkened, for the status and navigation bars. */
    public static int getPrimaryColorDark(Context context) {
        return darken(getPrimaryColor(context));
    }

    public static int getAccentColor() {
        return getAccentColor(ShuttleApplication.getInstance());
    }

    /** Black or white, whichever reads on the accent colour. */
    public static int getAccentColorSensitiveTextColor(Context context) {
        return getTextColorForBackground(getAccentColor(context));
    }

    /** Black on light colours, white on dark ones. */
    public static int getTextColorForBackground(int backgroundColor) {
        return isLight(backgroundColor) ? Color.BLACK : Color.WHITE;
    }

    private static boolean isLight(int color) {
        return android.support.v4.graphics.ColorUtils.calculateLuminance(color | 0xFF000000) > 0.5;
    }

    /** Gives the view (the play button, which has no background of its own) a colour background. */
    public static void setColorBackground(View view, int color, Context context) {
        view.setBackgroundColor(color);
    }

    private static int darken(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.8f;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }

    private static int getPrimaryColor(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt("pref_theme_highlight_color", ContextCompat.getColor(context, R.color.colorPrimary));
    }

    private static int getAccentColor(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt("pref_theme_accent_color", ContextCompat.getColor(context, R.color.colorAccent));
    }
}
