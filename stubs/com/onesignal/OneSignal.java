// Stand-in for OneSignal 3 (com.onesignal): keeps the registered handlers; no push service, it delivers nothing by itself.
package com.onesignal;

import android.content.Context;

public class OneSignal {

    private static NotificationOpenedHandler sOpenedHandler;
    private static NotificationReceivedHandler sReceivedHandler;

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public interface NotificationReceivedHandler {
        void notificationReceived(OSNotification notification);
    }

    /**
     * The context is ignored in this stub; OneSignal uses it to start its service.
     */
    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static class Builder {
        NotificationOpenedHandler openedHandler;
        NotificationReceivedHandler receivedHandler;

        Builder() {
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            openedHandler = handler;
            return this;
        }

        public Builder setNotificationReceivedHandler(NotificationReceivedHandler handler) {
            receivedHandler = handler;
            return this;
        }

        /** Registers the handlers. */
        public void init() {
            synchronized (OneSignal.class) {
                sOpenedHandler = openedHandler;
                sReceivedHandler = receivedHandler;
            }
        }
    }
}
