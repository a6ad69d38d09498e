/*
 * Robolectric tests for the online tab pager in MainActivity and its spotlight page. The first
 * test sets preferences for tab visibility and order, launches with a type extra, and checks the
 * titles, the current tab and moveToFragment. The second test points HttpClient at a MockWebServer
 * through the amp.soundcloud.url system property. It fills Paper with favourite genres, one artist
 * and one mood, then taps spotlight rows and checks the requests and fragments that follow.
 * tearDown clears the property and resets HttpClient so later tests are built without this
 * server's address.
 */
package com.calrelio.amp_library;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calrelio.amp_library.data.SoundCloudData;
import com.calrelio.amp_library.http.HttpClient;
import com.calrelio.amp_library.model.Moods.MoodsData;
import com.calrelio.amp_library.model.Singers.SingersInfo;
import com.calrelio.amp_library.ui.activities.MainActivity;
import com.calrelio.amp_library.ui.fragments.AlbumsOnlineFragment;
import com.calrelio.amp_library.ui.fragments.GenreTabsContainerFragment;
import com.calrelio.amp_library.ui.fragments.MoodsOnlineFragment;
import com.calrelio.amp_library.ui.fragments.SuggestedFragment;
import com.calrelio.amp_library.ui.fragments.SuggestedTabsFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import io.paperdb.Paper;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The online tabs (order, hiding, push moves) and the spotlight tab. */
@RunWith(RobolectricTestRunner.class)
public class OnlineTabsTest {

    /**
     * JUnit creates a fresh test instance for each test method, so each test gets its own server.
     */
    private MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        // The property is cleared before HttpClient.reset, mirroring the set-then-reset in the
        // second test, so the next client is built without this server's address.
        System.clearProperty("amp.soundcloud.url");
        HttpClient.reset();
        server.shutdown();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SuggestedTabsFragment tabs(MainActivity a) {
        // Both tests launch with the tab container as the screen in main_container.
        return (SuggestedTabsFragment) a.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    /**
     * Clicks the row at adapter position i in a section's list, then drains the looper so the
     * resulting requests and transactions proceed. findViewHolderForAdapterPosition is null for a
     * row that is not laid out.
     */
    private static void tap(View section, int i) {
        ((RecyclerView) section.findViewById(R.id.section_recycler)).findViewHolderForAdapterPosition(i).itemView.performClick();
        idle();
    }

    @Test
    public void tabsFollowPreferencesAndPushMovesSkipHiddenTab() {
        // Hides the artists tab, puts moods at order 0 and spotlight at order 3. commit writes
        // synchronously, so the activity sees the values at launch.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("show_artists_online", false)
                .putInt("mood_order_online", 0).putInt("spotlight_order_online", 3).commit();
        // The type extra asks the tabs to move to the artists tab, which is hidden.
        SuggestedTabsFragment tabs = tabs(Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("type", "update_soundcloud_artists")).setup().get());
        // Moods first, artists hidden without a gap, spotlight last.
        assertEquals(3, tabs.adapter.getCount());
        assertEquals("Moods|Genres|Spotlight", tabs.adapter.getPageTitle(0) + "|" + tabs.adapter.getPageTitle(1)
                + "|" + tabs.adapter.getPageTitle(2));
        // The artists push finds no artists tab and stays; the moods one moves back to it.
        assertEquals(0, tabs.pager.getCurrentItem());
        // Starting from the spotlight page, the moods move must land back on page 0.
        tabs.pager.setCurrentItem(2);
        tabs.moveToFragment("update_soundcloud_moods");
        assertTrue(tabs.getCurrentFragment() instanceof MoodsOnlineFragment);
        // An empty spotlight shows its message only.
        SuggestedFragment spot = (SuggestedFragment) tabs.adapter.getItem(2);
        // Nothing is stored for the spotlight, so only emptyText is visible and the artists
        // section is gone.
        assertEquals(View.VISIBLE, spot.emptyText.getVisibility());
        assertEquals(View.GONE, spot.artistsSection.getVisibility());
    }

    @Test
    public void spotlightRowsOpenGenreArtistAndPlayMood() throws Exception {
        // Paths under /playlists get an empty JSON object and all others an empty array, so every
        // response parses and its path can be read back with takeRequest.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                return new MockResponse().setBody(r.getPath().startsWith("/playlists") ? "{}" : "[]");
            }
        });
        // HttpClient takes its base address from this property, and reset makes the next client
        // use it.
        System.setProperty("amp.soundcloud.url", server.url("/").toString());
        HttpClient.reset();
        // Two favourite genres, items 1 and 2 of the built-in list. Tapping genre row 1 below
        // opens the second of them, whose id is checked at the end.
        Paper.book().write("FAVOURTE_GENRE_ONLINE_CATEGROY", new ArrayList<>(SoundCloudData.GetGenresList().subList(1, 3)));
        // Complete details: the artists and moods tabs ask nothing.
        SingersInfo ann = new SingersInfo(5L, "Ann", "file:/a.jpg", null, null);
        ann.setFollowers(10L);
        ann.setPermalink_url("p");
        // Artist id 5 reappears in the /users/5/playlists request when the artist row is tapped.
        Paper.book().write("artists", new ArrayList<>(Arrays.asList(ann)));
        MoodsData calm = new MoodsData("11", "Calm", "chill");
        calm.setPlaylistArtwork("file:/c.jpg");
        calm.setPlaylistLikes(3L);
        calm.setPermalink_url("p");
        // mood_types lists the keys under which each mood's playlists are stored; playlist id 11
        // is the one the mood tap requests.
        Paper.book().write("mood_types", new ArrayList<>(Arrays.asList("chill")));
        Paper.book().write("chill", new ArrayList<>(Arrays.asList(calm)));

        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With the default tab order, the spotlight is page 0.
        SuggestedFragment spot = (SuggestedFragment) tabs(a).adapter.getItem(0);
        // The stored genres, artist and mood fill the spotlight, so the empty message is hidden.
        assertEquals(View.GONE, spot.emptyText.getVisibility());

        // A mood playlist is fetched to be played (the playing itself: ArtistsAndMoodsTest).
        tap(spot.moodsSection, 0);
        // takeRequest waits up to five seconds because the fetch runs off the main thread.
        assertEquals("/playlists/11", server.takeRequest(5, SECONDS).getPath());

        // An artist opens its playlists.
        tap(spot.artistsSection, 0);
        // The artist tap replaces the main container with the playlists fragment and sets the
        // action bar title to the artist's name.
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof AlbumsOnlineFragment);
        assertEquals("/users/5/playlists", server.takeRequest(5, SECONDS).getPath());
        assertEquals("Ann", a.getSupportActionBar().getTitle());

        // Back on the spotlight, a genre opens its tabs.
        a.onBackPressed();
        // Draining after back lets the pop finish, so the tab container is in main_container
        // again.
        idle();
        tap(((SuggestedFragment) tabs(a).adapter.getItem(0)).genresSection, 1);
        GenreTabsContainerFragment g = (GenreTabsContainerFragment) a.getSupportFragmentManager().findFragmentById(R.id.main_container);
        // Genre row 1 maps to the second stored favourite.
        assertEquals("soundcloud:genres:ambient", g.getGenre().getId());
    }
}
