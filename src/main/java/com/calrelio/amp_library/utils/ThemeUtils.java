package com.calrelio.amp_library.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.WindowManager;
import android.widget.EdgeEffect;
import android.widget.SeekBar;

import com.calrelio.amp_library.R;
import com.calrelio.amp_library.ui.views.SlidingTabLayout;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.lang.reflect.Field;

/**
 * Applies the base theme (pref `pref_theme_base`: 0/3 light, 1/4 dark, 2/5 black) and the theme
 * colours of ColorUtils to activities and widgets.
 */
public class ThemeUtils {

    public static int getThemeType(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("pref_theme_base", 0);
    }

    static boolean isLightTheme(int themeType) {
        return themeType != 1 && themeType != 4 && themeType != 2 && themeType != 5;
    }

    public static void setTheme(Activity activity) {
        switch (getThemeType(activity)) {
            case 1:
            case 4:
                activity.setTheme(R.style.AppTheme_Dark);
                break;
            case 2:
            case 5:
                activity.setTheme(R.style.AppTheme_Black);
                break;
            default:
                activity.setTheme(R.style.AppTheme);
                break;
        }
    }

    public static void themeStatusBar(Activity activity, SystemBarTintManager tintManager) {
        themeStatusBar(activity, tintManager, ColorUtils.getPrimaryColorDark(activity));
    }

    /** Colours the status bar: through the tint manager on KitKat, through the window from Lollipop on. */
    public static void themeStatusBar(Activity activity, SystemBarTintManager tintManager, int color) {
        if (tintManager != null) {
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintColor(color);
        }
        if (ShuttleUtils.hasLollipop()) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(color);
        }
    }

    public static void themeTabLayout(Activity activity, TabLayout tabLayout) {
        int background = ColorUtils.getPrimaryColor();
        int textColor = ColorUtils.getTextColorForBackground(background);
        tabLayout.setBackgroundColor(background);
        tabLayout.setTabTextColors(withAlpha(textColor, 0xB3), textColor);
        tabLayout.setSelectedTabIndicatorColor(indicatorColor(background, textColor));
    }

    public static void themeTabLayout(Activity activity, SlidingTabLayout tabLayout) {
        themeTabLayout(activity, tabLayout, ColorUtils.getPrimaryColor());
    }

    public static void themeTabLayout(Activity activity, SlidingTabLayout tabLayout, int color) {
        int textColor = ColorUtils.getTextColorForBackground(color);
        tabLayout.setBackgroundColor(color);
        tabLayout.setTabTextColors(withAlpha(textColor, 0xB3), textColor);
        tabLayout.setSelectedIndicatorColors(indicatorColor(color, textColor));
    }

    /**
     * Overscroll glow in the accent colour (Lollipop on); ViewPager keeps its glows in private fields.
     */
    public static void themeViewPager(ViewPager viewPager) {
        if (!ShuttleUtils.hasLollipop()) {
            return;
        }
        for (String name : new String[]{"mLeftEdge", "mRightEdge"}) {
            try {
                Field field = ViewPager.class.getDeclaredField(name);
                field.setAccessible(true);
                ((EdgeEffect) field.get(viewPager)).setColor(ColorUtils.getAccentColor());
            } catch (NoSuchFieldException | IllegalAccessException ignored) {
                // The glow keeps the platform colour.
            }
        }
    }

    /** Overscroll glow in the accent colour (Lollipop on). */
    public static void themeRecyclerView(RecyclerView recyclerView) {
        final int accent = ColorUtils.getAccentColor();
        if (ShuttleUtils.hasLollipop()) {
            recyclerView.setEdgeEffectFactory(new RecyclerView.EdgeEffectFactory() {
                @Override
                protected EdgeEffect createEdgeEffect(RecyclerView view, int direction) {
                    EdgeEffect edgeEffect = new EdgeEffect(view.getContext());
                    edgeEffect.setColor(accent);
                    return edgeEffect;
                }
            });
        }
    }

    /** Tints the progress and thumb with the accent colour (accent true) or the primary colour. */
    public static void themeSeekBar(Context context, SeekBar seekBar, boolean accent) {
        int color = accent ? ColorUtils.getAccentColor() : ColorUtils.getPrimaryColor();
        if (ShuttleUtils.hasLollipop()) {
            seekBar.setProgressTintList(ColorStateList.valueOf(color));
            seekBar.setThumbTintList(ColorStateList.valueOf(color));
        } else {
            seekBar.getThumb().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    private static int indicatorColor(int background, int textColor) {
        int accent = ColorUtils.getAccentColor();
        return accent == background ? textColor : accent;
    }

    private static int withAlpha(int color, int alpha) {
        return (color & 0x00FFFFFF) | (alpha << 24);
    }
}
