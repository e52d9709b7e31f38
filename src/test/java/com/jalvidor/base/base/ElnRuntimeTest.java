/*
 * Each call to enterOffline builds a plain activity, passes it to enterOfflineMode and returns it,
 * so the test can read from its shadow which screen was opened next. The first test varies two
 * preferences, the sign-in flag and study_arrange, to reach each of three outcomes; the second
 * checks the bounds of getManager.
 */
package com.jalvidor.base.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.PreferenceHelper;
import com.jalvidor.base.ui.activity.HomeActivity;
import com.jalvidor.base.ui.activity.MyDownloadActivity;
import com.jalvidor.lib.base.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Offline mode: where ElnRuntime.enterOfflineMode sends the user, and the manager ids it accepts. */
@RunWith(RobolectricTestRunner.class)
public class ElnRuntimeTest {

    /**
     * Reads the runtime the application created instead of building one, so its managers are the
     * app's own.
     */
    private ElnRuntime runtime() {
        return (ElnRuntime) BaseApplication.getInstance().getAppRuntime();
    }

    private Activity enterOffline() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        runtime().enterOfflineMode(activity);
        return activity;
    }

    @Test
    public void offlineModeOpensHomeDownloadsOrAsksForSignIn() {
        PreferenceHelper prefs = PreferenceHelper.getInstance();
        // Signed in with a study_arrange value present: the user is sent to the home screen and
        // the calling activity finishes.
        prefs.put("key_isOnline", true).put("study_arrange", "[1]").commit();
        Activity withPlan = enterOffline();
        assertEquals(HomeActivity.class.getName(), shadowOf(withPlan).getNextStartedActivity().getComponent().getClassName());
        assertTrue(withPlan.isFinishing());
        assertTrue(ElnRuntime.isOfflineMode());

        // Without study_arrange the same signed-in user is sent to the downloads screen instead.
        prefs.remove("study_arrange").commit();
        Activity withoutPlan = enterOffline();
        assertEquals(MyDownloadActivity.class.getName(), shadowOf(withoutPlan).getNextStartedActivity().getComponent().getClassName());

        prefs.put("key_isOnline", false).commit();
        // Signed out, no screen is opened; a toast asks for sign-in and the account code reads
        // "0".
        Activity signedOut = enterOffline();
        assertNull(shadowOf(signedOut).getNextStartedActivity());
        assertEquals(signedOut.getString(R.string.need_login_to_offline_mode), ShadowToast.getTextOfLatestToast());
        assertEquals("0", ElnRuntime.getAccountCode());
    }

    @Test(expected = IllegalArgumentException.class)
    public void managerIdsOutsideZeroToEightAreRefused() {
        // Id 8 is the highest id accepted and returns the badge manager; 9 must throw.
        assertTrue(runtime().getManager(8) instanceof com.jalvidor.base.moment.BadgeManager);
        runtime().getManager(9);
    }
}
