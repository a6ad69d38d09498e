package com.calrelio.amp_library.ui.adapters.youtube;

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
 * The stored YouTube playlists (the favourites among them): name, number of videos and an overflow
 * button.
 */
public class PlaylistYoutubeAdapter extends RecyclerView.Adapter<PlaylistView.ViewHolder> {

    public interface PlaylistYoutubeItemListener {
        void onItemClick(PlaylistObject playlistObject, View view, int position);

        void onOverflowClick(PlaylistObject playlistObject, View v, int position);
    }

    public final Activity activity;
    public final List<PlaylistObject> playlists;
    public final PlaylistYoutubeItemListener listener;

    public PlaylistYoutubeAdapter(Activity activity, List<PlaylistObject> playlists, PlaylistYoutubeItemListener listener) {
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
        int count = playlist.getYoutubeSongs().size();
        holder.lineOne.setText(playlist.getName());
        holder.lineTwo.setVisibility(View.VISIBLE);
        holder.lineTwo.setText(holder.itemView.getResources().getQuantityString(R.plurals.local_video_count, count, count));
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (listener != null && pos != RecyclerView.NO_POSITION) {
                listener.onItemClick(playlists.get(pos), v, pos);
            }
        });
        holder.overflowButton.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (listener != null && pos != RecyclerView.NO_POSITION) {
                listener.onOverflowClick(playlists.get(pos), v, pos);
            }
        });
    }
}
