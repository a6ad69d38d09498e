package com.calrelio.amp_library.model.youtube.GetTracksResponse;

import java.util.List;

/**
 * One page of YouTube search results; each item carries only the video id (id.videoId).
 */
public class GetYoutubeTracksResponse {

    private String nextPageToken;
    private List<Item> items;

    /** null on the last page. */
    public String getNextPageToken() {
        return nextPageToken;
    }

    public List<Item> getItems() {
        return items;
    }

    public static class Item {
        private Id id;

        public Id getId() {
            return id;
        }
    }

    public static class Id {
        private String videoId;

        public String getVideoId() {
            return videoId;
        }
    }
}
