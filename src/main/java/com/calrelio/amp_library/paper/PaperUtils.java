/*
 * Gathers the keys used with the Paper key-value store, along with helpers that delete groups of
 * them. NotificationReceiverHandler calls these helpers before starting a fetch. Each helper
 * deletes its keys from Paper's default book one by one.
 */
package com.calrelio.amp_library.paper;

import io.paperdb.Paper;

public class PaperUtils {

    public static final String GLOBAL = "GLOBAL";

    /**
     * Each string is the key actually stored, so changing a value leaves data saved under the old
     * string unreachable.
     */
    public static final String FIRST_TIME = "first_time_";
    public static final String UPGRADED = "upgraded";

    public static final String LAST_MOREAPPS_FETCH_TIME = "las_moreapps_fetch_time";
    public static final String ADS_MANAGER_DATA_FETCH_TIME = "ads_manager_data_fetch_time";
    public static final String LAST_ARTIST_DATA_FETCH_TIME = "last_artist_data_fetch_time";
    public static final String LAST_PLAYLIST_DATA_FETCH_TIME = "last_playlist_data_fetch_time";
    public static final String LAST_YOUTUBE_ARTIST_DATA_FETCH_TIME = "last_youtube_artist_data_fetch_time";
    public static final String LAST_YOUTUBE_TOP_SONGS_FETCH_TIME = "last_youtube_top_songs_fetch_time";

    public static final String STORE_ITEMS = "store_items";
    public static final String MOREAPPS = "moreapps";
    public static final String ADS_MANAGER = "adsmanager";
    public static final String ARTISIT = "artists";
    public static final String PLAYLISTS = "playlists";
    public static final String YOUTUBE_DATA = "youtube_data";
    public static final String MOOD_TYPES = "mood_types";
    public static final String FAV_MOODS_DATA = "FAVOURTE_MOODS_DATA";
    public static final String YT_TOP_SONGS_DATA = "yt_top_songs_data";
    public static final String YT_TOP_COUNTRIES = "yt_top_countries";
    public static final String PLAYLISTS_YOUTUBE = "playlists_youtube";
    public static final String HOTTEST_MUSIC = "hottest_music_cached";
    public static final String YOUTUBE_ARTISTS = "youtube_artists";
    public static final String FAVORITES_ARTIST_YOUTUBE = "favorites_artists_youtube";
    public static final String FAVORITES_GENRE_YOUTUBE = "favorites_genre_youtube";

    public static final String FAVORITES_ARTIST = "favorites_artists";

    public static final String YT_TOP_SONGS = "yt_top_songs";


    /**
     * Deletes only the artists and moods entries, so favourites keys such as FAVORITES_ARTIST and
     * FAV_MOODS_DATA are kept.
     */
    public static void clearSoundCloudData() {

        clearSoundCloudArtists();
        clearSoundCloudMoods();
    }

    /**
     * Used both for the artists push and as part of clearSoundCloudData.
     */
    public static void clearSoundCloudArtists() {

        Paper.delete(PaperUtils.ARTISIT);
    }

    /**
     * Deletes only the top countries, top songs data and YouTube artists entries; YT_TOP_SONGS,
     * PLAYLISTS_YOUTUBE and the YouTube favourites keys are kept.
     */
    public static void clearYouTubeData() {

        Paper.delete(PaperUtils.YT_TOP_COUNTRIES);
        Paper.delete(PaperUtils.YT_TOP_SONGS_DATA);
        Paper.delete(PaperUtils.YOUTUBE_ARTISTS);
    }

    /**
     * Removes only MOOD_TYPES, while FAV_MOODS_DATA stays, so stored favourite moods remain after
     * a mood refresh.
     */
    public static void clearSoundCloudMoods() {

        Paper.delete(PaperUtils.MOOD_TYPES);
    }
}
