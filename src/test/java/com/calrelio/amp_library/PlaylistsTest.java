/*
 * Robolectric tests for the playlists home screen, backed by a small content provider registered
 * under the media authority. Media keeps rows in a static map keyed by path, answers queries with
 * the projected columns, filters on the first "col LIKE ?" clause and deletes playlists by id.
 * setUp clears the map and seeds three device playlists plus one member row. launch sets the
 * private appType to musicplayer so MainActivity opens on PlaylistFragment. The tests cover
 * sorting, the online and YouTube lists that the open app kind adds, permission refusal, and
 * overflow deletes.
 */
package com.calrelio.amp_library;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calrelio.amp_library.model.soundcloud.getSoundCloudTracksResponse.SongOnline;
import com.calrelio.amp_library.paper.models.playlists.PlaylistObject;
import com.calrelio.amp_library.paper.models.playlists.Playlists;
import com.calrelio.amp_library.playback.MusicService;
import com.calrelio.amp_library.ui.activities.MainActivity;
import com.calrelio.amp_library.ui.fragments.DetailFragment;
import com.calrelio.amp_library.ui.fragments.PlaylistFragment;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.paperdb.Paper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The playlists screen in MainActivity on a tiny MediaStore.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaylistsTest {

    /** MediaStore stand-in: rows per path under external/audio/; "col LIKE ?" filters, delete by id. */
    public static class Media extends ContentProvider {
        /**
         * Static so the provider instance and the tests share the same rows; it outlives each
         * test, which is why setUp clears it.
         */
        static final Map<String, List<Map<String, Object>>> DATA = new HashMap<>();

        /**
         * kv alternates column name and value, each name a String. Rows are appended to the list
         * for this path, which is created on first use.
         */
        static void add(String path, Object... kv) {
            Map<String, Object> row = new HashMap<>();
            for (int i = 0; i < kv.length; i += 2) row.put((String) kv[i], kv[i + 1]);
            DATA.computeIfAbsent(path, k -> new ArrayList<>()).add(row);
        }

        static List<Map<String, Object>> rows(Uri uri) {
            // The key is the URI path without /external/audio/, so the path
            // /external/audio/playlists/5/members reads the key playlists/5/members. An unknown
            // path yields an empty list rather than null.
            return DATA.getOrDefault(uri.getPath().replace("/external/audio/", ""), new ArrayList<>());
        }

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] proj, String sel, String[] args, String sort) {
            // The cursor has exactly the requested columns; a column missing from a row comes back
            // as null.
            MatrixCursor c = new MatrixCursor(proj);
            // Only the first "name LIKE ?" clause is used, with its pattern taken from args[0];
            // any other clause and the sort order are ignored.
            Matcher m = Pattern.compile("(\\w+) LIKE \\?").matcher(sel == null ? "" : sel);
            // Drops one leading and one trailing %, removes backslashes and lowercases the rest,
            // so %Al% keeps rows whose column contains al in any case.
            String like = m.find() ? args[0].replaceAll("^%|%$", "").replace("\\", "").toLowerCase() : null;
            for (Map<String, Object> r : rows(uri)) {
                // m.group(1) is valid here because like is non-null only when find succeeded. The
                // column value is compared as a string, so a missing column compares as the text
                // null.
                if (like != null && !String.valueOf(r.get(m.group(1))).toLowerCase().contains(like)) continue;
                Object[] v = new Object[proj.length];
                for (int i = 0; i < v.length; i++) v[i] = r.get(proj[i]);
                c.addRow(v);
            }
            return c;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            // Removes from the playlists rows the one whose _id, as a string, equals the last
            // segment of the URI.
            String id = uri.getLastPathSegment();
            DATA.get("playlists").removeIf(r -> String.valueOf(r.get("_id")).equals(id));
            return 1;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    static void grant() {
        // Grants storage permission at the application level only; no activity callback is called.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Grants the permission last asked for, as the host does. */
    static void grantAsked(Activity activity) {
        // The grant comes first so that permission checks made while handling the result pass. The
        // result is sent with the request code and names last asked for, and the looper is then
        // drained.
        grant();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void appKind(String kind) throws Exception {
        // appType is a private static field of ShuttleApplication, so it is set by reflection with
        // a null target. It decides which home screen MainActivity shows and which lists
        // PlaylistFragment shows.
        java.lang.reflect.Field f = ShuttleApplication.class.getDeclaredField("appType");
        f.setAccessible(true);
        f.set(null, kind);
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 200 times, idling the main looper and sleeping 50 ms each time (about ten
        // seconds in all), so background work can post its results. Fails by assertion if the
        // condition is still false.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Lays the list out and returns the row view at a position. */
    static View row(RecyclerView rv, int position) {
        // An exact 1000 by 5000 size lays out enough rows for the positions used.
        // findViewHolderForAdapterPosition returns null for a row that is not laid out.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 5000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(RecyclerView rv, int position) {
        // Each of these lists shows a playlist's name in line_one.
        return ((TextView) row(rv, position).findViewById(R.id.line_one)).getText().toString();
    }

    /** Clicks the item of the popup menu just shown. */
    static void clickMenu(String title) {
        // The popup's items sit in a ListView somewhere inside the content of the latest popup
        // window. Items are matched by their toString, and every match is clicked.
        ListView list = findList(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).toString().equals(title)) list.performItemClick(null, i, i);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ListView findList(View v) {
        // Depth-first search that returns the first ListView found, or null if there is none.
        if (v instanceof ListView) return (ListView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView l = findList(((ViewGroup) v).getChildAt(i));
            if (l != null) return l;
        }
        return null;
    }

    PlaylistObject playlist(String name, SongOnline... songs) {
        PlaylistObject p = new PlaylistObject(name);
        for (SongOnline s : songs) p.getSongOnlines().add(s);
        return p;
    }

    /**
     * Kept so tests can pause, resume or destroy the activity that launch started.
     */
    ActivityController<MainActivity> controller;
    MainActivity activity;

    PlaylistFragment launch() throws Exception {
        appKind("musicplayer"); // home is the playlists screen
        // setup takes the activity through create, start and resume; visible attaches its window
        // so rows can be clicked.
        controller = Robolectric.buildActivity(MainActivity.class).setup().visible();
        activity = controller.get();
        return (PlaylistFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    @Before
    public void setUp() {
        // DATA is static, so rows added or removed by a previous test are cleared before seeding.
        Media.DATA.clear();
        // Registers the provider under the media authority, which MediaStore audio URIs use.
        Robolectric.buildContentProvider(Media.class).create("media");
        // Three playlists out of name order and in mixed case; only Alpha, id 5, has a member, the
        // song First.
        Media.add("playlists", "_id", 7L, "name", "zeta");
        Media.add("playlists", "_id", 5L, "name", "Alpha");
        Media.add("playlists", "_id", 6L, "name", "beta");
        Media.add("playlists/5/members", "audio_id", 1L, "title", "First", "artist", "A", "is_music", 1);
    }

    @Test
    public void localPlaylistsSortedAfterBuiltInsAndStreamedOnesPerAppKind() throws Exception {
        // Granted before launch so the load starts without a permission request.
        grant();
        // The online playlist Mix holds one song with a stream address; the YouTube playlist
        // Favorites is empty.
        SongOnline song = new Gson().fromJson("{\"id\":1,\"title\":\"S\",\"stream_url\":\"http://x/s\"}", SongOnline.class);
        Playlists online = new Playlists();
        online.getPlaylistObjects().add(playlist("Mix", song));
        Paper.book().write("playlists_online", online);
        Playlists youtube = new Playlists();
        youtube.getPlaylistObjects().add(new PlaylistObject("Favorites"));
        Paper.book().write("playlists_youtube", youtube);

        PlaylistFragment f = launch();
        // Five rows: the two built-ins, then the device playlists sorted by name ignoring case,
        // giving Alpha, beta, zeta.
        waitFor(() -> f.mPlaylistAdapter.getItemCount() == 5);
        String[] expected = {"Recently added", "Most played", "Alpha", "beta", "zeta"};
        for (int i = 0; i < 5; i++) assertEquals(expected[i], text(f.mRecyclerView, i));
        // With the musicplayer kind, the online and video lists stay hidden.
        assertEquals(View.GONE, f.onlinePlaylist.getVisibility());
        assertEquals(View.GONE, f.videoPlaylist.getVisibility());

        // The open app kind shows the stored online and YouTube playlists too.
        appKind("open");
        // After the kind changes, a pause and resume are enough for the fragment to show both
        // lists.
        controller.pause().resume();
        assertEquals(View.VISIBLE, f.onlinePlaylist.getVisibility());
        assertEquals(View.VISIBLE, f.videoPlaylist.getVisibility());
        assertEquals("Mix", text(f.mRecyclerViewOnline, 0));
        assertEquals("Favorites", text(f.mRecyclerViewYoutube, 0));

        // An empty YouTube playlist only toasts; an online one plays.
        row(f.mRecyclerViewYoutube, 0).performClick();
        assertEquals("This playlist is empty", ShadowToast.getTextOfLatestToast());
        // Clicking Mix starts MusicService, since its song has a stream address.
        row(f.mRecyclerViewOnline, 0).performClick();
        assertEquals(MusicService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());

        // A local playlist opens its songs.
        row(f.mRecyclerView, 2).performClick();
        // Position 2 is Alpha, id 5, so once loaded the detail screen holds its one member.
        shadowOf(Looper.getMainLooper()).idle();
        DetailFragment d = (DetailFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
        waitFor(() -> d.songs.size() == 1);
    }

    @Test
    public void loadWaitsForPermissionAndOverflowDeletes() throws Exception {
        Playlists online = new Playlists();
        online.getPlaylistObjects().add(playlist("Empty"));
        online.getPlaylistObjects().add(playlist("Other"));
        Paper.book().write("playlists_online", online);

        // Without the permission the screen asks for it; a refusal leaves the list empty and asks no more.
        PlaylistFragment refused = launch();
        // Launched without the permission, the screen's request is the last one recorded.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        // The request is denied, then the activity is paused and resumed. The sleep and idle give
        // any load time to run, yet the list stays empty.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        controller.pause().resume();
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, refused.mPlaylistAdapter.getItemCount());
        // assertSame shows that the resume made no new permission request.
        assertSame(asked, shadowOf(activity).getLastRequestedPermission());

        // Granted on the next screen's request, the waiting load lists the playlists.
        controller.pause().stop().destroy();
        PlaylistFragment f = launch();
        grantAsked(activity);
        // The same five rows as in the first test, loaded only after the grant.
        waitFor(() -> f.mPlaylistAdapter.getItemCount() == 5);
        // Switching to the open kind reveals the online list holding Empty and Other.
        appKind("open");
        controller.pause().resume();

        // Empty online playlist: toast.
        row(f.mRecyclerViewOnline, 0).performClick();
        assertEquals("This playlist is empty", ShadowToast.getTextOfLatestToast());

        // Overflow delete of an online playlist: gone from Paper and from the list.
        row(f.mRecyclerViewOnline, 0).findViewById(R.id.btn_overflow).performClick();
        // Deleting Empty rewrites playlists_online in Paper and leaves one row, Other.
        clickMenu("Delete");
        assertEquals(1, f.mRecyclerViewOnline.getAdapter().getItemCount());
        assertEquals("Other", ((Playlists) Paper.book().read("playlists_online")).getPlaylistObjects().get(0).getName());

        // Overflow delete of a device playlist: MediaStore row removed and the list re-read.
        row(f.mRecyclerView, 2).findViewById(R.id.btn_overflow).performClick();
        // Position 2 is Alpha, so the provider deletes id 5. The reload then drops to four rows
        // and beta moves up to position 2.
        clickMenu("Delete");
        waitFor(() -> f.mPlaylistAdapter.getItemCount() == 4);
        assertEquals("beta", text(f.mRecyclerView, 2));
    }
}
