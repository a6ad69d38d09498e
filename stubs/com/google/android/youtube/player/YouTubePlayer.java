// Stand-in for the YouTube Android Player API (com.google.android.youtube.player): the player interface;
// the implementation here is StandInYouTubePlayer, which plays no video.
package com.google.android.youtube.player;

/**
 * Only single-video control is declared here; the library's playlist methods, relative seeking and
 * audio-focus control are absent.
 */
public interface YouTubePlayer {

    int FULLSCREEN_FLAG_CONTROL_ORIENTATION = 1;
    int FULLSCREEN_FLAG_CONTROL_SYSTEM_UI = 2;
    int FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE = 4;
    int FULLSCREEN_FLAG_CUSTOM_LAYOUT = 8;

    enum PlayerStyle { DEFAULT, MINIMAL, CHROMELESS }

    /**
     * Only four error reasons exist in this stub; the library defines more, such as
     * BLOCKED_FOR_APP.
     */
    enum ErrorReason { NOT_PLAYABLE, NETWORK_ERROR, INTERNAL_ERROR, UNKNOWN }

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    interface OnFullscreenListener {
        void onFullscreen(boolean isFullscreen);
    }

    interface PlaybackEventListener {
        void onPlaying();

        void onPaused();

        void onStopped();

        void onBuffering(boolean isBuffering);

        void onSeekTo(int newPositionMillis);
    }

    interface PlayerStateChangeListener {
        void onLoading();

        void onLoaded(String videoId);

        void onAdStarted();

        void onVideoStarted();

        void onVideoEnded();

        void onError(ErrorReason reason);
    }

    void loadVideo(String videoId, int startTimeMillis);

    void cueVideo(String videoId, int startTimeMillis);

    void play();

    void pause();

    boolean isPlaying();

    void seekToMillis(int millis);

    int getCurrentTimeMillis();

    int getDurationMillis();

    void setFullscreen(boolean fullscreen);

    void setFullscreenControlFlags(int flags);

    int getFullscreenControlFlags();

    void setShowFullscreenButton(boolean show);

    void setPlayerStyle(PlayerStyle style);

    void setOnFullscreenListener(OnFullscreenListener listener);

    void setPlaybackEventListener(PlaybackEventListener listener);

    void setPlayerStateChangeListener(PlayerStateChangeListener listener);

    void release();
}
