package com.calrelio.amp_library.http;

import com.calrelio.amp_library.lastfm.LastFmArtist;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Last.fm API, relative to the base URL set by the "amp.lastfm.url" setting.
 */
public interface LastFmService {

    @GET("?method=artist.getinfo&format=json")
    Call<LastFmArtist> getLastFmArtistResult(@Query("artist") String artistName);
}
