/*
 * Sets up a process-wide static handle to the Application, then starts screen utilities, Stetho,
 * the Audience Network and Mobile Ads SDKs, and OneSignal push handling. The static handle lets
 * code without a Context reach the Application.
 */
package com.syberex.tamma.ma;

import android.app.Application;

import com.facebook.ads.AudienceNetworkAds;
import com.facebook.stetho.Stetho;
import com.google.android.gms.ads.MobileAds;
import com.onesignal.OneSignal;

import utils.Uscreen;

public  class App  extends Application {


    public static App getInstance(){
        return app;
    }

    public static App app;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any SDK setup, so getInstance returns this object for everything started
        // below; before onCreate runs, getInstance returns null.
        app=this;
        Uscreen.Init(this);

        Stetho.initializeWithDefaults(this);
        AudienceNetworkAds.initialize(this);
        MobileAds.initialize(this);


        // Pushes that arrive while the app is in front still show as notifications, and taps on
        // them go to MyNotificationOpenedHandler.
        OneSignal.startInit(this)
                .setNotificationOpenedHandler(new MyNotificationOpenedHandler(this))
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();


    }


}
