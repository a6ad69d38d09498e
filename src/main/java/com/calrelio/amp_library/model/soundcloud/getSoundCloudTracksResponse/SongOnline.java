package com.calrelio.amp_library.model.soundcloud.getSoundCloudTracksResponse;

/**
 * A SoundCloud track (JSON keys = field names). Numbers may be null when SoundCloud leaves them
 * out. Stored with Paper in the online playlists, so it keeps a no-arg constructor.
 */
public class SongOnline {

    private Long id;
    private String title;
    private String artwork_url;
    private String permalink_url;
    private String stream_url;
    private Long playback_count;
    private Long likes_count;
    private Long reposts_count;
    private Long duration;
    private User user;

    public SongOnline() {
    }

    public Long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getArtwork_url() {
        return artwork_url;
    }

    /** The artwork in SoundCloud's small size ("-large" → "-small"), or null without artwork. */
    public String getArtwork_urlSmall() {
        return artwork_url == null ? null : artwork_url.replace("-large", "-small");
    }

    public String getPermalink_url() {
        return permalink_url;
    }

    public String getStream_url() {
        return stream_url;
    }

    public Long getPlayback_count() {
        return playback_count;
    }

    /** 0 when SoundCloud leaves it out. */
    public Long getLikes_count() {
        return likes_count == null ? 0L : likes_count;
    }

    public Long getReposts_count() {
        return reposts_count;
    }

    /** Milliseconds; 0 when SoundCloud leaves it out. */
    public Long getDuration() {
        return duration == null ? 0L : duration;
    }

    public User getUser() {
        return user;
    }

    /** The uploader of a track. */
    public static class User {
        private String username;

        public String getUsername() {
            return username;
        }
    }
}
