/*
 * Checks the mobile-binding screen. Sending a code calls sendValidateCode with the number. Binding
 * calls bindMobilePhone with the number and code, and on success it updates UserInfo2, shows the
 * success title and, after a one-second delay, starts HomeActivity. A code with letters is refused
 * on the device. A 400 with errorCode 10001 switches the screen to an identity step, which sends
 * the same code again together with the user's name.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Binding a mobile number with a texted code, and the identity check the server may ask for. */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneNumberActivityTest {

    private static BindPhoneNumberActivity open() {
        // As the profile screen opens it for a user without a number.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindPhoneNumberActivity.class)
                .putExtra("bind_phone_number", "").putExtra("show_ignore", false);
        return Robolectric.buildActivity(BindPhoneNumberActivity.class, intent).setup().get();
    }

    private static String title(BindPhoneNumberActivity a) {
        return ((TextView) a.findViewById(R.id.title)).getText().toString();
    }

    /**
     * Fills the number and code fields, then presses the shared bind/unbind button.
     */
    private static void bind(BindPhoneNumberActivity a, String phone, String code) {
        ((EditText) a.findViewById(R.id.input_mobilenum_edittext)).setText(phone);
        ((EditText) a.findViewById(R.id.input_verificationcode_edittext)).setText(code);
        a.findViewById(R.id.bind_unbind_btn).performClick();
    }

    @Test
    public void sendsTheCodeBindsTheNumberAndGoesHome() {
        MallExchangeDetailActivityTest.signIn(0);
        Server.seed("GET", "/api/account/sendValidateCode", "");
        Server.seed("GET", "/api/account/bindMobilePhone", "");
        Server.clearRequests();
        BindPhoneNumberActivity activity = open();

        ((EditText) activity.findViewById(R.id.input_mobilenum_edittext)).setText("13800000000");
        // Only the number field is filled, because sending a code needs just the number.
        activity.findViewById(R.id.send_verificationcode_btn).performClick();
        // The wait ends when the toast telling the user to wait for the text message appears.
        Server.waitFor(() -> activity.getString(R.string.dynamic_send_wait_receive).equals(ShadowToast.getTextOfLatestToast()));
        String sent = Server.requests();
        // The number is sent as the mobile_phone query parameter of sendValidateCode.
        assertTrue(sent, sent.contains("sendValidateCode\",\"query\":\"mobile_phone=13800000000"));

        bind(activity, "13800000000", "123456");
        Server.waitFor(() -> activity.getString(R.string.bind_success).equals(title(activity)));
        // The bind request carries the number and the code together.
        assertTrue(Server.requests().contains("mobile_phone=13800000000&validate_code=123456"));
        assertEquals("13800000000", UserInfo2.getInstance(activity).getBinded_mobile_phone());
        // HomeActivity is started from a delayed post, so the looper is moved forward 1 s before
        // the next intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theServerAsksForTheNameAndABadCodeIsRefused() {
        MallExchangeDetailActivityTest.signIn(0);
        BindPhoneNumberActivity activity = open();
        // A code with letters fails the check with error_code.
        bind(activity, "13800000000", "12ab");
        assertEquals(activity.getString(R.string.error_code), ShadowToast.getTextOfLatestToast());

        // This error code makes the screen ask for identity instead of reporting a plain failure.
        Server.seed("GET", "/api/account/bindMobilePhone", 400, "{\"errorCode\":10001,\"message\":\"who are you\"}");
        bind(activity, "13800000000", "123456");
        Server.waitFor(() -> activity.getString(R.string.identify_verification).equals(title(activity)));

        // Reseeded as a success so that the name step can finish.
        Server.seed("GET", "/api/account/bindMobilePhone", "");
        Server.clearRequests();
        ((EditText) activity.findViewById(R.id.input_name_edittext)).setText("Alice");
        activity.findViewById(R.id.send_verificationname_btn).performClick();
        Server.waitFor(() -> activity.getString(R.string.bind_success).equals(title(activity)));
        // The name step repeats the code typed earlier and adds user_name, so the screen keeps
        // that code across the switch.
        assertTrue(Server.requests(), Server.requests().contains("validate_code=123456&user_name=Alice"));
    }
}
