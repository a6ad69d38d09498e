/*
 * Robolectric tests that open the more-apps and store screens from MainActivity's menu and check
 * their rows. The more-apps test first sees the empty message, then writes two entries to Paper.
 * It checks that each row click starts a view intent: a package name becomes a Play Store details
 * link and a web address passes through unchanged. The store test matches five subscription rows
 * to Config SKUs and string resources, then clicks the last row and expects the failure toast with
 * no upgrade recorded. Both tests reach their screens through open and read rows through laidOut
 * and text.
 */
package com.calrelio.amp_library;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calrelio.amp_library.constants.Config;
import com.calrelio.amp_library.model.aws.nosql.local.MoreApps;
import com.calrelio.amp_library.paper.PaperUtils;
import com.calrelio.amp_library.ui.activities.MainActivity;
import com.calrelio.amp_library.ui.fragments.MoreAppsFragment;
import com.calrelio.amp_library.ui.fragments.StoreFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import io.paperdb.Paper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** More apps and the store, each reached through MainActivity's menu. */
@RunWith(RobolectricTestRunner.class)
public class MoreAppsAndStoreTest {

    /**
     * Clicks the menu item with this id, drains the main looper so posted work runs, and forces
     * the fragment transaction through. Without executePendingTransactions, the lookup in
     * main_container could still return the fragment that was there before.
     */
    private static Fragment open(MainActivity activity, int section) {
        shadowOf(activity).clickMenuItem(section);
        shadowOf(Looper.getMainLooper()).idle();
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    /** Lays the list out tall enough for every row. */
    private static RecyclerView laidOut(RecyclerView list) {
        // A RecyclerView only creates child views for rows that fit, so an exact 1000 by 8000
        // pixel size makes room for every row, and getChildAt can then index rows by position.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 8000);
        return list;
    }

    /**
     * Reads the text of the view with this id inside the row-th laid-out child. The cast fails if
     * that view is not a TextView.
     */
    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void moreAppsListsTheCachedAppsAndOpensTheirWebLink() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // Nothing has been written under MOREAPPS yet, so the first open shows only the empty
        // message.
        MoreAppsFragment empty = (MoreAppsFragment) open(activity, MainActivity.SECTION_MORE_APPS);
        assertEquals(View.VISIBLE, empty.emptyText.getVisibility());

        // The last argument is a bare package name in the first entry and a full https address in
        // the second; the clicks below turn these into the two expected links.
        Paper.book().write(PaperUtils.MOREAPPS, new ArrayList<>(Arrays.asList(
                new MoreApps("u", "", "Radio", "com.example.radio"),
                new MoreApps("u", "", "Web", "https://example.com/web"))));
        // Opening the section again must read the cache anew, since the empty message is now
        // hidden and two rows appear.
        MoreAppsFragment more = (MoreAppsFragment) open(activity, MainActivity.SECTION_MORE_APPS);
        assertEquals(View.GONE, more.emptyText.getVisibility());
        RecyclerView list = laidOut(more.recyclerView);
        assertEquals(2, list.getChildCount());
        assertEquals("Radio", text(list, 0, R.id.line_two));
        // A bare package name becomes a details link with id set to the package; an address that
        // already starts with https is kept as it is.
        String[] links = {"https://play.google.com/store/apps/details?id=com.example.radio", "https://example.com/web"};
        // getNextStartedActivity removes the intent it returns, so each pass reads the intent
        // started by its own click.
        for (int i = 0; i < 2; i++) {
            list.getChildAt(i).performClick();
            Intent view = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(links[i], view.getDataString());
        }
    }

    @Test
    public void storeListsTheSubscriptionsAndAPurchaseStaysUnpaid() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        StoreFragment store = (StoreFragment) open(activity, MainActivity.SECTION_STORE);
        RecyclerView list = laidOut(store.recyclerView);
        // The rows run from weekly to yearly in this order. Each row's product id comes from
        // Config, and its duration and price text come from the matching string resources.
        String[] skus = {Config.SKU_PREMIUM_SUBS_WEEKLY, Config.SKU_PREMIUM_SUBS_MONTHLY,
                Config.SKU_PREMIUM_SUBS_THREE_MONTH, Config.SKU_PREMIUM_SUBS_SIX_MONTH, Config.SKU_PREMIUM_SUBS_YEAR};
        int[] periods = {R.string.store_period_weekly, R.string.store_period_monthly,
                R.string.store_period_three_months, R.string.store_period_six_months, R.string.store_period_year};
        int[] prices = {R.string.store_price_weekly, R.string.store_price_monthly,
                R.string.store_price_three_months, R.string.store_price_six_months, R.string.store_price_year};
        assertEquals(5, list.getChildCount());
        for (int i = 0; i < 5; i++) {
            assertEquals(skus[i], store.items.get(i).getProductId());
            assertEquals(activity.getString(periods[i]), text(list, i, R.id.duration));
            assertEquals(activity.getString(prices[i]), text(list, i, R.id.price));
            // Every row carries the same label: the literal 50% followed by the discount string.
            assertEquals("50% " + activity.getString(R.string.discount), text(list, i, R.id.old_price));
        }

        // Row 4 is the yearly subscription. Idling lets the posted purchase result reach the UI
        // before the toast text is read.
        list.getChildAt(4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.iab_purchase_failed), ShadowToast.getTextOfLatestToast());
        // A failed purchase must leave both the stored UPGRADED flag and the application's
        // upgraded state unset.
        assertFalse(Paper.book().exist(PaperUtils.UPGRADED));
        assertFalse(ShuttleApplication.isUpgraded());
    }
}
