/*
 * Robolectric tests of the ad consent flow. On a first start a choice dialog appears, and the
 * answer is stored as the adsPerso and consentAsked prefs. The banner and interstitial are then
 * set up. Each closed interstitial is replaced by a fresh one with a new listener.
 */
package com.syberex.tamma.ma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.ViewGroup;

import com.facebook.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import utils.prefloader;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Reads MainActivity's mInterstitialAd field by reflection.
     */
    static InterstitialAd interstitial(MainActivity main) {
        return ReflectionHelpers.getField(main, "mInterstitialAd");
    }

    /** Starts the app and answers the consent form with option 0 (personalised) or 1 (not). */
    static MainActivity startAndChoose(int option) throws Exception {
        MainActivity main = AppHost.start().get();
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(form.isShowing());
        // A click on a list item answers the form. These tests expect option 1 to store adsPerso
        // "0" and option 0 to store "1".
        shadowOf(form).clickOnItem(option);
        return main;
    }

    @Test
    public void firstStartInTheEeaAsksConsentAndTheAnswerIsKept() throws Exception {
        MainActivity main = startAndChoose(1);
        assertEquals("0", prefloader.LoadPrefString("adsPerso", main));
        assertEquals("1", prefloader.LoadPrefString("consentAsked", main));
        assertTrue(interstitial(main).getAdListener() instanceof InterstitialAdListener);
        assertTrue(((ViewGroup) main.findViewById(R.id.banner_container)).getChildAt(0) instanceof AdView);

        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        MainActivity next = AppHost.start().get();
        // The latest dialog is still the first form, which shows that a second start asks nothing
        // once consentAsked is "1".
        assertSame(form, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("0", prefloader.LoadPrefString("adsPerso", next));
        assertTrue(interstitial(next).getAdListener() instanceof InterstitialAdListener);
    }

    @Test
    public void closedInterstitialMakesTheMainScreenLoadANewOne() throws Exception {
        MainActivity main = startAndChoose(0);
        assertEquals("1", prefloader.LoadPrefString("adsPerso", main));
        InterstitialAd closed = interstitial(main);
        // The test calls the listener directly, as the ads library would on close. The field must
        // then point to a new InterstitialAd.
        closed.getAdListener().onAdClosed();
        assertNotSame(closed, interstitial(main));
        assertTrue(interstitial(main).getAdListener() instanceof InterstitialAdListener);
    }
}
