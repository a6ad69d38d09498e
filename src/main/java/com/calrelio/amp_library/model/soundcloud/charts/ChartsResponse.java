package com.calrelio.amp_library.model.soundcloud.charts;

import com.calrelio.amp_library.model.soundcloud.getSoundCloudTracksResponse.SongOnline;

import java.util.List;

/**
 * SoundCloud chart of a genre (GET charts?kind=top|trending&genre=...): {"collection": [{"track": ...}]}.
 */
public class ChartsResponse {

    private List<Item> collection;

    public List<Item> getCollection() {
        return collection;
    }

    public static class Item {
        private SongOnline track;

        public SongOnline getTrack() {
            return track;
        }
    }
}
