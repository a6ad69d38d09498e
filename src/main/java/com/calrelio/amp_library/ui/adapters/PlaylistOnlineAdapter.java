/*
 * Binds each PlaylistObject to a two-line row of name and plural count of its online songs. The
 * list is held by reference, not copied, so whoever changes it must notify the adapter. Both row
 * and overflow clicks go through click(), and subclasses override click() and countText() to
 * change the listener and the counted songs while reusing the binding.
 */
package com.calrelio.amp_library.ui.adapters;

import android.app.Activity;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calrelio.amp_library.R;
import com.calrelio.amp_library.paper.models.playlists.PlaylistObject;
import com.calrelio.amp_library.ui.modelviews.PlaylistView;

import java.util.List;

/**
 * The stored SoundCloud playlists: name, number of tracks and an overflow button.
 */
public class PlaylistOnlineAdapter extends RecyclerView.Adapter<PlaylistView.ViewHolder> {

    public interface PlaylistItemListener {
        void onItemClick(View view, int position, PlaylistObject playlistObject);

        void onOverflowClick(View v, int position, PlaylistObject playlistObject);
    }

    protected final List<PlaylistObject> playlists;
    private final PlaylistItemListener listener;

    public PlaylistOnlineAdapter(Activity activity, List<PlaylistObject> playlists, PlaylistItemListener listener) {
        // Kept as given; this list is also the one click() reads from, so rows and clicks stay in
        // step only while the owner notifies after changes.
        this.playlists = playlists;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return playlists.size();
    }

    @Override
    public PlaylistView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is ignored.
        return new PlaylistView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_local_two_lines, parent, false));
    }

    @Override
    public void onBindViewHolder(final PlaylistView.ViewHolder holder, int position) {
        PlaylistObject playlist = playlists.get(position);
        holder.lineOne.setText(playlist.getName());
        holder.lineTwo.setText(countText(holder.itemView.getResources(), playlist));
        // The position is taken at click time, and click() looks the playlist up again from it, so
        // a moved row reports its current playlist.
        holder.itemView.setOnClickListener(v -> click(v, holder.getAdapterPosition(), false));
        holder.overflowButton.setOnClickListener(v -> click(v, holder.getAdapterPosition(), true));
    }

    protected String countText(Resources resources, PlaylistObject playlist) {
        int count = playlist.getSongOnlines().size();
        // The count is passed twice: once to choose the plural form and once as the format
        // argument, so 1 picks the singular form and 3 the plural form showing 3.
        return resources.getQuantityString(R.plurals.local_song_count, count, count);
    }

    /**
     * The overflow flag chooses which listener method runs; both receive the playlist found at the
     * given position.
     */
    protected void click(View v, int position, boolean overflow) {
        if (overflow) {
            listener.onOverflowClick(v, position, playlists.get(position));
        } else {
            listener.onItemClick(v, position, playlists.get(position));
        }
    }
}
