// Stand-in for OneSignal 3 (com.onesignal): a notification's content; additionalData is the custom key/values.
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {
    public JSONObject additionalData;
}
