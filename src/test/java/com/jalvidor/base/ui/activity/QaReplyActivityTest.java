/*
 * Checks the answers of question 12 from the signed-in user's side. Liking is refused for the
 * user's own answer and sent for another's. A reply written in QaReplyActivity is posted and then
 * counted on the answer it replies to. Answer rows are built straight from the adapter. After the
 * reply screen finishes, the first row is rebuilt to show the comment count the detail's adapter
 * now holds.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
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
import org.robolectric.shadows.ShadowToast;

/** On a question's answers - liking others' answers (not one's own) and replying to one. */
@RunWith(RobolectricTestRunner.class)
public class QaReplyActivityTest {

    @Test
    public void aReplyToAnAnswerJoinsItsCommentsAndLikesCountOnlyForOthers() {
        UserInfo2 user = new UserInfo2();
        user.user_id = "100";
        user.person_name = "Alice";
        UserInfo2.updateUserBean(user);
        Server.seed("GET", "/api/question/get", "{\"id\":12,\"author_id\":200,\"content\":\"Where are the slides?\",\"answer_cnt\":2}");
        // Seeds answer 31 by Carol with one comment and answer 32 by the signed-in user 100.
        Server.seed("GET", "/api/qa/answer/list", "[{\"answer_id\":31,\"question_id\":12,\"answer_content\":\"In the course files\",\"answer_author_name\":\"Carol\",\"answer_author_id\":\"300\","
                + "\"comment\":{\"total_count\":1,\"comment_overview\":[{\"comment_id\":81,\"answer_id\":31,\"comment_author_name\":\"Dan\",\"content\":\"Thanks\"}]}},"
                + "{\"answer_id\":32,\"question_id\":12,\"answer_content\":\"Ask the trainer\",\"answer_author_name\":\"Alice\",\"answer_author_id\":\"100\"}]");
        // Only the id is set, so the question's author comes from the question/get reply, where it
        // is user 200.
        LGProblemEn problem = new LGProblemEn();
        problem.id = 12;
        QaDetailActivity detail = Robolectric.buildActivity(QaDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), QaDetailActivity.class).putExtra(QaDetailActivity.PROBLEM_KEY, problem)).setup().get();
        ListView answers = detail.findViewById(R.id.module_lg_discuss_list_main_layout_myListView);
        Server.waitFor(() -> answers.getAdapter().getCount() - answers.getHeaderViewsCount() - answers.getFooterViewsCount() == 2);
        View carols = answers.getAdapter().getView(answers.getHeaderViewsCount(), null, answers);
        View mine = answers.getAdapter().getView(answers.getHeaderViewsCount() + 1, null, answers);

        // Liking one's own answer is refused with a toast.
        mine.findViewById(R.id.layout_agree).performClick();
        assertEquals(detail.getString(R.string.not_zan_own_answer), ShadowToast.getTextOfLatestToast());
        Server.clearRequests();
        // The count shows 1 at once, before the like request reaches the server.
        carols.findViewById(R.id.layout_agree).performClick();
        assertEquals("1", ((TextView) carols.findViewById(R.id.txtAgree)).getText().toString());
        // The like request goes to qa/answer/like/add with answer_id 31.
        Server.waitFor(() -> Server.requests().contains("qa/answer/like/add"));
        assertTrue(Server.requests(), Server.requests().contains("answer_id=31"));

        // The row click starts the reply screen from the application context, so the Intent is
        // read from the application's shadow, not the activity's.
        carols.findViewById(R.id.layout_list_item).performClick();
        Intent reply = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(QaReplyActivity.class.getName(), reply.getComponent().getClassName());
        QaReplyActivity replyScreen = Robolectric.buildActivity(QaReplyActivity.class, reply).setup().get();
        EditText text = replyScreen.findViewById(R.id.reply_edt);
        // The hint names the author of the answer being replied to.
        assertEquals(replyScreen.getString(R.string.reply_to, "Carol"), text.getHint().toString());
        replyScreen.findViewById(R.id.title_right_rl).performClick();
        assertEquals(replyScreen.getString(R.string.content_not_empty), ShadowToast.getTextOfLatestToast());

        // The add call returns the new comment id 91.
        Server.seed("POST", "/api/qa/comment/add", "{\"id\":91}");
        Server.clearRequests();
        text.setText("Found them, thanks Carol");
        replyScreen.findViewById(R.id.title_right_rl).performClick();
        Server.waitFor(replyScreen::isFinishing);
        assertEquals(replyScreen.getString(R.string.commit_success), ShadowToast.getTextOfLatestToast());
        String sent = Server.requests();
        // question_id is sent as a number with qa_answer_id 31 after it; both checks read the
        // escaped JSON in the request log.
        assertTrue(sent, sent.contains("\\\"question_id\\\":12,\\\"qa_answer_id\\\":31") && sent.contains("\\\"content\\\":\\\"Found them, thanks Carol\\\""));
        View updated = answers.getAdapter().getView(answers.getHeaderViewsCount(), null, answers);
        // The one seeded comment plus the new reply makes 2, formatted with the comment_count
        // plural.
        assertEquals(detail.getResources().getQuantityString(R.plurals.comment_count, 2, 2), ((TextView) updated.findViewById(R.id.txt_comment_count)).getText().toString());
    }
}
