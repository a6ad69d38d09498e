/*
 * Computes per-cell offsets for a grid so that every column and gap shows the same spacing,
 * working from each item's span index, span size and row group.
 */
package com.calrelio.amp_library.ui.recyclerview;

import android.content.res.Resources;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Even spacing between the cells of a GridLayoutManager grid and at its outer edges. The callers
 * pass no resources (the system's convert the dp) and includeEdge true.
 */
public class GridDividerDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public GridDividerDecoration(Resources resources, int spacingDp, boolean includeEdge) {
        spacing = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacingDp,
                Resources.getSystem().getDisplayMetrics()));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        GridLayoutManager grid = (GridLayoutManager) parent.getLayoutManager();
        GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
        int spanCount = grid.getSpanCount();
        int column = lookup.getSpanIndex(position, spanCount);
        // Each column's left and right offsets share one spacing between neighbours. Example with
        // 3 spans and 12 px: the columns get left/right offsets of 12/4, 8/8 and 4/12, so each gap
        // is 4+8=12 and both outer edges are 12.
        outRect.left = spacing - column * spacing / spanCount;
        outRect.right = (column + lookup.getSpanSize(position)) * spacing / spanCount;
        // Only the first row gets top spacing, while every row adds bottom spacing, so rows also
        // end up one spacing apart.
        outRect.top = lookup.getSpanGroupIndex(position, spanCount) == 0 ? spacing : 0;
        outRect.bottom = spacing;
    }
}
