/*
 * Checks deep-link handling from parsing to playback: FirebaseUtils.parseDeepLink splits a link
 * path into type, id and name, MainActivity.openDeepLink sends each type to a fragment or to
 * playback, and FirebaseUtils.shareDeepLink builds a link that opens again. A MockWebServer
 * answers the track, playlist and user-playlist requests these actions make. setUp points the
 * amp.soundcloud.url property at that server and resets HttpClient, and tearDown undoes both.
 * MusicService's queue is static state shared across tests, so setUp empties it first. Background
 * work is awaited with waitFor, which polls while draining the main looper.
 */
package com.calrelio.amp_library;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.calrelio.amp_library.constants.CONSTANTS;
import com.calrelio.amp_library.firebase.FirebaseUtils;
import com.calrelio.amp_library.http.HttpClient;
import com.calrelio.amp_library.model.Firebase.FirebaseDeepLinkModel;
import com.calrelio.amp_library.model.soundcloud.getSoundCloudTracksResponse.SongOnline;
import com.calrelio.amp_library.playback.MusicService;
import com.calrelio.amp_library.ui.activities.MainActivity;
import com.calrelio.amp_library.ui.fragments.AlbumsOnlineFragment;
import com.calrelio.amp_library.ui.fragments.StoreFragment;
import com.calrelio.amp_library.utils.MusicUtils;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Link shapes, MainActivity opening each kind of link, and sharing through the Dynamic Links stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    /**
     * Links are built by appending a path such as "/1/11" to this host, and the shared link's
     * "link" query parameter is compared against it too.
     */
    private static final String BASE = "https://amp.page.link";
    /**
     * JSON for track 11, which has a stream URL. The server returns it, the share test parses it
     * into a SongOnline, and a copy retitled "Song P" is the only track of playlist 77.
     */
    private static final String TRACK = "{\"id\":11,\"title\":\"Song A\",\"stream_url\":\"mock://a\",\"user\":{\"username\":\"Ann\"}}";
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                // "/tracks/12" returns a track without a stream_url, which the test expects to end
                // in an error toast. Any other path leaves body null and gets a 404.
                String body = path.startsWith("/tracks/11") ? TRACK
                        : path.startsWith("/tracks/12") ? "{\"id\":12,\"title\":\"No stream\"}"
                        : path.startsWith("/playlists/77") ? "{\"tracks\":[" + TRACK.replace("Song A", "Song P") + "]}"
                        : path.startsWith("/users/42/playlists") ? "[]" : null;
                return body == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(body);
            }
        });
        server.start();
        // The property and the HttpClient reset together route the app's requests to this server,
        // as the request path asserted in mainActivityOpensEachKindOfLink shows.
        System.setProperty("amp.soundcloud.url", server.url("/").toString());
        HttpClient.reset();
        // Emptying the queue keeps playing() from matching a song left over from an earlier test.
        MusicService.setQueue(Collections.<SongOnline>emptyList(), 0);
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("amp.soundcloud.url");
        HttpClient.reset();
        server.shutdown();
    }

    /**
     * Each round drains the main looper, so callbacks posted from background threads run, then
     * sleeps 20 ms. That allows up to 250 rounds, about 5 seconds, and the final assert turns a
     * timeout into a test failure.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private static boolean playing(String title) {
        // getSongOnline is null until something plays, so it is checked before reading the title.
        return MusicUtils.getSongOnline() != null && title.equals(MusicUtils.getSongOnline().getTitle());
    }

    private static Fragment content(MainActivity activity) {
        // Runs committed but pending fragment transactions, so findFragmentById sees a replacement
        // the link has just made.
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    private static void assertLink(String path, String type, String id, String name) {
        FirebaseDeepLinkModel link = FirebaseUtils.parseDeepLink(Uri.parse(BASE + path));
        // The three fields are joined into one string so a failure shows them together. For
        // example, "/2/42" must give "2/42/", with an empty name.
        assertEquals(type + "/" + id + "/" + name, link.getType() + "/" + link.getId() + "/" + link.getName());
    }

    @Test
    public void parseReadsEachShapeAndRejectsShortOrUnknownPaths() {
        assertLink("/1/11", "1", "11", "");
        assertLink("/4/up", "4", "up", "");
        assertLink("/5/v1", "5", "v1", "");
        assertLink("/2/42/Ann", "2", "42", "Ann");
        assertLink("/2/42", "2", "42", "");
        assertLink("/3/77/Chill", "3", "77", "Chill");
        // "/1" has only a type segment, and "/9/1/x" has type 9, which is not a handled type; both
        // must give null.
        assertNull(FirebaseUtils.parseDeepLink(Uri.parse(BASE + "/1")));
        assertNull(FirebaseUtils.parseDeepLink(Uri.parse(BASE + "/9/1/x")));
    }

    @Test
    public void mainActivityOpensEachKindOfLink() throws Exception {
        // Launching with an ACTION_VIEW intent for "/2/42/Ann" must show AlbumsOnlineFragment with
        // singer id "42". That fragment requests "/users/42/playlists", for which the server
        // returns an empty array.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(BASE + "/2/42/Ann"))).setup().get();
        Fragment artist = content(activity);
        assertTrue(artist instanceof AlbumsOnlineFragment);
        assertEquals("42", artist.getArguments().getString(AlbumsOnlineFragment.ARG_SINGER_ID));
        assertEquals("/users/42/playlists", server.takeRequest(5, TimeUnit.SECONDS).getPath());
        // For a YOUTUBE_SONG link the test checks only that the store screen does not open.
        activity.openDeepLink(Uri.parse(BASE + "/" + CONSTANTS.SHARE_TYPE.YOUTUBE_SONG + "/v1"));
        assertFalse(content(activity) instanceof StoreFragment);

        // A track link shows the loading view while track 11 is fetched, hides it once Song A
        // plays, and starts the service with PLAY_ACTION.
        activity.openDeepLink(Uri.parse(BASE + "/1/11"));
        assertEquals(View.VISIBLE, activity.loadingView.getVisibility());
        waitFor(() -> playing("Song A"));
        assertEquals(View.GONE, activity.loadingView.getVisibility());
        assertEquals(MusicService.PLAY_ACTION, shadowOf(activity).getNextStartedService().getAction());

        // Track 12 has no stream URL, and the test expects a toast with the iab_purchase_failed
        // string.
        activity.openDeepLink(Uri.parse(BASE + "/1/12"));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.iab_purchase_failed), ShadowToast.getTextOfLatestToast());

        // A playlist link plays the first track of playlist 77, which is "Song P".
        activity.openDeepLink(Uri.parse(BASE + "/3/77/Mix"));
        waitFor(() -> playing("Song P"));

        // Type 4 opens StoreFragment whatever the id segment is; here the segment is "upgrade".
        activity.openDeepLink(Uri.parse(BASE + "/4/upgrade"));
        assertTrue(content(activity) instanceof StoreFragment);
    }

    /** The deep link inside the shared dynamic link, read from the chooser the share started. */
    private static String sharedLink(MainActivity activity) {
        // getNextStartedActivity takes the next started activity off the queue, so each call reads
        // the next one.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void shareOpensChooserWithALinkThatOpensAgain() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FirebaseUtils.shareDeepLink(CONSTANTS.SHARE_TYPE.SONG, new Gson().fromJson(TRACK, SongOnline.class), activity);
        String shared = sharedLink(activity);
        // Sharing track 11 as SHARE_TYPE.SONG gives an inner link of "/1/11", which is the same
        // shape that parseDeepLink reads as type 1.
        assertEquals(BASE + "/1/11", Uri.parse(shared).getQueryParameter("link"));

        // Opening the shared link plays the song.
        MusicService.setQueue(Collections.<SongOnline>emptyList(), 0);
        // A fresh activity is opened with the whole outer shared URL, not just its inner link, so
        // this shows the outer link resolves back to track 11.
        Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(shared))).setup();
        waitFor(() -> playing("Song A"));
    }
}
