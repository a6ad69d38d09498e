/*
 * Declares the Retrofit calls for SoundCloud users, playlists, tracks, search and charts; each
 * returns a Call that the caller runs, and HttpClient's Gson converter turns the JSON into the
 * model types. HttpClient wraps getUser and getPlaylist as getArtistById and getPlaylistById.
 */
package com.calrelio.amp_library.http;

import com.calrelio.amp_library.model.soundcloud.GetPlaylistsByArtist.GetPlaylistsByArtist;
import com.calrelio.amp_library.model.soundcloud.GetUserByID.GetUserByIDResponse;
import com.calrelio.amp_library.model.soundcloud.charts.ChartsResponse;
import com.calrelio.amp_library.model.soundcloud.getPlaylistsById.GetSongsPlaylistById;
import com.calrelio.amp_library.model.soundcloud.getSoundCloudTracksResponse.SongOnline;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * SoundCloud API, paths relative to the base URL set by the "amp.soundcloud.url" setting.
 */
public interface SoundCloudService {

    /**
     * The id fills {id}, URL-encoded by Retrofit; with no leading slash the path is appended to
     * the base URL's path.
     */
    @GET("users/{id}")
    Call<GetUserByIDResponse> getUser(@Path("id") String id);

    /**
     * The response is a JSON array, so the body is a List rather than a wrapper object.
     */
    @GET("users/{id}/playlists")
    Call<List<GetPlaylistsByArtist>> getPlaylistsByArtist(@Path("id") String id);

    @GET("playlists/{id}")
    Call<GetSongsPlaylistById> getPlaylist(@Path("id") String id);

    @GET("tracks/{id}")
    Call<SongOnline> getTrack(@Path("id") String id);

    /**
     * A null q leaves the parameter out of the request.
     */
    @GET("tracks")
    Call<List<SongOnline>> searchTracks(@Query("q") String q);

    /** kind is "top" or "trending"; genreId is for example "soundcloud:genres:ambient". */
    @GET("charts")
    Call<ChartsResponse> getCharts(@Query("kind") String kind, @Query("genre") String genreId);
}
