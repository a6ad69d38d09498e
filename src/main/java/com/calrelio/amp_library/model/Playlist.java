package com.calrelio.amp_library.model;

import com.calrelio.amp_library.R;
import com.calrelio.amp_library.ShuttleApplication;

import java.io.Serializable;

/**
 * A local playlist. The two built-in lists have the lowest types, so sorting by type then name puts
 * them ahead of the device's playlists.
 */
public class Playlist implements Serializable {

    public static final int TYPE_RECENTLY_ADDED = 0;
    public static final int TYPE_MOST_PLAYED = 1;
    public static final int TYPE_USER_CREATED = 2;

    /**
     * The MediaStore id for a device playlist; -1 for the built-in lists.
     */
    public long id;
    public String name;
    public int type;

    public Playlist(int type, long id, String name) {
        this.type = type;
        this.id = id;
        this.name = name != null ? name : "";
    }

    public static Playlist recentlyAddedPlaylist() {
        return new Playlist(TYPE_RECENTLY_ADDED, -1,
                ShuttleApplication.getInstance().getString(R.string.local_recently_added));
    }

    public static Playlist mostPlayedPlaylist() {
        return new Playlist(TYPE_MOST_PLAYED, -1,
                ShuttleApplication.getInstance().getString(R.string.local_most_played));
    }

    /**
     * Only the device's own playlists can be deleted.
     */
    public boolean canDelete() {
        return type == TYPE_USER_CREATED && id >= 0;
    }
}
