/*
 * Base foreground service that puts up an ongoing notification from a custom layout as soon as it
 * is created. onCreate calls showNotification, which first creates a low-importance channel on API
 * 26+ and then builds and starts the notification through one of two branches chosen by API level.
 * The layout's "close" and "facebook" buttons send broadcasts limited to this package, each
 * carrying a random token made per service instance; a subclass must register a receiver for those
 * actions and compare the token. stopForeground takes the notification down and drops the stored
 * reference.
 */
package com.syberex.tamma.ma;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import java.util.UUID;

public class DownloaderBaseService extends Service {

    /**
     * Instance self-reference, set in onCreate and cleared in onDestroy; a subclass declaring a
     * field with the same name hides it.
     */
    public DownloaderBaseService service;
    public static String NOTIFICATION_CHANNEL_ID="4565";
    public static final String PRIMARY_NOTIF_CHANNEL = "default";
    static final String CLICK_TOKEN_EXTRA = "clickToken";
    /**
     * Fresh for each service instance, so a receiver can ignore "close" or "facebook" broadcasts
     * that did not come from this instance's own notification buttons.
     */
    final String clickToken = UUID.randomUUID().toString();
    Notification notification;

    @Override
    public void onCreate() {
        super.onCreate();
        service =this;
        showNotification();
    }

    @Override
    public void onDestroy() {
        service=null;
        super.onDestroy();

    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * Passing true removes the notification along with the foreground state.
     */
    public void stopForeground(){
        stopForeground(true);
        notification=null;
    }

     void showNotification() {
        // Reassigned before createNotificationChannel so that the channel and the API 26+ builder
        // below read the same ID.
        NOTIFICATION_CHANNEL_ID=""+ (int) Math.random()*1000000;
        createNotificationChannel();

        Log.e("tag1","service show notification");

        String txt=this.getString(R.string.app_name);

        // Using RemoteViews to bind custom layouts into Notification
        if (Build.VERSION.SDK_INT< Build.VERSION_CODES.O) {
            RemoteViews remoteViews = new RemoteViews(getPackageName(),
                    R.layout.tooltip_notification_layout);

            Intent intent=new Intent(getApplicationContext(), MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setAction("Action");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // Request code 0 and no flags: tapping the notification body opens MainActivity.
            PendingIntent p=PendingIntent.getActivity(this,0,intent,0);


            // button clicks
            setClickListener("close",R.id.close,remoteViews);
            setClickListener("facebook",R.id.facebook,remoteViews);


            // The builder without a channel ID is used here because this branch only runs below
            // API 26, where channels do not exist.
            notification = new NotificationCompat.Builder(this)
                    .setContentTitle(getResources().getString(R.string.app_name))
                    .setTicker(txt)
                    .setContentText("Background recording working")
                    .setCustomContentView(remoteViews)
                    .setSmallIcon(R.drawable.ic_watch)
                    .setContentIntent(p)
                    .setOngoing(true).build();

            // Notification ID 1 is used in both branches, so a second call replaces the
            // notification instead of adding another.
            startForeground(1, notification);
        }else{

            Intent notificationIntent = new Intent(this, MainActivity.class);
            PendingIntent pendingIntent;

            pendingIntent = PendingIntent.getActivity(this, 0,
                    notificationIntent, 0);

            RemoteViews remoteViews = new RemoteViews(getPackageName(),
                    R.layout.tooltip_notification_layout);


            setClickListener("close",R.id.close,remoteViews);
            setClickListener("facebook",R.id.facebook,remoteViews);

            notification = new NotificationCompat.Builder(this,NOTIFICATION_CHANNEL_ID)
                    .setContentTitle(txt)
                    .setContentText(txt)
                    .setCustomContentView(remoteViews)
                    .setSmallIcon(R.drawable.ic_watch)
                    .setContentIntent(pendingIntent).build();
            startForeground(1, notification);

        }


    }

     /**
      * Every button shares request code 0, but the actions differ (for example "close" and
      * "facebook"), so each gets its own PendingIntent; FLAG_UPDATE_CURRENT refreshes the token
      * extra if one already exists.
      */
     void setClickListener(String actionName,int viewID,RemoteViews remoteViews){

        Intent closeIntent = new Intent(actionName);
        // Restricting the broadcast to this package keeps other apps from receiving the click.
        closeIntent.setPackage(getPackageName());
        closeIntent.putExtra(CLICK_TOKEN_EXTRA, clickToken);

        PendingIntent pcloseIntent = PendingIntent.getBroadcast(this, 0,
                closeIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(viewID, pcloseIntent);

    }

     void createNotificationChannel() {

        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Low importance lets the persistent notification appear without sound.
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, PRIMARY_NOTIF_CHANNEL, importance);


            // Configure the notification channel.
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.enableVibration(true);
            channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});


            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel whose ID already exists does not add a second channel.
            notificationManager.createNotificationChannel(channel);
        }
    }

}
