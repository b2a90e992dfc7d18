/*
 * Drives MainActivity through AppHost.start and checks what the user sees. That covers the
 * how-to-use panel for an empty list, rows for saved posts with open, share and delete, the
 * storage permission dialog, the tutorial dialog, the rate-us dialog and the store page fallback.
 * Dialogs are found by one of their view ids through AppHost.dialogWith, and started activities
 * are read with AppHost.nextStarted. A bare nextStarted call before an action drains earlier
 * intents, so the following call returns the intent that action started.
 */
package com.syberex.tamma.ma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.karumi.dexter.DexterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import Adapters.downloadManager;
import models.videoPost;
import utils.AppConfig;
import utils.prefloader;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    static videoPost post(String title, long date) {
        return new videoPost("https://facebook.com/" + date, title, "", date, "", "");
    }

    static List<String> rowTitles(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // RecyclerView creates its child rows only during layout, so the list is measured and laid
        // out at 1080 by 1920 before its children are read.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    static void rateByUser(Dialog dialog, float stars) {
        RatingBar bar = dialog.findViewById(R.id.ratingBar);
        // Calls the listener directly with fromUser set to true, as a drag on the bar would report
        // it.
        bar.getOnRatingBarChangeListener().onRatingChanged(bar, stars, true);
    }

    @Test
    public void emptyListShowsHowToUseWhoseButtonsOpenIt() throws Exception {
        MainActivity main = AppHost.start().get();
        assertEquals(View.GONE, main.findViewById(R.id.recyclerView).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.howToUseHolder).getVisibility());
        AppHost.nextStarted();

        main.findViewById(R.id.howToUse).performClick();
        assertEquals(howToUseActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
        main.findViewById(R.id.menu_info).performClick();
        assertEquals(howToUseActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
    }

    @Test
    public void savedPostsShowAsRowsThatOpenShareAndDelete() throws Exception {
        // Saved before start, so MainActivity loads these two posts from data.json.
        downloadManager.saveList(new ArrayList<>(Arrays.asList(post("First", 1), post("Second", 2))));
        MainActivity main = AppHost.start().get();
        assertEquals(View.GONE, main.findViewById(R.id.howToUseHolder).getVisibility());
        assertEquals(Arrays.asList("First", "Second"), rowTitles(main));

        // The rows change after only a service list change and an "updateList" broadcast, so the
        // screen reads from service.posts.
        DownloaderService.service.posts.add(post("Third", 3));
        App.getInstance().sendBroadcast(new Intent("updateList"));
        AppHost.idle();
        assertEquals(Arrays.asList("First", "Second", "Third"), rowTitles(main));

        RecyclerView list = main.findViewById(R.id.recyclerView);
        AppHost.nextStarted();
        list.getChildAt(0).findViewById(R.id.open).performClick();
        assertEquals("https://facebook.com/1", AppHost.nextStarted().getDataString());
        list.getChildAt(0).findViewById(R.id.share).performClick();
        assertEquals("com.whatsapp", AppHost.nextStarted().getPackage());

        // Deleting the first row removes it from the screen; data.json then holds two posts, and
        // the first of them has date 2.
        list.getChildAt(0).findViewById(R.id.delete).performClick();
        AppHost.idle();
        assertEquals(Arrays.asList("Second", "Third"), rowTitles(main));
        assertEquals(2, downloadManager.getVideosList().size());
        assertEquals(2, downloadManager.getVideosList().get(0).date);
    }

    @Test
    public void permissionDialogAllowGoesOnToTheTutorialAndLaterDismisses() throws Exception {
        ActivityController<MainActivity> main = AppHost.start();
        Dialog permission = AppHost.dialogWith(R.id.allow);
        assertTrue(permission.isShowing());
        // "later" only closes the dialog; permission is still missing, so pausing and resuming
        // shows it again.
        permission.findViewById(R.id.later).performClick();
        assertFalse(permission.isShowing());

        main.pause().resume();
        permission = AppHost.dialogWith(R.id.allow);
        assertTrue(permission.isShowing());
        // The permission is granted before "allow" is tapped, so Dexter reports it granted. Its
        // activity is built by hand from the started intent, and the test polls until the tutorial
        // dialog with the checkbox appears.
        AppHost.grantStoragePermissions();
        permission.findViewById(R.id.allow).performClick();
        Intent dexter = AppHost.nextStarted();
        Robolectric.buildActivity(DexterActivity.class, dexter).setup();
        AppHost.waitUntil(() -> AppHost.dialogWith(R.id.checkBox) != null);
        assertTrue(AppHost.dialogWith(R.id.checkBox).isShowing());
    }

    @Test
    public void tickedTutorialIsStoredAndItsOpenOpensFacebookOnTheWeb() throws Exception {
        // With storage already granted, no permission dialog appears and the tutorial dialog shows
        // at once.
        AppHost.grantStoragePermissions();
        MainActivity main = AppHost.start().get();
        assertNull(AppHost.dialogWith(R.id.allow));
        Dialog tutorial = AppHost.dialogWith(R.id.checkBox);
        tutorial.findViewById(R.id.checkBox).performClick();
        AppHost.nextStarted();
        tutorial.findViewById(R.id.open).performClick();
        assertEquals(1, prefloader.LoadPref("smallTuto", main));
        assertEquals("Facebook app not found", ShadowToast.getTextOfLatestToast());
        assertEquals("http://facebook.com", AppHost.nextStarted().getDataString());

        // A second call shows the same dialog object again rather than a new one.
        main.showTutoDialog();
        assertEquals(tutorial, AppHost.dialogWith(R.id.checkBox));
    }

    @Test
    public void rateUsShowsOnBackUntilRatedAndFromTheMenuAlways() throws Exception {
        MainActivity main = AppHost.start().get();
        // The first back press shows the rating dialog instead of finishing the activity.
        main.onBackPressed();
        Dialog rate = AppHost.dialogWith(R.id.ratingBar);
        assertFalse(main.isFinishing());
        // A 3-star rating thanks the user and stores rated as 1.
        rateByUser(rate, 3);
        assertEquals("Thanks for your rating", ShadowToast.getTextOfLatestToast());
        assertEquals(1, prefloader.LoadPref("rated", main));

        // The menu shows a new rating dialog even after a rating, and a 4-star rating opens the
        // market page.
        main.findViewById(R.id.menu_rateUs).performClick();
        Dialog forced = AppHost.dialogWith(R.id.ratingBar);
        assertTrue(forced != rate && forced.isShowing());
        AppHost.nextStarted();
        rateByUser(forced, 4);
        assertEquals("market://details?id=com.syberex.tamma.ma", AppHost.nextStarted().getDataString());

        main.findViewById(R.id.menu_rateUs).performClick();
        // The rateUs button opens the market page and stores rateUsNever as 1.
        AppHost.dialogWith(R.id.ratingBar).findViewById(R.id.rateUs).performClick();
        assertEquals("market://details?id=com.syberex.tamma.ma", AppHost.nextStarted().getDataString());
        assertEquals(1, prefloader.LoadPref("rateUsNever", main));

        // Once the user has rated, back finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void storePageOpensOnTheWebWithoutAStoreApp() {
        // checkActivities(true) makes starting an intent with no resolving activity fail, so the
        // market: intent cannot open. The https store page, given a fake browser, is the one that
        // starts.
        shadowOf(App.getInstance()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.syberex.tamma.ma"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.browser";
        browser.activityInfo.name = "com.browser.Browser";
        shadowOf(App.getInstance().getPackageManager()).addResolveInfoForIntent(web, browser);

        AppConfig.OpenAppForRating(App.getInstance());
        assertEquals(web.getDataString(), AppHost.nextStarted().getDataString());
    }
}
