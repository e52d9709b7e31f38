/*
 * Drives the Q&A home screen and its question detail under Robolectric against the seeded test
 * Server. Each test seeds JSON replies for the endpoints a screen calls, builds the activity and
 * waits for its list to fill. It then checks both the rows shown and the query strings in the
 * Server's request log. The @Before step stores user 100 as the current user, so seeded rows with
 * author_id 100 are the user's own. The first test follows a row click into QaDetailActivity by
 * building it from the captured Intent, and the second covers the error, empty, refresh and
 * load-more paths of the same list.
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
import org.robolectric.shadows.ShadowToast;

/** The Q&A home lists the server's questions and leads to a question's detail and answers. */
@RunWith(RobolectricTestRunner.class)
public class QaActivityTest {

    /**
     * Runs before each test so the screens see user 100 as signed in; the first test expects
     * different answer text for a question by author 100 than for one by author 200.
     */
    @Before
    public void signIn() {
        UserInfo2 user = new UserInfo2();
        user.user_id = "100";
        user.person_name = "Alice";
        UserInfo2.updateUserBean(user);
    }

    /**
     * Gets the view of a data row by skipping header views, so position 0 is the first question;
     * the adapter is asked directly with no recycled view, so the row need not be on screen.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
    }

    @Test
    public void listShowsQuestionsAndOpensTheDetailWithItsAnswers() {
        // Seeds two questions that differ only in ownership: id 11 by the signed-in user and id 12
        // by another author, both with no answers.
        Server.seed("GET", "/api/question/list", "[{\"id\":11,\"author_id\":100,\"author_name\":\"Alice\",\"content\":\"How do I reset my exam?\",\"view_cnt\":3,\"answer_cnt\":0},"
                + "{\"id\":12,\"author_id\":200,\"author_name\":\"Bob\",\"content\":\"Where are the slides?\",\"view_cnt\":9,\"answer_cnt\":0}]");
        // Clears earlier requests so the log checked below holds only this screen's first load.
        Server.clearRequests();
        QaActivity qa = Robolectric.buildActivity(QaActivity.class).setup().get();
        ListView list = qa.findViewById(R.id.listview);
        // Counts data rows only by taking header and footer views off the adapter count; 2 means
        // both seeded questions are bound.
        Server.waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);

        // The first page starts at last_item_id 0 and asks for 20 items; the request log doubles
        // as the failure message.
        assertTrue(Server.requests(), Server.requests().contains("last_item_id=0&page_count=20"));
        assertEquals(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL, ((EmptyEmbeddedContainer) qa.findViewById(R.id.empty_container)).getType());
        View mine = row(list, 0);
        assertEquals("Alice", ((TextView) mine.findViewById(R.id.txt_author_name)).getText().toString());
        // With no answers, the user's own question shows no_answer_now while another author's
        // question shows write_answer.
        assertEquals(qa.getString(R.string.no_answer_now), ((TextView) mine.findViewById(R.id.tv_answer_num)).getText().toString());
        View other = row(list, 1);
        assertEquals(qa.getString(R.string.write_answer), ((TextView) other.findViewById(R.id.tv_answer_num)).getText().toString());

        // Clicking the row of question 12 starts the detail screen; Robolectric records the
        // started Intent instead of launching it.
        other.performClick();
        Intent detail = shadowOf(qa).getNextStartedActivity();
        assertEquals(QaDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail receives the whole question as a parcel under PROBLEM_KEY, here with id 12.
        assertEquals(12, ((LGProblemEn) detail.getParcelableExtra(QaDetailActivity.PROBLEM_KEY)).getId());

        // Both detail replies are seeded before the screen is built, because the screen loads the
        // question and its answers as it starts.
        Server.seed("GET", "/api/question/get", "{\"id\":12,\"author_id\":200,\"author_name\":\"Bob\",\"content\":\"Where are the slides?\",\"answer_cnt\":1}");
        Server.seed("GET", "/api/qa/answer/list", "[{\"answer_id\":31,\"question_id\":12,\"answer_content\":\"In the course files\",\"answer_author_name\":\"Carol\",\"answer_author_id\":\"300\"}]");
        // Building the detail from the captured Intent gives it the same extras a real start
        // would.
        QaDetailActivity detailScreen = Robolectric.buildActivity(QaDetailActivity.class, detail).setup().get();
        ListView answers = detailScreen.findViewById(R.id.module_lg_discuss_list_main_layout_myListView);
        // Waits for both loads: the root layout becomes visible and one answer row is bound.
        Server.waitFor(() -> detailScreen.findViewById(R.id.layout_root).getVisibility() == View.VISIBLE
                && answers.getAdapter().getCount() - answers.getHeaderViewsCount() - answers.getFooterViewsCount() == 1);
        // Answers are paged by index starting at 1 with 20 per page, unlike the question list's
        // last_item_id paging.
        assertTrue(Server.requests(), Server.requests().contains("question_id=12&index=1&cnt=20"));
        View answer = row(answers, 0);
        assertEquals("Carol", ((TextView) answer.findViewById(R.id.txt_author_name)).getText().toString());
        assertEquals("In the course files", ((TextView) answer.findViewById(R.id.txt_problem_content)).getText().toString());
        // For a question by another author, the bottom action reads add_answer and opens
        // AddAnswerActivity.
        assertEquals(detailScreen.getString(R.string.add_answer), ((TextView) detailScreen.findViewById(R.id.tv_add_issue)).getText().toString());
        detailScreen.findViewById(R.id.layoutAddAnswer).performClick();
        assertEquals(AddAnswerActivity.class.getName(), shadowOf(detailScreen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFailedLoadOffersRetryAnEmptyListSaysSoAndPagesContinueAfterTheLastQuestion() {
        // A 500 reply with a message body: the message is expected as a toast, and the empty
        // container switches to its retry style.
        Server.seed("GET", "/api/question/list", 500, "{\"message\":\"Server busy\"}");
        QaActivity qa = Robolectric.buildActivity(QaActivity.class).setup().get();
        EmptyEmbeddedContainer empty = qa.findViewById(R.id.empty_container);
        Server.waitFor(() -> empty.getType() == EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
        assertEquals("Server busy", ShadowToast.getTextOfLatestToast());

        // Reseeds before the retry click so the repeated call gets an empty list, which should
        // show the NODATA style.
        Server.seed("GET", "/api/question/list", "[]");
        qa.findViewById(R.id.empty_retry_btn).performClick();
        Server.waitFor(() -> empty.getType() == EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);

        // Builds a full page of 20 questions with ids 1 to 20, with a comma before every item but
        // the first.
        StringBuilder page = new StringBuilder("[");
        for (int id = 1; id <= 20; id++) {
            page.append(id > 1 ? "," : "").append("{\"id\":").append(id).append(",\"author_id\":200,\"content\":\"Question number ").append(id).append("\"}");
        }
        Server.seed("GET", "/api/question/list", page.append("]").toString());
        ListView list = qa.findViewById(R.id.listview);
        // Calls onRefresh directly, as a pull to refresh would, to replace the empty state with
        // the full page.
        qa.onRefresh();
        Server.waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 20);
        Server.seed("GET", "/api/question/list", "[{\"id\":21,\"author_id\":200,\"content\":\"The last question\"}]");
        Server.clearRequests();
        // Because the last page held 20 items, the list can load more. The next request must carry
        // last_item_id=20, the id of the last question shown, and the new row is appended to make
        // 21.
        qa.onLoadMore();
        Server.waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 21);
        assertTrue(Server.requests(), Server.requests().contains("last_item_id=20&page_count=20"));
        // With rows present, the empty container is back in its NORMAL style.
        assertEquals(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL, empty.getType());
    }
}
