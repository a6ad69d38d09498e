package com.calrelio.amp_library.model.Moods;

/**
 * One mood playlist (a SoundCloud playlist) of a mood type. The details start unknown and are
 * filled from SoundCloud: artwork "" = not fetched, "ignore" = none exists; likes -1 = unknown;
 * permalink "" = not fetched; colour 0 = no palette colour yet.
 */
public class MoodsData {

    private String playlistId;
    private String playlistName;
    private String playlistTypeId;
    private String permalink_url = "";
    private String playlistArtwork = "";
    private Long playlistLikes = -1L;
    private int color;

    /** For Paper (Kryo); sets the "unknown" defaults. */
    public MoodsData() {
    }

    public MoodsData(String playlistId, String playlistName, String playlistTypeId) {
        this.playlistId = playlistId;
        this.playlistName = playlistName;
        this.playlistTypeId = playlistTypeId;
    }

    public String getPlaylistId() {
        return playlistId;
    }

    public String getPlaylistName() {
        return playlistName;
    }

    public String getPlaylistTypeId() {
        return playlistTypeId;
    }

    public String getPermalink_url() {
        return permalink_url;
    }

    /** null keeps the field non-null (""), so the cell is fetched again later. */
    public void setPermalink_url(String permalink_url) {
        this.permalink_url = permalink_url == null ? "" : permalink_url;
    }

    public String getPlaylistArtwork() {
        return playlistArtwork;
    }

    public void setPlaylistArtwork(String playlistArtwork) {
        this.playlistArtwork = playlistArtwork == null ? "" : playlistArtwork;
    }

    public Long getPlaylistLikes() {
        return playlistLikes;
    }

    public void setPlaylistLikes(Long playlistLikes) {
        this.playlistLikes = playlistLikes;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
