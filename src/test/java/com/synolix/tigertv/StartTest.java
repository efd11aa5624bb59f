/*
 * Starts the app from its launch intent under Robolectric and checks the whole start-up path: the
 * splash screen hands over to DeviceStatus, which shows the inactive-licence text, while the
 * splash finishes and no app id is saved.
 */
package com.synolix.tigertv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** The launcher's screen, past its delays and date check, is refused its licence. */
    @Test
    public void startEndsOnDeviceStatus() throws Exception {
        StartApp.standIns();
        Context app = RuntimeEnvironment.getApplication();
        // The launch intent targets the activity that the manifest declares as the launcher, the
        // same one a home-screen tap would open.
        Activity splash = StartApp.show(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        assertTrue(splash instanceof SplashActivity);
        Activity next = StartApp.next(Duration.ofMillis(100));
        assertTrue(next instanceof DeviceStatus);
        assertEquals("The licence of this app is not active.", StartApp.text(next.findViewById(android.R.id.content)));
        assertTrue(splash.isFinishing());
        // Mode 0 is Context.MODE_PRIVATE.
        assertFalse(app.getSharedPreferences(Config.BUNDLE_ID, 0).contains("appid"));
    }
}
