package com.calrelio.amp_library.paper.models.playlists;

import java.util.ArrayList;
import java.util.List;

/**
 * All playlists of one kind (online or YouTube), stored under one Paper key.
 */
public class Playlists {

    public List<PlaylistObject> playlistObjects = new ArrayList<>();

    public Playlists() {
    }

    public List<PlaylistObject> getPlaylistObjects() {
        if (playlistObjects == null) {
            playlistObjects = new ArrayList<>();
        }
        return playlistObjects;
    }
}
