package com.calrelio.amp_library.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.graphics.ColorUtils;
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

    private static final int TITLE_OFFSET_DP = 24;
    private static final int TAB_PADDING_DP = 16;
    private static final int TAB_TEXT_SIZE_SP = 14;

    private final TabStrip tabStrip;
    private final int titleOffset;
    private final PageListener pageListener = new PageListener();

    private ViewPager viewPager;
    private int textColor = 0xB3FFFFFF;
    private int selectedTextColor = Color.WHITE;
    private int selectedPosition;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        titleOffset = dp(TITLE_OFFSET_DP);
        tabStrip = new TabStrip(context, dp(3));
        addView(tabStrip, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Indicator colours, used in turn by tab position.
     */
    public void setSelectedIndicatorColors(int... colors) {
        tabStrip.setIndicatorColors(colors);
    }

    public void setTabTextColors(int normalColor, int selectedColor) {
        textColor = normalColor;
        selectedTextColor = selectedColor;
        updateTabTextColors();
    }

    /**
     * Builds the tabs from the pager's adapter and follows the pager from now on.
     */
    public void setViewPager(ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        tabStrip.removeAllViews();
        viewPager = pager;
        if (pager == null) {
            return;
        }
        pager.addOnPageChangeListener(pageListener);
        PagerAdapter adapter = pager.getAdapter();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                tabStrip.addView(createTab(adapter.getPageTitle(i), i));
            }
        }
        selectedPosition = pager.getCurrentItem();
        tabStrip.setSelection(selectedPosition, 0f);
        updateTabTextColors();
        post(() -> scrollToTab(selectedPosition, 0));
    }

    private TextView createTab(CharSequence title, final int position) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_TEXT_SIZE_SP);
        tab.setTypeface(Typeface.DEFAULT_BOLD);
        tab.setAllCaps(true);
        tab.setPadding(dp(TAB_PADDING_DP), 0, dp(TAB_PADDING_DP), 0);
        TypedValue background = new TypedValue();
        if (getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, background, true)
                && background.resourceId != 0) {
            tab.setBackgroundResource(background.resourceId);
        }
        tab.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        tab.setOnClickListener(v -> {
            if (viewPager != null) {
                viewPager.setCurrentItem(position);
            }
        });
        return tab;
    }

    private void updateTabTextColors() {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View tab = tabStrip.getChildAt(i);
            tab.setSelected(i == selectedPosition);
            if (tab instanceof TextView) {
                ((TextView) tab).setTextColor(i == selectedPosition ? selectedTextColor : textColor);
            }
        }
    }

    private void scrollToTab(int position, int offsetPixels) {
        View tab = tabStrip.getChildAt(position);
        if (tab == null) {
            return;
        }
        int x = tab.getLeft() + offsetPixels;
        if (position > 0 || offsetPixels > 0) {
            x -= titleOffset;
        }
        scrollTo(x, 0);
    }

    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        private int scrollState = ViewPager.SCROLL_STATE_IDLE;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (position < 0 || position >= tabStrip.getChildCount()) {
                return;
            }
            tabStrip.setSelection(position, positionOffset);
            View tab = tabStrip.getChildAt(position);
            scrollToTab(position, (int) (positionOffset * tab.getWidth()));
        }

        @Override
        public void onPageSelected(int position) {
            selectedPosition = position;
            updateTabTextColors();
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.setSelection(position, 0f);
                scrollToTab(position, 0);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
        }
    }

    /**
     * The row of tabs; draws the indicator under the selected tab, sliding towards the next one
     * while the pager scrolls.
     */
    private static class TabStrip extends LinearLayout {

        private final Paint paint = new Paint();
        private final int thickness;
        private int[] colors = {Color.WHITE};
        private int position;
        private float offset;

        TabStrip(Context context, int thickness) {
            super(context);
            this.thickness = thickness;
            setOrientation(HORIZONTAL);
            setWillNotDraw(false);
        }

        void setIndicatorColors(int... indicatorColors) {
            if (indicatorColors != null && indicatorColors.length > 0) {
                colors = indicatorColors.clone();
                invalidate();
            }
        }

        void setSelection(int position, float offset) {
            this.position = position;
            this.offset = offset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            int count = getChildCount();
            if (count == 0) {
                return;
            }
            int index = Math.max(0, Math.min(position, count - 1));
            View tab = getChildAt(index);
            float left = tab.getLeft();
            float right = tab.getRight();
            int color = colors[index % colors.length];
            if (offset > 0f && index < count - 1) {
                View next = getChildAt(index + 1);
                left += offset * (next.getLeft() - left);
                right += offset * (next.getRight() - right);
                color = ColorUtils.blendARGB(color, colors[(index + 1) % colors.length], offset);
            }
            paint.setColor(color);
            canvas.drawRect(left, getHeight() - thickness, right, getHeight(), paint);
        }
    }
}
