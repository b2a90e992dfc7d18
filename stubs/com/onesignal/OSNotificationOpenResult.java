/* Part of the OneSignal 3.x stand-in (see OneSignal.java): what a tap delivers. */
package com.onesignal;

public class OSNotificationOpenResult {
    public OSNotification notification;
    public OSNotificationAction action;
}
