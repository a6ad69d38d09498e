package com.calrelio.amp_library.paper.models;

import com.calrelio.amp_library.model.aws.nosql.local.YtTopSongs;

import java.util.ArrayList;
import java.util.List;

/**
 * The top songs of one country, stored with Paper in the list under "yt_top_songs_data".
 */
public class YtTopCountriesData {

    private List<YtTopSongs> ytTopSongs = new ArrayList<>();
    private String country;

    /** For Paper (Kryo). */
    public YtTopCountriesData() {
    }

    public YtTopCountriesData(List<YtTopSongs> ytTopSongs, String country) {
        this.ytTopSongs = ytTopSongs;
        this.country = country;
    }

    public List<YtTopSongs> getYtTopSongs() {
        return ytTopSongs;
    }

    public String getCountry() {
        return country;
    }
}
