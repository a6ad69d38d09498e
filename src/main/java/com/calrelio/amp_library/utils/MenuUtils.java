package com.calrelio.amp_library.utils;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.provider.MediaStore;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.Toast;

import com.calrelio.amp_library.R;
import com.calrelio.amp_library.constants.CONSTANTS;
import com.calrelio.amp_library.firebase.FirebaseUtils;
import com.calrelio.amp_library.model.Playlist;
import com.calrelio.amp_library.model.soundcloud.getSoundCloudTracksResponse.SongOnline;
import com.calrelio.amp_library.model.youtube.GetTracksResponse.YoutubeSongStatsItem;
import com.calrelio.amp_library.paper.models.playlists.PlaylistObject;
import com.calrelio.amp_library.ui.activities.MainActivity;
import com.calrelio.amp_library.ui.fragments.PlaylistFragment;

import java.util.ArrayList;

import rx.functions.Action1;

/**
 * Overflow menus of the playlists screen: each adds its items, then a click handler that acts on
 * them. The optional callbacks run after an item has done its work.
 */
public class MenuUtils {

    public static final int PLAY = 1;
    public static final int DELETE = 2;
    public static final int SHARE = 3;
    public static final int ADD_TO_PLAYLIST = 4;

    private MenuUtils() {
    }

    /**
     * A SoundCloud track's menu: share its link, or add it to an online playlist.
     */
    public static void showSongMenu(final Activity activity, View anchor, final SongOnline song) {
        PopupMenu menu = new PopupMenu(activity, anchor);
        menu.getMenu().add(Menu.NONE, SHARE, 0, R.string.online_share);
        menu.getMenu().add(Menu.NONE, ADD_TO_PLAYLIST, 1, R.string.online_add_to_playlist);
        menu.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == SHARE) {
                FirebaseUtils.shareDeepLink(CONSTANTS.SHARE_TYPE.SONG, song, activity);
            } else {
                PlaylistUtils.showAddToPlaylistDialogOnline(activity, song);
            }
            return true;
        });
        menu.show();
    }

    /**
     * A long press on a row of {@code list} opens a menu whose "share" hands the row's adapter
     * position to {@code share}.
     */
    public static void addShareMenu(final RecyclerView list, final Action1<Integer> share) {
        list.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(final View row) {
                row.setOnLongClickListener(v -> {
                    PopupMenu menu = new PopupMenu(v.getContext(), v);
                    menu.getMenu().add(Menu.NONE, SHARE, 0, R.string.online_share);
                    menu.setOnMenuItemClickListener(item -> {
                        share.call(list.getChildAdapterPosition(row));
                        return true;
                    });
                    menu.show();
                    return true;
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View row) {
            }
        });
    }

    /**
     * A local playlist opens like a tap; only the device's own playlists can be deleted.
     */
    public static void addPlaylistMenuOptions(PopupMenu menu, Playlist playlist) {
        menu.getMenu().add(Menu.NONE, PLAY, 0, R.string.local_menu_open);
        if (playlist.canDelete()) {
            menu.getMenu().add(Menu.NONE, DELETE, 1, R.string.local_menu_delete);
        }
    }

    public static void addClickHandler(final Context context, PopupMenu menu, final Playlist playlist,
                                       final Runnable onPlayed, final Runnable onDeleted) {
        menu.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case PLAY:
                    if (context instanceof PlaylistFragment.PlaylistClickListener) {
                        ((PlaylistFragment.PlaylistClickListener) context).onItemClicked(playlist);
                    }
                    run(onPlayed);
                    return true;
                case DELETE:
                    if (deleteLocalPlaylist(context, playlist)) {
                        run(onDeleted);
                    }
                    return true;
            }
            return false;
        });
    }

    /**
     * Play and delete, for an online or a YouTube playlist.
     */
    public static void addPlaylistMenuOptionsOnline(PopupMenu menu, PlaylistObject playlistObject) {
        menu.getMenu().add(Menu.NONE, PLAY, 0, R.string.local_menu_play);
        menu.getMenu().add(Menu.NONE, DELETE, 1, R.string.local_menu_delete);
    }

    /**
     * Play starts the YouTube player on the playlist's videos; delete removes the playlist and
     * refreshes the fragment's YouTube list. Other items go to otherItems.
     */
    public static void addClickHandlerYoutube(final Context context, final PlaylistFragment fragment, PopupMenu menu,
                                              final PlaylistObject playlistObject, final Runnable onPlayed,
                                              final Runnable onDeleted, final PopupMenu.OnMenuItemClickListener otherItems) {
        menu.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case PLAY:
                    Activity activity = fragment != null ? fragment.getActivity()
                            : context instanceof Activity ? (Activity) context : null;
                    if (playlistObject.getYoutubeSongs().isEmpty() || activity == null) {
                        Toast.makeText(context, R.string.emptyplaylist, Toast.LENGTH_SHORT).show();
                    } else {
                        MainActivity.playYoutube(activity, new ArrayList<YoutubeSongStatsItem>(playlistObject.getYoutubeSongs()), 0);
                        run(onPlayed);
                    }
                    return true;
                case DELETE:
                    PlaylistUtils.deletePlaylistYoutube(playlistObject);
                    if (fragment != null && fragment.getView() != null) {
                        fragment.refreshPlaylistYoutubeAdapter();
                    }
                    run(onDeleted);
                    return true;
            }
            return otherItems != null && otherItems.onMenuItemClick(item);
        });
    }

    /**
     * Play plays the playlist's tracks from the first; delete removes the playlist and refreshes the
     * fragment's online list. Other items go to otherItems.
     */
    public static void addClickHandlerOnline(final Context context, final PlaylistFragment fragment, PopupMenu menu,
                                             final PlaylistObject playlistObject, final Runnable onPlayed,
                                             final Runnable onDeleted, final PopupMenu.OnMenuItemClickListener otherItems) {
        menu.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case PLAY:
                    MusicUtils.playAllOnline(context, playlistObject.getSongOnlines(), 0,
                            () -> Toast.makeText(context, R.string.emptyplaylist, Toast.LENGTH_SHORT).show());
                    run(onPlayed);
                    return true;
                case DELETE:
                    PlaylistUtils.deletePlaylistOnline(playlistObject);
                    if (fragment != null && fragment.getView() != null) {
                        fragment.refreshPlaylistAdapter();
                    }
                    run(onDeleted);
                    return true;
            }
            return otherItems != null && otherItems.onMenuItemClick(item);
        });
    }

    /**
     * Removes a device playlist from MediaStore and has the playlist lists re-read.
     */
    private static boolean deleteLocalPlaylist(Context context, Playlist playlist) {
        if (!playlist.canDelete()) {
            return false;
        }
        try {
            context.getContentResolver().delete(
                    ContentUris.withAppendedId(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, playlist.id), null, null);
        } catch (SecurityException | UnsupportedOperationException e) {
            Toast.makeText(context, R.string.local_delete_failed, Toast.LENGTH_SHORT).show();
            return false;
        }
        DataManager.getInstance().notifyPlaylistsChanged();
        return true;
    }

    private static void run(Runnable callback) {
        if (callback != null) {
            callback.run();
        }
    }
}
