package com.calrelio.amp_library.model.aws.nosql.local;

/**
 * Cached copy of a YtTopSongsDO: one top video of a country.
 */
public class YtTopSongs {

    private String userId;
    private String country;
    private String videoId;

    /** For Paper (Kryo). */
    public YtTopSongs() {
    }

    public YtTopSongs(String userId, String country, String videoId) {
        this.userId = userId;
        this.country = country;
        this.videoId = videoId;
    }

    public String getVideoId() {
        return videoId;
    }
}
