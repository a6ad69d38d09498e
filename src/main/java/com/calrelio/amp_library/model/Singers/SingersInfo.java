package com.calrelio.amp_library.model.Singers;

/**
 * A SoundCloud artist of the catalogue. Read from DynamoDB or the "singers" asset (JSON keys =
 * field names); picture, followers and permalink are filled from SoundCloud later. picture "" =
 * not fetched, "na" = lookup failed; followers -1 = unknown; colour 0 = no palette colour yet.
 */
public class SingersInfo {

    private Long singerId;
    private String singerName;
    private String picture;
    private String singerLocation;
    private Long singerLikes;
    private long followers = -1;
    private String permalink_url = "";
    private int color;

    /** For Gson and Paper (Kryo); sets the "unknown" defaults. */
    public SingersInfo() {
    }

    public SingersInfo(Long singerId, String singerName, String picture, String singerLocation, Long singerLikes) {
        this.singerId = singerId;
        this.singerName = singerName;
        this.picture = picture;
        this.singerLocation = singerLocation;
        this.singerLikes = singerLikes;
    }

    public Long getSingerId() {
        return singerId;
    }

    public String getSingerName() {
        return singerName;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public Long getSingerLikes() {
        return singerLikes;
    }

    public long getFollowers() {
        return followers;
    }

    /** null means unknown (-1). */
    public void setFollowers(Long followers) {
        this.followers = followers == null ? -1 : followers;
    }

    /** Never null. */
    public String getPermalink_url() {
        return permalink_url == null ? "" : permalink_url;
    }

    public void setPermalink_url(String permalink_url) {
        this.permalink_url = permalink_url == null ? "" : permalink_url;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
