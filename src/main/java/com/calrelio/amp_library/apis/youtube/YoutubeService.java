/*
 * Declares Retrofit endpoints for searching videos and fetching their statistics; the search
 * returns an RxJava Observable, while the two statistics lookups return Calls that the caller must
 * execute or enqueue.
 */
package com.calrelio.amp_library.apis.youtube;

import com.calrelio.amp_library.model.youtube.GetTracksResponse.GetYoutubeTracksResponse;
import com.calrelio.amp_library.model.youtube.GetTracksResponse.GetYoutubeTracksStatsResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface YoutubeService {

    /**
     * Each page holds up to 50 relevance-ordered videos. Pass the nextPageToken of the previous
     * response as paging to get the next page; Retrofit leaves out a null query value, which
     * requests the first page.
     */
    @GET("search?part=snippet&videoCategoryId=10&type=video&order=relevance&maxResults=50&fields=items,nextPageToken,etag,prevPageToken&key=")
    Observable<GetYoutubeTracksResponse> searchTracksByQuery(@Query("q") String title,
                                                             @Query("pageToken") String paging

    );

    /**
     * Requests statistics and contentDetails for the id in song_id.
     */
    @GET("videos?part=statistics,contentDetails&fields=items,nextPageToken,etag,prevPageToken&key=")
    Call<GetYoutubeTracksStatsResponse> getVideosStatistics(@Query("id") String song_id
    );

    /**
     * Also requests the snippet part, so each returned item carries descriptive fields as well as
     * statistics.
     */
    @GET("videos?part=statistics,contentDetails,snippet&fields=items,nextPageToken,etag,prevPageToken&key=")
    Call<GetYoutubeTracksStatsResponse> getVideosFullStatistics(@Query("id") String song_id
    );
}
