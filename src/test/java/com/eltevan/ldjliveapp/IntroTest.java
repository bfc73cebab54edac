/*
 * Starts the app from the manifest's launcher intent and follows the activities it starts by
 * itself. With the server up, the splash image loads, the login screen follows and the intro
 * finishes. With api.url pointing at a loopback port where the request fails, the login screen
 * still follows.
 */
package com.eltevan.ldjliveapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.widget.ImageView;

import com.eltevan.ldjliveapp.ui.ActLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The program's start from the manifest's launcher. */
@RunWith(RobolectricTestRunner.class)
public class IntroTest {
    @Test
    public void launcherShowsTheSplashThenLogin() {
        AppDriver.server();
        Activity intro = AppDriver.launch();
        assertTrue(intro instanceof ActIntro);
        ImageView splash = intro.findViewById(R.id.iv_intro);
        // The splash image is set only after the looper runs, so waitFor polls for it.
        assertTrue("splash shown", AppDriver.waitFor(() -> splash.getDrawable() != null));
        Activity next = AppDriver.follow();
        assertNotNull(next);
        assertEquals(ActLogin.class, next.getClass());
        assertTrue(intro.isFinishing());
        // no runtime request allows installs from this app: the login screen opens the system screen that does
        boolean asked = false;
        // Drains every remaining started intent, setting asked if any is the unknown-sources
        // settings screen for this package.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            asked |= Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES.equals(i.getAction())
                    && ("package:" + next.getPackageName()).equals(i.getDataString());
        }
        assertTrue(asked);
    }

    @Test
    public void aFailedSplashRequestStillLeadsOn() {
        // The splash request is sent to a loopback port where it is expected to fail.
        System.setProperty("api.url", "http://127.0.0.1:9");
        try {
            AppDriver.launch();
            Activity next = AppDriver.follow();
            assertNotNull(next);
            assertEquals(ActLogin.class, next.getClass());
        } finally {
            // Cleared so later tests don't inherit the URL; AppDriver.server would set it again
            // anyway.
            System.clearProperty("api.url");
        }
    }
}
