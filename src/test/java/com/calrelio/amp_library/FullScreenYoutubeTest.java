/*
 * Opens YoutubePlayerActivity with video_id "v9" and duration 30000. Through StandInYouTubePlayer
 * it checks that the video starts playing full screen from that position. Leaving by back, or by
 * ending full screen, must finish with RESULT_OK, the position reached in the "duration" extra,
 * and portrait orientation.
 */
package com.calrelio.amp_library;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.calrelio.amp_library.ui.activities.YoutubePlayerActivity;
import com.google.android.youtube.player.StandInYouTubePlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The full-screen player plays video_id from duration and hands back the position reached. */
@RunWith(RobolectricTestRunner.class)
public class FullScreenYoutubeTest {

    YoutubePlayerActivity open() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), YoutubePlayerActivity.class)
                .putExtra("video_id", "v9").putExtra("duration", 30000);
        return Robolectric.buildActivity(YoutubePlayerActivity.class, i).setup().get();
    }

    static void returns(Activity a, int position) {
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The default of -1 makes a missing extra fail the assert.
        assertEquals(position, shadowOf(a).getResultIntent().getIntExtra("duration", -1));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
    }

    @Test
    public void playsFromDurationAndReturnsThePositionOnBackOrFullScreenEnd() {
        YoutubePlayerActivity a = open();
        StandInYouTubePlayer p = (StandInYouTubePlayer) a.mPlayer;
        assertEquals("v9", p.getVideoId());
        assertEquals(30000, p.getCurrentTimeMillis());
        assertTrue(p.isPlaying());
        assertTrue(p.isFullscreen());
        // Seeking to 52000, away from the start at 30000, shows that the result carries the
        // current position and not the value passed in.
        p.seekToMillis(52000);
        a.onBackPressed();
        returns(a, 52000);

        a = open();
        p = (StandInYouTubePlayer) a.mPlayer;
        p.seekToMillis(41000);
        // Ending full screen finishes the activity with the same result as back.
        p.setFullscreen(false);
        returns(a, 41000);
    }
}
