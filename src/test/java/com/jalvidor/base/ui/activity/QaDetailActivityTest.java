/*
 * Checks QaDetailActivity as seen by the question's own author, and for a question the server
 * reports as deleted. open builds each screen from an Intent holding a question owned by user 100,
 * the same id the @Before step signs in, so the viewer is the author. The first test goes from the
 * detail to AdditionalIssueActivity and back, and checks that a sent append appears in the
 * detail's append list. The second uses Robolectric's paused main looper to show that the screen
 * closes only after a delay.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.Server;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** A question's detail for its author (up to three appended details) and for a deleted question. */
@RunWith(RobolectricTestRunner.class)
public class QaDetailActivityTest {

    @Before
    public void signIn() {
        UserInfo2 user = new UserInfo2();
        user.user_id = "100";
        UserInfo2.updateUserBean(user);
    }

    /**
     * Only id and author_id are set on the parcelled question; the rest of its fields are expected
     * to come from the question/get reply.
     */
    private static QaDetailActivity open(long id) {
        LGProblemEn problem = new LGProblemEn();
        problem.id = id;
        problem.author_id = 100;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QaDetailActivity.class).putExtra(QaDetailActivity.PROBLEM_KEY, problem);
        return Robolectric.buildActivity(QaDetailActivity.class, intent).setup().get();
    }

    @Test
    public void theAuthorAppendsDetailsUntilTheThirdAndTheServerFilterMasksWords() {
        // The question already has two appended details, so one more reaches the limit of three.
        Server.seed("GET", "/api/question/get", "{\"id\":14,\"author_id\":100,\"content\":\"Which badge comes next?\","
                + "\"question_appends\":[{\"content\":\"I have level 2\",\"create_time\":\"2024-05-01 10:00:00\"},{\"content\":\"On the phone app\",\"create_time\":\"2024-05-02 10:00:00\"}]}");
        Server.seed("GET", "/api/qa/answer/list", "[]");
        QaDetailActivity detail = open(14);
        ViewGroup appends = detail.findViewById(R.id.qa_append_issue);
        Server.waitFor(() -> appends.getChildCount() == 2);
        // For the author, the bottom action reads question_replenish instead of add_answer.
        assertEquals(detail.getString(R.string.question_replenish), ((TextView) detail.findViewById(R.id.tv_add_issue)).getText().toString());

        detail.findViewById(R.id.layoutAddAnswer).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(AdditionalIssueActivity.class.getName(), next.getComponent().getClassName());
        AdditionalIssueActivity add = Robolectric.buildActivity(AdditionalIssueActivity.class, next).setup().get();
        EditText content = add.findViewById(R.id.module_lg_discuss_question_add_messageET);
        // Sending with an empty field is refused with a toast.
        add.findViewById(R.id.title_right_rl).performClick();
        assertEquals(add.getString(R.string.content_not_empty), ShadowToast.getTextOfLatestToast());

        // A 400 reply whose data lists words. The screen is expected to replace each listed word
        // in the field with asterisks of the same length, so darn becomes four stars, and to stay
        // open.
        Server.seed("POST", "/api/question/appendQuestion", 400, "{\"data\":[\"darn\"]}");
        content.setText("The darn badge");
        add.findViewById(R.id.title_right_rl).performClick();
        Server.waitFor(() -> content.getText().toString().contains("*"));
        assertEquals("The **** badge", content.getText().toString());

        // An empty 200 body lets the same text, now masked, go through, and the screen then
        // finishes.
        Server.seed("POST", "/api/question/appendQuestion", "");
        Server.clearRequests();
        add.findViewById(R.id.title_right_rl).performClick();
        Server.waitFor(add::isFinishing);
        // The body is checked as escaped JSON in the request log, with question_id sent as the
        // string 14.
        assertTrue(Server.requests(), Server.requests().contains("\\\"question_id\\\":\\\"14\\\"") && Server.requests().contains("The **** badge"));
        // The new append is added to the open detail as a third child, without a reload of the
        // question.
        assertEquals(3, appends.getChildCount());
        assertEquals("The **** badge", ((TextView) appends.getChildAt(2).findViewById(R.id.tv_content)).getText().toString());

        // At three appends, the action only toasts hint_replenish_question and starts no activity.
        detail.findViewById(R.id.layoutAddAnswer).performClick();
        assertEquals(detail.getString(R.string.hint_replenish_question), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void aDeletedQuestionSaysSoAndClosesTheScreen() {
        // A 400 reply with a message stands for a deleted question; answers are seeded empty so
        // only the question load fails.
        Server.seed("GET", "/api/question/get", 400, "{\"errorCode\":400,\"message\":\"The question was deleted\"}");
        Server.seed("GET", "/api/qa/answer/list", "[]");
        QaDetailActivity detail = open(15);
        Server.waitFor(() -> "The question was deleted".equals(ShadowToast.getTextOfLatestToast()));
        // Right after the toast, the screen is still open.
        assertFalse(detail.isFinishing());
        // Advancing the paused main looper by one second runs the delayed close, which the test
        // expects within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(detail.isFinishing());
    }
}
