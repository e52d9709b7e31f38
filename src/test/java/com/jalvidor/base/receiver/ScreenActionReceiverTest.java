/*
 * Sends screen-on and then screen-off broadcasts to the application and checks the foreground flag
 * after each; only screen-off clears it.
 */
package com.jalvidor.base.receiver;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.jalvidor.base.common.helper.AppForeground;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The screen turning off (the receiver the application registers at start) sends the app to the background. */
@RunWith(RobolectricTestRunner.class)
public class ScreenActionReceiverTest {

    @Test
    public void screenOffMarksTheAppBackgroundAndScreenOnDoesNot() {
        Application app = RuntimeEnvironment.getApplication();
        // Starts in the foreground so that a change can be seen.
        AppForeground.setForeground(true);

        // Screen-on must leave the flag as it is.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        ShadowLooper.idleMainLooper();
        assertTrue(AppForeground.isForeground());

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        assertFalse(AppForeground.isForeground());
    }
}
