/*
 * Tests the genre grid, GenreOnlineCategroyFragment, shown as the third tab of
 * SuggestedTabsFragment, and the GenreTabsContainerFragment that a genre tap opens. The first test
 * counts the NativeBannerAd entries mixed into mGenres and checks that an ad row stays hidden. It
 * also follows the ACTION_PLAY_YOUTUBE_CHANGED receiver through pause, resume and destroy. The
 * second test serves chart JSON from a MockWebServer. It checks how rows are formatted, playback
 * from a tapped row, and the overflow and long-press menus. Background loading is awaited with
 * await, which sleeps and advances the main looper clock.
 */
package com.calrelio.amp_library;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calrelio.amp_library.http.HttpClient;
import com.calrelio.amp_library.playback.MusicService;
import com.calrelio.amp_library.ui.activities.MainActivity;
import com.calrelio.amp_library.ui.adapters.BaseAdapter;
import com.calrelio.amp_library.ui.fragments.BaseFragment;
import com.calrelio.amp_library.ui.fragments.GenreOnlineCategroyFragment;
import com.calrelio.amp_library.ui.fragments.GenreOnlineFragment;
import com.calrelio.amp_library.ui.fragments.GenreTabsContainerFragment;
import com.calrelio.amp_library.ui.fragments.SuggestedTabsFragment;
import com.facebook.ads.NativeBannerAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.paperdb.Paper;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The genre grid with its ad rows; a genre's top and trending charts. */
@RunWith(RobolectricTestRunner.class)
public class GenresTest {

    /**
     * Two chart tracks chosen to exercise formatting: 215000 ms shows as 03:35, and 6005000 ms
     * shows as 100:05 with minutes not folded into hours. 1500 likes shows as 1.5K and 2000000
     * plays as 2M. Track 2 has no playback_count, and its play container is hidden.
     */
    private static final String TOP = "{\"collection\":[{\"track\":{\"id\":1,\"title\":\"One\",\"duration\":215000,"
            + "\"likes_count\":1500,\"reposts_count\":0,\"playback_count\":2000000,\"user\":{\"username\":\"Ann\"},"
            + "\"stream_url\":\"s1\"}},{\"track\":{\"id\":2,\"title\":\"Two\",\"duration\":6005000,\"likes_count\":3,"
            + "\"reposts_count\":12,\"user\":{\"username\":\"Bob\"},\"stream_url\":\"s2\"}}]}";

    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        System.clearProperty("amp.soundcloud.url");
        HttpClient.reset();
        server.shutdown();
    }

    /**
     * Each round sleeps 25 ms, then moves the main looper clock on 20 ms so delayed posts also
     * run. That allows up to 200 rounds, about 5 seconds, before the assert fails.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(done.getAsBoolean());
    }

    private static GenreOnlineCategroyFragment genresTab(MainActivity a) throws InterruptedException {
        SuggestedTabsFragment tabs = (SuggestedTabsFragment) a.getSupportFragmentManager().findFragmentById(R.id.main_container);
        // Item 2 of the home pager is the Genres tab. The wait lasts until its adapter is set and
        // the first row is laid out.
        GenreOnlineCategroyFragment g = (GenreOnlineCategroyFragment) tabs.adapter.getItem(2);
        await(() -> g.genreCategoryAdapter != null && g.listview.findViewHolderForAdapterPosition(0) != null);
        return g;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static ListView menu() {
        // The overflow and long-press menus appear as the latest popup window, whose content is a
        // ListView. In the menus item 0 shares and item 1 adds to a playlist.
        return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static long receivers() {
        // Counts registered receivers whose filter has the action, to show that registration
        // happens once and that destroy undoes it.
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(w -> w.intentFilter.hasAction(BaseFragment.ACTION_PLAY_YOUTUBE_CHANGED)).count();
    }

    @Test
    public void genreGridHasAdRowsPerRemoteConfigUnlessUpgraded() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        GenreOnlineCategroyFragment g = genresTab(c.get());
        // 29 genres; defaults: first ad at 6, then every 9th slot of the growing list.
        List<Integer> ads = new ArrayList<>();
        for (int i = 0; i < g.mGenres.size(); i++) {
            if (g.mGenres.get(i) instanceof NativeBannerAd) ads.add(i);
        }
        assertEquals("[6, 9, 18, 27]", ads.toString());
        // The 29 genres plus the four ads give the 33 items the adapter reports.
        assertEquals(33, g.genreCategoryAdapter.getItemCount());
        // The ad row is bound through the ad stand-in, which never fills: it stays hidden.
        RecyclerView.ViewHolder ad = g.listview.findViewHolderForAdapterPosition(6);
        assertEquals(View.GONE, ((BaseAdapter.NativeExpressAdViewHolder) ad).container.getVisibility());

        // The receiver is registered once; its broadcast rebuilds the grid, without ads once upgraded.
        c.pause().resume();
        // A pause and resume must not register a second receiver.
        assertEquals(1L, receivers());
        // After "upgraded" is written, the broadcast rebuilds the grid with only the 29 genres.
        Paper.book().write("upgraded", true);
        c.get().sendBroadcast(new Intent(BaseFragment.ACTION_PLAY_YOUTUBE_CHANGED));
        await(() -> g.genreCategoryAdapter.getItemCount() == 29);
        c.pause().stop().destroy();
        assertEquals(0L, receivers());
    }

    @Test
    public void genreTapShowsChartsThatPlayShareAndAdd() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                // Requests containing "kind=top" get the two-track chart; every other request gets
                // an empty collection, which leaves the trending tab empty.
                return new MockResponse().setBody(r.getPath().contains("kind=top") ? TOP : "{\"collection\":[]}");
            }
        });
        System.setProperty("amp.soundcloud.url", server.url("/").toString());
        HttpClient.reset();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        GenreOnlineCategroyFragment g = genresTab(a);
        // Row 1 is the second genre, since the first ad sits at 6; its id must be
        // "soundcloud:genres:alternativerock".
        g.listview.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Idling commits the fragment transaction the tap posted.
        shadowOf(Looper.getMainLooper()).idle();
        GenreTabsContainerFragment tabs = (GenreTabsContainerFragment) a.getSupportFragmentManager().findFragmentById(R.id.main_container);
        assertEquals("soundcloud:genres:alternativerock", tabs.getGenre().getId());
        // Tabs: top then trending, tinted gray while the genre has no colour.
        assertEquals("Top|Trending", tabs.adapter.getPageTitle(0) + "|" + tabs.adapter.getPageTitle(1));
        assertEquals(ContextCompat.getColor(a, R.color.gray), ((ColorDrawable) tabs.slidingTabLayout.getBackground()).getColor());

        GenreOnlineFragment top = (GenreOnlineFragment) tabs.adapter.getItem(0);
        GenreOnlineFragment trending = (GenreOnlineFragment) tabs.adapter.getItem(1);
        RecyclerView list = top.getView().findViewById(R.id.recycler_view);
        // Waits for both tabs: the top list's second row, and the trending tab's empty text shown
        // for its empty collection.
        await(() -> list.findViewHolderForAdapterPosition(1) != null
                && a.getString(R.string.online_nothing_here).equals(trending.emptyText.getText().toString()));
        View one = list.findViewHolderForAdapterPosition(0).itemView;
        View two = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("One|Ann|03:35|1.5K|0|2M", text(one, R.id.line_one) + "|" + text(one, R.id.line_two) + "|"
                + text(one, R.id.line_three) + "|" + text(one, R.id.likes) + "|" + text(one, R.id.repost) + "|"
                + text(one, R.id.play_count));
        assertEquals("100:05|12", text(two, R.id.line_three) + "|" + text(two, R.id.repost));
        assertEquals(View.GONE, two.findViewById(R.id.play_container).getVisibility());

        // A tap plays the chart from that track.
        two.performClick();
        // Tapping "Two" starts MusicService with that track as the current song.
        assertEquals(MusicService.class.getName(),
                shadowOf(a.getApplication()).getNextStartedService().getComponent().getClassName());
        assertEquals("Two", MusicService.getCurrentSong().getTitle());

        // The overflow menu shares the track and adds it to an online playlist.
        one.findViewById(R.id.btn_overflow).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        menu().performItemClick(null, 0, 0);
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        String link = share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        // Sharing track id 1 gives an inner link of "/1/1", the same shape the deep-link parser
        // reads as type 1.
        assertEquals("https://amp.page.link/1/1", Uri.parse(link).getQueryParameter("link"));
        // A long press opens the same popup menu; item 1 must show a dialog.
        one.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        menu().performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
