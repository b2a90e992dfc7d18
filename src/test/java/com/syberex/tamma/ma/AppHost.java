package com.syberex.tamma.ma;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Plays Android's part in starting the app under Robolectric, and no more: Robolectric has created
 * App from the manifest; this starts the manifest's launcher activity, follows the activity that it
 * starts, creates DownloaderService and hands its binder to the binding, as Android would.
 */
final class AppHost {

    static final String AD_ID_SERVICE = "com.google.android.gms.ads.identifier.service.START";

    /** Starts the app as a tap on its launcher icon does, and returns the main screen. */
    static ActivityController<MainActivity> start() throws Exception {
        Activity launcher = startLauncher();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        startService();
        // The launcher opens the main screen: next names MainActivity and carries its extras.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        idle();
        return main;
    }

    static Activity startLauncher() throws Exception {
        App app = App.getInstance();
        // No Google Play services here: the advertising id service can't be bound, as on such a device.
        shadowOf(app).declareActionUnbindable(AD_ID_SERVICE);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        String name = app.getPackageManager().resolveActivity(launch, 0).activityInfo.name;
        launch.setComponent(new ComponentName(app, name));
        return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), launch).setup().get();
    }

    /** Creates the service that MainActivity starts and binds, and hands its binder to the binding. */
    static DownloaderService startService() {
        App app = App.getInstance();
        Intent intent = new Intent(app, DownloaderService.class);
        DownloaderService service = Robolectric.buildService(DownloaderService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(intent.getComponent(), service.onBind(intent));
        // Ion asks the activity manager whether the service is running before it fetches for it.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = intent.getComponent();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        return service;
    }

    static void grantStoragePermissions() {
        shadowOf(App.getInstance()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The newest shown dialog that holds a view with this id. */
    static Dialog dialogWith(int viewId) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).findViewById(viewId) != null) return dialogs.get(i);
        }
        return null;
    }

    static Intent nextStarted() {
        return shadowOf(App.getInstance()).getNextStartedActivity();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done holds (Ion answers on it from its own threads), 10 s at most. */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        idle();
    }
}
