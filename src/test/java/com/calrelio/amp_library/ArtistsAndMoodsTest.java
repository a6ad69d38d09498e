package com.calrelio.amp_library;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calrelio.amp_library.http.HttpClient;
import com.calrelio.amp_library.model.Moods.MoodsData;
import com.calrelio.amp_library.model.Singers.SingersInfo;
import com.calrelio.amp_library.playback.MusicService;
import com.calrelio.amp_library.ui.activities.MainActivity;
import com.calrelio.amp_library.ui.fragments.AlbumsOnlineFragment;
import com.calrelio.amp_library.ui.fragments.ArtistsOnlineFragment;
import com.calrelio.amp_library.ui.fragments.MoodsOnlineFragment;
import com.calrelio.amp_library.ui.fragments.SuggestedTabsFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import io.paperdb.Paper;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The artists tab and an artist's playlists; the moods tab. SoundCloud is a MockWebServer. */
@RunWith(RobolectricTestRunner.class)
public class ArtistsAndMoodsTest {

    private final MockWebServer server = new MockWebServer();
    private long delayMs;

    /** Each path gets its body, after delayMs; a null body drops the connection. */
    private MainActivity launch(final String... pathAndBody) {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) throws InterruptedException {
                Thread.sleep(delayMs);
                for (int i = 0; i < pathAndBody.length; i += 2) {
                    if (r.getPath().equals(pathAndBody[i])) {
                        return pathAndBody[i + 1] == null
                                ? new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST)
                                : new MockResponse().setBody(pathAndBody[i + 1]);
                    }
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        System.setProperty("amp.soundcloud.url", server.url("/").toString());
        HttpClient.reset();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("amp.soundcloud.url");
        HttpClient.reset();
        server.shutdown();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(done.getAsBoolean());
    }

    private static Fragment tab(MainActivity a, int i) {
        return ((SuggestedTabsFragment) a.getSupportFragmentManager().findFragmentById(R.id.main_container)).adapter.getItem(i);
    }

    private static void click(RecyclerView list, int i) throws InterruptedException {
        await(() -> list.findViewHolderForAdapterPosition(i) != null);
        list.findViewHolderForAdapterPosition(i).itemView.performClick();
    }

    private static String text(RecyclerView list, int i, int id) {
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
        return h == null ? "" : ((TextView) h.itemView.findViewById(id)).getText().toString();
    }

    private static void awaitPlay(String title) throws InterruptedException {
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        assertEquals(MusicService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        assertEquals(title, MusicService.getCurrentSong().getTitle());
    }

    /** A long press on row i opens a menu whose "share" starts a chooser; returns the shared deep link. */
    private static String share(MainActivity a, RecyclerView list, int i) {
        list.findViewHolderForAdapterPosition(i).itemView.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, 0, 0);
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        return Uri.parse(send.getStringExtra(Intent.EXTRA_TEXT)).getQueryParameter("link");
    }

    /** What a catalogue fetch does when it has stored its list. */
    private static void touch(String key) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString(key, "" + System.nanoTime()).commit();
    }

    private static List<SingersInfo> artists() {
        return Paper.book().read("artists");
    }

    @Test
    public void artistRowsFetchDetailsOrMarkNaAndPlaylistPlays() throws Exception {
        MainActivity a = launch("/users/1", "{\"avatar_url\":\"file:/ann.jpg\",\"followers_count\":1500,\"permalink_url\":\"sc/ann\"}",
                "/users/2", null,
                "/users/1/playlists", "[{\"id\":70,\"title\":\"Best of\",\"likes_count\":2500}]",
                "/playlists/70", "{\"tracks\":[{\"id\":9,\"title\":\"Song\",\"stream_url\":\"s9\"}]}");
        ArtistsOnlineFragment tab = (ArtistsOnlineFragment) tab(a, 1);
        Paper.book().write("artists", new ArrayList<>(Arrays.asList(
                new SingersInfo(1L, "Ann", "", null, null), new SingersInfo(2L, "Bob", null, null, null))));
        touch("artists");
        // Ann's details are saved and shown; Bob's failed lookup marks him "na".
        await(() -> artists().get(0).getFollowers() == 1500 && "na".equals(artists().get(1).getPicture()));
        assertEquals("file:/ann.jpg", artists().get(0).getPicture());
        assertEquals("sc/ann", artists().get(0).getPermalink_url());
        RecyclerView grid = tab.getView().findViewById(R.id.recycler_view);
        await(() -> "1.5K".equals(text(grid, 0, R.id.followers_value)));
        assertEquals("https://amp.page.link/2/2/Bob", share(a, grid, 1));

        // A tap shows the artist's playlists; a tap on one plays it.
        click(grid, 0);
        shadowOf(Looper.getMainLooper()).idle();
        AlbumsOnlineFragment albums = (AlbumsOnlineFragment) a.getSupportFragmentManager().findFragmentById(R.id.main_container);
        RecyclerView list = albums.getView().findViewById(R.id.recycler_view);
        await(() -> "Best of|2.5K".equals(text(list, 0, R.id.line_two) + "|" + text(list, 0, R.id.followers_value)));
        click(list, 0);
        awaitPlay("Song");
    }

    @Test
    public void lookupsAnsweredAfterTheListIsReplacedLeaveItAlone() throws Exception {
        delayMs = 300;
        launch("/users/1", "{\"avatar_url\":\"file:/ann.jpg\",\"followers_count\":1500,\"permalink_url\":\"sc/ann\"}",
                "/users/2", null, "/users/3", null);
        Paper.book().write("artists", new ArrayList<>(Arrays.asList(
                new SingersInfo(1L, "Ann", "", null, null), new SingersInfo(2L, "Bob", "", null, null))));
        touch("artists");
        shadowOf(Looper.getMainLooper()).idle();
        server.takeRequest(5, TimeUnit.SECONDS);
        server.takeRequest(5, TimeUnit.SECONDS);
        // A catalogue fetch replaces the list while both lookups are in flight.
        Paper.book().write("artists", new ArrayList<>(Arrays.asList(new SingersInfo(3L, "Cy", "", null, null))));
        touch("artists");
        await(() -> "na".equals(artists().get(0).getPicture()));
        assertEquals(1, artists().size());
        assertEquals(-1, artists().get(0).getFollowers());
    }

    @Test
    public void offlineArtistIsMarkedNaWithoutRequest() throws Exception {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        Paper.book().write("artists", new ArrayList<>(Arrays.asList(new SingersInfo(1L, "Ann", "", null, null))));
        launch();
        await(() -> "na".equals(artists().get(0).getPicture()));
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void moodCellsFetchArtworkWithFallbacksAndPlay() throws Exception {
        MainActivity a = launch("/playlists/11", "{\"artwork_url\":\"file:/p11.jpg\",\"likes_count\":4,\"permalink_url\":\"sc/11\","
                        + "\"tracks\":[{\"id\":1,\"title\":\"Calm one\",\"stream_url\":\"s1\"}]}",
                "/playlists/12", "{\"likes_count\":5,\"permalink_url\":\"sc/12\","
                        + "\"tracks\":[{\"id\":2},{\"id\":3,\"artwork_url\":\"file:/t3.jpg\"}]}",
                "/playlists/13", "{\"likes_count\":6,\"permalink_url\":\"sc/13\",\"tracks\":[{\"id\":4}]}");
        Paper.book().write("chill", new ArrayList<>(Arrays.asList(new MoodsData("11", "Calm", "chill"),
                new MoodsData("12", "Rain", "chill"), new MoodsData("13", "Sun", "chill"), new MoodsData("14", "Dusk", "chill"))));
        Paper.book().write("mood_types", new ArrayList<>(Arrays.asList("chill")));
        touch("mood_types");
        await(() -> Paper.book().<List<MoodsData>>read("chill").stream().limit(3).allMatch(m -> m.getPlaylistLikes() != -1));
        List<MoodsData> stored = Paper.book().read("chill");
        // Own artwork, else the first track's, else "ignore"; likes and permalink stored.
        assertEquals("file:/p11.jpg|file:/t3.jpg|ignore", stored.get(0).getPlaylistArtwork() + "|"
                + stored.get(1).getPlaylistArtwork() + "|" + stored.get(2).getPlaylistArtwork());
        assertEquals(Long.valueOf(4), stored.get(0).getPlaylistLikes());
        assertEquals("sc/13", stored.get(2).getPermalink_url());

        // The moods tab: one titled row for the type; a tap plays the playlist.
        View section = ((MoodsOnlineFragment) tab(a, 3)).sectionsContainer.getChildAt(1);
        assertEquals("chill", ((TextView) section.findViewById(R.id.section_title)).getText().toString());
        RecyclerView row = section.findViewById(R.id.section_recycler);
        await(() -> "6".equals(text(row, 2, R.id.followers_value)));
        assertEquals("https://amp.page.link/3/12/Rain", share(a, row, 1));
        click(row, 0);
        awaitPlay("Calm one");
        // A holder recycled for the cell whose lookup failed drops the likes it showed.
        RecyclerView.ViewHolder cell = row.findViewHolderForAdapterPosition(2);
        row.getAdapter().bindViewHolder(cell, 3);
        assertEquals("", ((TextView) cell.itemView.findViewById(R.id.followers_value)).getText().toString());
    }
}
