/*
 * Reuses the parent's rows and binding, but counts the YouTube songs of each playlist and sends
 * clicks to a listener whose methods take the playlist first. The parent listener is null, so
 * every click must pass through the override of click() here.
 */
package com.calrelio.amp_library.ui.adapters.youtube;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;

import com.calrelio.amp_library.R;
import com.calrelio.amp_library.paper.models.playlists.PlaylistObject;
import com.calrelio.amp_library.ui.adapters.PlaylistOnlineAdapter;

import java.util.List;

/**
 * The stored YouTube playlists (the favourites among them): name, number of videos and an overflow
 * button.
 */
public class PlaylistYoutubeAdapter extends PlaylistOnlineAdapter {

    public interface PlaylistYoutubeItemListener {
        void onItemClick(PlaylistObject playlistObject, View view, int position);

        void onOverflowClick(PlaylistObject playlistObject, View v, int position);
    }

    private final PlaylistYoutubeItemListener youtubeListener;

    public PlaylistYoutubeAdapter(Activity activity, List<PlaylistObject> playlists, PlaylistYoutubeItemListener listener) {
        // The parent gets no listener; its click() never runs because it is overridden below.
        super(activity, playlists, null);
        youtubeListener = listener;
    }

    @Override
    protected String countText(Resources resources, PlaylistObject playlist) {
        int count = playlist.getYoutubeSongs().size();
        // Counts getYoutubeSongs, not the online songs, and uses the video plural resource.
        return resources.getQuantityString(R.plurals.local_video_count, count, count);
    }

    @Override
    protected void click(View v, int position, boolean overflow) {
        if (overflow) {
            youtubeListener.onOverflowClick(playlists.get(position), v, position);
        } else {
            youtubeListener.onItemClick(playlists.get(position), v, position);
        }
    }
}
