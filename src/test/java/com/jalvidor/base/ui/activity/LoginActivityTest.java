/*
 * Signs in through the account form with seeded responses for login, login info and base data. It
 * then checks that the home screen is started, that the credentials were sent, and that the ticket
 * and the user were stored. The second test checks that an empty password is refused with a toast
 * and no login request is sent.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.jalvidor.base.R;
import com.jalvidor.base.Server;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.util.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Sign in by account against the server stand-in, and the errors the form checks. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Each call builds a fresh activity, so the tests share no form state.
     */
    private LoginActivity typeAndSignIn(String account, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.account_edittext)).setText(account);
        ((EditText) activity.findViewById(R.id.password_edittext)).setText(password);
        activity.findViewById(R.id.sign_btn).performClick();
        return activity;
    }

    @Test
    public void signInSendsTheAccountStoresTheUserAndOpensHome() {
        // The login response supplies the ticket; the two GET seeds answer the later calls, and
        // getLoginInfo supplies the user fields checked at the end.
        Server.seed("POST", "/api/certification/center/login", "{\"ticket\":\"tk-1\",\"tenantId\":\"7\",\"alias\":\"al\",\"needToChangePwd\":false}");
        Server.seed("GET", "/api/account/getLoginInfo", "{\"user_id\":\"u1\",\"account_code\":\"alice\",\"person_name\":\"Alice\",\"binded_mobile_phone\":\"13800000000\"}");
        Server.seed("GET", "/api/account/getBaseData", "{}");
        Server.clearRequests();

        LoginActivity activity = typeAndSignIn("alice", "secret");
        // Sign-in chains several requests, so the test waits until an activity has been started.
        Server.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        String sent = Server.requests();
        // The request log holds the body JSON-escaped, hence the backslashed quotes around
        // user_name and password.
        assertTrue(sent, sent.contains("\\\"user_name\\\":\\\"alice\\\"") && sent.contains("\\\"password\\\":\\\"secret\\\""));
        // The ticket from the login response is saved in preferences under the key "ticket".
        assertEquals("tk-1", PreferenceHelper.getInstance().getString("ticket"));
        assertEquals("Alice", UserInfo2.getInstance(activity).person_name);
    }

    @Test
    public void emptyPasswordIsRefusedBeforeAnythingIsSent() {
        Server.clearRequests();
        LoginActivity activity = typeAndSignIn("alice", "");
        Server.waitFor(() -> true);

        assertEquals(activity.getString(R.string.please_input_password), ShadowToast.getTextOfLatestToast());
        // The button stays enabled, because the refusal happens before any request would begin.
        assertTrue(activity.findViewById(R.id.sign_btn).isEnabled());
        assertFalse(Server.requests().contains("certification/center/login"));
    }
}
