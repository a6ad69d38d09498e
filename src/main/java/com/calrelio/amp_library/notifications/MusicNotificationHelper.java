/*
 * Builds and posts the playback notification for MusicService under one fixed id, with previous,
 * play/pause and next buttons tied to the media session. notify posts a notification at once using
 * the last cached artwork. Then updateNotificationMedia loads fresh artwork with Glide on the main
 * thread, reposts the notification with it and stores the bitmap for the next call.
 * startForeground runs notify first, so the notification field is filled before the service is
 * promoted with it.
 */
package com.calrelio.amp_library.notifications;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.media.session.MediaSessionCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.calrelio.amp_library.R;
import com.calrelio.amp_library.glide.utils.GlideUtils;
import com.calrelio.amp_library.model.Song;
import com.calrelio.amp_library.model.soundcloud.getSoundCloudTracksResponse.SongOnline;
import com.calrelio.amp_library.playback.MusicService;
import com.calrelio.amp_library.utils.MusicUtils;

public class MusicNotificationHelper extends NotificationHelper {

    public static final String TAG = "MusicNotificationHelper";

    /**
     * Shared by notify, cancel and startForeground, so every post replaces the same single
     * notification and cancel removes it.
     */
    public static final int NOTIFICATION_ID = 150;

    public final Context context;

    /**
     * Last built notification; startForeground reads it right after notify sets it, and the
     * artwork callbacks overwrite it.
     */
    public Notification notification;

    /**
     * Artwork from the most recent Glide load, passed as the large icon on the next immediate post
     * so the picture carries over until the new load finishes; null until the first load
     * completes.
     */
    public Bitmap bitmap;

    /**
     * Bound to the main looper because Glide starts requests only on the main thread, whatever
     * thread calls updateNotificationMedia.
     */
    public Handler handler;

    public boolean isFavorite = false;

    public MusicNotificationHelper(Context context) {
        super(context);

        this.context = context;
        handler = new Handler(Looper.getMainLooper());
    }

    public void cancel() {
        super.cancel(NOTIFICATION_ID);
    }

    /**
     * Title and text come from the service's current song and album names; the song, songOnline
     * and isFavorite arguments are not read here. A null bitmap leaves the large icon unset.
     */
    public NotificationCompat.Builder getBuilder(MusicService service, Song song, SongOnline songOnline, @NonNull MediaSessionCompat.Token mediaSessionToken, @Nullable Bitmap bitmap, boolean isPlaying, boolean isFavorite) {

        // Tapping the notification opens whatever activity handles this action; NEW_TASK is needed
        // because the launch does not come from an activity.
        Intent intent = new Intent("com.musiplayer.freemusic.audio.PLAYBACK_VIEWER");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pIntent = PendingIntent.getActivity(service, 0, intent, 0);

        String songNameText = service.getSongName();
        String albumNameText = service.getAlbumName();

        String channelId = getNotificationChannelId(service);

        // Compact-view indices 0, 1 and 2 refer to the actions in the order they are added:
        // previous, play/pause, next, so reordering the addAction calls changes which buttons show
        // when collapsed. The middle button shows pause while playing and play otherwise, but both
        // send the same togglepause command.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(service, channelId)
                .setSmallIcon(R.drawable.ic_stat_notification)
                .setContentIntent(pIntent)
                .setChannelId(channelId)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setContentTitle(songNameText)
                .setContentText(albumNameText)
                .setStyle(new android.support.v4.media.app.NotificationCompat.MediaStyle()
                        .setShowActionsInCompactView(new int[]{0, 1, 2})
                        .setShowCancelButton(true)
                        .setMediaSession(mediaSessionToken))
                .addAction(R.drawable.ic_back_noti, service.getString(R.string.btn_prev), MusicService.retrievePlaybackAction(service, "com.calrelio.shuttle.music_service_command.prev"))
                .addAction((isPlaying) ? R.drawable.ic_pause_button_noti : R.drawable.ic_play_button_noti, (isPlaying) ? service.getString(R.string.btn_pause) : service.getString(R.string.btn_play), MusicService.retrievePlaybackAction(service, "com.calrelio.shuttle.music_service_command.togglepause"))
                .addAction(R.drawable.ic_next_noti, service.getString(R.string.btn_skip), MusicService.retrievePlaybackAction(service, "com.calrelio.shuttle.music_service_command.next"))
                .setShowWhen(false)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC);


        if (bitmap != null) {
            builder.setLargeIcon(bitmap);
        }

        return builder;

    }

    public Notification getNotification() {
        return notification;
    }

    @SuppressLint("CheckResult")
    public void notify(MusicService service, @NonNull Song song, SongOnline songOnline, boolean isPlaying, @NonNull MediaSessionCompat.Token mediaSessionToken) {

        // Posts right away with the cached bitmap so the controls update without waiting for
        // artwork, then requests new artwork, which reposts when it is ready.
        notification = getBuilder(service, song, songOnline, mediaSessionToken, bitmap, isPlaying, isFavorite).build();
        notify(NOTIFICATION_ID, notification);
        this.updateNotificationMedia(service,song,songOnline,isPlaying,mediaSessionToken);
    }

    /**
     * The songOnline argument is not passed on; notify receives MusicUtils.getSongOnline()
     * instead.
     */
    public void startForeground(MusicService service, Song song,SongOnline songOnline ,boolean isPlaying, @NonNull MediaSessionCompat.Token mediaSessionToken) {

        notify(service, song, MusicUtils.getSongOnline(), isPlaying, mediaSessionToken);
        try {
            // A RuntimeException from promotion is swallowed, leaving the notification posted but
            // the service not in the foreground.
            service.startForeground(NOTIFICATION_ID, notification);
        } catch (RuntimeException ignored) {

        }

    }

    public void updateNotificationMedia(MusicService service, Song song, SongOnline songOnline, boolean isPlaying, MediaSessionCompat.Token mediaSessionToken) {

        // Online tracks load artwork from the small artwork URL; local songs load through Glide
        // from the Song itself, only when its startTime is nonzero. If neither case holds, no load
        // happens and the earlier post keeps its cached bitmap.
        if (MusicUtils.isPlayingOnline && songOnline != null) {
            handler.post(() -> Glide.with(service)
                    .load(songOnline.getArtwork_urlSmall())
                    .asBitmap()
                    .override(600,600)
                    .placeholder(GlideUtils.getPlaceHolderDrawable("", false))
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            MusicNotificationHelper.this.bitmap = resource;
                            // Rebuilds with the isPlaying value and token captured when the load
                            // was requested, and passes null for songOnline, which getBuilder does
                            // not read.
                            notification = getBuilder(service, song, null, mediaSessionToken, resource, isPlaying, isFavorite).build();
                            MusicNotificationHelper.this.notify(notification);
                        }
                    }));
        } else if (!MusicUtils.isPlayingOnline && song != null && song.startTime != 0) {

            handler.post(() -> Glide.with(service)
                    .load(song)
                    .asBitmap()
                    .priority(Priority.IMMEDIATE)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .override(600,600)
                    .placeholder(GlideUtils.getPlaceHolderDrawable("", false))
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            MusicNotificationHelper.this.bitmap = resource;
                            notification = getBuilder(service, song, null, mediaSessionToken, resource, isPlaying, isFavorite).build();
                            MusicNotificationHelper.this.notify(notification);
                        }
                    }));
        }
    }

    /**
     * Posts under NOTIFICATION_ID, replacing any earlier notification from this helper.
     */
    public void notify(Notification notification) {
        super.notify(NOTIFICATION_ID, notification);
    }
}
