package com.calrelio.amp_library.utils;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.calrelio.amp_library.R;
import com.calrelio.amp_library.model.soundcloud.getSoundCloudTracksResponse.SongOnline;
import com.calrelio.amp_library.model.youtube.GetTracksResponse.YoutubeSongStatsItem;
import com.calrelio.amp_library.paper.PaperUtils;
import com.calrelio.amp_library.paper.models.playlists.PlaylistObject;
import com.calrelio.amp_library.paper.models.playlists.Playlists;

import java.util.ArrayList;
import java.util.List;

import io.paperdb.Paper;

/**
 * The user's SoundCloud and YouTube playlists, kept with Paper. A playlist is known by its name
 * within its kind; the YouTube favourites are the YouTube playlist named {@link #FAVORITES}.
 */
public class PlaylistUtils {

    public static final String PLAYLISTS_ONLINE = "playlists_online";
    public static final String PLAYLISTS_YOUTUBE = PaperUtils.PLAYLISTS_YOUTUBE;
    public static final String FAVORITES = "Favorites";

    private PlaylistUtils() {
    }

    public static Playlists getPlaylistsOnline() {
        return read(PLAYLISTS_ONLINE);
    }

    public static Playlists getPlaylistsYoutube() {
        return read(PLAYLISTS_YOUTUBE);
    }

    /**
     * Returns the online playlist of that name, creating it if there is none.
     */
    public static PlaylistObject createPlaylistOnline(String name) {
        return create(PLAYLISTS_ONLINE, name);
    }

    /**
     * Returns the YouTube playlist of that name, creating it if there is none.
     */
    public static PlaylistObject createPlaylistYoutube(String name) {
        return create(PLAYLISTS_YOUTUBE, name);
    }

    public static void deletePlaylistOnline(PlaylistObject playlistObject) {
        delete(PLAYLISTS_ONLINE, playlistObject);
    }

    public static void deletePlaylistYoutube(PlaylistObject playlistObject) {
        delete(PLAYLISTS_YOUTUBE, playlistObject);
    }

    /**
     * Adds the tracks the stored playlist of that name doesn't hold yet (it is created if missing).
     *
     * @return how many were added
     */
    public static int addToPlaylistOnline(PlaylistObject playlistObject, List<SongOnline> songs) {
        Playlists playlists = getPlaylistsOnline();
        PlaylistObject stored = findOrAdd(playlists, playlistObject.getName());
        int added = 0;
        for (SongOnline song : songs) {
            if (song != null && indexOfOnline(stored.getSongOnlines(), song) < 0) {
                stored.getSongOnlines().add(song);
                added++;
            }
        }
        Paper.book().write(PLAYLISTS_ONLINE, playlists);
        return added;
    }

    /**
     * Adds the videos the stored playlist of that name doesn't hold yet (it is created if missing).
     *
     * @return how many were added
     */
    public static int addToPlaylistYoutube(PlaylistObject playlistObject, List<YoutubeSongStatsItem> songs) {
        Playlists playlists = getPlaylistsYoutube();
        PlaylistObject stored = findOrAdd(playlists, playlistObject.getName());
        int added = 0;
        for (YoutubeSongStatsItem song : songs) {
            if (song != null && indexOfYoutube(stored.getYoutubeSongs(), song) < 0) {
                stored.getYoutubeSongs().add(song);
                added++;
            }
        }
        Paper.book().write(PLAYLISTS_YOUTUBE, playlists);
        return added;
    }

    /**
     * Adds the video to the favourites, or removes it if it is there already.
     *
     * @return whether the video is a favourite now
     */
    public static boolean toggleFavoriteYoutube(YoutubeSongStatsItem song) {
        if (song == null) {
            return false;
        }
        Playlists playlists = getPlaylistsYoutube();
        PlaylistObject favorites = findOrAdd(playlists, FAVORITES);
        int index = indexOfYoutube(favorites.getYoutubeSongs(), song);
        boolean favorite;
        if (index >= 0) {
            favorites.getYoutubeSongs().remove(index);
            favorite = false;
        } else {
            favorites.getYoutubeSongs().add(song);
            favorite = true;
        }
        Paper.book().write(PLAYLISTS_YOUTUBE, playlists);
        return favorite;
    }

    public static boolean isFavoriteSongYoutube(YoutubeSongStatsItem song) {
        if (song == null) {
            return false;
        }
        PlaylistObject favorites = find(getPlaylistsYoutube(), FAVORITES);
        return favorites != null && indexOfYoutube(favorites.getYoutubeSongs(), song) >= 0;
    }

    /**
     * Lets the user pick an online playlist, or name a new one, and adds the track to it.
     */
    public static void showAddToPlaylistDialogOnline(final Activity activity, final SongOnline song) {
        if (activity == null || song == null) {
            return;
        }
        final List<SongOnline> songs = new ArrayList<>();
        songs.add(song);
        showAddToPlaylistDialog(activity, getPlaylistsOnline(), song.getTitle(),
                playlist -> addToPlaylistOnline(playlist, songs));
    }

    /**
     * Lets the user pick a YouTube playlist, or name a new one, and adds the videos to it.
     */
    public static void showAddToPlaylistDialogYoutube(final Activity activity, final List<YoutubeSongStatsItem> songs) {
        if (activity == null || songs == null || songs.isEmpty() || songs.get(0) == null) {
            return;
        }
        String suggestedName = songs.get(0).getSnippet() != null ? songs.get(0).getSnippet().getTitle() : null;
        showAddToPlaylistDialog(activity, getPlaylistsYoutube(), suggestedName,
                playlist -> addToPlaylistYoutube(playlist, songs));
    }

    private interface AddAction {
        int addTo(PlaylistObject playlist);
    }

    private static void showAddToPlaylistDialog(final Activity activity, Playlists playlists,
                                                final String suggestedName, final AddAction action) {
        final List<PlaylistObject> objects = playlists.getPlaylistObjects();
        CharSequence[] names = new CharSequence[objects.size() + 1];
        for (int i = 0; i < objects.size(); i++) {
            names[i] = objects.get(i).getName();
        }
        names[objects.size()] = activity.getString(R.string.local_new_playlist);

        new AlertDialog.Builder(activity)
                .setTitle(R.string.local_add_to_playlist)
                .setItems(names, (dialog, which) -> {
                    if (which < objects.size()) {
                        added(activity, objects.get(which), action.addTo(objects.get(which)));
                    } else {
                        showNewPlaylistDialog(activity, suggestedName, action);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private static void showNewPlaylistDialog(final Activity activity, final String suggestedName, final AddAction action) {
        final EditText input = new EditText(activity);
        input.setSingleLine(true);
        input.setText(suggestedName);
        input.selectAll();
        new AlertDialog.Builder(activity)
                .setTitle(R.string.local_new_playlist)
                .setView(input)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    String name = input.getText().toString().trim();
                    if (TextUtils.isEmpty(name)) {
                        name = suggestedName;
                    }
                    if (!TextUtils.isEmpty(name)) {
                        PlaylistObject playlist = new PlaylistObject(name);
                        added(activity, playlist, action.addTo(playlist));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private static void added(Activity activity, PlaylistObject playlist, int count) {
        int message = count > 0 ? R.string.local_added_to_playlist : R.string.local_already_in_playlist;
        Toast.makeText(activity, activity.getString(message, playlist.getName()), Toast.LENGTH_SHORT).show();
    }

    private static Playlists read(String key) {
        Playlists playlists = Paper.book().read(key, new Playlists());
        return playlists != null ? playlists : new Playlists();
    }

    private static PlaylistObject create(String key, String name) {
        Playlists playlists = read(key);
        PlaylistObject playlist = findOrAdd(playlists, name);
        Paper.book().write(key, playlists);
        return playlist;
    }

    private static void delete(String key, PlaylistObject playlistObject) {
        Playlists playlists = read(key);
        PlaylistObject stored = find(playlists, playlistObject.getName());
        if (stored != null) {
            playlists.getPlaylistObjects().remove(stored);
            Paper.book().write(key, playlists);
        }
    }

    private static PlaylistObject find(Playlists playlists, String name) {
        for (PlaylistObject playlist : playlists.getPlaylistObjects()) {
            if (same(playlist.getName(), name)) {
                return playlist;
            }
        }
        return null;
    }

    private static PlaylistObject findOrAdd(Playlists playlists, String name) {
        PlaylistObject playlist = find(playlists, name);
        if (playlist == null) {
            playlist = new PlaylistObject(name);
            playlists.getPlaylistObjects().add(playlist);
        }
        return playlist;
    }

    private static int indexOfOnline(List<SongOnline> songs, SongOnline song) {
        for (int i = 0; i < songs.size(); i++) {
            if (songs.get(i) != null && same(songs.get(i).getId(), song.getId())) {
                return i;
            }
        }
        return -1;
    }

    private static int indexOfYoutube(List<YoutubeSongStatsItem> songs, YoutubeSongStatsItem song) {
        for (int i = 0; i < songs.size(); i++) {
            if (songs.get(i) != null && same(songs.get(i).getId(), song.getId())) {
                return i;
            }
        }
        return -1;
    }

    private static boolean same(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
