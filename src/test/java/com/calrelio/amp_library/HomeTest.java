/*
 * Drives MainActivity's home screen through one ActivityController. Steps covered: the launch
 * intent's "type" extra UPDATE_SOUNDCLOUD_MOODS, the SuggestedTabsFragment tab strip and pager,
 * the onItemClicked genre listener with a recreate in between, back navigation, and the options
 * menu's section items. Fragment changes and tab clicks are posted to the main looper, so the test
 * idles it before reading the fragment in R.id.main_container.
 */
package com.calrelio.amp_library;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrelio.amp_library.data.SoundCloudData;
import com.calrelio.amp_library.model.MGenre;
import com.calrelio.amp_library.ui.activities.MainActivity;
import com.calrelio.amp_library.ui.activities.SearchActivityNew;
import com.calrelio.amp_library.ui.fragments.GenreTabsContainerFragment;
import com.calrelio.amp_library.ui.fragments.PlaylistFragment;
import com.calrelio.amp_library.ui.fragments.SuggestedTabsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen, its sections, the push extra and the genre listener. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private static Fragment content(MainActivity a) {
        // Pending transactions are not executed here, so callers idle the main looper first.
        return a.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    @Test
    public void homeShowsOnlineTabsAndReachesSections() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("type", "UPDATE_SOUNDCLOUD_MOODS")).setup();
        MainActivity a = c.get();
        // Idling lets the moods push move the pager before the tabs are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Online", a.getSupportActionBar().getTitle());
        SuggestedTabsFragment tabs = (SuggestedTabsFragment) content(a);
        // The tab strip shows the four titles; the moods push moved the pager to the last one.
        ViewGroup strip = (ViewGroup) tabs.slidingTabLayout.getChildAt(0);
        StringBuilder titles = new StringBuilder();
        // The strip holds one TextView per tab, in pager order.
        for (int i = 0; i < strip.getChildCount(); i++) {
            titles.append(((TextView) strip.getChildAt(i)).getText()).append(',');
        }
        assertEquals("Spotlight,Artists,Genres,Moods,", titles.toString());
        assertEquals(3, tabs.pager.getCurrentItem());
        assertTrue(strip.getChildAt(3).isSelected());

        // A tap on a tab follows the pager.
        strip.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, tabs.pager.getCurrentItem());

        // The genre listener opens the genre tabs (clear toolbar, the genre's name, kept on
        // rotation, tabs in the genre's colour); back restores.
        MGenre genre = SoundCloudData.GetGenresList().get(0);
        // An opaque colour distinct from the default gray tint, so the tab background check shows
        // the genre's own colour was used.
        genre.setColor(0xFF123456);
        a.onItemClicked(genre, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        // Recreating simulates rotation. a now refers to the new activity, whose genre tabs, title
        // and colour must survive.
        a = c.recreate().get();
        GenreTabsContainerFragment g = (GenreTabsContainerFragment) content(a);
        assertEquals(0xFF123456, ((ColorDrawable) g.slidingTabLayout.getBackground()).getColor());
        assertEquals("All Music", a.getSupportActionBar().getTitle());
        // An alpha of 0 is the clear toolbar on the genre screen; back restores 255.
        assertEquals(0, a.toolbar.getBackground().getAlpha());
        a.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(content(a) instanceof SuggestedTabsFragment);
        assertEquals("Online", a.getSupportActionBar().getTitle());
        assertEquals(255, a.toolbar.getBackground().getAlpha());

        // The menu (search + six sections for the open kind) switches sections and starts the search.
        assertEquals(7, shadowOf(a).getOptionsMenu().size());
        shadowOf(a).clickMenuItem(MainActivity.SECTION_PLAYLISTS);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(content(a) instanceof PlaylistFragment);
        assertEquals("Playlists", a.getSupportActionBar().getTitle());
        assertTrue(shadowOf(a).getOptionsMenu().findItem(MainActivity.SECTION_PLAYLISTS).isChecked());
        // The search item starts SearchActivityNew instead of switching the fragment in
        // main_container.
        shadowOf(a).clickMenuItem(MainActivity.SECTION_SEARCH);
        assertEquals(SearchActivityNew.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
