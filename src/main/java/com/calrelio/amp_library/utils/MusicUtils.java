package com.calrelio.amp_library.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.calrelio.amp_library.ShuttleApplication;
import com.calrelio.amp_library.model.soundcloud.getSoundCloudTracksResponse.SongOnline;
import com.calrelio.amp_library.playback.MusicService;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts online playback and keeps the shuffle and repeat modes (in the default preferences), which
 * both the MusicService and the YouTube player follow.
 */
public class MusicUtils {

    public interface Defs {
    }

    public static final int SHUFFLE_OFF = 0;
    public static final int SHUFFLE_ON = 1;

    public static final int REPEAT_OFF = 0;
    public static final int REPEAT_CURRENT = 1;
    public static final int REPEAT_ALL = 2;

    public static final String PREF_SHUFFLE_MODE = "shuffle_mode";
    public static final String PREF_REPEAT_MODE = "repeat_mode";

    /** True while MusicService plays an online (SoundCloud) queue. */
    public static boolean isPlayingOnline;

    /** The track MusicService is on, or null. */
    public static SongOnline getSongOnline() {
        return MusicService.getCurrentSong();
    }

    /**
     * Plays the songs that have a stream URL, starting at the song at position (or the next one
     * with a stream). With nothing to play it runs onNothingToPlay instead.
     */
    public static void playAllOnline(Context context, List<SongOnline> songs, int position, Runnable onNothingToPlay) {
        List<SongOnline> queue = new ArrayList<>();
        int start = 0;
        for (int i = 0; i < songs.size(); i++) {
            SongOnline song = songs.get(i);
            if (!TextUtils.isEmpty(song.getStream_url())) {
                if (i < position) {
                    start = queue.size() + 1;
                }
                queue.add(song);
            }
        }
        if (queue.isEmpty()) {
            onNothingToPlay.run();
            return;
        }
        MusicService.setQueue(queue, Math.min(start, queue.size() - 1));
        Intent intent = new Intent(context, MusicService.class);
        intent.setAction(MusicService.PLAY_ACTION);
        context.startService(intent);
    }

    public static int getShuffleMode() {
        return prefs().getInt(PREF_SHUFFLE_MODE, SHUFFLE_OFF);
    }

    public static void toggleShuffleMode() {
        int mode = getShuffleMode() == SHUFFLE_ON ? SHUFFLE_OFF : SHUFFLE_ON;
        prefs().edit().putInt(PREF_SHUFFLE_MODE, mode).apply();
    }

    public static int getRepeatMode() {
        return prefs().getInt(PREF_REPEAT_MODE, REPEAT_OFF);
    }

    /** Off → all → current → off. */
    public static void cycleRepeat() {
        int next;
        switch (getRepeatMode()) {
            case REPEAT_OFF:
                next = REPEAT_ALL;
                break;
            case REPEAT_ALL:
                next = REPEAT_CURRENT;
                break;
            default:
                next = REPEAT_OFF;
                break;
        }
        prefs().edit().putInt(PREF_REPEAT_MODE, next).apply();
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(ShuttleApplication.getInstance());
    }
}
