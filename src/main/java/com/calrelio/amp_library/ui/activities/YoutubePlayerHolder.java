package com.calrelio.amp_library.ui.activities;

import com.google.android.youtube.player.YouTubePlayerSupportFragment;

/**
 * The embedded YouTube player of MainActivity's player area. The controls fragment takes the
 * player fragment from here and initializes it.
 */
public class YoutubePlayerHolder {

    private final YouTubePlayerSupportFragment playerFragment;

    public YoutubePlayerHolder(YouTubePlayerSupportFragment playerFragment) {
        this.playerFragment = playerFragment;
    }

    public YouTubePlayerSupportFragment getPlayerFragment() {
        return playerFragment;
    }
}
