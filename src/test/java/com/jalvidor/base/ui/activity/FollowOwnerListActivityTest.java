/*
 * Covers the "my Q&A" page and the followed-questions list it opens, both in Robolectric against
 * seeded answers. A stored user id 100 sets the user the list request is sent for. The list
 * activity is built from the exact intent the first page started, so its extras carry across. A
 * list row is then built directly from the adapter, and clicking it is expected to open the
 * question detail.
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
import com.jalvidor.base.ui.lg.entity.LGProblemEn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** "my Q&A" shows the user's counts and leads to the questions they follow. */
@RunWith(RobolectricTestRunner.class)
public class FollowOwnerListActivityTest {

    @Test
    public void myQaCountsLeadToTheFollowedQuestions() {
        UserInfo2 user = new UserInfo2();
        user.user_id = "100";
        // The list request below carries user_id=100 from this stored user.
        UserInfo2.updateUserBean(user);
        Server.seed("GET", "/api/account/getHomePageInfo", "{\"user_id\":\"100\",\"answer_count\":1,\"comment_count\":1,\"my_question_count\":\"4\",\"my_focus_count\":\"1\"}");
        MyAnswerQuestionActivity mine = Robolectric.buildActivity(MyAnswerQuestionActivity.class).setup().get();
        TextView follows = mine.findViewById(R.id.tv_my_attention_count);
        // The counts arrive asynchronously, so the test waits on the follow count before reading
        // the others.
        Server.waitFor(() -> "1".equals(follows.getText().toString()));
        // The asserted 2 equals the seeded answer_count plus comment_count (1 + 1).
        assertEquals("2", ((TextView) mine.findViewById(R.id.tv_my_answer_count)).getText().toString());
        assertEquals(mine.getString(R.string.my_attention), ((TextView) mine.findViewById(R.id.tv_my_attention)).getText().toString());

        mine.findViewById(R.id.ll_my_attention).performClick();
        Intent followed = shadowOf(mine).getNextStartedActivity();
        assertEquals(FollowOwnerListActivity.class.getName(), followed.getComponent().getClassName());
        Server.seed("GET", "/api/question/listFollow", "[{\"id\":3,\"question_id\":12,\"content\":\"Where are the slides?\",\"answer_cnt\":2,\"follow_cnt\":5}]");
        Server.clearRequests();
        FollowOwnerListActivity list = Robolectric.buildActivity(FollowOwnerListActivity.class, followed).setup().get();
        ListView rows = list.findViewById(R.id.subject_list);
        // Header and footer views count in the adapter, so one data row means the total minus both
        // equals 1.
        Server.waitFor(() -> rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 1);
        // The first page is asked for with last_item_id=0 and page_count=20. The request log is
        // the assertion message, so a failure prints it.
        assertTrue(Server.requests(), Server.requests().contains("last_item_id=0&page_count=20&user_id=100"));
        // The row is inflated fresh from the adapter, so it does not depend on the list having
        // laid out any children.
        View row = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
        // follow_cnt 5 selects the plural form for 5, and "5" is also passed as the format
        // argument.
        assertEquals(list.getResources().getQuantityString(R.plurals.follow_the_question, 5, "5"), ((TextView) row.findViewById(R.id.subject_follow)).getText().toString());
        row.performClick();
        // The parcelable carries question_id 12, not the row's id 3.
        assertEquals(12, ((LGProblemEn) shadowOf(list).getNextStartedActivity().getParcelableExtra(QaDetailActivity.PROBLEM_KEY)).getId());
    }
}
