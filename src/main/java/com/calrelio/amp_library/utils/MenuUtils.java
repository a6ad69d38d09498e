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
import com.calrelio.amp_library.paper.models.playlists.PlaylistObject;
import com.calrelio.amp_library.ui.fragments.PlaylistFragment;

import rx.functions.Action1;

/**
 * Overflow menus: a SoundCloud track's, the long-press share menu, and the playlists screen's
 * (items, then a click handler; the playlists screen's callback arguments go unused).
 */
public class MenuUtils {

    private static final int PLAY = 1;
    private static final int DELETE = 2;
    private static final int SHARE = 3;

    /** A SoundCloud track's menu: share its link, or add it to an online playlist. */
    public static void showSongMenu(final Activity activity, View anchor, final SongOnline song) {
        PopupMenu menu = new PopupMenu(activity, anchor);
        menu.getMenu().add(Menu.NONE, SHARE, 0, R.string.online_share);
        menu.getMenu().add(Menu.NONE, 0, 1, R.string.local_add_to_playlist);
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

    /** A local playlist opens like a tap; only the device's own playlists can be deleted. */
    public static void addPlaylistMenuOptions(PopupMenu menu, Playlist playlist) {
        menu.getMenu().add(Menu.NONE, PLAY, 0, R.string.local_menu_open);
        if (playlist.canDelete()) {
            menu.getMenu().add(Menu.NONE, DELETE, 1, R.string.local_menu_delete);
        }
    }

    public static void addClickHandler(final Context context, PopupMenu menu, final Playlist playlist,
                                       final Runnable onPlayed, final Runnable onDeleted) {
        onPlayOrDelete(menu, () -> ((PlaylistFragment.PlaylistClickListener) context).onItemClicked(playlist),
                () -> deleteLocalPlaylist(context, playlist));
    }

    /** Play and delete, for an online or a YouTube playlist. */
    public static void addPlaylistMenuOptionsOnline(PopupMenu menu, PlaylistObject playlistObject) {
        menu.getMenu().add(Menu.NONE, PLAY, 0, R.string.btn_play);
        menu.getMenu().add(Menu.NONE, DELETE, 1, R.string.local_menu_delete);
    }

    /** Play opens the playlist as a tap does; delete removes it. */
    public static void addClickHandlerYoutube(final Context context, final PlaylistFragment fragment, PopupMenu menu,
                                              final PlaylistObject playlistObject, final Runnable onPlayed,
                                              final Runnable onDeleted, final PopupMenu.OnMenuItemClickListener otherItems) {
        onPlayOrDelete(menu, () -> fragment.onItemClick(playlistObject, null, 0), () -> {
            PlaylistUtils.deletePlaylistYoutube(playlistObject);
            fragment.refreshPlaylistYoutubeAdapter();
        });
    }

    /** Play plays the playlist as a tap does; delete removes it. */
    public static void addClickHandlerOnline(final Context context, final PlaylistFragment fragment, PopupMenu menu,
                                             final PlaylistObject playlistObject, final Runnable onPlayed,
                                             final Runnable onDeleted, final PopupMenu.OnMenuItemClickListener otherItems) {
        onPlayOrDelete(menu, () -> fragment.onItemClick(null, 0, playlistObject), () -> {
            PlaylistUtils.deletePlaylistOnline(playlistObject);
            fragment.refreshPlaylistAdapter();
        });
    }

    private static void onPlayOrDelete(PopupMenu menu, final Runnable play, final Runnable delete) {
        menu.setOnMenuItemClickListener(item -> {
            (item.getItemId() == PLAY ? play : delete).run();
            return true;
        });
    }

    /** Removes a device playlist from MediaStore and has the playlists re-read. */
    private static void deleteLocalPlaylist(Context context, Playlist playlist) {
        try {
            context.getContentResolver().delete(
                    ContentUris.withAppendedId(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, playlist.id), null, null);
        } catch (SecurityException e) {
            Toast.makeText(context, R.string.local_delete_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        DataManager.getInstance().notifyPlaylistsChanged();
    }
}
