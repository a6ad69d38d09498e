// Stand-in for the YouTube Android Player API (com.google.android.youtube.player): the player view; initialize()
// hands a new StandInYouTubePlayer (plays no video) to the listener at once.
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    private StandInYouTubePlayer player;

    public YouTubePlayerView(Context context) {
        super(context);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Releases any earlier player and reports a new one (wasRestored false). The key is not checked. */
    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        if (player != null) player.release();
        player = new StandInYouTubePlayer();
        listener.onInitializationSuccess(this, player, false);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (player != null) player.release();
        super.onDetachedFromWindow();
    }
}
