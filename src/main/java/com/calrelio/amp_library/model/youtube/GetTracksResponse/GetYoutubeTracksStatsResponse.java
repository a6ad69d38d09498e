package com.calrelio.amp_library.model.youtube.GetTracksResponse;

import java.util.List;

/**
 * YouTube "videos" response: the requested videos with statistics and content details (and
 * snippet when asked for).
 */
public class GetYoutubeTracksStatsResponse {

    private List<YoutubeSongStatsItem> items;

    public List<YoutubeSongStatsItem> getItems() {
        return items;
    }
}
