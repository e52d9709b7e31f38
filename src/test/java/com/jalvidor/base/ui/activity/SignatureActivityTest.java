/*
 * Tests the signature editor as the profile screen opens it, with the current signature in the
 * content extra. Saving posts the trimmed text with the blog-share flag, returns it as the
 * activity result, stores it on UserInfo2 and finishes the screen. Text longer than 30 characters
 * is refused with a toast and no request.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.jalvidor.base.R;
import com.jalvidor.base.Server;
import com.jalvidor.base.common.entity.UserInfo2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Editing the personal signature, as the profile screen opens it. */
@RunWith(RobolectricTestRunner.class)
public class SignatureActivityTest {

    private static SignatureActivity open(String shown) {
        // The content extra carries the signature text as currently shown on the profile.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignatureActivity.class).putExtra("content", shown);
        return Robolectric.buildActivity(SignatureActivity.class, intent).setup().get();
    }

    @Test
    public void savesTheNewSignatureAndHandsItBack() {
        MallExchangeDetailActivityTest.signIn(0);
        Server.seed("POST", "/api/account/addSignature", "");
        Server.clearRequests();
        SignatureActivity activity = open(RuntimeEnvironment.getApplication().getString(R.string.sign_msg_owner));
        EditText edit = (EditText) activity.findViewById(R.id.et_signature);
        // When the shown text is the sign_msg_owner placeholder, the box starts empty instead of
        // prefilled with it.
        assertEquals("", edit.getText().toString());

        edit.setText("  Keep learning ");
        // ll_check switches sharing to the blog on, which is sent as is_share_blog true;
        // title_right_rl then saves.
        activity.findViewById(R.id.ll_check).performClick();
        activity.findViewById(R.id.title_right_rl).performClick();
        // The screen finishes only after the save has gone through, so isFinishing serves as the
        // wait condition.
        Server.waitFor(activity::isFinishing);

        String sent = Server.requests();
        // "  Keep learning " is sent trimmed as "Keep learning", and the same trimmed text is
        // checked in the result and in UserInfo2.
        assertTrue(sent, sent.contains("\\\"content\\\":\\\"Keep learning\\\"") && sent.contains("\\\"is_share_blog\\\":true"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Keep learning", shadowOf(activity).getResultIntent().getStringExtra("result"));
        assertEquals("Keep learning", UserInfo2.getInstance(activity).personal_signature);
    }

    @Test
    public void aSignatureOver30CharactersIsRefused() {
        Server.clearRequests();
        SignatureActivity activity = open("Old");
        ((EditText) activity.findViewById(R.id.et_signature)).setText("0123456789012345678901234567890");
        activity.findViewById(R.id.title_right_rl).performClick();
        Server.waitFor(() -> true);
        // The quantity 30 picks the plural form and the second 30 fills its format argument.
        assertEquals(activity.getResources().getQuantityString(R.plurals.signature_too_long, 30, 30), ShadowToast.getTextOfLatestToast());
        assertFalse(Server.requests().contains("addSignature"));
        assertFalse(activity.isFinishing());
    }
}
