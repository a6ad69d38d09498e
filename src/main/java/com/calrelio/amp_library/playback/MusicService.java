package com.calrelio.amp_library.playback;

import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;

import com.calrelio.amp_library.model.soundcloud.getSoundCloudTracksResponse.SongOnline;
import com.calrelio.amp_library.notifications.MusicNotificationHelper;
import com.calrelio.amp_library.utils.MusicUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Plays the online queue (set by MusicUtils.playAllOnline) with a MediaPlayer on each track's
 * stream URL, and keeps the playback notification up to date. Handles the play, previous,
 * toggle-pause and next commands.
 */
public class MusicService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    public static final String SERVICECMD = "com.calrelio.shuttle.music_service_command";
    public static final String PLAY_ACTION = SERVICECMD + ".play";
    public static final String PREVIOUS_ACTION = SERVICECMD + ".prev";
    public static final String TOGGLEPAUSE_ACTION = SERVICECMD + ".togglepause";
    public static final String NEXT_ACTION = SERVICECMD + ".next";

    private static final List<SongOnline> queue = new ArrayList<>();
    private static int queuePosition;
    private static final Random random = new Random();

    private MediaPlayer player;
    private boolean prepared;
    /** Playing, or waiting for the player to be prepared in order to play. */
    private boolean playing;
    private MusicNotificationHelper notificationHelper;

    /** Replaces the queue; the service plays it on its next play command. */
    public static void setQueue(List<SongOnline> songs, int position) {
        queue.clear();
        queue.addAll(songs);
        queuePosition = position;
    }

    public static SongOnline getCurrentSong() {
        return queuePosition < queue.size() ? queue.get(queuePosition) : null;
    }

    public static PendingIntent retrievePlaybackAction(Context context, String action) {
        Intent intent = new Intent(action);
        intent.setComponent(new ComponentName(context, MusicService.class));
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
        return PendingIntent.getService(context, 0, intent, flags);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationHelper = new MusicNotificationHelper(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getAction();
        if (PLAY_ACTION.equals(action)) {
            playCurrent();
        } else if (PREVIOUS_ACTION.equals(action)) {
            previous();
        } else if (TOGGLEPAUSE_ACTION.equals(action)) {
            togglePause();
        } else if (NEXT_ACTION.equals(action)) {
            next(true);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        releasePlayer();
        playing = false;
        MusicUtils.isPlayingOnline = false;
        stopForeground(true);
        notificationHelper.cancel();
        super.onDestroy();
    }

    public boolean isPlaying() {
        return playing;
    }

    public String getSongName() {
        return getCurrentSong().getTitle();
    }

    /** The uploader's name, shown where a local track shows its album. */
    public String getAlbumName() {
        return getCurrentSong().getUser().getUsername();
    }

    private void playCurrent() {
        releasePlayer();
        SongOnline song = getCurrentSong();
        MusicUtils.isPlayingOnline = true;
        playing = true;
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        try {
            player.setDataSource(song.getStream_url());
            player.prepareAsync();
        } catch (IOException e) {
            releasePlayer();
            playing = false;
        }
        updateNotification();
    }

    private void togglePause() {
        if (player == null) {
            playCurrent();
            return;
        }
        playing = !playing;
        if (prepared) {
            if (playing) {
                player.start();
            } else if (player.isPlaying()) {
                player.pause();
            }
        }
        updateNotification();
    }

    /**
     * Shuffle picks another track at random. Otherwise the next track; past the end a user's skip
     * or repeat all wraps to the first, while automatic advance with repeat off stops.
     */
    private void next(boolean fromUser) {
        int size = queue.size();
        int next;
        if (MusicUtils.getShuffleMode() == MusicUtils.SHUFFLE_ON && size > 1) {
            next = random.nextInt(size - 1);
            if (next >= queuePosition) {
                next++;
            }
        } else {
            next = queuePosition + 1;
            if (next >= size) {
                if (!fromUser && MusicUtils.getRepeatMode() == MusicUtils.REPEAT_OFF) {
                    releasePlayer();
                    playing = false;
                    updateNotification();
                    return;
                }
                next = 0;
            }
        }
        queuePosition = next;
        playCurrent();
    }

    /** The previous track; before the first, the last with repeat all, else the first again. */
    private void previous() {
        queuePosition--;
        if (queuePosition < 0) {
            queuePosition = MusicUtils.getRepeatMode() == MusicUtils.REPEAT_ALL ? queue.size() - 1 : 0;
        }
        playCurrent();
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        prepared = true;
        if (playing) {
            mediaPlayer.start();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (MusicUtils.getRepeatMode() == MusicUtils.REPEAT_CURRENT) {
            mediaPlayer.seekTo(0);
            mediaPlayer.start();
        } else {
            next(false);
        }
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        releasePlayer();
        playing = false;
        updateNotification();
        return true;
    }

    /** In the foreground while playing; paused or stopped, the notification stays but can be dismissed. */
    private void updateNotification() {
        SongOnline song = getCurrentSong();
        if (playing) {
            notificationHelper.startForeground(this, null, song, true, null);
        } else {
            stopForeground(false);
            notificationHelper.notify(this, null, song, false, null);
        }
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }
}
