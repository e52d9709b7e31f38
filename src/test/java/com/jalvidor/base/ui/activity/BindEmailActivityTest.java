/*
 * Checks the email-binding screen, whose title names the current step. A valid address and code go
 * to bindEmail, and the title moves to the step that waits for the mail's confirmation. A later
 * check of getBindEmailResult moves it to success and stores the bound address in UserInfo2. A
 * malformed address is stopped on the device with a toast.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.Server;
import com.jalvidor.base.common.entity.UserInfo2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Binding an email: the request, the wait for the mail's confirmation, the bound address. */
@RunWith(RobolectricTestRunner.class)
public class BindEmailActivityTest {

    /**
     * The screen's current step is read from its title text.
     */
    private static String title(BindEmailActivity a) {
        return ((TextView) a.findViewById(R.id.title)).getText().toString();
    }

    /**
     * Both fields are filled before the click, because the button reads them when it is pressed.
     */
    private static void submit(BindEmailActivity a, String email, String code) {
        ((EditText) a.findViewById(R.id.input_email_edittext)).setText(email);
        ((EditText) a.findViewById(R.id.identify_code_edittext)).setText(code);
        a.findViewById(R.id.bind_email_btn).performClick();
    }

    @Test
    public void bindsOnceTheMailIsConfirmed() {
        // Signs in with the helper from MallExchangeDetailActivityTest before any account endpoint
        // is used.
        MallExchangeDetailActivityTest.signIn(0);
        Server.seed("GET", "/api/account/bindEmail", "");
        Server.seed("GET", "/api/account/getBindEmailResult", "{\"binded_email\":\"alice@example.com\"}");
        Server.clearRequests();
        BindEmailActivity activity = Robolectric.buildActivity(BindEmailActivity.class).setup().get();
        assertEquals(activity.getString(R.string.input_email_title), title(activity));

        submit(activity, "alice@example.com", "7788");
        Server.waitFor(() -> activity.getString(R.string.bind_email_confirm).equals(title(activity)));
        // The address is form-encoded, so @ appears as %40 in the logged query.
        assertTrue(Server.requests().contains("email=alice%40example.com&code=7788"));

        // The app asks every 5 s whether the mail was confirmed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The result check runs only after the looper is moved forward; the seeded result carries
        // the bound address, and the title then moves to success.
        Server.waitFor(() -> activity.getString(R.string.bind_success).equals(title(activity)));
        // The bound address is written to the UserInfo2 instance, so screens that read it see the
        // new value.
        assertEquals("alice@example.com", UserInfo2.getInstance(activity).getBinded_email());
    }

    @Test
    public void aMalformedAddressIsRefusedBeforeSending() {
        Server.clearRequests();
        BindEmailActivity activity = Robolectric.buildActivity(BindEmailActivity.class).setup().get();
        // An address with nothing after @ fails the check, which shows the error_email toast.
        submit(activity, "alice@", "7788");
        assertEquals(activity.getString(R.string.error_email), ShadowToast.getTextOfLatestToast());
        Server.waitFor(() -> true);
        // No bindEmail request is in the log, so the address is checked before any network call.
        assertFalse(Server.requests().contains("bindEmail"));
    }
}
