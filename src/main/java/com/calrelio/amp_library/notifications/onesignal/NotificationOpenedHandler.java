/*
 * Handles a tap on a OneSignal push by opening MainActivity in a fresh task and passing along the
 * payload's type value as an extra.
 */
package com.calrelio.amp_library.notifications.onesignal;

import android.content.Intent;
import android.util.Log;

import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;
import com.calrelio.amp_library.ShuttleApplication;
import com.calrelio.amp_library.ui.activities.MainActivity;

import org.json.JSONObject;

public class NotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {
    @Override
    public void notificationOpened(OSNotificationOpenResult result) {

        OSNotificationAction.ActionType actionType = result.action.type;
        JSONObject data = result.notification.payload.additionalData;

        // Stays empty when the payload has no additional data, so MainActivity still opens, with
        // an empty type.
        String type = "";

        if (data != null) {
            // When data is present but has no type key, the null fallback makes the method return
            // without opening anything.
            type = data.optString("type", null);
            if (type == null)
                return;
        }

        Log.i("OneSignalExample", "customkey set with value: " + type);
        if (actionType == OSNotificationAction.ActionType.ActionTaken)
            Log.i("OneSignalExample", "Button pressed with id: " + result.action.actionID);

        Intent intent = new Intent(ShuttleApplication.getInstance(), MainActivity.class);
        // NEW_TASK is needed to start an activity from the application context, and CLEAR_TASK
        // removes the task's existing activities so MainActivity becomes its only one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("type", type);
        ShuttleApplication.getInstance().startActivity(intent);


    }
}
