package com.calrelio.amp_library.lastfm;

import com.google.gson.annotations.SerializedName;

/**
 * One Last.fm image: {"#text": url, "size": "small|medium|large|extralarge|mega"}.
 */
public class LastFmImage {

    @SerializedName("#text")
    public String url;

    public String size;
}
