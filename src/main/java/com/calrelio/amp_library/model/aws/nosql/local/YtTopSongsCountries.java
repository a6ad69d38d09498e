package com.calrelio.amp_library.model.aws.nosql.local;

/**
 * Cached copy of a YtTopSongsCountriesDO, stored with Paper under "yt_top_countries": key is the
 * country code, name its display name.
 */
public class YtTopSongsCountries {

    private String userId;
    private String key;
    private String name;

    /** For Paper (Kryo). */
    public YtTopSongsCountries() {
    }

    public YtTopSongsCountries(String userId, String key, String name) {
        this.userId = userId;
        this.key = key;
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }
}
