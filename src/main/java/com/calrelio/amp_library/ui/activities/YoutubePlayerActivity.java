/*
 * Plays one YouTube video in full screen and hands the playback position back to the activity that
 * started it. onCreate reads the video id and a start time in milliseconds from the launching
 * intent, then initializes the player view. On success the player is set to a custom fullscreen
 * layout, this activity becomes its fullscreen listener, and the video loads at that start time.
 * Leaving fullscreen and pressing back both go through finishactivity, which returns the current
 * position under the same "duration" extra.
 */
package com.calrelio.amp_library.ui.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.calrelio.amp_library.R;
import com.calrelio.amp_library.utils.YoutubePlayerUtils;

public class YoutubePlayerActivity extends YouTubeBaseActivity implements
        YouTubePlayer.OnFullscreenListener {

    public YouTubePlayerView playerView;
    public YouTubePlayer mPlayer;
    public String video_id;
    public YoutubePlayerUtils youtubePlayerUtils;
    /**
     * Start offset in milliseconds from the "duration" extra, passed to loadVideo; the same key
     * carries the position back.
     */
    public int duration;
    public boolean isPlayerIntialized;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_player);
        intialization();
    }

    private void finishactivity() {
        // Stays 0 when the player never initialized, so the caller then gets 0.
        int position = 0;

        if (mPlayer != null)
            position = mPlayer.getCurrentTimeMillis();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The launching intent is reused, so its "video_id" extra goes back too and "duration" is
        // overwritten with the current position.
        Intent i = getIntent();
        i.putExtra("duration", position);
        setResult(RESULT_OK, i);
        finish();
    }

    private void initializeYoutubePlayer() {

        if (playerView != null) {
            playerView.initialize("", new YouTubePlayer.OnInitializedListener() {

                public void onInitializationSuccess(YouTubePlayer.Provider provider,
                                                    YouTubePlayer player, boolean wasRestored) {
                    // mPlayer is only replaced when the player is not a restored one, or when no
                    // player is held yet, as in an activity re-created after a rotation.
                    if (!wasRestored || mPlayer == null) {
                        mPlayer = player;

                    }
                    // With the custom layout flag the player leaves fullscreen handling to
                    // onFullscreen, which is how leaving fullscreen ends the activity.
                    mPlayer.setFullscreenControlFlags(YouTubePlayer.FULLSCREEN_FLAG_CUSTOM_LAYOUT);
                    mPlayer.setOnFullscreenListener(YoutubePlayerActivity.this);
                    mPlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
                    mPlayer.setFullscreen(true);
                    mPlayer.loadVideo(video_id, duration);

                }

                public void onInitializationFailure(YouTubePlayer.Provider provider,
                                                    YouTubeInitializationResult result) {
                }

            });

        }
    }

    private void intialization() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        playerView = findViewById(R.id.player);
        // getExtras() must not be null here; a missing "duration" reads as 0, which plays from the
        // start.
        duration = getIntent().getExtras().getInt("duration");
        video_id = getIntent().getExtras().getString("video_id");

        initializeYoutubePlayer();
    }

    @Override
    public void onBackPressed() {
        finishactivity();
    }

    @Override
    public void onFullscreen(boolean isFullscreen) {
        if (!isFullscreen)
            finishactivity();
    }
}
