/*
 * Opens a question's detail screen, showing "no answer" for an empty list, then opens the answer
 * form for the same question. An answer that is too short is refused with a tip. A longer one is
 * trimmed, posted with the question's id and author, closes the form and appears at the top of the
 * still-open detail list. Both screens share the question object and the seeded server.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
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

/** Answering a question shows the new answer on the open detail screen in place of "no answer". */
@RunWith(RobolectricTestRunner.class)
public class AddAnswerActivityTest {

    @Test
    public void aShortAnswerIsRefusedAndAPostedOneTopsTheDetailList() {
        // The signed-in user whose name must show on the new answer.
        UserInfo2 user = new UserInfo2();
        user.user_id = "100";
        user.person_name = "Alice";
        UserInfo2.updateUserBean(user);
        LGProblemEn problem = new LGProblemEn();
        problem.id = 12;
        problem.author_id = 200;
        // The question and an empty answer list, so the detail screen begins with the no-answer
        // row.
        Server.seed("GET", "/api/question/get", "{\"id\":12,\"author_id\":200,\"content\":\"Where are the slides?\"}");
        Server.seed("GET", "/api/qa/answer/list", "[]");
        // The detail screen is given the question object under PROBLEM_KEY.
        Intent detailIntent = new Intent(RuntimeEnvironment.getApplication(), QaDetailActivity.class).putExtra(QaDetailActivity.PROBLEM_KEY, problem);
        QaDetailActivity detail = Robolectric.buildActivity(QaDetailActivity.class, detailIntent).setup().get();
        ListView answers = detail.findViewById(R.id.module_lg_discuss_list_main_layout_myListView);
        // The layout shows and the adapter holds a row beyond the headers and footers only after
        // both requests return.
        Server.waitFor(() -> detail.findViewById(R.id.layout_root).getVisibility() == View.VISIBLE
                && answers.getAdapter().getCount() > answers.getHeaderViewsCount() + answers.getFooterViewsCount());
        // The first row after the headers is the no-answer hint, not an answer.
        View empty = answers.getAdapter().getView(answers.getHeaderViewsCount(), null, answers);
        assertEquals(detail.getString(R.string.hint_not_answer), ((TextView) empty).getText().toString());

        Bundle extras = new Bundle();
        // The answer form reads the same question under subjectEn.
        extras.putParcelable("subjectEn", problem);
        AddAnswerActivity add = Robolectric.buildActivity(AddAnswerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddAnswerActivity.class).putExtras(extras)).setup().get();
        EditText content = add.findViewById(R.id.module_lg_discuss_participate_layout_messageET);
        // Clears the log so that sent holds only the answer post.
        Server.clearRequests();
        content.setText("Yes");
        add.findViewById(R.id.title_right_rl).performClick();
        // "Yes" is too short: only a tip toast is shown.
        assertEquals(add.getString(R.string.tip_answer_content), ShadowToast.getTextOfLatestToast());

        Server.seed("POST", "/api/qa/answer/add", "{\"id\":55}");
        // The spaces around the text must be trimmed before sending.
        content.setText("  They are in the course files  ");
        add.findViewById(R.id.title_right_rl).performClick();
        // The form finishes only after the post succeeds.
        Server.waitFor(add::isFinishing);
        assertEquals(add.getString(R.string.answer_success), ShadowToast.getTextOfLatestToast());
        String sent = Server.requests();
        // The body is escaped JSON; question_author_id goes as the string "200", while question_id
        // goes as the number 12.
        assertTrue(sent, sent.contains("\\\"question_id\\\":12") && sent.contains("\\\"content\\\":\\\"They are in the course files\\\"")
                && sent.contains("\\\"question_author_id\\\":\\\"200\\\""));
        // Exactly one row now: the no-answer hint has been replaced by the answer.
        assertEquals(1, answers.getAdapter().getCount() - answers.getHeaderViewsCount() - answers.getFooterViewsCount());
        View answer = answers.getAdapter().getView(answers.getHeaderViewsCount(), null, answers);
        assertEquals("Alice", ((TextView) answer.findViewById(R.id.txt_author_name)).getText().toString());
        assertEquals("They are in the course files", ((TextView) answer.findViewById(R.id.txt_problem_content)).getText().toString());
    }
}
