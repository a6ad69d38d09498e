package com.calrelio.amp_library.model.soundcloud.GetPlaylistsByArtist;

/**
 * One playlist of a SoundCloud user (GET users/{id}/playlists).
 */
public class GetPlaylistsByArtist {

    private Long id;
    private String title;
    private String artwork_url;
    private Long likes_count;

    public Long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /** May be null. */
    public String getArtwork_url() {
        return artwork_url;
    }

    /** 0 when SoundCloud leaves it out. */
    public Long getLikes_count() {
        return likes_count == null ? 0L : likes_count;
    }
}
