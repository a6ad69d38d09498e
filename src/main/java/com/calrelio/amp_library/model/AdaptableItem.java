package com.calrelio.amp_library.model;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * One row of a list that PlaylistAdapter shows: the item makes its own holder, binds it and lets go
 * of it when the row is recycled.
 */
public interface AdaptableItem {

    /**
     * Items with the same view type share holders.
     */
    int getViewType();

    RecyclerView.ViewHolder createViewHolder(ViewGroup parent);

    void bindView(RecyclerView.ViewHolder holder);

    /**
     * May receive a holder of another list (the fragment shares one recycler listener), so an item
     * only touches holders of its own kind.
     */
    void recycle(RecyclerView.ViewHolder holder);
}
