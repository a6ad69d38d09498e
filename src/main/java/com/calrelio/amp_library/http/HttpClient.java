package com.calrelio.amp_library.http;

import android.os.Handler;
import android.os.Looper;

import com.calrelio.amp_library.apis.youtube.YoutubeService;
import com.calrelio.amp_library.model.soundcloud.GetUserByID.GetUserByIDResponse;
import com.calrelio.amp_library.model.soundcloud.getPlaylistsById.GetSongsPlaylistById;

import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services once. The base URLs are read from Java system properties when the
 * instance is first built; reset() drops the instance so the next getInstance() reads them again.
 */
public class HttpClient {

    public static final String SOUNDCLOUD_URL_PROPERTY = "amp.soundcloud.url";
    public static final String YOUTUBE_URL_PROPERTY = "amp.youtube.url";
    public static final String LASTFM_URL_PROPERTY = "amp.lastfm.url";

    static final String SOUNDCLOUD_URL = "https://api.soundcloud.com/";
    static final String YOUTUBE_URL = "https://www.googleapis.com/youtube/v3/";
    static final String LASTFM_URL = "https://ws.audioscrobbler.com/2.0/";

    private static HttpClient instance;

    public final SoundCloudService soundCloudService;
    public final YoutubeService youtubeService;
    public final LastFmService lastFmService;

    private HttpClient() {
        OkHttpClient okHttpClient = new OkHttpClient.Builder().build();
        soundCloudService = build(okHttpClient, SOUNDCLOUD_URL_PROPERTY, SOUNDCLOUD_URL).create(SoundCloudService.class);
        youtubeService = build(okHttpClient, YOUTUBE_URL_PROPERTY, YOUTUBE_URL).create(YoutubeService.class);
        lastFmService = build(okHttpClient, LASTFM_URL_PROPERTY, LASTFM_URL).create(LastFmService.class);
    }

    public static synchronized HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    public static synchronized void reset() {
        instance = null;
    }

    /** The SoundCloud user (avatar, followers, permalink) with that id. */
    public Call<GetUserByIDResponse> getArtistById(String id) {
        return soundCloudService.getUser(id);
    }

    /** The SoundCloud playlist with that id, tracks included. */
    public Call<GetSongsPlaylistById> getPlaylistById(String id) {
        return soundCloudService.getPlaylist(id);
    }

    private static Retrofit build(OkHttpClient okHttpClient, String property, String defaultUrl) {
        String baseUrl = System.getProperty(property);
        if (baseUrl == null || baseUrl.trim().isEmpty()) {
            baseUrl = defaultUrl;
        }
        // Retrofit requires a base URL ending in '/'.
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                // Callbacks on the main thread, as on a device, also where Retrofit does not detect Android.
                .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }
}
