package com.calrelio.amp_library.ui.adapters;

import android.app.Activity;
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

    public final Activity activity;
    public final List<PlaylistObject> playlists;
    public final PlaylistItemListener listener;

    public PlaylistOnlineAdapter(Activity activity, List<PlaylistObject> playlists, PlaylistItemListener listener) {
        this.activity = activity;
        this.playlists = playlists;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return playlists.size();
    }

    @Override
    public PlaylistView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PlaylistView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_local_two_lines, parent, false));
    }

    @Override
    public void onBindViewHolder(final PlaylistView.ViewHolder holder, int position) {
        PlaylistObject playlist = playlists.get(position);
        int count = playlist.getSongOnlines().size();
        holder.lineOne.setText(playlist.getName());
        holder.lineTwo.setVisibility(View.VISIBLE);
        holder.lineTwo.setText(holder.itemView.getResources().getQuantityString(R.plurals.local_song_count, count, count));
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (listener != null && pos != RecyclerView.NO_POSITION) {
                listener.onItemClick(v, pos, playlists.get(pos));
            }
        });
        holder.overflowButton.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (listener != null && pos != RecyclerView.NO_POSITION) {
                listener.onOverflowClick(v, pos, playlists.get(pos));
            }
        });
    }
}
