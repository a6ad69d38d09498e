// Stand-in for OneSignal 3 (com.onesignal): the action taken on a notification.
package com.onesignal;

public class OSNotificationAction {

    public enum ActionType {
        Opened, ActionTaken
    }

    public ActionType type;
    public String actionID;
}
