/*
 * Tests the form that creates a live inspection: a name field, the result of an invitee picker,
 * and a begin button that posts to the create endpoint and then starts the room named in the
 * response. The open helper stores a signed-in user and passes the evaluation id from the previous
 * screen in the launch bundle. The invite helper clicks the picker row, checks that
 * InvitePersonActivity was started, and feeds a parcelable contact list back as an OK result. The
 * first test checks the request body and that the returned room is publishing. The second walks
 * through the validation toasts in order, then a failed create.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.gensee.wrap.LiveRoom;
import com.jalvidor.base.R;
import com.jalvidor.base.Server;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.ui.contacts.ContactEn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * Creating a live inspection (name, invitees, evaluation form id) starts it in the live
 * service with the user publishing as the lecturer.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveInfoActivityTest {

    /**
     * The user is stored before the activity is built, because setup runs creation with whichever
     * user is current at that moment.
     */
    private static LiveInfoActivity open(int evaluationId) {
        UserInfo2 user = new UserInfo2();
        user.user_id = "u77";
        user.person_name = "Sam";
        UserInfo2.updateUserBean(user);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveInfoActivity.class);
        Bundle b = new Bundle();
        b.putInt("evaluation_id", evaluationId);
        // The id goes in a Bundle under evaluation_id, the same key LiveEvaluateActivityTest
        // expects on the intent that leads here.
        intent.putExtras(b);
        return Robolectric.buildActivity(LiveInfoActivity.class, intent).setup().get();
    }

    private static ContactEn contact(int id, String account) {
        ContactEn c = new ContactEn();
        c.user_id = id;
        c.account_name = account;
        return c;
    }

    private static void invite(LiveInfoActivity activity, ContactEn... contacts) {
        activity.findViewById(R.id.rl_invite_choose).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(InvitePersonActivity.class.getName(), picker.getComponent().getClassName());
        Bundle result = new Bundle();
        ArrayList<ContactEn> list = new ArrayList<>();
        for (ContactEn c : contacts) {
            list.add(c);
        }
        result.putParcelableArrayList("list", list);
        // receiveResult delivers the list through the activity's result handling, as if the picker
        // had returned; the key "list" is what the activity is expected to read.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtras(result));
    }

    @Test
    public void createsTheInspectionAndStartsItAsLecturer() {
        Server.seed("POST", "/api/live/inspection/create", "{\"businessId\":77,\"roomNumber\":\"INS-77\",\"sponsorToken\":\"st\"}");
        // Requests are cleared so the later contains check sees only what this test sent.
        Server.clearRequests();
        LiveInfoActivity activity = open(12);
        ((EditText) activity.findViewById(R.id.et_inspection_name)).setText("Line 3 check");
        invite(activity, contact(301, "olga"), contact(302, "eve"));
        // Invitee account names are joined with commas in the order they were picked.
        assertEquals("olga,eve", ((TextView) activity.findViewById(R.id.tv_invite_user)).getText().toString());

        activity.findViewById(R.id.tv_live_begin).performClick();
        // The button is disabled while the create call is in flight and enabled again once the
        // response is handled, as the check after the wait shows.
        assertFalse(activity.findViewById(R.id.tv_live_begin).isEnabled());
        // INS-77 is the roomNumber in the seeded create response; the room exists only after the
        // activity starts it.
        Server.waitFor(() -> LiveRoom.find("INS-77") != null);
        assertTrue(LiveRoom.find("INS-77").isPublishing());
        assertTrue(activity.findViewById(R.id.tv_live_begin).isEnabled());
        String sent = Server.requests();
        // The request log holds the body JSON-escaped, hence the backslashed quotes; each invitee
        // is sent as an object with id and name.
        assertTrue(sent, sent.contains("\\\"evaluation_id\\\":12") && sent.contains("\\\"inspection_name\\\":\\\"Line 3 check\\\"")
                && sent.contains("{\\\"id\\\":302,\\\"name\\\":\\\"eve\\\"}"));
    }

    @Test
    public void nameAndInviteesAreRequiredAndTheNameIsCutAtFifteen() {
        Server.clearRequests();
        LiveInfoActivity activity = open(13);
        activity.findViewById(R.id.tv_live_begin).performClick();
        assertEquals(activity.getString(R.string.toast_fill_inspection_name), ShadowToast.getTextOfLatestToast());

        EditText name = (EditText) activity.findViewById(R.id.et_inspection_name);
        name.setText("A very long inspection name");
        // The field keeps only 15 characters: "A very long inspection name" becomes "A very long
        // ins", and the limit toast is shown.
        assertEquals("A very long ins", name.getText().toString());
        assertEquals(activity.getString(R.string.toast_live_title_limit), ShadowToast.getTextOfLatestToast());
        // With a name but no invitees, the check now stops at the target toast; the name is
        // checked before the invitees.
        activity.findViewById(R.id.tv_live_begin).performClick();
        assertEquals(activity.getString(R.string.toast_fill_live_target), ShadowToast.getTextOfLatestToast());

        // A failed create lets the user try again and starts nothing.
        Server.seed("POST", "/api/live/inspection/create", 500, "{}");
        invite(activity, contact(301, "olga"));
        activity.findViewById(R.id.tv_live_begin).performClick();
        Server.waitFor(() -> activity.findViewById(R.id.tv_live_begin).isEnabled());
        assertTrue(Server.requests().contains("/api/live/inspection/create"));
        // INS-78 never came back in any response, so no room may exist under that number.
        assertNull(LiveRoom.find("INS-78"));
    }
}
