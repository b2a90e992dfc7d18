/*
 * Checks the entry points outside the main list: the launcher splash, the in-app Facebook web
 * screen, the foreground notification's buttons and OneSignal push taps. Notification buttons are
 * imitated as broadcasts carrying the service's clickToken, and started activities are read
 * through AppHost.nextStarted.
 */
package com.syberex.tamma.ma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.onesignal.OSNotificationAction;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    static void tapNotificationButton(String action, DownloaderService service) {
        // The extra carries the service's clickToken; a later step shows that a "close" broadcast
        // without it is ignored.
        App.getInstance().sendBroadcast(new Intent(action).putExtra(DownloaderBaseService.CLICK_TOKEN_EXTRA, service.clickToken));
        AppHost.idle();
    }

    @Test
    public void launcherOpensTheMainScreenWithTheTutorial() throws Exception {
        Activity launcher = AppHost.startLauncher();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        // The launcher is splashScreen, which starts MainActivity with showSmallTuto set and then
        // finishes.
        assertEquals(splashScreen.class, launcher.getClass());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("showSmallTuto", false));
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void facebookScreenDownloadsVideoFilesAndLoadsPages() {
        DownloaderService service = AppHost.startService();
        FacebookWebActivity screen = Robolectric.buildActivity(FacebookWebActivity.class).setup().get();
        // The WebView is the content view's first child; calling its client directly stands in for
        // a navigation.
        WebView web = (WebView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        WebViewClient client = shadowOf(web).getWebViewClient();

        // A page URL loads in the WebView and adds no post.
        client.shouldOverrideUrlLoading(web, "https://m.facebook.com/story.php?id=7");
        assertEquals("https://m.facebook.com/story.php?id=7", shadowOf(web).getLastLoadedUrl());
        assertTrue(service.posts.isEmpty());

        // A URL whose path ends in .mp4 becomes a post with that downloadLink, query string
        // included, while the WebView stays on the last page.
        client.shouldOverrideUrlLoading(web, "http://127.0.0.1:9/v/clip.mp4?x=1");
        assertEquals("http://127.0.0.1:9/v/clip.mp4?x=1", service.posts.get(0).downloadLink);
        assertEquals("https://m.facebook.com/story.php?id=7", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void notificationCloseWarnsWhileTheMainScreenIsOpenElseStopsTheService() throws Exception {
        ActivityController<MainActivity> main = AppHost.start();
        DownloaderService service = DownloaderService.service;
        // The service runs in the foreground with a notification that uses the tooltip layout.
        assertEquals(R.layout.tooltip_notification_layout,
                shadowOf(service).getLastForegroundNotification().contentView.getLayoutId());

        // While MainActivity is alive, close only warns and the service keeps running.
        tapNotificationButton("close", service);
        assertEquals("App is still running", ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(service).isStoppedBySelf());

        main.pause().stop().destroy();
        // With the main screen gone, a broadcast without the token is ignored, and only the
        // tokened tap stops the service.
        App.getInstance().sendBroadcast(new Intent("close"));
        AppHost.idle();
        assertFalse(shadowOf(service).isStoppedBySelf());
        tapNotificationButton("close", service);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void notificationFacebookButtonOpensTheFacebookApp() {
        ShadowPackageManager packages = shadowOf(App.getInstance().getPackageManager());
        ComponentName facebook = new ComponentName("com.facebook.katana", "com.facebook.katana.LoginActivity");
        // Registering a launcher activity for com.facebook.katana makes it resolvable, so the
        // facebook button starts it.
        packages.addActivityIfNotPresent(facebook);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(facebook, launcher);

        tapNotificationButton("facebook", AppHost.startService());
        assertEquals(facebook, AppHost.nextStarted().getComponent());
    }

    @Test
    public void pushTapOpensItsLinkElseTheStorePageElseTheSplash() throws Exception {
        // A link opens ACTION_VIEW on it; data with only a packageName opens this app's market
        // page; null data from an action button opens the splash screen.
        OneSignal.notificationTapped(new JSONObject().put("link", "https://example.com/promo"), OSNotificationAction.ActionType.Opened, null);
        Intent viewer = AppHost.nextStarted();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("https://example.com/promo", viewer.getDataString());

        OneSignal.notificationTapped(new JSONObject().put("packageName", "com.other"), OSNotificationAction.ActionType.Opened, null);
        assertEquals("market://details?id=com.syberex.tamma.ma", AppHost.nextStarted().getDataString());

        OneSignal.notificationTapped(null, OSNotificationAction.ActionType.ActionTaken, "button");
        assertEquals(splashScreen.class.getName(), AppHost.nextStarted().getComponent().getClassName());
    }
}
