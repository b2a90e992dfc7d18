/* Part of the OneSignal 3.x stand-in (see OneSignal.java): how the notification was opened. */
package com.onesignal;

public class OSNotificationAction {
    public enum ActionType { Opened, ActionTaken }

    public ActionType type;
    public String actionID;
}
