/*
 * Runs the app's launch path under Robolectric. SplashActivity is set up, the intent it started is
 * read back from its shadow, and the named activity is built with that intent. The visible texts
 * of the resulting screen are printed for a reader of the test output. The test expects
 * ChooseForYouGenreActivity, with 29 genres in its list.
 */
package com.calrelio.amp_library;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrelio.amp_library.ui.activities.ChooseForYouGenreActivity;
import com.calrelio.amp_library.ui.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start: Robolectric hosts the app, launches SplashActivity, follows the activity it
 * starts and prints the screen reached with its visible texts. On a first run that is the genre choice.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startShowsTheScreenSplashOpens() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Robolectric does not follow a started intent itself, so the class is resolved from the
        // intent. visible() attaches the window so the views can be walked.
        Activity screen = Robolectric.buildActivity(classOf(next), next).setup().visible().get();
        System.out.println("Screen: " + screen.getClass().getSimpleName() + " - " + screen.getTitle());
        StringBuilder texts = new StringBuilder();
        collectTexts(screen.getWindow().getDecorView(), texts);
        System.out.println(texts);
        assertEquals(ChooseForYouGenreActivity.class, screen.getClass());
        RecyclerView genres = screen.findViewById(R.id.recycler_view);
        // The adapter count covers all rows, while collectTexts only sees rows that were created
        // for the screen.
        System.out.println("(" + genres.getAdapter().getItemCount() + " genres in the list; the first ones above are on screen)");
        assertEquals(29, genres.getAdapter().getItemCount());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Depth-first walk in tree order. A view that is not VISIBLE is skipped together with all its
     * children. Every non-empty TextView, buttons included, adds one indented line.
     */
    private static void collectTexts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
