/* Part of the OneSignal 3.x stand-in (see OneSignal.java): the notification's custom data. */
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {
    public JSONObject additionalData;
}
