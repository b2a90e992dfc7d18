/*
 * Stand-in for the OneSignal 3.x push SDK, which is not served here. It keeps the handler that
 * the app registers at start; notificationTapped plays the push service's part and delivers a
 * tapped notification to it. It receives no pushes.
 */
package com.onesignal;

import android.content.Context;

import org.json.JSONObject;

public class OneSignal {

    public enum OSInFocusDisplayOption { None, InAppAlert, Notification }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    /** The handler that init() registered, null before. */
    public static NotificationOpenedHandler notificationOpenedHandler;

    public static Builder startInit(Context context) {
        return new Builder();
    }

    /** Delivers a tapped notification with its additional data and action to the handler. */
    public static void notificationTapped(JSONObject additionalData, OSNotificationAction.ActionType actionType, String actionID) {
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.notification = new OSNotification();
        result.notification.payload = new OSNotificationPayload();
        result.notification.payload.additionalData = additionalData;
        result.action = new OSNotificationAction();
        result.action.type = actionType;
        result.action.actionID = actionID;
        if (notificationOpenedHandler != null) notificationOpenedHandler.notificationOpened(result);
    }

    public static class Builder {
        NotificationOpenedHandler openedHandler;

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            openedHandler = handler;
            return this;
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean set) {
            return this;
        }

        public void init() {
            notificationOpenedHandler = openedHandler;
        }
    }
}
