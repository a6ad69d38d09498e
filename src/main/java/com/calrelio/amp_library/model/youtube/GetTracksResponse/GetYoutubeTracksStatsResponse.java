package com.calrelio.amp_library.model.youtube.GetTracksResponse;

import java.util.List;

/**
 * YouTube "videos" response: the requested videos with statistics and content details (and
 * snippet when asked for).
 */
public class GetYoutubeTracksStatsResponse {

    private String nextPageToken;
    private String prevPageToken;
    private String etag;
    private List<YoutubeSongStatsItem> items;

    public String getNextPageToken() {
        return nextPageToken;
    }

    public String getPrevPageToken() {
        return prevPageToken;
    }

    public String getEtag() {
        return etag;
    }

    public List<YoutubeSongStatsItem> getItems() {
        return items;
    }
}
