/*
 * Tests the two OneSignal handlers the application registers, read by reflection from OneSignal's
 * static fields. For the received handler, every storage key is first filled with a marker list
 * and a push is delivered. The test then polls Paper until the keys named by the push type are
 * refetched or cleared, and asserts that the other keys still hold the marker. For the opened
 * handler, the test checks the activity that Robolectric records as started, with its type extra
 * and its flags.
 */
package com.calrelio.amp_library;

import android.content.Intent;

import com.calrelio.amp_library.ui.activities.MainActivity;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.paperdb.Paper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The push handlers ShuttleApplication registers with OneSignal. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Marker value. A key that still equals it after a push was neither refetched nor removed.
     * List equality compares elements, so the copy read back from Paper equals it.
     */
    static final List<String> OLD = Arrays.asList("old");
    /**
     * assertStale takes indices into this array: 0 is artists, 1 is mood_types, 2 is
     * yt_top_countries and 3 is youtube_artists.
     */
    static final String[] KEYS = {"artists", "mood_types", "yt_top_countries", "youtube_artists"};
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The first test points this property at its temporary folder, and the rule deletes that
     * folder after the test, so later tests must not see the property.
     */
    @After
    public void tearDown() {
        System.clearProperty("amp.dynamodb.dir");
    }

    /**
     * Reads a private static field of OneSignal by name. The cast is unchecked, so a wrong target
     * type only fails as a ClassCastException at the caller's assignment.
     */
    @SuppressWarnings("unchecked")
    static <T> T registered(String field) throws Exception {
        Field f = OneSignal.class.getDeclaredField(field);
        f.setAccessible(true);
        return (T) f.get(null);
    }

    /**
     * Single quotes become double quotes before parsing, so {'type':'x'} is read as {"type":"x"}.
     * A null json leaves additionalData null, which models a push with no data.
     */
    static OSNotification notification(String json) throws Exception {
        OSNotification n = new OSNotification();
        n.payload = new OSNotificationPayload();
        n.payload.additionalData = json == null ? null : new JSONObject(json.replace('\'', '"'));
        return n;
    }

    /**
     * Each key gets its own new copy of the marker list.
     */
    static void stale() {
        for (String k : KEYS) Paper.book().write(k, new ArrayList<>(OLD));
    }

    /**
     * The key name is the assertion message, so a failure names the key that changed.
     */
    static void assertStale(int... keys) {
        for (int k : keys) assertEquals(KEYS[k], OLD, Paper.book().read(KEYS[k]));
    }

    /** Waits until the key holds something other than the stale marker. */
    static void awaitFetched(String key) throws Exception {
        // Polls up to 200 times at 50 ms, about ten seconds in total, so a fetch that completes
        // after the handler returns is still seen. OLD is the default for reading, so an absent
        // key keeps the loop waiting.
        for (int i = 0; i < 200 && OLD.equals(Paper.book().read(key, OLD)); i++) Thread.sleep(50);
        assertNotEquals(OLD, Paper.book().read(key, OLD));
    }

    @Test
    public void receivedPushClearsAndRefetchesWhatItsTypeNames() throws Exception {
        // Only the YouTube artists table exists: artists come from the asset, the other fetches fail and keep what is stored.
        Files.write(new File(tmp.getRoot(), "youtube_artists.json").toPath(), "[{\"userId\":\"1\",\"singerName\":\"Yu\"}]".getBytes());
        System.setProperty("amp.dynamodb.dir", tmp.getRoot().getPath());
        OneSignal.NotificationReceivedHandler h = registered("sReceivedHandler");
        stale();
        // No data, data without a type, and the type update_everything: the assertion after these
        // three pushes requires all four keys to keep the marker.
        h.notificationReceived(notification(null));
        h.notificationReceived(notification("{'id':1}"));
        h.notificationReceived(notification("{'type':'update_everything'}"));
        assertStale(0, 1, 2, 3);

        // The YouTube type refetches youtube_artists from the table file and removes
        // yt_top_countries, while SoundCloud keys 0 and 1 stay stale.
        h.notificationReceived(notification("{'type':'update_youtube_data'}"));
        awaitFetched("youtube_artists");
        assertFalse(Paper.book().exist("yt_top_countries"));
        assertStale(0, 1);

        // The previous step changed two keys, so all keys are marked again.
        stale();
        // The SoundCloud artists type touches artists only.
        h.notificationReceived(notification("{'type':'update_soundcloud_artists'}"));
        awaitFetched("artists");
        assertStale(1, 2, 3);

        // Both types refetch artists and remove mood_types, and the upper-case spelling must be
        // accepted too. Keys 2 and 3 keep the marker.
        for (String type : new String[]{"update_soundcloud_moods", "UPDATE_SOUNDCLOUD_DATA"}) {
            stale();
            h.notificationReceived(notification("{'type':'" + type + "'}"));
            awaitFetched("artists");
            assertFalse(type, Paper.book().exist("mood_types"));
            assertStale(2, 3);
        }
    }

    @Test
    public void openedPushStartsMainWithItsType() throws Exception {
        OneSignal.NotificationOpenedHandler h = registered("sOpenedHandler");
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // The open result is built by hand with the Opened action type and a notification carrying
        // a type.
        OSNotificationOpenResult r = new OSNotificationOpenResult();
        r.action = new OSNotificationAction();
        r.action.type = OSNotificationAction.ActionType.Opened;
        r.notification = notification("{'type':'update_soundcloud_moods'}");
        h.notificationOpened(r);
        // getNextStartedActivity removes the oldest recorded start, so each check sees only the
        // start caused by the call just before it.
        Intent i = app.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("update_soundcloud_moods", i.getStringExtra("type"));
        // The flags must equal NEW_TASK|CLEAR_TASK exactly, so any extra flag also fails the test.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, i.getFlags());
        r.notification = notification("{'id':1}");
        h.notificationOpened(r);
        assertNull(app.getNextStartedActivity()); // a payload without a type opens nothing
        // With no additional data at all an activity still starts, with an empty type extra,
        // unlike the typeless payload above.
        r.notification = notification(null);
        h.notificationOpened(r);
        assertEquals("", app.getNextStartedActivity().getStringExtra("type"));
    }
}
