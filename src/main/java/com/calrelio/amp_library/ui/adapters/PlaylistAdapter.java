/*
 * Each item supplies its own view type, view holder and binding, so the adapter only maps
 * positions to items and adds the click wiring for playlist rows. Content is replaced as a whole,
 * either by a list or by a single empty item.
 */
package com.calrelio.amp_library.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.calrelio.amp_library.model.AdaptableItem;
import com.calrelio.amp_library.model.Playlist;
import com.calrelio.amp_library.ui.modelviews.EmptyView;
import com.calrelio.amp_library.ui.modelviews.PlaylistView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows local playlists (PlaylistView rows) or a single EmptyView. Row clicks and overflow clicks go
 * to the listener with the row's playlist.
 */
public class PlaylistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface PlaylistListener {
        void onItemClick(View v, int position, Playlist playlist);

        void onOverflowClick(View v, int position, Playlist playlist);
    }

    public List<AdaptableItem> items = new ArrayList<>();

    public PlaylistListener listener;

    public void setListener(PlaylistListener listener) {
        this.listener = listener;
    }

    public void setItems(List<AdaptableItem> items) {
        // Copies the list, so later changes to the caller's list do not alter the rows until
        // setItems is called again.
        this.items = new ArrayList<>(items);
        notifyDataSetChanged();
    }

    public void setEmpty(EmptyView emptyView) {
        List<AdaptableItem> empty = new ArrayList<>();
        empty.add(emptyView);
        setItems(empty);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // onCreateViewHolder only receives a view type, so the first current item with that type
        // builds the holder; if no item has it, null is returned.
        for (AdaptableItem item : items) {
            if (item.getViewType() == viewType) {
                return item.createViewHolder(parent);
            }
        }
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        AdaptableItem item = items.get(position);
        item.bindView(holder);
        // Only playlist rows get click listeners; an EmptyView row is bound but not clickable.
        if (item instanceof PlaylistView) {
            final Playlist playlist = ((PlaylistView) item).playlist;
            // The position is read when the click happens, not at bind time, so it reflects later
            // moves; during removal getAdapterPosition can return RecyclerView.NO_POSITION.
            holder.itemView.setOnClickListener(v -> listener.onItemClick(v, holder.getAdapterPosition(), playlist));
            ((PlaylistView.ViewHolder) holder).overflowButton.setOnClickListener(
                    v -> listener.onOverflowClick(v, holder.getAdapterPosition(), playlist));
        }
    }
}
