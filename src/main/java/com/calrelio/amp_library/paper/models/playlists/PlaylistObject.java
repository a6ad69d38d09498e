package com.calrelio.amp_library.paper.models.playlists;

import com.calrelio.amp_library.model.soundcloud.getSoundCloudTracksResponse.SongOnline;
import com.calrelio.amp_library.model.youtube.GetTracksResponse.YoutubeSongStatsItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A named playlist stored with Paper: SoundCloud tracks for an online playlist, videos for a
 * YouTube playlist. The name identifies it within its kind.
 */
public class PlaylistObject {

    public String name;
    public List<SongOnline> songOnlines = new ArrayList<>();
    public List<YoutubeSongStatsItem> youtubeSongs = new ArrayList<>();

    /**
     * Needed by the serializer.
     */
    public PlaylistObject() {
    }

    public PlaylistObject(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<SongOnline> getSongOnlines() {
        if (songOnlines == null) {
            songOnlines = new ArrayList<>();
        }
        return songOnlines;
    }

    public List<YoutubeSongStatsItem> getYoutubeSongs() {
        if (youtubeSongs == null) {
            youtubeSongs = new ArrayList<>();
        }
        return youtubeSongs;
    }
}
