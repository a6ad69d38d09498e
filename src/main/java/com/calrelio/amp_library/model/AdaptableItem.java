package com.calrelio.amp_library.model;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * One row of a list that PlaylistAdapter shows: the item makes its own holder and binds it.
 * The playlists screen calls {@link #recycle} with holders of any of its lists.
 */
public interface AdaptableItem {

    /** Items with the same view type share holders. */
    int getViewType();

    RecyclerView.ViewHolder createViewHolder(ViewGroup parent);

    void bindView(RecyclerView.ViewHolder holder);

    void recycle(RecyclerView.ViewHolder holder);
}
