/*
 * Flips the preference flags one at a time and fires connectivity broadcasts, checking that
 * offline mode ends only when every condition holds. The helper connectivityChanges sets the
 * shadow network and delivers the broadcast synchronously; offline reads the flag the receiver
 * clears. An @After hook removes the flags, because preferences outlive each test.
 */
package com.jalvidor.base.receiver;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.util.PreferenceHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/** A connectivity change ends offline mode, but only for a signed-in user whose app is active. */
@RunWith(RobolectricTestRunner.class)
public class NetworkChangeReceiverTest {

    /**
     * Sets a connected mobile network or none, then broadcasts CONNECTIVITY_ACTION to this package
     * and idles the main looper so the receiver has run on return.
     */
    private static void connectivityChanges(boolean connected) {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED) : null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).setPackage(app.getPackageName()));
        ShadowLooper.idleMainLooper();
    }

    /**
     * A missing key reads as false, so a cleared flag counts as online.
     */
    private static boolean offline() {
        return PreferenceHelper.getInstance().getBoolean("key_offLineMode", false);
    }

    /** The settings live for the whole test run: leave them as they were. */
    @After
    public void forgetSettings() {
        PreferenceHelper.getInstance().remove("key_isOnline").remove("key_offLineMode").remove("IS_DOWNLOAD_APPLICATION_ACTIVE").commit();
    }

    @Test
    public void backOnlineEndsOfflineModeOnlyForASignedInActiveUser() {
        // Gives the app a signed-in user id; this alone does not count as signed in while
        // key_isOnline is false.
        UserInfo2 user = new UserInfo2();
        user.user_id = "u5";
        UserInfo2.updateUserBean(user);
        // Starts in offline mode with the app active but not signed in, so the first change tests
        // the sign-in condition alone.
        PreferenceHelper.getInstance().putBoolean("key_offLineMode", true).putBoolean("key_isOnline", false)
                .putBoolean("IS_DOWNLOAD_APPLICATION_ACTIVE", true).commit();

        connectivityChanges(true);
        assertTrue("not signed in: offline mode stays", offline());

        // Now signed in but the app is inactive, isolating the active condition.
        PreferenceHelper.getInstance().putBoolean("key_isOnline", true).putBoolean("IS_DOWNLOAD_APPLICATION_ACTIVE", false).commit();
        connectivityChanges(true);
        assertTrue("app not active: offline mode stays", offline());

        PreferenceHelper.getInstance().putBoolean("IS_DOWNLOAD_APPLICATION_ACTIVE", true).commit();
        // All flags set but no network: the change alone must not end offline mode.
        connectivityChanges(false);
        assertTrue("no network: offline mode stays", offline());
        // The only case meeting every condition, so the flag is cleared.
        connectivityChanges(true);
        assertFalse(offline());
    }
}
