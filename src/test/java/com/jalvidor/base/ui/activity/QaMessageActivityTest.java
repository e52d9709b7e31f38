/*
 * Checks that QaMessageActivity opens its second tab when the new-message flags report only a
 * pending to-answer message, and that this tab lists the seeded invitation and leads to its
 * question. The tab's views are reached through fragment index 1 of the support fragment manager,
 * so the test relies on that fragment being the to-answer tab.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.Server;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Q&A messages - a pending invitation opens the "to answer" tab and leads to its question. */
@RunWith(RobolectricTestRunner.class)
public class QaMessageActivityTest {

    @Test
    public void aPendingInvitationOpensTheToAnswerTabAndItsQuestion() {
        UserInfo2 user = new UserInfo2();
        user.user_id = "100";
        UserInfo2.updateUserBean(user);
        // With qa_msg false and to_answer_msg true, the pager is expected to move to index 1.
        Server.seed("GET", "/api/announcement/hasNewMsg", "{\"qa_msg\":false,\"to_answer_msg\":true}");
        // A message of type 4 with question_id 12 is expected to show as an invitation to answer.
        Server.seed("GET", "/api/personalSpace/message/list", "[{\"id\":7,\"type\":4,\"staff_name\":\"Bob\",\"account_num\":1,\"question_id\":12,\"question_content\":\"Where are the slides?\"}]");
        QaMessageActivity messages = Robolectric.buildActivity(QaMessageActivity.class).setup().get();
        ViewPager pager = messages.findViewById(R.id.tab_pager);
        Server.waitFor(() -> pager.getCurrentItem() == 1);

        View waitTab = messages.getSupportFragmentManager().getFragments().get(1).getView();
        ListView list = waitTab.findViewById(R.id.msg_list);
        Server.waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
        // Position getHeaderViewsCount() is the first data row, after any header views.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals(messages.getString(R.string.invite_you_answer_question), ((TextView) row.findViewById(R.id.txt_tag)).getText().toString());
        assertEquals("Where are the slides?", ((TextView) row.findViewById(R.id.msg_content)).getText().toString());
        row.performClick();
        // Clicking the invitation starts the detail with question id 12 taken from the message,
        // not the message id 7.
        assertEquals(12, ((LGProblemEn) shadowOf(messages).getNextStartedActivity().getParcelableExtra(QaDetailActivity.PROBLEM_KEY)).getId());
        assertEquals(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL, ((EmptyEmbeddedContainer) waitTab.findViewById(R.id.empty_container)).getType());
    }
}
