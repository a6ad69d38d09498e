package com.calrelio.amp_library.utils;

import android.database.Cursor;
import android.provider.MediaStore;

import com.calrelio.amp_library.ShuttleApplication;
import com.calrelio.amp_library.model.Playlist;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

/**
 * The device's playlists from MediaStore, re-read whenever they are reported changed.
 */
public class DataManager {

    private static DataManager instance;

    private final PublishSubject<Object> playlistsChanged = PublishSubject.create();

    public static synchronized DataManager getInstance() {
        if (instance == null) {
            instance = new DataManager();
        }
        return instance;
    }

    /**
     * Emits the playlists once on subscription and again after each
     * {@link #notifyPlaylistsChanged()}; MediaStore is read on an io thread.
     */
    public Observable<List<Playlist>> getPlaylistsRelay() {
        return playlistsChanged
                .onBackpressureLatest()
                .startWith(new Object())
                .observeOn(Schedulers.io())
                .map(signal -> queryPlaylists());
    }

    /** Has the subscribers of {@link #getPlaylistsRelay()} read the playlists again. */
    public void notifyPlaylistsChanged() {
        playlistsChanged.onNext(new Object());
    }

    /** The device's playlists by name. */
    private static List<Playlist> queryPlaylists() {
        List<Playlist> playlists = new ArrayList<>();
        Cursor cursor = ShuttleApplication.getInstance().getContentResolver().query(
                MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.NAME}, null, null,
                MediaStore.Audio.Playlists.NAME);
        while (cursor.moveToNext()) {
            playlists.add(new Playlist(Playlist.TYPE_USER_CREATED, cursor.getLong(0), cursor.getString(1)));
        }
        cursor.close();
        return playlists;
    }
}
