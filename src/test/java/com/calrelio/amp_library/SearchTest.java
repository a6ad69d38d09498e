/*
 * Drives SearchActivityNew under Robolectric. The SoundCloud and YouTube base URLs both point at
 * one MockWebServer, whose dispatcher answers by path and records every path, so the tests can
 * assert which requests were made. Library results come from PlaylistsTest.Media, a content
 * provider registered under the media authority, whose rows are cleared before each test. The
 * first test checks the three tabs for a query passed in the launch intent: bold matches, ad rows,
 * YouTube paging and the intents of taps. The second test types and submits through the search
 * view, checks the empty and permission texts, opens a genre, and finally launches the youtube app
 * kind.
 */
package com.calrelio.amp_library;

import android.app.SearchManager;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.calrelio.amp_library.http.HttpClient;
import com.calrelio.amp_library.model.Genre;
import com.calrelio.amp_library.playback.MusicService;
import com.calrelio.amp_library.ui.activities.MainActivity;
import com.calrelio.amp_library.ui.activities.SearchActivityNew;
import com.calrelio.amp_library.ui.fragments.DetailFragment;
import com.calrelio.amp_library.ui.fragments.SearchLocalFragment;
import com.facebook.ads.NativeBannerAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static com.calrelio.amp_library.PlaylistsTest.appKind;
import static com.calrelio.amp_library.PlaylistsTest.row;
import static com.calrelio.amp_library.PlaylistsTest.text;
import static com.calrelio.amp_library.PlaylistsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * SearchActivityNew with SoundCloud and YouTube on MockWebServer and a tiny MediaStore.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Started in setUp and shut down in tearDown. Thumbnail URLs also point here, so image
     * requests reach the dispatcher and get its default reply.
     */
    final MockWebServer server = new MockWebServer();
    /**
     * Synchronized because the dispatcher appends from MockWebServer threads while the test thread
     * reads the list.
     */
    final List<String> paths = Collections.synchronizedList(new ArrayList<>());

    /**
     * A /videos item for the given id: title "T <id>", channel C, both thumbnails on /img, five
     * views and the ISO 8601 duration PT3M.
     */
    String video(String id) {
        String img = "{\"url\":\"" + server.url("/img") + "\"}";
        return "{\"id\":\"" + id + "\",\"snippet\":{\"title\":\"T " + id + "\",\"channelTitle\":\"C\",\"thumbnails\":{\"medium\":" + img + ",\"high\":" + img + "}},"
                + "\"statistics\":{\"viewCount\":\"5\"},\"contentDetails\":{\"duration\":\"PT3M\"}}";
    }

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                paths.add(r.getPath());
                // Any path not matched below, such as /img, gets an empty JSON array.
                String body = "[]";
                // /tracks always returns the same two tracks, whatever the q parameter, so both
                // the rock and the pop searches yield two SoundCloud songs.
                if (r.getPath().startsWith("/tracks")) {
                    body = "[{\"id\":1,\"title\":\"Rock one\",\"stream_url\":\"u1\",\"duration\":1000,\"likes_count\":1,\"user\":{\"username\":\"a\"}},"
                            + "{\"id\":2,\"title\":\"Rock two\",\"stream_url\":\"u2\",\"duration\":1000,\"likes_count\":1,\"user\":{\"username\":\"b\"}}]";
                } else if (r.getPath().startsWith("/search")) {
                    // A request without pageToken is the first page: ids v1..v4 and next token P2.
                    // Any request with a token gets v5..v12 and no nextPageToken, so there are at
                    // most 12 videos in all.
                    boolean first = r.getRequestUrl().queryParameter("pageToken") == null;
                    StringBuilder b = new StringBuilder(first ? "{\"nextPageToken\":\"P2\",\"items\":[" : "{\"items\":[");
                    for (int i = first ? 1 : 5; i <= (first ? 4 : 12); i++) {
                        // The comma is skipped before the first item of each page, that is, at i
                        // == 1 or i == 5.
                        b.append(i == 1 || i == 5 ? "" : ",").append("{\"id\":{\"videoId\":\"v").append(i).append("\"}}");
                    }
                    body = b + "]}";
                } else if (r.getPath().startsWith("/videos")) {
                    StringBuilder items = new StringBuilder();
                    // Returns one full item per id in the comma-separated id parameter, so the ids
                    // in the request decide which videos come back.
                    for (String id : r.getRequestUrl().queryParameter("id").split(",")) {
                        items.append(items.length() > 0 ? "," : "").append(video(id));
                    }
                    body = "{\"items\":[" + items + "]}";
                }
                return new MockResponse().setBody(body);
            }
        });
        server.start();
        // Both services share the server root, and the dispatcher tells them apart by path.
        System.setProperty("amp.soundcloud.url", server.url("/").toString());
        System.setProperty("amp.youtube.url", server.url("/").toString());
        HttpClient.reset();
        // The rows are static, so they are cleared before the provider is registered, which keeps
        // earlier tests' rows out of the library results.
        PlaylistsTest.Media.DATA.clear();
        Robolectric.buildContentProvider(PlaylistsTest.Media.class).create("media");
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("amp.soundcloud.url");
        System.clearProperty("amp.youtube.url");
        HttpClient.reset();
        server.shutdown();
    }

    /**
     * A null query launches a search intent with no usable query. The tests drive the activity
     * through its searchView field, so launch waits until that field is set.
     */
    SearchActivityNew launch(String query) throws Exception {
        Intent intent = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query);
        SearchActivityNew a = Robolectric.buildActivity(SearchActivityNew.class, intent).setup().visible().get();
        waitFor(() -> a.searchView != null);
        return a;
    }

    /**
     * The fragment must already have a view.
     */
    static RecyclerView list(android.support.v4.app.Fragment f) {
        return f.getView().findViewById(R.id.recycler_view);
    }

    @Test
    public void soundCloudAndYoutubeTabsSearchTheIntentQuery() throws Exception {
        // Spaces around the query and upper case: the request asserted below is /tracks?q=rock, so
        // SoundCloud receives the query trimmed and lower-cased.
        SearchActivityNew a = launch(" Rock ");
        // Three tabs: local, SoundCloud and YouTube. Compare the two tabs of the youtube kind at
        // the end of the next test.
        assertEquals(3, a.adapter.getCount());

        // SoundCloud: rows of the tracks found, the query in bold; a tap plays from that track.
        waitFor(() -> a.searchOnlineFragment.songs.size() == 2);
        assertTrue(paths.contains("/tracks?q=rock"));
        RecyclerView sc = list(a.searchOnlineFragment);
        // Row 1 is the second track, Rock two.
        CharSequence title = ((TextView) row(sc, 1).findViewById(R.id.line_one)).getText();
        assertEquals("Rock two", title.toString());
        // Exactly one StyleSpan may overlap characters 0 to 4, the "Rock" that matched the query.
        assertEquals(1, ((Spanned) title).getSpans(0, 4, StyleSpan.class).length);
        row(sc, 1).performClick();
        assertEquals("Rock two", MusicService.getCurrentSong().getTitle());

        // YouTube: search, then the videos with snippet and statistics; an ad row after 3 rows.
        waitFor(() -> a.searchYoutubeFragment.songs.size() >= 4);
        // The detail request for the first page's four ids; %2C is the URL-encoded comma. The path
        // list is the failure message.
        assertTrue(paths.toString(), paths.stream().anyMatch(p -> p.startsWith("/videos?part=statistics,contentDetails,snippet") && p.endsWith("id=v1%2Cv2%2Cv3%2Cv4")));
        // rows mixes songs and ad objects. An ad at index 3 follows three songs, so adapter
        // positions after it are one ahead of song indices.
        assertTrue(a.searchYoutubeFragment.rows.get(3) instanceof NativeBannerAd);
        RecyclerView yt = list(a.searchYoutubeFragment);
        // Adapter row 4 is song index 3, which is v4.
        assertEquals("T v4", ((TextView) row(yt, 4).findViewById(R.id.title)).getText().toString());

        // Binding the last row loads the next page.
        waitFor(() -> a.searchYoutubeFragment.songs.size() == 12);
        // The second /search request must carry P2, the token from the first reply.
        assertTrue(paths.stream().anyMatch(p -> p.startsWith("/search") && p.contains("pageToken=P2")));
        // Then an ad row every grid_banners_after (9) rows.
        assertTrue(a.searchYoutubeFragment.rows.get(9) instanceof NativeBannerAd);
        // Twelve songs and two ads: songs at rows 0..2, an ad at 3, songs at rows 4..8, an ad at
        // 9, then songs at rows 10..13, which makes 14 rows.
        assertEquals(14, a.searchYoutubeFragment.rows.size());

        // A tap after the ad row opens the player on that video.
        row(yt, 4).performClick();
        // MainActivity receives pos 3, the song index behind adapter row 4, and all 12 songs
        // without the ad rows.
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(3, play.getIntExtra("pos", -1));
        assertEquals(12, play.getParcelableArrayListExtra("youtubeSongItems").size());
    }

    @Test
    public void typingAndSubmittingUpdateTheTabsAndAGenreOpensItsSongs() throws Exception {
        // Two genres and two songs in the whole library. Genre 5 (Rock) has its own member rows,
        // Anthem and Rocket, keyed by audio_id.
        PlaylistsTest.Media.add("genres", "_id", 6L, "name", "Pop");
        PlaylistsTest.Media.add("genres", "_id", 5L, "name", "Rock");
        PlaylistsTest.Media.add("media", "_id", 1L, "title", "Rocket", "artist", "A", "is_music", 1);
        PlaylistsTest.Media.add("media", "_id", 2L, "title", "Pop song", "artist", "B", "is_music", 1);
        PlaylistsTest.Media.add("genres/5/members", "audio_id", 3L, "title", "Anthem", "artist", "C", "is_music", 1);
        PlaylistsTest.Media.add("genres/5/members", "audio_id", 1L, "title", "Rocket", "artist", "A", "is_music", 1);
        // No query, so each tab starts on its initial empty text.
        SearchActivityNew a = launch(null);
        SearchLocalFragment local = a.searchLocalFragment;
        TextView localEmpty = local.getView().findViewById(R.id.empty_text);
        TextView scEmpty = a.searchOnlineFragment.getView().findViewById(R.id.empty_text);
        assertEquals("Nothing found", localEmpty.getText().toString());
        assertEquals("Type to search SoundCloud", scEmpty.getText().toString());

        // Typing searches SoundCloud and the library, not YouTube; the library once storage access is granted.
        a.searchView.setQuery("rock", false);
        // Typing alone runs the SoundCloud search. The library tab shows the storage text until
        // PlaylistsTest.grantAsked is called on the activity.
        waitFor(() -> a.searchOnlineFragment.songs.size() == 2);
        assertEquals("Allow storage access to search your music", localEmpty.getText().toString());
        PlaylistsTest.grantAsked(a);
        // For rock the library returns the Rock genre first, then the song Rocket. Pop and Pop
        // song do not match.
        waitFor(() -> local.results.size() == 2);
        assertEquals("Rock", ((Genre) local.results.get(0)).getName());
        assertEquals("Rocket", text(list(local), 1));
        // No /search path yet: a query that is only typed never reaches YouTube.
        assertFalse(paths.toString().contains("/search"));

        // Submitting searches YouTube too.
        a.searchView.setQuery("pop", true);
        // Submitting (true as the second argument) runs SoundCloud with q=pop and the YouTube
        // search.
        waitFor(() -> paths.contains("/tracks?q=pop") && a.searchYoutubeFragment.songs.size() >= 4);
        assertTrue(paths.stream().anyMatch(p -> p.startsWith("/search") && p.contains("q=pop")));
        // The library results are replaced rather than appended. The wait covers the rock results
        // that may still be showing.
        waitFor(() -> local.results.size() == 2 && local.results.get(0) instanceof Genre && ((Genre) local.results.get(0)).getName().equals("Pop"));

        // An empty query shows the empty views.
        a.searchView.setQuery("", false);
        // An empty query clears both lists and brings back the initial texts, not the storage
        // text.
        waitFor(() -> local.results.isEmpty() && a.searchOnlineFragment.songs.isEmpty());
        assertEquals("Nothing found", localEmpty.getText().toString());
        assertEquals(View.VISIBLE, localEmpty.getVisibility());
        assertEquals("Type to search SoundCloud", scEmpty.getText().toString());

        // A genre opens its songs.
        a.searchView.setQuery("rock", false);
        waitFor(() -> local.results.size() == 2);
        // Row 0 is the Rock genre; the click places a DetailFragment in main_container.
        row(list(local), 0).performClick();
        waitFor(() -> a.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof DetailFragment);
        DetailFragment detail = (DetailFragment) a.getSupportFragmentManager().findFragmentById(R.id.main_container);
        // The two songs come from genre 5's members, not from the whole media table.
        waitFor(() -> detail.songs.size() == 2);
        assertEquals("Anthem", text(list(detail), 0));

        // The YouTube app kind has no SoundCloud tab.
        appKind("youtube");
        // After the app kind switches, a second activity launches with two tabs and never creates
        // the SoundCloud fragment.
        SearchActivityNew y = launch("x");
        assertEquals(2, y.adapter.getCount());
        assertNull(y.searchOnlineFragment);
    }
}
