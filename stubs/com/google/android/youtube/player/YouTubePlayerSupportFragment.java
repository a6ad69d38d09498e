// Stand-in for the YouTube Android Player API (com.google.android.youtube.player): the player as a support
// Fragment; initialize() hands a new StandInYouTubePlayer (plays no video) to the listener at once.
package com.google.android.youtube.player;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

    private StandInYouTubePlayer player;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    /** Releases any earlier player and reports a new one (wasRestored false). The key is not checked. */
    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        if (player != null) player.release();
        player = new StandInYouTubePlayer();
        listener.onInitializationSuccess(this, player, false);
    }

    @Override
    public void onDestroy() {
        if (player != null) player.release();
        player = null;
        super.onDestroy();
    }
}
