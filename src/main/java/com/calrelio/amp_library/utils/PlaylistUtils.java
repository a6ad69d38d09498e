/*
 * Stores the online and YouTube playlist collections in Paper as whole Playlists objects, one key
 * per kind. Each change reads the collection, edits it in memory and writes all of it back under
 * the same key. find and findOrAdd match playlists by exact name, and indexOf matches songs by id
 * through idOf, so the same song is not added twice. The add dialogs are generic over the song
 * type: a key, the collection and a function that picks a PlaylistObject's song list let one flow
 * serve both kinds, either into an existing playlist or into a new one named in a second dialog.
 */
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

import java.util.Collections;
import java.util.List;

import io.paperdb.Paper;
import rx.functions.Func1;

/**
 * The user's SoundCloud and YouTube playlists, kept with Paper. A playlist is known by its name
 * within its kind; the YouTube favourites are the YouTube playlist named "Favorites".
 */
public class PlaylistUtils {

    /**
     * Paper key for the SoundCloud playlists; the YouTube key comes from PaperUtils.
     */
    private static final String PLAYLISTS_ONLINE = "playlists_online";
    private static final String FAVORITES = "Favorites";

    public static Playlists getPlaylistsOnline() {
        // When nothing is stored under the key yet, a new empty Playlists is returned.
        return Paper.book().read(PLAYLISTS_ONLINE, new Playlists());
    }

    public static Playlists getPlaylistsYoutube() {
        return Paper.book().read(PaperUtils.PLAYLISTS_YOUTUBE, new Playlists());
    }

    /** Returns the YouTube playlist of that name, creating it if there is none. */
    public static PlaylistObject createPlaylistYoutube(String name) {
        Playlists playlists = getPlaylistsYoutube();
        PlaylistObject playlist = findOrAdd(playlists, name);
        // Written even when the name already existed, which rewrites the same data.
        Paper.book().write(PaperUtils.PLAYLISTS_YOUTUBE, playlists);
        return playlist;
    }

    public static void deletePlaylistOnline(PlaylistObject playlistObject) {
        delete(PLAYLISTS_ONLINE, getPlaylistsOnline(), playlistObject);
    }

    public static void deletePlaylistYoutube(PlaylistObject playlistObject) {
        delete(PaperUtils.PLAYLISTS_YOUTUBE, getPlaylistsYoutube(), playlistObject);
    }

    /**
     * Adds the video to the favourites, or removes it if it is there already.
     *
     * @return whether the video is a favourite now
     */
    public static boolean toggleFavoriteYoutube(YoutubeSongStatsItem song) {
        Playlists playlists = getPlaylistsYoutube();
        // findOrAdd creates Favorites on first use, and the write below persists it.
        List<YoutubeSongStatsItem> favorites = findOrAdd(playlists, FAVORITES).getYoutubeSongs();
        int index = indexOf(favorites, song.getId());
        if (index >= 0) {
            favorites.remove(index);
        } else {
            favorites.add(song);
        }
        Paper.book().write(PaperUtils.PLAYLISTS_YOUTUBE, playlists);
        // An index below zero means the song was absent and has just been added, so the result is
        // true.
        return index < 0;
    }

    public static boolean isFavoriteSongYoutube(YoutubeSongStatsItem song) {
        // Uses find rather than findOrAdd, so a check never creates the Favorites playlist.
        PlaylistObject favorites = find(getPlaylistsYoutube(), FAVORITES);
        return favorites != null && indexOf(favorites.getYoutubeSongs(), song.getId()) >= 0;
    }

    /** Lets the user pick an online playlist, or name a new one, and adds the track to it. */
    public static void showAddToPlaylistDialogOnline(Activity activity, SongOnline song) {
        // The track's title is offered as the name for a new playlist.
        showAddToPlaylistDialog(activity, PLAYLISTS_ONLINE, getPlaylistsOnline(), song.getTitle(),
                Collections.singletonList(song), PlaylistObject::getSongOnlines);
    }

    /** Lets the user pick a YouTube playlist, or name a new one, and adds the videos to it. */
    public static void showAddToPlaylistDialogYoutube(Activity activity, List<YoutubeSongStatsItem> songs) {
        // songs must be non-empty, because the first video's title is the suggested name.
        showAddToPlaylistDialog(activity, PaperUtils.PLAYLISTS_YOUTUBE, getPlaylistsYoutube(),
                songs.get(0).getSnippet().getTitle(), songs, PlaylistObject::getYoutubeSongs);
    }

    private static <T> void showAddToPlaylistDialog(final Activity activity, final String key, final Playlists playlists,
                                                    final String suggestedName, final List<T> songs,
                                                    final Func1<PlaylistObject, List<T>> songsOf) {
        final List<PlaylistObject> objects = playlists.getPlaylistObjects();
        // One extra slot at the end for the new-playlist entry.
        CharSequence[] names = new CharSequence[objects.size() + 1];
        for (int i = 0; i < objects.size(); i++) {
            names[i] = objects.get(i).getName();
        }
        names[objects.size()] = activity.getString(R.string.local_new_playlist);

        new AlertDialog.Builder(activity)
                .setTitle(R.string.local_add_to_playlist)
                .setItems(names, (dialog, which) -> {
                    // Indices below objects.size() are existing playlists; the last index is the
                    // new-playlist entry.
                    if (which < objects.size()) {
                        add(activity, key, playlists, objects.get(which).getName(), songs, songsOf);
                    } else {
                        showNewPlaylistDialog(activity, key, playlists, suggestedName, songs, songsOf);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private static <T> void showNewPlaylistDialog(final Activity activity, final String key, final Playlists playlists,
                                                  final String suggestedName, final List<T> songs,
                                                  final Func1<PlaylistObject, List<T>> songsOf) {
        final EditText input = new EditText(activity);
        input.setSingleLine(true);
        // Prefilled and selected, so typing replaces the suggestion.
        input.setText(suggestedName);
        input.selectAll();
        new AlertDialog.Builder(activity)
                .setTitle(R.string.local_new_playlist)
                .setView(input)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    String name = input.getText().toString().trim();
                    // A blank or whitespace-only name falls back to the suggestion. A name that
                    // already exists adds to that playlist rather than making a second one.
                    add(activity, key, playlists, TextUtils.isEmpty(name) ? suggestedName : name, songs, songsOf);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** Adds the songs the playlist of that name doesn't hold yet (it is created if missing) and says so. */
    private static <T> void add(Activity activity, String key, Playlists playlists, String name, List<T> songs,
                                Func1<PlaylistObject, List<T>> songsOf) {
        // songsOf picks the matching list, such as getSongOnlines for SoundCloud tracks.
        List<T> stored = songsOf.call(findOrAdd(playlists, name));
        int added = 0;
        for (T song : songs) {
            // Songs already stored under the same id are skipped. Adding one stored track leaves
            // added at 0, which shows the already-in-playlist message.
            if (indexOf(stored, idOf(song)) < 0) {
                stored.add(song);
                added++;
            }
        }
        // Rewrites the whole collection, including any playlist findOrAdd just created.
        Paper.book().write(key, playlists);
        int message = added > 0 ? R.string.local_added_to_playlist : R.string.local_already_in_playlist;
        Toast.makeText(activity, activity.getString(message, name), Toast.LENGTH_SHORT).show();
    }

    private static void delete(String key, Playlists playlists, PlaylistObject playlistObject) {
        // Looks the playlist up by name in the freshly read collection, so an object read earlier
        // still finds its stored counterpart.
        playlists.getPlaylistObjects().remove(find(playlists, playlistObject.getName()));
        Paper.book().write(key, playlists);
    }

    private static PlaylistObject find(Playlists playlists, String name) {
        for (PlaylistObject playlist : playlists.getPlaylistObjects()) {
            // Exact, case-sensitive match; the first playlist with that name is returned.
            if (playlist.getName().equals(name)) {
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

    private static Object idOf(Object song) {
        // Any song that is not a SongOnline is cast as a YoutubeSongStatsItem.
        return song instanceof SongOnline ? ((SongOnline) song).getId() : ((YoutubeSongStatsItem) song).getId();
    }

    private static int indexOf(List<?> songs, Object id) {
        for (int i = 0; i < songs.size(); i++) {
            // Uses equals, so ids match by value rather than by identity.
            if (idOf(songs.get(i)).equals(id)) {
                return i;
            }
        }
        return -1;
    }
}
