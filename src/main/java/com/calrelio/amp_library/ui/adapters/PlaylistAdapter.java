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
        for (AdaptableItem item : items) {
            if (item.getViewType() == viewType) {
                return item.createViewHolder(parent);
            }
        }
        throw new IllegalStateException("No item of view type " + viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        AdaptableItem item = items.get(position);
        item.bindView(holder);
        if (item instanceof PlaylistView && holder instanceof PlaylistView.ViewHolder) {
            PlaylistView.ViewHolder playlistHolder = (PlaylistView.ViewHolder) holder;
            playlistHolder.itemView.setOnClickListener(v -> {
                Playlist playlist = playlistAt(holder.getAdapterPosition());
                if (listener != null && playlist != null) {
                    listener.onItemClick(v, holder.getAdapterPosition(), playlist);
                }
            });
            playlistHolder.overflowButton.setOnClickListener(v -> {
                Playlist playlist = playlistAt(holder.getAdapterPosition());
                if (listener != null && playlist != null) {
                    listener.onOverflowClick(v, holder.getAdapterPosition(), playlist);
                }
            });
        }
    }

    /**
     * The playlist at a position, or null for a stale position or a non-playlist row.
     */
    private Playlist playlistAt(int position) {
        if (position < 0 || position >= items.size() || !(items.get(position) instanceof PlaylistView)) {
            return null;
        }
        return ((PlaylistView) items.get(position)).playlist;
    }
}
