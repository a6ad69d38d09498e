package com.calrelio.amp_library.utils;

import com.calrelio.amp_library.model.youtube.GetTracksResponse.YoutubeSongStatsItem;
import com.google.android.youtube.player.YouTubePlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The YouTube player's queue: the songs, the order they play in (shuffled when MusicUtils'
 * shuffle is on) and the current song. Positions are indexes into the song list.
 */
public class YoutubePlayerUtils {

    private final YouTubePlayer player;

    private List<YoutubeSongStatsItem> songsItems = new ArrayList<>();

    /** Play order: indexes into songsItems. */
    private final List<Integer> playOrder = new ArrayList<>();

    private int currentSongPos = -1;

    private int current_duration;

    public YoutubePlayerUtils(YouTubePlayer player) {
        this.player = player;
    }

    public List<YoutubeSongStatsItem> getSongsItems() {
        return songsItems;
    }

    /** Takes a copy of the list. The current position is kept if it still fits. */
    public void setSongsItems(List<YoutubeSongStatsItem> items) {
        songsItems = new ArrayList<>(items);
        if (currentSongPos >= songsItems.size()) {
            currentSongPos = -1;
        }
    }

    /**
     * Rebuilds the play order: list order with shuffle off; with shuffle on a random order that
     * starts at the current song, so every other song follows it once.
     */
    public void makeShuffleList() {
        playOrder.clear();
        for (int i = 0; i < songsItems.size(); i++) {
            playOrder.add(i);
        }
        if (MusicUtils.getShuffleMode() == MusicUtils.SHUFFLE_ON && playOrder.size() > 1) {
            Collections.shuffle(playOrder);
            if (currentSongPos >= 0) {
                playOrder.remove(Integer.valueOf(currentSongPos));
                playOrder.add(0, currentSongPos);
            }
        }
    }

    public YoutubeSongStatsItem getCurrentSong() {
        if (currentSongPos < 0 || currentSongPos >= songsItems.size()) {
            return null;
        }
        return songsItems.get(currentSongPos);
    }

    public int getCurrentSongPos() {
        return currentSongPos;
    }

    /**
     * The position delta steps away in the play order. Repeat current keeps the song when the
     * step is automatic (not fromUser); past either end, repeat all (or current) wraps around and
     * repeat off gives -1.
     */
    public int autoPlayTrackPos(int delta, boolean fromUser) {
        int size = songsItems.size();
        int orderIndex = playOrder.indexOf(currentSongPos);
        int repeatMode = MusicUtils.getRepeatMode();
        if (!fromUser && repeatMode == MusicUtils.REPEAT_CURRENT) {
            return currentSongPos;
        }
        int next = orderIndex + delta;
        if (next < 0 || next >= size) {
            if (repeatMode == MusicUtils.REPEAT_OFF) {
                return -1;
            }
            next = ((next % size) + size) % size;
        }
        return playOrder.get(next);
    }

    /**
     * Loads the song at pos into the player from startPosMillis. A position outside the list
     * (such as -1 at the end of the queue) changes nothing.
     */
    public void playVideo(int pos, boolean fromUser, int startPosMillis) {
        if (pos < 0 || pos >= songsItems.size()) {
            return;
        }
        boolean first = currentSongPos < 0;
        currentSongPos = pos;
        if (first) {
            makeShuffleList();
        }
        current_duration = startPosMillis;
        player.loadVideo(songsItems.get(pos).getId(), startPosMillis);
    }

    /** Last known playback position in milliseconds. */
    public int getCurrent_duration() {
        return current_duration;
    }

    public void setCurrent_duration(int current_duration) {
        this.current_duration = current_duration;
    }
}
