package com.calrelio.amp_library.lastfm;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Response of Last.fm's artist.getinfo in JSON form: {"artist": {"name": ..., "image": [...]}}.
 */
public class LastFmArtist {

    public Artist artist;

    public static class Artist {
        public String name;

        @SerializedName("image")
        public List<LastFmImage> images;
    }
}
