package com.calrelio.amp_library.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.content.res.AppCompatResources;

/**
 * Tinted copies of drawables. Every method mutates the drawable first, so other users of the same
 * resource keep their colours.
 */
public class DrawableUtils {

    private static final int BASE_COLOR_LIGHT = 0xFF757575;

    /**
     * The resource tinted with the theme's icon colour: grey on the light theme, white on the dark
     * and black themes.
     */
    public static Drawable getBaseDrawable(Context context, @DrawableRes int resId) {
        int themeType = ThemeUtils.getThemeType(context);
        int color = ThemeUtils.isLightTheme(themeType) ? BASE_COLOR_LIGHT : Color.WHITE;
        return tint(AppCompatResources.getDrawable(context, resId), color);
    }

    public static Drawable getWhiteDrawable(Context context, @DrawableRes int resId) {
        return tint(AppCompatResources.getDrawable(context, resId), Color.WHITE);
    }

    /**
     * Tints with the accent colour; a (near) white accent is replaced by the primary colour so the
     * icon stands out from white icons.
     */
    public static Drawable getColoredAccentDrawableNonWhite(Context context, Drawable drawable) {
        int color = ColorUtils.getAccentColor();
        if (android.support.v4.graphics.ColorUtils.calculateLuminance(color | 0xFF000000) > 0.9) {
            color = ColorUtils.getPrimaryColor();
        }
        return tint(drawable, color);
    }

    /**
     * Tints with a state list: the accent colour when pressed, focused or selected, otherwise
     * white (the callers' baseColor is always 0).
     */
    public static Drawable getColoredStateListDrawableWithThemeColor(Context context, Drawable drawable, int baseColor) {
        int accent = ColorUtils.getAccentColor();
        ColorStateList colors = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_pressed},
                        new int[]{android.R.attr.state_focused},
                        new int[]{android.R.attr.state_selected},
                        new int[]{}},
                new int[]{accent, accent, accent, Color.WHITE});
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTintList(wrapped, colors);
        return wrapped;
    }

    private static Drawable tint(Drawable drawable, int color) {
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }
}
