// Stand-in for the YouTube Android Player API (com.google.android.youtube.player): a player that keeps the state
// it is given and reports it to its listeners. It plays no video, so time does not advance by itself; the duration
// is 0 until setDurationMillis() is called, and seeking to or past a known duration ends the video.
package com.google.android.youtube.player;

public class StandInYouTubePlayer implements YouTubePlayer {

    private String videoId;
    private int positionMillis, durationMillis;
    private boolean playing, started, fullscreen, released, showFullscreenButton = true;
    private int fullscreenControlFlags = FULLSCREEN_FLAG_CONTROL_ORIENTATION | FULLSCREEN_FLAG_CONTROL_SYSTEM_UI;
    private PlayerStyle style = PlayerStyle.DEFAULT;
    private OnFullscreenListener fullscreenListener;
    private PlaybackEventListener playbackListener;
    private PlayerStateChangeListener stateListener;

    /** onLoading, onLoaded(id), onVideoStarted, then onPlaying. */
    @Override
    public void loadVideo(String videoId, int startTimeMillis) {
        cueVideo(videoId, startTimeMillis);
        play();
    }

    /** Loads without playing: onLoading, onLoaded(id). */
    @Override
    public void cueVideo(String videoId, int startTimeMillis) {
        if (released) return;
        this.videoId = videoId;
        positionMillis = Math.max(0, startTimeMillis);
        playing = false;
        started = false;
        if (stateListener != null) {
            stateListener.onLoading();
            stateListener.onLoaded(videoId);
        }
    }

    /** Starts or resumes the current video: onVideoStarted the first time, then onPlaying. */
    @Override
    public void play() {
        if (released || videoId == null || playing) return;
        playing = true;
        if (!started) {
            started = true;
            if (stateListener != null) stateListener.onVideoStarted();
        }
        if (playing && playbackListener != null) playbackListener.onPlaying();
    }

    @Override
    public void pause() {
        if (released || !playing) return;
        playing = false;
        if (playbackListener != null) playbackListener.onPaused();
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    /** onSeekTo; at or past a known duration the video ends: onStopped (if playing), then onVideoEnded. */
    @Override
    public void seekToMillis(int millis) {
        if (released || videoId == null) return;
        boolean ends = durationMillis > 0 && millis >= durationMillis;
        positionMillis = ends ? durationMillis : Math.max(0, millis);
        if (playbackListener != null) playbackListener.onSeekTo(positionMillis);
        if (!ends) return;
        if (playing) {
            playing = false;
            if (playbackListener != null) playbackListener.onStopped();
        }
        if (stateListener != null) stateListener.onVideoEnded();
    }

    @Override
    public int getCurrentTimeMillis() {
        return positionMillis;
    }

    @Override
    public int getDurationMillis() {
        return durationMillis;
    }

    /** The length of the videos this player "plays" (0 = unknown); it is kept across videos. */
    public void setDurationMillis(int durationMillis) {
        this.durationMillis = Math.max(0, durationMillis);
    }

    /** The OnFullscreenListener hears every change. */
    @Override
    public void setFullscreen(boolean fullscreen) {
        if (released || this.fullscreen == fullscreen) return;
        this.fullscreen = fullscreen;
        if (fullscreenListener != null) fullscreenListener.onFullscreen(fullscreen);
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    @Override
    public void setFullscreenControlFlags(int flags) {
        fullscreenControlFlags = flags;
    }

    @Override
    public int getFullscreenControlFlags() {
        return fullscreenControlFlags;
    }

    @Override
    public void setShowFullscreenButton(boolean show) {
        showFullscreenButton = show;
    }

    public boolean isShowFullscreenButton() {
        return showFullscreenButton;
    }

    @Override
    public void setPlayerStyle(PlayerStyle style) {
        this.style = style;
    }

    public PlayerStyle getPlayerStyle() {
        return style;
    }

    public String getVideoId() {
        return videoId;
    }

    @Override
    public void setOnFullscreenListener(OnFullscreenListener listener) {
        fullscreenListener = listener;
    }

    @Override
    public void setPlaybackEventListener(PlaybackEventListener listener) {
        playbackListener = listener;
    }

    @Override
    public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
        stateListener = listener;
    }

    /** Stops silently and drops the listeners; later commands are ignored. */
    @Override
    public void release() {
        released = true;
        playing = false;
        fullscreenListener = null;
        playbackListener = null;
        stateListener = null;
    }

    public boolean isReleased() {
        return released;
    }
}
