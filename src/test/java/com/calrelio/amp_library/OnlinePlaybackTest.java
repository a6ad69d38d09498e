package com.calrelio.amp_library;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;

import com.calrelio.amp_library.model.soundcloud.getSoundCloudTracksResponse.SongOnline;
import com.calrelio.amp_library.notifications.MusicNotificationHelper;
import com.calrelio.amp_library.notifications.NotificationHelper;
import com.calrelio.amp_library.playback.MusicService;
import com.calrelio.amp_library.ui.activities.MainActivity;
import com.calrelio.amp_library.ui.activities.SongOnlineCallback;
import com.calrelio.amp_library.utils.MusicUtils;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import okhttp3.ResponseBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;
import retrofit2.Response;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaPlayer.State.*;

/** MusicUtils.playAllOnline → MusicService streams the queue; its notification shows the song and drives the service. */
@RunWith(RobolectricTestRunner.class)
public class OnlinePlaybackTest {

    /**
     * The application context used to read started services, notifications and system services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    static SongOnline song(String title, String stream) {
        return song(title, stream, "");
    }

    static SongOnline song(String title, String stream, String more) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("mock://" + title), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Builds the song from JSON with id 1, the title, and a user name of "by " plus the title.
        // stream_url is added only when stream is non-null. The extra fragment is inserted before
        // the closing brace, so it must begin with a comma.
        return new Gson().fromJson("{\"id\":1,\"title\":\"" + title + "\",\"user\":{\"username\":\"by " + title + "\"}"
                + (stream == null ? "" : ",\"stream_url\":\"" + stream + "\"") + more + "}", SongOnline.class);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Notification notification() {
        // Reads the posted notification under MusicNotificationHelper's id, so after each command
        // it shows the latest update.
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(MusicNotificationHelper.NOTIFICATION_ID);
    }

    /** Sends the command of the current notification's action i to the service, as the system would. */
    private void press(MusicService service, int i) {
        // The action must be a service PendingIntent. Its saved intent is delivered straight to
        // onStartCommand with start id 2, and the looper is then drained so the notification
        // update is posted.
        PendingIntent action = notification().actions[i].actionIntent;
        assertTrue(shadowOf(action).isServiceIntent());
        service.onStartCommand(shadowOf(action).getSavedIntent(), 0, 2);
        idle();
    }

    private static void assertPlays(MusicService service, String title) {
        // Reads the service's private player field. The player must hold the title's mock source
        // and be STARTED, and both the service and MusicUtils must report this song, with the
        // album name taken from the user name.
        MediaPlayer player = ReflectionHelpers.getField(service, "player");
        assertEquals(DataSource.toDataSource("mock://" + title), shadowOf(player).getDataSource());
        assertEquals(STARTED, shadowOf(player).getState());
        assertEquals(title, service.getSongName());
        assertEquals("by " + title, service.getAlbumName());
        assertEquals(title, MusicUtils.getSongOnline().getTitle());
    }

    @Test
    public void serviceStreamsQueueAndNotificationActionsDriveIt() throws Exception {
        MockWebServer server = new MockWebServer();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The server returns one 8 by 8 PNG, and song A's artwork_url points at /a-large.png on
        // it.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        server.enqueue(new MockResponse().setBody(new Buffer().write(png.toByteArray())));
        SongOnline a = song("A", "mock://A", ",\"artwork_url\":\"" + server.url("/a-large.png") + "\"");
        // Set to true only if playAllOnline runs its nothing-to-play callback, which must not
        // happen here because A and B both have stream addresses.
        boolean[] nothing = {false};
        // X has no stream_url, so with position 0 the first song played is A.
        MusicUtils.playAllOnline(app, Arrays.asList(song("X", null), a, song("B", "mock://B")), 0,
                () -> nothing[0] = true);
        // playAllOnline only sends the start intent. The service is built from that intent,
        // started with id 1, and the looper is drained so playback begins.
        Intent play = shadowOf(app).getNextStartedService();
        MusicService service = Robolectric.buildService(MusicService.class, play).create().startCommand(0, 1).get();
        idle();
        assertFalse(nothing[0]);
        assertPlays(service, "A");
        assertTrue(MusicUtils.isPlayingOnline);

        Notification n = notification();
        assertEquals("A", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("by A", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(NotificationHelper.CHANNEL_ID, n.getChannelId());
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel(NotificationHelper.CHANNEL_ID));
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        // The content intent must resolve to MainActivity.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(open, 0).activityInfo.name);
        // Actions 0, 1 and 2 are previous, toggle pause and next, and each targets MusicService.
        String[] commands = {MusicService.PREVIOUS_ACTION, MusicService.TOGGLEPAUSE_ACTION, MusicService.NEXT_ACTION};
        String[] titles = {"Previous", "Pause", "Next"};
        for (int i = 0; i < 3; i++) {
            Intent command = shadowOf(n.actions[i].actionIntent).getSavedIntent();
            assertEquals(commands[i], command.getAction());
            assertEquals(MusicService.class.getName(), command.getComponent().getClassName());
            assertEquals(titles[i], n.actions[i].title.toString());
        }
        // The small artwork, loaded by Glide, becomes the large icon.
        assertEquals("/a-small.png", server.takeRequest(5, TimeUnit.SECONDS).getPath());
        // Glide loads off the main thread, so the loop drains the looper and sleeps 20 ms up to
        // 250 times, about five seconds, until the large icon is set.
        for (int i = 0; i < 250 && notification().getLargeIcon() == null; i++) {
            idle();
            Thread.sleep(20);
        }
        assertNotNull(notification().getLargeIcon());
        // The artwork has been fetched; the remaining steps only use mock sources.
        server.shutdown();

        // A toggle pauses the player, turns the middle action into Play and takes the service out
        // of the foreground, while the notification is still posted.
        press(service, 1);
        assertEquals(PAUSED, shadowOf((MediaPlayer) ReflectionHelpers.getField(service, "player")).getState());
        assertEquals("Play", notification().actions[1].title.toString());
        assertTrue(shadowOf(service).isForegroundStopped());
        // A second toggle resumes the same song, A.
        press(service, 1);
        assertPlays(service, "A");
        // Next moves to B and the notification title follows; previous then returns to A.
        press(service, 2);
        assertPlays(service, "B");
        assertEquals("B", notification().extras.getString(Notification.EXTRA_TITLE));
        press(service, 0);
        assertPlays(service, "A");

        // The end of a track moves on; the end of the last one with repeat off stops.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1001));
        // Each registered duration is 1000 ms, so 1001 ms of looper time completes A and starts B.
        assertPlays(service, "B");
        // Completing B, the last song in the queue, stops playback and sets the toggle action back
        // to Play.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1001));
        assertFalse(service.isPlaying());
        assertEquals("Play", notification().actions[1].title.toString());
    }

    @Test
    public void queueStartsAtPositionAndNothingPlayableRunsTheCallback() {
        // Position 1 points at X, which has no stream, yet B ends up as the current song. The
        // started services are then cleared so the final check sees only later starts.
        MusicUtils.playAllOnline(app, Arrays.asList(song("A", "mock://A"), song("X", null), song("B", "mock://B")), 1, null);
        assertEquals("B", MusicUtils.getSongOnline().getTitle());
        shadowOf(app).clearStartedServices();

        // Counts callback runs. An empty list and a list whose only song lacks a stream each run
        // the callback once, giving 2.
        int[] runs = {0};
        MusicUtils.playAllOnline(app, Collections.<SongOnline>emptyList(), 0, () -> runs[0]++);
        MusicUtils.playAllOnline(app, Collections.singletonList(song("X", null)), 0, () -> runs[0]++);
        assertEquals(2, runs[0]);

        // A failed track request only stops the loading indicator; an unplayable track shows the toast.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // startAnim shows the loading view that both responses are expected to hide.
        SongOnlineCallback callback = new SongOnlineCallback(activity);
        activity.startAnim();
        // A 404 with an empty body only hides the loading view; no toast is shown.
        callback.onResponse(null, Response.<SongOnline>error(404, ResponseBody.create(null, "")));
        idle();
        assertEquals(View.GONE, activity.loadingView.getVisibility());
        assertNull(ShadowToast.getTextOfLatestToast());
        // A successful response with a song that has no stream_url shows the purchase-failed
        // string as a toast and starts no service.
        callback.onResponse(null, Response.success(song("X", null)));
        idle();
        assertEquals(app.getString(R.string.iab_purchase_failed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());
    }
}
