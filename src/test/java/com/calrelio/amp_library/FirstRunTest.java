/*
 * Tests where SplashActivity sends a launch and how ChooseForYouGenreActivity records favourite
 * genres. Routing depends on three things kept in shared storage: a genre list under KEY in Paper,
 * the "first_time_" flag, and ShuttleApplication's static appType. As a result, each splash() call
 * in the routing test sees what the earlier steps wrote. On the genre screen, taps toggle ticks on
 * grid rows. The fab saves the ticked genres under both KEY and "favorites_genre_youtube" and
 * starts MainActivity. awaitArtists waits for the catalogue fetch before a test ends.
 */
package com.calrelio.amp_library;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrelio.amp_library.data.SoundCloudData;
import com.calrelio.amp_library.model.MGenre;
import com.calrelio.amp_library.ui.activities.ChooseForYouGenreActivity;
import com.calrelio.amp_library.ui.activities.MainActivity;
import com.calrelio.amp_library.ui.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.paperdb.Paper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Launch routing and choosing favourite genres. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {
    /**
     * KEY is the Paper key for the stored online genre list. MAIN and CHOOSE are class names
     * compared against the components of started intents.
     */
    static final String KEY = "FAVOURTE_GENRE_ONLINE_CATEGROY", MAIN = MainActivity.class.getName(),
            CHOOSE = ChooseForYouGenreActivity.class.getName();

    static String next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        // Returns null when nothing was started, which the back-press test relies on.
        return i == null ? null : i.getComponent().getClassName();
    }

    static int tick(RecyclerView list, int i) {
        // Throws a NullPointerException for a row that is not laid out, so callers check
        // findViewHolderForAdapterPosition first.
        return list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tick).getVisibility();
    }

    static String splash() {
        // A new SplashActivity is built on each call. It must finish at once, and the method
        // returns the class it started.
        Activity a = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(a.isFinishing());
        return next(a);
    }

    /** The catalogue fetch a first open starts: with no DynamoDB folder the artists come from the asset. */
    static void awaitArtists() throws Exception {
        // Polls up to 200 times at 50 ms, about 10 seconds, before the assert fails.
        for (int i = 0; i < 200 && !Paper.book().exist("artists"); i++) Thread.sleep(50);
        assertTrue(Paper.book().exist("artists"));
    }

    @Test
    public void splashRoutesByStoredGenresFirstRunFlagAndAppKind() throws Exception {
        // On a first run with nothing stored, splash goes to the chooser and writes the flag as
        // false; reading it with a default of true then returns false.
        assertEquals(CHOOSE, splash());
        assertFalse(Paper.book().read("first_time_", true));
        Paper.book().write(KEY, new ArrayList<MGenre>());
        assertEquals(MAIN, splash()); // empty list, flag already cleared
        Paper.book().delete("first_time_");
        assertEquals(CHOOSE, splash()); // empty list, flag still true
        Paper.book().delete("first_time_");
        // One stored genre, with the flag deleted again, still routes to main.
        Paper.book().write(KEY, new ArrayList<>(SoundCloudData.GetGenresList().subList(0, 1)));
        assertEquals(MAIN, splash());
        Paper.book().delete(KEY);
        // appType is a private static field, so it is set by reflection; the null target works
        // because the field is static.
        Field kind = ShuttleApplication.class.getDeclaredField("appType");
        kind.setAccessible(true);
        kind.set(null, "musicplayer");
        assertEquals(MAIN, splash());
        // With appType "musicplayer", splash goes to main, and a read defaulting to true still
        // returns true, so the flag was not written.
        assertTrue(Paper.book().read("first_time_", true));
    }

    @Test
    public void choosingGenresTogglesStoresBothKeysAndOpensMain() throws Exception {
        ChooseForYouGenreActivity a = Robolectric.buildActivity(ChooseForYouGenreActivity.class).setup().visible().get();
        RecyclerView list = a.findViewById(R.id.recycler_view);
        // 29 genres shown in a three-column grid.
        assertEquals(29, list.getAdapter().getItemCount());
        assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals("Choose favourite Genres", ((Toolbar) a.findViewById(R.id.toolbar)).getTitle().toString());
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Alternative Rock", ((TextView) row.findViewById(R.id.line_two)).getText().toString());
        assertEquals(R.drawable.ic_rock, shadowOf(((ImageView) row.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());
        // Row 1 is ticked, row 2 is ticked, then row 1 is unticked, so only the genre at index 2
        // stays chosen.
        row.performClick();
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        row.performClick();
        assertEquals(View.GONE, row.findViewById(R.id.tick).getVisibility());
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tick).getVisibility());
        // Rows scrolled away and back show the ticks of their own genres.
        list.scrollBy(0, 10000);
        // Row 2 is off screen now, so its holder may be reused; rows shown at this point must not
        // inherit its tick.
        assertNull(list.findViewHolderForAdapterPosition(2));
        for (int i = 3; i < 29; i++) if (list.findViewHolderForAdapterPosition(i) != null) assertEquals(View.GONE, tick(list, i));
        list.scrollBy(0, -10000);
        assertEquals(View.VISIBLE, tick(list, 2));
        // The fab stores the same one-genre list under both keys and starts main.
        a.findViewById(R.id.fab).performClick();
        List<MGenre> chosen = Collections.singletonList(SoundCloudData.GetGenresList().get(2));
        assertEquals(chosen, Paper.book().read(KEY));
        assertEquals(chosen, Paper.book().read("favorites_genre_youtube"));
        assertEquals(MAIN, next(a));
        assertTrue(a.isFinishing());
        // Waits for the background fetch so it finishes before this test ends.
        awaitArtists();
    }

    @Test
    public void backOpensMainOnlyOnceAListIsStoredAndBackgroundFollowsTheme() throws Exception {
        ChooseForYouGenreActivity a = Robolectric.buildActivity(ChooseForYouGenreActivity.class).setup().get();
        // With no list stored, back starts nothing.
        a.onBackPressed();
        assertNull(next(a));
        awaitArtists();
        Paper.book().write(KEY, new ArrayList<MGenre>());
        // With pref_theme_base set to 2, a newly built screen has a black background.
        PreferenceManager.getDefaultSharedPreferences(a).edit().putInt("pref_theme_base", 2).commit();
        a = Robolectric.buildActivity(ChooseForYouGenreActivity.class).setup().get();
        assertEquals(Color.BLACK, ((ColorDrawable) a.findViewById(R.id.view).getBackground()).getColor());
        // A stored list, even an empty one, is enough for back to open main.
        a.onBackPressed();
        assertEquals(MAIN, next(a));
    }
}
