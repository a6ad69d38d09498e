package com.calrelio.amp_library.model.aws.nosql.local;

/**
 * A YouTube artist, stored with Paper under "youtube_artists". picture "" = not fetched yet,
 * "na" = none found; colour 0 = no palette colour yet.
 */
public class YoutubeArtistsData {

    private String singerName;
    private String picture = "";
    private int color;

    /** For Paper (Kryo). */
    public YoutubeArtistsData() {
    }

    public YoutubeArtistsData(String singerName, String picture) {
        this.singerName = singerName;
        this.picture = picture;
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

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
