/*
 * Turns a ViewPager's pages into a row of TextView tabs inside a horizontal scroll container.
 * setViewPager builds the tabs in TabStrip and registers a page-change listener. While the pager
 * scrolls, onPageScrolled moves the strip's indicator and scrolls this view, and onPageSelected
 * recolours the tabs. selectedPosition is shared by that listener and updateTabTextColors.
 * setViewPager reads the adapter at once, so the pager needs its adapter first.
 */
package com.calrelio.amp_library.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A scrollable strip of text tabs for a ViewPager: one tab per page titled by the adapter's page
 * title. A tap selects the page; the indicator and the highlighted tab follow the pager.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    private final TabStrip tabStrip;
    /**
     * Gap in pixels (24dp) kept to the left of the tab scrolled to.
     */
    private final int titleOffset;

    /**
     * White with alpha 0xB3, used for unselected titles.
     */
    private int textColor = 0xB3FFFFFF;
    private int selectedTextColor = Color.WHITE;
    /**
     * Index of the highlighted tab, set by setViewPager and onPageSelected.
     */
    private int selectedPosition;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // When the tabs are narrower than the view, the strip is stretched to the viewport width.
        setFillViewport(true);
        titleOffset = dp(24);
        tabStrip = new TabStrip(context, dp(3));
        addView(tabStrip, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setSelectedIndicatorColors(int color) {
        // The strip's paint is package-visible so its colour can be set here, and invalidate
        // redraws the indicator.
        tabStrip.paint.setColor(color);
        tabStrip.invalidate();
    }

    public void setTabTextColors(int normalColor, int selectedColor) {
        textColor = normalColor;
        selectedTextColor = selectedColor;
        updateTabTextColors();
    }

    /** Builds the tabs from the pager's adapter and follows the pager from now on. */
    public void setViewPager(final ViewPager pager) {
        // Drops tabs from an earlier call, so the strip holds one tab per page.
        tabStrip.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setTypeface(Typeface.DEFAULT_BOLD);
            tab.setAllCaps(true);
            tab.setPadding(dp(16), 0, dp(16), 0);
            tab.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // position is a per-iteration final copy, so each tab selects its own page.
            tab.setOnClickListener(v -> pager.setCurrentItem(position));
            tabStrip.addView(tab);
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                tabStrip.setSelection(position, positionOffset);
                // Scrolls ahead by the part of the current tab already passed. For example, offset
                // 0.5 on a 200px tab scrolls 100px past its left edge.
                scrollToTab(position, (int) (positionOffset * tabStrip.getChildAt(position).getWidth()));
            }

            @Override
            public void onPageSelected(int position) {
                selectedPosition = position;
                updateTabTextColors();
            }
        });
        // The listener only hears later changes, so the strip is synced to the current page now.
        selectedPosition = pager.getCurrentItem();
        tabStrip.setSelection(selectedPosition, 0f);
        updateTabTextColors();
        // Posted because tab positions are known only after layout.
        post(() -> scrollToTab(selectedPosition, 0));
    }

    private void updateTabTextColors() {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            TextView tab = (TextView) tabStrip.getChildAt(i);
            tab.setSelected(i == selectedPosition);
            tab.setTextColor(i == selectedPosition ? selectedTextColor : textColor);
        }
    }

    private void scrollToTab(int position, int offsetPixels) {
        int x = tabStrip.getChildAt(position).getLeft() + offsetPixels;
        // Keeps titleOffset of space before the tab, except at tab 0 with no offset. There it
        // scrolls to x, for example 0 rather than -24dp.
        scrollTo(position > 0 || offsetPixels > 0 ? x - titleOffset : x, 0);
    }

    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }

    /** The row of tabs; draws the indicator under the selected tab, sliding while the pager scrolls. */
    private static class TabStrip extends LinearLayout {

        final Paint paint = new Paint();
        private final int thickness;
        private int position;
        private float offset;

        TabStrip(Context context, int thickness) {
            super(context);
            this.thickness = thickness;
            paint.setColor(Color.WHITE);
            // LinearLayout skips onDraw by default, and the indicator needs it.
            setWillNotDraw(false);
        }

        /**
         * Takes the page index and the offset from onPageScrolled, where the offset runs from 0
         * toward 1 as the next page comes in.
         */
        void setSelection(int position, float offset) {
            this.position = position;
            this.offset = offset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            View tab = getChildAt(position);
            // Draws nothing when no tab exists at that index, for example before any tabs are
            // built.
            if (tab == null) {
                return;
            }
            float left = tab.getLeft();
            float right = tab.getRight();
            // Moves both edges toward the next tab. With offset 0.25, a tab at 0..100 and the next
            // at 100..300, the bar spans 25..150. The last tab has no next tab, so its bar stays
            // put.
            if (offset > 0f && position < getChildCount() - 1) {
                View next = getChildAt(position + 1);
                left += offset * (next.getLeft() - left);
                right += offset * (next.getRight() - right);
            }
            // A bar of thickness pixels along the strip's bottom edge.
            canvas.drawRect(left, getHeight() - thickness, right, getHeight(), paint);
        }
    }
}
