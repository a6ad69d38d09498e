/*
 * Tests the YouTube sections of MainActivity. The YouTube and Last.fm base URLs point at a
 * MockWebServer, and SoundCloud points at a different local address. Each test seeds Paper with
 * the lists the sections read and shows a section. It polls while advancing the main looper, then
 * lays out RecyclerViews by hand so their view holders can be inspected and clicked. Artist taps
 * are checked through the search intent MainActivity starts, and song taps through the YouTube
 * controls fragment.
 */
package com.calrelio.amp_library;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calrelio.amp_library.http.HttpClient;
import com.calrelio.amp_library.model.aws.nosql.local.YoutubeArtistsData;
import com.calrelio.amp_library.model.aws.nosql.local.YtTopSongs;
import com.calrelio.amp_library.model.aws.nosql.local.YtTopSongsCountries;
import com.calrelio.amp_library.model.youtube.GetTracksResponse.YoutubeSongStatsItem;
import com.calrelio.amp_library.paper.models.YtTopCountriesData;
import com.calrelio.amp_library.ui.activities.MainActivity;
import com.calrelio.amp_library.ui.fragments.youtube.ArtistsYoutubeFragment;
import com.calrelio.amp_library.ui.fragments.youtube.SpotlightYoutubeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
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

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The YouTube home (top songs with statistics, artists row) and the YouTube artists grid. */
@RunWith(RobolectricTestRunner.class)
public class YoutubeHomeTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Started before and shut down after each test. Each test either queues fixed replies or sets
     * a dispatcher.
     */
    MockWebServer server = new MockWebServer();
    MainActivity m;

    @Before
    public void start() throws Exception {
        server.start();
        // SoundCloud requests go to an address other than the server, so they never add to the
        // server's request count.
        System.setProperty("amp.soundcloud.url", "http://127.0.0.1:9/");
        System.setProperty("amp.youtube.url", server.url("/").toString());
        System.setProperty("amp.lastfm.url", server.url("/").toString());
        HttpClient.reset();
    }

    @After
    public void stop() throws Exception {
        for (String k : new String[]{"soundcloud", "youtube", "lastfm"}) System.clearProperty("amp." + k + ".url");
        // Cleared even for tests that never set it.
        System.clearProperty("amp.dynamodb.dir");
        HttpClient.reset();
        server.shutdown();
    }

    /**
     * Polls up to 150 times. Each round sleeps 20 ms, then runs main-looper tasks due within 50 ms
     * of virtual time, so results posted to the main thread are delivered. The last assert fails
     * the test if the condition never held.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Without a measure and layout pass, RecyclerView creates no view holders and
     * findViewHolderForAdapterPosition returns null. The list is given an exact size of 1000 by
     * 3000 px.
     */
    static RecyclerView laidOut(View root, int id) {
        RecyclerView rv = root.findViewById(id);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 3000);
        return rv;
    }

    /**
     * The row at pos must already have a holder, so call laidOut first. Otherwise this throws
     * NullPointerException.
     */
    static String text(RecyclerView rv, int pos, int id) {
        return ((TextView) rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(id)).getText().toString();
    }

    /**
     * Removes the next started intent and checks that it is a search for the given name.
     */
    void searched(String query) {
        Intent i = shadowOf(m).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEARCH, i.getAction());
        assertEquals(query, i.getStringExtra(SearchManager.QUERY));
    }

    /**
     * Item JSON with single quotes; callers replace them with double quotes before sending.
     * Thumbnails point away from the server, so images add no requests.
     */
    static String video(String id, String views) {
        String t = "{'url':'http://127.0.0.1:9/" + id + ".jpg'}";
        return "{'id':'" + id + "','snippet':{'title':'T" + id + "','channelTitle':'C" + id + "','thumbnails':{'medium':" + t
                + ",'high':" + t + "}},'statistics':{'viewCount':'" + views + "'},'contentDetails':{'duration':'PT3M5S'}}";
    }

    @Test
    public void spotlightShowsTopSongsWithStatisticsAndArtists() throws Exception {
        // One country list, US, with videos a and b; the section requests both ids in one /videos
        // call.
        Paper.book().write("yt_top_songs_data", new ArrayList<>(Arrays.asList(new YtTopCountriesData(
                Arrays.asList(new YtTopSongs("u", "US", "a"), new YtTopSongs("u", "US", "b")), "US"))));
        Paper.book().write("youtube_artists", new ArrayList<>(Arrays.asList(new YoutubeArtistsData("Adele", "http://127.0.0.1:9/p.jpg"))));
        // A single queued reply, served to the first request the server gets.
        server.enqueue(new MockResponse().setBody(("{'items':[" + video("a", "12") + "," + video("b", "1500") + "]}").replace('\'', '"')));
        m = Robolectric.buildActivity(MainActivity.class).setup().get();
        m.showSection(MainActivity.SECTION_YOUTUBE);
        shadowOf(Looper.getMainLooper()).idle();
        // takeRequest waits up to five seconds and returns null on timeout, which makes
        // r.getPath() throw.
        RecordedRequest r = server.takeRequest(5, TimeUnit.SECONDS);
        assertTrue(r.getPath(), r.getPath().startsWith("/videos?part=statistics,contentDetails,snippet"));
        assertEquals("a,b", r.getRequestUrl().queryParameter("id"));
        SpotlightYoutubeFragment s = (SpotlightYoutubeFragment) m.getSupportFragmentManager().findFragmentById(R.id.main_container);
        waitFor(() -> s.songs.size() == 2);
        RecyclerView songs = laidOut(s.songsSection, R.id.section_recycler);
        assertEquals("Tb", text(songs, 1, R.id.title));
        assertEquals("Cb", text(songs, 1, R.id.artist));
        // 1500 views shows as 1.5K, and the ISO 8601 duration PT3M5S shows as 3:05.
        assertEquals("1.5K", text(songs, 1, R.id.play_count));
        assertEquals("3:05", text(songs, 1, R.id.posted));
        RecyclerView artists = laidOut(s.artistsSection, R.id.section_recycler);
        assertEquals("Adele", text(artists, 0, R.id.line_two));
        // Tapping an artist starts a search for its name.
        artists.findViewHolderForAdapterPosition(0).itemView.performClick();
        searched("Adele");
        songs.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Both the controls fragment and its player must exist before the track name is read.
        waitFor(() -> m.youtubeControlsFragment != null && m.youtubeControlsFragment.getPlayer() != null);
        assertEquals("Tb", m.youtubeControlsFragment.trackName.getText().toString());
    }

    @Test
    public void artistsGetLastFmPicturesOrNaAndReloadOnThePref() throws Exception {
        // Answers Last.fm lookups by the artist parameter. C gets a dropped connection, A gets an
        // image list up to extralarge, and any other artist gets only small and medium.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                String a = r.getRequestUrl().queryParameter("artist");
                if ("C".equals(a)) return new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START);
                // The expected picture is large when present (A gives L, not the extralarge X) and
                // medium otherwise (B gives M).
                String large = "A".equals(a) ? ",{'#text':'L','size':'large'},{'#text':'X','size':'extralarge'}" : "";
                return new MockResponse().setBody(("{'artist':{'name':'" + a + "','image':[{'#text':'s','size':'small'},"
                        + "{'#text':'M','size':'medium'}" + large + "]}}").replace('\'', '"'));
            }
        });
        List<YoutubeArtistsData> list = new ArrayList<>();
        // All three start with an empty picture. The wait below requires each of them to become
        // non-empty.
        for (String n : new String[]{"A", "B", "C"}) list.add(new YoutubeArtistsData(n, ""));
        Paper.book().write("youtube_artists", list);
        m = Robolectric.buildActivity(MainActivity.class).setup().get();
        m.showSection(MainActivity.SECTION_YOUTUBE_ARTISTS);
        shadowOf(Looper.getMainLooper()).idle();
        ArtistsYoutubeFragment f = (ArtistsYoutubeFragment) m.getSupportFragmentManager().findFragmentById(R.id.main_container);
        waitFor(() -> f.artistList.size() == 3);
        RecyclerView grid = laidOut(f.getView(), R.id.recycler_view);
        waitFor(() -> !f.artistList.get(2).getPicture().isEmpty() && !f.artistList.get(1).getPicture().isEmpty()
                && !f.artistList.get(0).getPicture().isEmpty());
        assertEquals("L", f.artistList.get(0).getPicture());
        assertEquals("M", f.artistList.get(1).getPicture());
        // The dropped connection leaves the text na, not an empty picture.
        assertEquals("na", f.artistList.get(2).getPicture());
        // The found pictures are also written back to youtube_artists in Paper.
        List<YoutubeArtistsData> stored = Paper.book().read("youtube_artists");
        assertEquals("L", stored.get(0).getPicture());

        // offline: no lookup, "na"; the youtube_artists pref reloads the list, also after the view came back
        m.showFragment(new Fragment());
        shadowOf(Looper.getMainLooper()).idle();
        m.getSupportFragmentManager().popBackStackImmediate();
        // No active network from here on.
        shadowOf((ConnectivityManager) m.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        stored.add(new YoutubeArtistsData("D", ""));
        Paper.book().write("youtube_artists", stored);
        // Request count before the reload; it must stay the same, because the offline picture for
        // D makes no lookup.
        int requests = server.getRequestCount();
        PreferenceManager.getDefaultSharedPreferences(m).edit().putString("youtube_artists", "1").commit();
        // Four entries right after commit, with no looper idling, so the reload runs during the
        // commit call.
        assertEquals(4, f.artistList.size());
        // Lays out the current view so the new fourth row gets a holder.
        laidOut(f.getView(), R.id.recycler_view);
        waitFor(() -> "na".equals(f.artistList.get(3).getPicture()));
        assertEquals(requests, server.getRequestCount());
        assertEquals("D", text(grid, 3, R.id.line_two));
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        searched("B");
    }

    @Test
    public void tappingTheSongsTitleChoosesAnotherCountry() throws Exception {
        // Writes a top-songs table for SE and NO into the folder the amp.dynamodb.dir property
        // names.
        System.setProperty("amp.dynamodb.dir", tmp.getRoot().getPath());
        Files.write(new File(tmp.getRoot(), "yt_top_songs.json").toPath(),
                "[{'userId':'1','country':'SE','videoId':'s'},{'userId':'2','country':'NO','videoId':'n'}]".replace('\'', '"').getBytes("UTF-8"));
        // Sweden, then Norway; the dialog lists them in this order, so item 1 is Norway.
        Paper.book().write("yt_top_countries", new ArrayList<>(Arrays.asList(new YtTopSongsCountries("1", "SE", "Sweden"),
                new YtTopSongsCountries("2", "NO", "Norway"))));
        Paper.book().write("yt_top_songs_data", new ArrayList<>(Arrays.asList(
                new YtTopCountriesData(Arrays.asList(new YtTopSongs("1", "SE", "s")), "SE"),
                new YtTopCountriesData(Arrays.asList(new YtTopSongs("2", "NO", "n")), "NO"))));
        // Answers any /videos request with the one video its id parameter names, so the id of the
        // shown song tells which country was loaded.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                return new MockResponse().setBody(("{'items':[" + video(r.getRequestUrl().queryParameter("id"), "1") + "]}").replace('\'', '"'));
            }
        });
        m = Robolectric.buildActivity(MainActivity.class).setup().get();
        m.showSection(MainActivity.SECTION_YOUTUBE);
        shadowOf(Looper.getMainLooper()).idle();
        SpotlightYoutubeFragment s = (SpotlightYoutubeFragment) m.getSupportFragmentManager().findFragmentById(R.id.main_container);
        waitFor(() -> s.songs.size() == 1);
        TextView title = s.songsSection.findViewById(R.id.section_title);
        assertEquals("Top songs (SE)", title.getText().toString());

        // A tap on the section title opens the country dialog.
        title.performClick();
        ListView countries = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("Norway", countries.getAdapter().getItem(1));
        countries.performItemClick(null, 1, 1);
        // The title, the song count and the song id must all switch to NO. The id check tells a
        // fresh load apart from the old SE song.
        waitFor(() -> "Top songs (NO)".equals(title.getText().toString()) && s.songs.size() == 1
                && "n".equals(((YoutubeSongStatsItem) s.songs.get(0)).getId()));
    }
}
