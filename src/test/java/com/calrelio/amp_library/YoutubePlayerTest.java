/*
 * Tests the YouTube controls fragment that MainActivity shows in its player area. Before each test
 * every service URL points at a local address, and playYoutube starts three generated videos at
 * index 1. The fragment's player is cast to StandInYouTubePlayer. Tests set its duration and
 * position directly and read its video id and playing state. Repeat and shuffle modes are read
 * through MusicUtils, playlists and favourites through PlaylistUtils, and virtual time advances
 * only when idle() runs the main looper.
 */
package com.calrelio.amp_library;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calrelio.amp_library.http.HttpClient;
import com.calrelio.amp_library.model.youtube.GetTracksResponse.YoutubeSongStatsItem;
import com.calrelio.amp_library.ui.activities.MainActivity;
import com.calrelio.amp_library.ui.activities.YoutubePlayerActivity;
import com.calrelio.amp_library.ui.fragments.youtube.YoutubePlayerControlsFragment;
import com.calrelio.amp_library.utils.MusicUtils;
import com.calrelio.amp_library.utils.PlaylistUtils;
import com.google.android.youtube.player.StandInYouTubePlayer;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The YouTube player controls in MainActivity's player area, on the player stand-in. */
@RunWith(RobolectricTestRunner.class)
public class YoutubePlayerTest {
    MainActivity a;
    YoutubePlayerControlsFragment f;
    StandInYouTubePlayer p;

    /**
     * Videos v0..v(n-1) with titles T<i> and channels C<i>. Gson.fromJson parses leniently, so
     * unquoted keys and single quotes are accepted.
     */
    static ArrayList<YoutubeSongStatsItem> items(int n) {
        ArrayList<YoutubeSongStatsItem> l = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            String t = "{url:'http://127.0.0.1:9/" + i + ".jpg'}";
            l.add(new Gson().fromJson("{id:'v" + i + "',snippet:{title:'T" + i + "',channelTitle:'C" + i
                    + "',thumbnails:{medium:" + t + ",high:" + t + "}},statistics:{viewCount:'7'},contentDetails:{duration:'PT3M'}}",
                    YoutubeSongStatsItem.class));
        }
        return l;
    }

    /**
     * Runs main-looper tasks due within the next 50 ms of virtual time. Tests call it before
     * reading values the controls set from posted work.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * Unlike the waitFor in YoutubeHomeTest this one does not assert, so callers check the result
     * themselves after at most 100 rounds.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
    }

    @Before
    public void open() {
        for (String k : new String[]{"soundcloud", "youtube", "lastfm"}) System.setProperty("amp." + k + ".url", "http://127.0.0.1:9/");
        HttpClient.reset();
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Playback starts on v1; f and p are taken only after idle().
        MainActivity.playYoutube(a, items(3), 1);
        idle();
        f = a.youtubeControlsFragment;
        p = (StandInYouTubePlayer) f.getPlayer();
    }

    @After
    public void clear() {
        for (String k : new String[]{"soundcloud", "youtube", "lastfm"}) System.clearProperty("amp." + k + ".url");
        HttpClient.reset();
    }

    String id() {
        return p.getVideoId();
    }

    @Test
    public void playsAtPositionWithInfoAndPlayPauses() {
        assertEquals(View.VISIBLE, a.playerArea.getVisibility());
        assertEquals("v1", id());
        assertTrue(p.isPlaying());
        assertEquals("T1", f.trackName.getText().toString());
        assertEquals("C1", f.artistName.getText().toString());
        f.playPauseView.performClick();
        assertFalse(p.isPlaying());
        f.playPauseView.performClick();
        assertTrue(p.isPlaying());
        // With a 180000 ms duration, seeking to 45000 ms puts the bar at 45000 / 180000 × 1000 =
        // 250 on its 0..1000 scale.
        p.setDurationMillis(180000);
        f.nextButton.performClick();
        p.seekToMillis(45000);
        idle();
        assertEquals("T2", f.trackName.getText().toString());
        assertEquals("3:00", f.totalTime.getText().toString());
        assertEquals("0:45", f.currentTime.getText().toString());
        assertEquals(250, f.seekBar.getProgress());
    }

    @Test
    public void nextPrevAndEndFollowRepeatAndShuffle() {
        // Each video lasts one second, so seekToMillis(1000) reaches the end of the current video.
        p.setDurationMillis(1000);
        // repeat off: no step past either end; the end of the last video stops
        f.nextButton.performClick();
        // Starting from v1, two nexts stop at v2, the last video.
        f.nextButton.performClick();
        assertEquals("v2", id());
        p.seekToMillis(1000);
        assertEquals("v2", id());
        assertFalse(p.isPlaying());
        // Three prevs from v2 stop at v0.
        f.prevButton.performClick();
        f.prevButton.performClick();
        f.prevButton.performClick();
        assertEquals("v0", id());
        // repeat all: both ends wrap
        f.repeatButton.performClick();
        assertEquals(MusicUtils.REPEAT_ALL, MusicUtils.getRepeatMode());
        f.prevButton.performClick();
        assertEquals("v2", id());
        // At the end of v2 with repeat all, playback wraps to v0 and keeps playing.
        p.seekToMillis(1000);
        assertEquals("v0", id());
        assertTrue(p.isPlaying());
        // repeat current: the end replays the video, next still moves on
        f.repeatButton.performClick();
        assertEquals(MusicUtils.REPEAT_CURRENT, MusicUtils.getRepeatMode());
        // The end of the video restarts v0 from position 0.
        p.seekToMillis(1000);
        assertEquals("v0", id());
        assertTrue(p.isPlaying());
        assertEquals(0, p.getCurrentTimeMillis());
        f.nextButton.performClick();
        assertEquals("v1", id());
        // shuffle with repeat off: from the first video played each other one comes once, then it stops
        f.repeatButton.performClick();
        f.shuffleButton.performClick();
        assertEquals(MusicUtils.SHUFFLE_ON, MusicUtils.getShuffleMode());
        // A new eight-video queue starting at index 5, with shuffle on.
        MainActivity.playYoutube(a, items(8), 5);
        idle();
        p = (StandInYouTubePlayer) a.youtubeControlsFragment.getPlayer();
        p.setDurationMillis(1000);
        List<String> order = new ArrayList<>();
        // Records eight ids with a next after each. The eighth next, past the last shuffled video,
        // leaves it current, so order.get(7) still plays.
        for (int i = 0; i < 8; i++) {
            order.add(id());
            a.youtubeControlsFragment.nextButton.performClick();
        }
        // All eight ids are distinct, so each video was played once.
        assertEquals(8, new HashSet<>(order).size());
        assertEquals(order.get(7), id());
        p.seekToMillis(1000);
        assertEquals(order.get(7), id());
        // prev steps back along the shuffled order, not the list order.
        a.youtubeControlsFragment.prevButton.performClick();
        assertEquals(order.get(6), id());
    }

    @Test
    public void addToPlaylistFavouriteQueueAndSeek() throws Exception {
        PlaylistUtils.createPlaylistYoutube("Mix");
        f.addToPlaylist.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        assertEquals("v1", PlaylistUtils.getPlaylistsYoutube().getPlaylistObjects().get(0).getYoutubeSongs().get(0).getId());
        assertEquals("Added to Mix", ShadowToast.getTextOfLatestToast());

        // Read before toggling, so both checks use the same item.
        YoutubeSongStatsItem v1 = f.youtubePlayerUtils.getCurrentSong();
        f.favButton.performClick();
        assertTrue(PlaylistUtils.isFavoriteSongYoutube(v1));
        f.favButton.performClick();
        assertFalse(PlaylistUtils.isFavoriteSongYoutube(v1));

        f.queueButton.performClick();
        assertTrue(f.isQueueShowing());
        RecyclerView rv = f.searchYoutubeFragment.getView().findViewById(R.id.recycler_view);
        // The queue list needs a manual layout before it has row holders; row 0 is v0.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 2000);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        assertEquals("v0", id());
        assertEquals("T0", f.trackName.getText().toString());
        // The first back closes the queue and leaves the player area visible.
        a.onBackPressed();
        assertFalse(f.isQueueShowing());

        // the seek bar (0..1000) seeks in whole percent; its end ends the video and the next one plays
        p.setDurationMillis(120000);
        // On a 120000 ms video, progress 505 of 1000 becomes 50 whole percent, and 50% of 120000
        // is 60000 ms.
        shadowOf(f.seekBar).getOnSeekBarChangeListener().onProgressChanged(f.seekBar, 505, true);
        waitFor(() -> p.getCurrentTimeMillis() == 60000);
        assertEquals(60000, p.getCurrentTimeMillis());
        // Progress 1000 seeks to the end, which finishes v0 and starts v1.
        shadowOf(f.seekBar).getOnSeekBarChangeListener().onProgressChanged(f.seekBar, 1000, true);
        waitFor(() -> "v1".equals(id()));
        assertEquals("v1", id());
        assertEquals("T1", f.trackName.getText().toString());
        // With the queue closed, back hides the player area.
        a.onBackPressed();
        assertEquals(View.GONE, a.playerArea.getVisibility());
    }

    @Test
    public void controlsWaitForThePlayerAndKeepAQueuePickedMeanwhile() {
        // With youtubePlayerUtils null, the icon and add-to-playlist taps must start no activity
        // and show no dialog.
        f.youtubePlayerUtils = null;
        f.youbtubeIcon.performClick();
        f.addToPlaylist.performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
        f.mPlayer = null;
        // With mPlayer null, the picked list v3, v4 at position 0 is kept, and the player obtained
        // afterwards plays v3.
        f.onItemClick(0, items(5).subList(3, 5), false, 0);
        assertEquals("v3", ((StandInYouTubePlayer) f.getPlayer()).getVideoId());
    }

    @Test
    public void opensYoutubeAppAndFullScreenResumes() {
        // Opens the current video v1 by its watch URL in the YouTube app's package.
        f.youbtubeIcon.performClick();
        Intent app = shadowOf(a).getNextStartedActivity();
        assertEquals("https://www.youtube.com/watch?v=v1", app.getDataString());
        assertEquals("com.google.android.youtube", app.getPackage());
        p.setDurationMillis(200000);
        p.seekToMillis(30000);
        idle();
        // Fullscreen starts YoutubePlayerActivity for result with code 111 and the 30000 ms
        // position as the duration extra, and it pauses the inline player.
        f.fullscreenBtn.performClick();
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(YoutubePlayerActivity.class.getName(), r.intent.getComponent().getClassName());
        assertEquals(111, r.requestCode);
        assertEquals("v1", r.intent.getStringExtra("video_id"));
        assertEquals(30000, r.intent.getIntExtra("duration", -1));
        assertFalse(p.isPlaying());
        // The result's duration of 45000 ms becomes the resume position for the same video, and
        // playback continues.
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, new Intent().putExtra("duration", 45000));
        idle();
        assertEquals("v1", id());
        assertEquals(45000, p.getCurrentTimeMillis());
        assertTrue(p.isPlaying());
    }
}
