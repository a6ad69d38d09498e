/*
 * Reacts to incoming OneSignal pushes whose additional data carries a type naming a cache to
 * refresh: it deletes the matching stored entries and restarts the YouTube or SoundCloud fetch.
 * Type matching ignores case, and a missing payload, a missing type or an unknown type does
 * nothing.
 */
package com.calrelio.amp_library.notifications.onesignal;

import com.onesignal.OSNotification;
import com.onesignal.OneSignal;
import com.calrelio.amp_library.ShuttleApplication;
import com.calrelio.amp_library.paper.PaperUtils;

import org.json.JSONObject;

public class NotificationReceiverHandler implements OneSignal.NotificationReceivedHandler {

    @Override
    public void notificationReceived(OSNotification notification) {

        JSONObject data = notification.payload.additionalData;
        if (data != null) {
            String type = data.optString("type", null);

            if (type != null) {

                if (type.equalsIgnoreCase("update_youtube_data")) {

                    // The stored entries are deleted before the fetch is started, so they are
                    // already gone when the fetch runs.
                    PaperUtils.clearYouTubeData();
                    ShuttleApplication.fetchYouTubeData(ShuttleApplication.getInstance());

                } else if (type.equalsIgnoreCase("update_soundcloud_artists")) {

                    PaperUtils.clearSoundCloudArtists();
                    // All three SoundCloud types trigger the same SoundCloud fetch; they differ
                    // only in which keys are deleted first.
                    ShuttleApplication.fetchSoundCloudData(ShuttleApplication.getInstance());

                } else if (type.equalsIgnoreCase("update_soundcloud_moods")) {

                    PaperUtils.clearSoundCloudMoods();
                    ShuttleApplication.fetchSoundCloudData(ShuttleApplication.getInstance());
                } else if (type.equalsIgnoreCase("update_soundcloud_data")) {

                    PaperUtils.clearSoundCloudData();
                    ShuttleApplication.fetchSoundCloudData(ShuttleApplication.getInstance());
                }

            }
        }

    }
}
