/*
 * Checks that Robolectric builds App from the manifest and that App's startup leaves
 * App.getInstance() pointing at that instance, fills Uscreen.width from the display width, and
 * installs MyNotificationOpenedHandler as OneSignal's tap handler.
 */
package com.syberex.tamma.ma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.onesignal.OneSignal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import utils.Uscreen;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void appFromTheManifestSetsItselfTheScreenAndThePushHandler() {
        assertSame(RuntimeEnvironment.getApplication(), App.getInstance());
        assertTrue(Uscreen.width > 0);
        assertEquals(App.getInstance().getResources().getDisplayMetrics().widthPixels, Uscreen.width);
        assertTrue(OneSignal.notificationOpenedHandler instanceof MyNotificationOpenedHandler);
    }
}
