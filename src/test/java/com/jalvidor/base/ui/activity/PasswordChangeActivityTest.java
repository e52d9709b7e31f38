/*
 * Tests the forced password change screen. A valid change posts old_pass and new_pass to
 * changePass. It then calls logout, empties the stored ticket and starts LoginActivity from the
 * application. Invalid entries are refused with a toast and send nothing. These cover a mismatched
 * confirmation, a new password equal to the old one, a trailing space and an empty old password.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.EditText;

import com.jalvidor.base.R;
import com.jalvidor.base.Server;
import com.jalvidor.base.common.util.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The forced password change: its checks, and sign-in again after a change. */
@RunWith(RobolectricTestRunner.class)
public class PasswordChangeActivityTest {

    /**
     * Each call ends with a press of the button, so every call is one submission whose outcome
     * shows in the latest toast.
     */
    private static void type(PasswordChangeActivity a, String old, String pwd, String again) {
        ((EditText) a.findViewById(R.id.password_layout_old_ET)).setText(old);
        ((EditText) a.findViewById(R.id.password_layout_newPW_ET)).setText(pwd);
        ((EditText) a.findViewById(R.id.password_layout_confirmPW_ET)).setText(again);
        a.findViewById(R.id.password_layout_btn).performClick();
    }

    @Test
    public void aChangedPasswordSignsTheUserOutToSignInAgain() {
        MallExchangeDetailActivityTest.signIn(0);
        // Marks the session online with a ticket, so that the ticket being emptied after the
        // change can be seen.
        PreferenceHelper.getInstance().put("key_isOnline", true).put("ticket", "tk-3").commit();
        Server.seed("POST", "/api/account/changePass", "");
        // Logout is seeded too, because a successful change is followed by a logout request.
        Server.seed("GET", "/api/certification/center/logout", "");
        Server.clearRequests();
        PasswordChangeActivity activity = Robolectric.buildActivity(PasswordChangeActivity.class).setup().get();
        type(activity, "old-1", "new-2", "new-2");

        Application app = RuntimeEnvironment.getApplication();
        // LoginActivity is started from the application rather than the activity, so the
        // application's shadow is watched.
        Server.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        String sent = Server.requests();
        assertTrue(sent, sent.contains("\\\"old_pass\\\":\\\"old-1\\\"") && sent.contains("\\\"new_pass\\\":\\\"new-2\\\""));
        // After the change the stored ticket reads back as an empty string.
        assertEquals("", PreferenceHelper.getInstance().getString("ticket"));
    }

    @Test
    public void mismatchedOrUnchangedPasswordsAreRefusedBeforeSending() {
        Server.clearRequests();
        PasswordChangeActivity activity = Robolectric.buildActivity(PasswordChangeActivity.class).setup().get();
        type(activity, "old-1", "new-2", "new-3");
        assertEquals(activity.getString(R.string.password_twice_not_same), ShadowToast.getTextOfLatestToast());
        type(activity, "same", "same", "same");
        assertEquals(activity.getString(R.string.password_same_with_old), ShadowToast.getTextOfLatestToast());
        // Only a trailing space differs: the entries are compared as typed, so "new-2 " and
        // "new-2" count as different.
        type(activity, "old-1", "new-2 ", "new-2");
        assertEquals(activity.getString(R.string.password_twice_not_same), ShadowToast.getTextOfLatestToast());
        // The new entries match, but the empty old password is what gets reported.
        type(activity, "", "a", "a");
        assertEquals(activity.getString(R.string.please_input_old_password), ShadowToast.getTextOfLatestToast());
        Server.waitFor(() -> true);
        // None of the four refused attempts reached changePass.
        assertFalse(Server.requests().contains("changePass"));
    }
}
