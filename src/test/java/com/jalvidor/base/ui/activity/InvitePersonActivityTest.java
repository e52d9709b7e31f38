/*
 * Tests the invite screen for a question in Robolectric against seeded department and staff
 * answers. The first test searches a name, ticks the found person and sends the invitation. It
 * then opens the screen again and checks that the invitee appears when the tree's first entry is
 * clicked. The second checks that an editor action other than search is not consumed.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.Server;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Inviting a colleague found by name to answer a question; the invitee becomes a recent contact. */
@RunWith(RobolectricTestRunner.class)
public class InvitePersonActivityTest {

    /**
     * Builds the invite screen for question id 12, passed as a parcelable extra, in the
     * question-invite type.
     */
    private static InvitePersonActivity open() {
        LGProblemEn problem = new LGProblemEn();
        problem.id = 12;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InvitePersonActivity.class)
                .putExtra("question_detail", problem).putExtra("type", InvitePersonActivity.INVITE_TYPE_LG_INVITE);
        return Robolectric.buildActivity(InvitePersonActivity.class, intent).setup().get();
    }

    @Test
    public void aFoundColleagueIsInvitedAndListedAmongRecentContacts() {
        UserInfo2 user = new UserInfo2();
        user.user_id = "100";
        // Stores user 100 as the signed-in user before the screen is built.
        UserInfo2.updateUserBean(user);
        Server.seed("GET", "/api/department/listTopDepartment", "{\"department_vo_list\":[{\"department_id\":5,\"department_name\":\"Sales\"}]}");
        Server.seed("GET", "/api/staff/listStaffByStaffName", "[{\"user_id\":301,\"staff_name\":\"Dan\",\"department_name\":\"Sales\"}]");
        InvitePersonActivity invite = open();
        ListView tree = invite.findViewById(R.id.contacts_layout_contactView);
        // The tree fills asynchronously, so the test waits for its two entries.
        Server.waitFor(() -> tree.getAdapter().getCount() == 2);
        // The send control stays hidden while nobody is selected.
        assertEquals(View.GONE, invite.findViewById(R.id.title_right_tv).getVisibility());

        EditText name = invite.findViewById(R.id.edittext_layout_ET);
        name.setText("Dan");
        // The search request starts from the keyboard's search action on the name field.
        name.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView found = invite.findViewById(R.id.module_lg_discuss_invite_layout_searchLV);
        Server.waitFor(() -> found.getAdapter().getCount() == 1);
        // The result row is built directly from the adapter instead of read from the list's
        // laid-out children.
        View dan = found.getAdapter().getView(0, null, found);
        assertEquals("Dan", ((TextView) dan.findViewById(R.id.contact_name)).getText().toString());
        // Ticking the found person's checkbox makes the send control visible.
        dan.findViewById(R.id.contact_listview_child_cell_CB).performClick();
        assertEquals(View.VISIBLE, invite.findViewById(R.id.title_right_tv).getVisibility());

        Server.seed("POST", "/api/question/addInvitee", "{\"cnt\":1}");
        Server.clearRequests();
        invite.findViewById(R.id.title_right_rl).performClick();
        Server.waitFor(() -> Server.requests().contains("question/addInvitee"));
        // The seeded user_id 301 is sent as the string "301" in receivers. The body appears
        // escaped inside the JSON request log.
        assertTrue(Server.requests(), Server.requests().contains("{\\\"question_id\\\":12,\\\"receivers\\\":[\\\"301\\\"]}"));
        // After the invitation request the screen finishes itself.
        assertTrue(invite.isFinishing());

        InvitePersonActivity again = open();
        ListView tree2 = again.findViewById(R.id.contacts_layout_contactView);
        Server.waitFor(() -> tree2.getAdapter().getCount() == 2);
        // Clicking position 0 with a null view opens the first tree entry, after which the entry
        // count rises from 2 to 3.
        tree2.performItemClick(null, 0, 0);
        Server.waitFor(() -> tree2.getAdapter().getCount() == 3);
        // Index 1 holds the person invited above, listed as a recent contact.
        View recent = tree2.getAdapter().getView(1, null, tree2);
        assertEquals("Dan", ((TextView) recent.findViewById(R.id.contact_name)).getText().toString());
    }

    @Test
    public void aKeyboardActionOtherThanSearchIsLeftToTheKeyboard() {
        Server.seed("GET", "/api/department/listTopDepartment", "{\"department_vo_list\":[{\"department_id\":5,\"department_name\":\"Sales\"}]}");
        InvitePersonActivity invite = open();
        EditText name = invite.findViewById(R.id.edittext_layout_ET);
        name.setText("Dan");

        // Calls the editor-action listener directly. A false return means IME_ACTION_NEXT is not
        // consumed, and the screen stays open.
        assertFalse(shadowOf(name).getOnEditorActionListener().onEditorAction(name, EditorInfo.IME_ACTION_NEXT, null));
        assertFalse(invite.isFinishing());
    }
}
