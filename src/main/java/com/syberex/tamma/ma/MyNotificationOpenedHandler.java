/*
 * Routes taps on OneSignal notifications. A "link" in the payload's additionalData opens that URI
 * in a viewer, and "packageName" alone opens the rating page through AppConfig. Any other tap,
 * including one with no data, brings up splashScreen. Every launch uses FLAG_ACTIVITY_NEW_TASK
 * because the stored context may not be an activity.
 */
package com.syberex.tamma.ma;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import org.json.JSONObject;

import utils.AppConfig;

public class MyNotificationOpenedHandler implements OneSignal.NotificationOpenedHandler  {

        // This fires when a notification is opened by tapping on it.

        Context appContext;

        public MyNotificationOpenedHandler(Context context) {
                appContext = context;
        }

        @Override
        public void notificationOpened(OSNotificationOpenResult result) {
                OSNotificationAction.ActionType actionType = result.action.type;
                JSONObject data = result.notification.payload.additionalData;
                String link;

                if (data != null) {
                        // The null fallback makes a missing key come back as null, which selects
                        // the branch below.
                        link = data.optString("link", null);
                        String packageName = data.optString("packageName", null);
                           if (link != null) {
                                Log.i("OneSignalExample", "packageName set with value: " + packageName);


                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                                // NO_HISTORY keeps the opened viewer out of the back stack once
                                // the user leaves it.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
                                appContext.startActivity(intent);

                                return;
                        }else if (packageName != null) {
                                // Only the key's presence matters here; its value is not passed to
                                // AppConfig.
                                AppConfig.OpenAppForRating(appContext);
                                return;
                        }
                }

                // ActionTaken marks a button tap; it is only logged and still falls through to the
                // splash screen.
                if (actionType == OSNotificationAction.ActionType.ActionTaken)
                        Log.i("OneSignalExample", "Button pressed with id: " + result.action.actionID);


                    Intent intent= new Intent(appContext,splashScreen.class);
                    // REORDER_TO_FRONT reuses an existing splashScreen in the task instead of
                    // stacking a new one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
                    appContext.startActivity(intent);
        }
}
