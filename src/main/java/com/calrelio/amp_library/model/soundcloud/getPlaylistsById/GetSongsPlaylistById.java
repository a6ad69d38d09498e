package com.calrelio.amp_library.model.soundcloud.getPlaylistsById;

import com.calrelio.amp_library.model.soundcloud.getSoundCloudTracksResponse.SongOnline;

import java.util.ArrayList;
import java.util.List;

/**
 * A SoundCloud playlist with its tracks (GET playlists/{id}); no tracks in the answer leave an
 * empty list.
 */
public class GetSongsPlaylistById {

    private String artwork_url;
    private Long likes_count;
    private String permalink_url;
    private List<SongOnline> tracks = new ArrayList<>();

    public String getArtwork_url() {
        return artwork_url;
    }

    public Long getLikes_count() {
        return likes_count;
    }

    public String getPermalink_url() {
        return permalink_url;
    }

    public List<SongOnline> getTracks() {
        return tracks;
    }
}
