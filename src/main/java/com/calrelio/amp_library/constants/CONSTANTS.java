/*
 * Holds app-wide constants: sync intervals, grid layout numbers and ad settings, plus groups of
 * string and int codes for app flavour, content source type, notification type, player type and
 * share type. Of these groups, only APP_TYPE and Type are backed by @StringDef or @IntDef, so lint
 * checks values only where those two annotations are used.
 */
package com.calrelio.amp_library.constants;

import android.support.annotation.IntDef;
import android.support.annotation.StringDef;

public class CONSTANTS {
    public static final String PUSH_TYPE_KEY = "type";
    public static final int syncTimeInDays = 1;
    public static final int numberOfItemsPerRowInGenrePlaylist = 3;
    public static final int spacingInItemsGenrePlaylist = 2;

    public static final int numberOfItemsMoreApps = 3;

    public static final int crossfade = 500;

    public static final int syncTimeIn7Days = 7;
    /**
     * Evaluates to 3600.
     */
    public static final int cacheRemoteConfigExpiration = 60 * 60;



    @StringDef({
            APP_TYPE.YOUTUBE,
            APP_TYPE.SOUNDCLOUD,
            APP_TYPE.MUSICPLAYER,
            APP_TYPE.OPEN
    })
    public @interface APP_TYPE {
        String YOUTUBE = "youtube";
        String SOUNDCLOUD = "soundcloud";
        String MUSICPLAYER = "musicplayer";
        String OPEN = "open";
    }

    /**
     * Only the codes in this list count as valid Type values for lint.
     */
    @IntDef({
            Type.PLAYLIST,
            Type.GENRE,
            Type.ARTIST,
            Type.MOOD,
            Type.SEARCH,
    })
    public @interface Type {
        int PLAYLIST = 1;
        int GENRE = 2;
        int ARTIST = 3;
        int MOOD = 4;
        int SEARCH = 5;
        int TOP_CHART = 6;
        int QUEUE = 7;

    }

    public @interface NOTIFICATION_TYPES {

        String UPDATE_YOUTUBE_DATA = "update_youtube_data";
        String UPDATE_SOUNDCLOUD_DATA = "update_soundcloud_data";
        String UPDATE_SOUNDCLOUD_MOODS = "update_soundcloud_moods";
        String UPDATE_SOUNDCLOUD_ARTISTS = "update_soundcloud_artists";

    }



    /**
     * Interface fields are implicitly public static final, so these flags and counts are
     * compile-time constants.
     */
    public interface ADS_DATA {

         boolean SHOW_ADS = true;
         boolean SHOW_BANNER_ADS = false;
         String numberPlays = "numberPlays";
        int interstitialAfter = 3;
    }


    public @interface PLAYER_TYPE {
         int LOCAL_SONG = 0;
         int YOUTUBE = 1;
         int SOUNDCLOUD = 2;
    }

    /**
     * These values become the first path segment of shared deep links, and
     * FirebaseUtils.parseDeepLink reads them back.
     */
    public @interface SHARE_TYPE {
         /**
          * Per parseDeepLink, SONG, UPGRADE and YOUTUBE_SONG links carry an id segment only, while
          * ARTIST and PLAYLIST links also carry a name segment.
          */
         int SONG = 1;
         int ARTIST = 2;
         int PLAYLIST = 3;
        int UPGRADE = 4;
         int YOUTUBE_SONG = 5;
    }

}
