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

    private static HttpClient instance;

    public final SoundCloudService soundCloudService;
    public final YoutubeService youtubeService;
    public final LastFmService lastFmService;

    private HttpClient() {
        OkHttpClient okHttpClient = new OkHttpClient.Builder().build();
        soundCloudService = build(okHttpClient, "amp.soundcloud.url", "https://api.soundcloud.com/").create(SoundCloudService.class);
        youtubeService = build(okHttpClient, "amp.youtube.url", "https://www.googleapis.com/youtube/v3/").create(YoutubeService.class);
        lastFmService = build(okHttpClient, "amp.lastfm.url", "https://ws.audioscrobbler.com/2.0/").create(LastFmService.class);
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

    /** The base URL is the setting's value (ending in '/'), else the default. */
    private static Retrofit build(OkHttpClient okHttpClient, String property, String defaultUrl) {
        return new Retrofit.Builder()
                .baseUrl(System.getProperty(property, defaultUrl))
                .client(okHttpClient)
                // Callbacks on the main thread, as on a device, also where Retrofit does not detect Android.
                .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }
}
