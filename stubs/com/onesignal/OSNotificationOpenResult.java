// Stand-in for OneSignal 3 (com.onesignal): what the user opened and how.
package com.onesignal;

public class OSNotificationOpenResult {
    public OSNotification notification;
    public OSNotificationAction action;
}
