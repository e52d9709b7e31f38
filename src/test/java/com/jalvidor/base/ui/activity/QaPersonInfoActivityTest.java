/*
 * Checks another user's profile, user 200 seen by signed-in user 100, and the two lists it opens.
 * The profile loads from getHomePageInfo. Its question and answer entries start
 * QuestionOwnerAskListActivity and AnswerOwnerListActivity, which are built from the captured
 * Intents so they load the lists for author 200. The answer list screen holds two fragments,
 * answers first and comments second, and each is checked through the support fragment manager.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.Server;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Another user's Q&A page, and from it the questions they asked and the answers they gave. */
@RunWith(RobolectricTestRunner.class)
public class QaPersonInfoActivityTest {

    @Before
    public void signIn() {
        UserInfo2 user = new UserInfo2();
        user.user_id = "100";
        UserInfo2.updateUserBean(user);
    }

    /**
     * Counts data rows only, and returns 0 while the list has no adapter yet, so a wait can start
     * before the first load sets one.
     */
    private static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
    }

    @Test
    public void profileLeadsToTheQuestionsAskedAndTheAnswersGiven() {
        // The counts are answer_count 3 and comment_count 4, and the question count arrives as the
        // string 5.
        Server.seed("GET", "/api/account/getHomePageInfo", "{\"user_id\":\"200\",\"person_name\":\"Bob\",\"answer_count\":3,\"comment_count\":4,"
                + "\"liked_count\":2,\"my_question_count\":\"5\",\"my_focus_count\":\"1\"}");
        // The Intent's name B. differs from the server's Bob, so seeing Bob shows that the loaded
        // profile replaced it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QaPersonInfoActivity.class).putExtra("user_id", "200").putExtra("user_name", "B.");
        QaPersonInfoActivity person = Robolectric.buildActivity(QaPersonInfoActivity.class, intent).setup().get();
        TextView name = person.findViewById(R.id.tv_name);
        Server.waitFor(() -> "Bob".equals(name.getText().toString()));
        assertEquals("5", ((TextView) person.findViewById(R.id.tv_my_question_count)).getText().toString());
        // The answer counter shows answer_count plus comment_count: 3 + 4 = 7.
        assertEquals("7", ((TextView) person.findViewById(R.id.tv_my_answer_count)).getText().toString());
        // Since the profile is not the signed-in user's own, the label reads his_question.
        assertEquals(person.getString(R.string.his_question), ((TextView) person.findViewById(R.id.tv_my_question)).getText().toString());

        person.findViewById(R.id.ll_my_question).performClick();
        Intent asked = shadowOf(person).getNextStartedActivity();
        assertEquals(QuestionOwnerAskListActivity.class.getName(), asked.getComponent().getClassName());
        // Items on this list use question_id and question_content, not the id and content fields
        // of the home list.
        Server.seed("GET", "/api/question/listByAuthorId", "[{\"question_id\":41,\"question_content\":\"Is there a night class?\",\"answer_cnt\":2},"
                + "{\"question_id\":42,\"question_content\":\"Who grades the essays?\"}]");
        Server.clearRequests();
        QuestionOwnerAskListActivity questions = Robolectric.buildActivity(QuestionOwnerAskListActivity.class, asked).setup().get();
        ListView questionList = questions.findViewById(R.id.subject_list);
        Server.waitFor(() -> rows(questionList) == 2);
        // The request asks for 20 items and filters by author_id 200, carried over from the
        // profile's Intent.
        assertTrue(Server.requests(), Server.requests().contains("page_count=20&author_id=200"));
        assertEquals(person.getString(R.string.his_question), ((TextView) questions.findViewById(R.id.title)).getText().toString());
        // The second row opens the detail for question 42.
        row(questionList, 1).performClick();
        Intent detail = shadowOf(questions).getNextStartedActivity();
        assertEquals(42, ((LGProblemEn) detail.getParcelableExtra(QaDetailActivity.PROBLEM_KEY)).getId());

        person.findViewById(R.id.ll_my_answer).performClick();
        Intent answered = shadowOf(person).getNextStartedActivity();
        assertEquals(AnswerOwnerListActivity.class.getName(), answered.getComponent().getClassName());
        Server.seed("GET", "/api/qa/answer/listByAuthorId", "[{\"answer_id\":51,\"question_id\":41,\"staff_name\":\"Bob\",\"question_content\":\"Is there a night class?\",\"answer_content\":\"Yes, on Tuesdays\"}]");
        Server.seed("GET", "/api/qa/comment/listByAuthorId", "[]");
        AnswerOwnerListActivity answers = Robolectric.buildActivity(AnswerOwnerListActivity.class, answered).setup().get();
        // Waits until both fragments exist and the answers fragment shows its one row; rows()
        // returns 0 while that list's adapter is still null.
        Server.waitFor(() -> answers.getSupportFragmentManager().getFragments().size() == 2
                && rows(answers.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.post_list)) == 1);
        ListView answerList = answers.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.post_list);
        View answer = row(answerList, 0);
        assertEquals("Yes, on Tuesdays", ((TextView) answer.findViewById(R.id.post_answer)).getText().toString());
        answer.performClick();
        // Clicking an answer opens its question, 41, not the answer id 51.
        assertEquals(41, ((LGProblemEn) shadowOf(answers).getNextStartedActivity().getParcelableExtra(QaDetailActivity.PROBLEM_KEY)).getId());
        EmptyEmbeddedContainer noComments = answers.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.empty_container);
        // An empty comment list puts the second fragment's container in its NODATA style.
        Server.waitFor(() -> noComments.getType() == EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
    }
}
