/*
 * Checks the screen that lists one apprentice's tasks in a plan, with requests answered by the
 * seeded `Server`. Each test seeds the task-detail endpoint, builds the activity through `open`
 * with a role in the `type` extra, and polls `Server.waitFor` until the asynchronous load has
 * filled the list. `rows` and `tap` work on data indices by skipping header views, so assertions
 * do not depend on how many headers or footers the list adds. For each tap, the test checks which
 * activity the tap started, if any.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.Server;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** One apprentice's tasks in a plan; an apprentice opens exams and courses, a tutor only looks. */
@RunWith(RobolectricTestRunner.class)
public class MasterTaskDetailActivityTest {

    /**
     * Every launch uses user 77 and plan 501, so the first test can find exactly these values in
     * the logged request body. The class name is set explicitly because the intent is built
     * without a context, and `setup()` takes the activity through create, start and resume.
     */
    private static MasterTaskDetailActivity open(String type) {
        Intent intent = new Intent().putExtra("user_id", "77").putExtra("plan_id", "501").putExtra("type", type);
        return Robolectric.buildActivity(MasterTaskDetailActivity.class,
                intent.setClassName("com.jalvidor.base", MasterTaskDetailActivity.class.getName())).setup().get();
    }

    /**
     * Counts only task rows. For example, an adapter count of 4 with one header and no footer
     * gives 3.
     */
    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /**
     * Turns a data index into an adapter position by adding the headers, then builds that row's
     * view and clicks it with the position also passed as the item id.
     */
    private static void tap(ListView list, int i) {
        int position = i + list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void apprenticeOpensTheExamAndTheCourseOfTheirTasks() {
        // Signs in as user 77 through the shared helper before the screen opens.
        MyTeachingActivityTest.signIn("77", false);
        // One plan object is shared by all three tasks; its gold value of 5 is what the award
        // label is expected to show.
        String plan = "{\"id\":9,\"name\":\"Plan\",\"gold\":5,\"experience\":12}";
        Server.seed("POST", "/api/teaching/task/detail", "{\"user_name\":\"Bob\",\"header_url\":\"b.png\",\"task_info\":["
                + "{\"item_id\":31,\"item_name\":\"Quiz A\",\"item_type\":\"exam\",\"plan\":" + plan + "},"
                + "{\"item_id\":32,\"item_name\":\"Course B\",\"item_type\":\"course\",\"plan\":" + plan + "},"
                + "{\"item_id\":33,\"item_name\":\"Note C\",\"item_type\":\"article\",\"plan\":" + plan + "}]}");
        // Clears the log so that `Server.requests()` holds only what this activity sends.
        Server.clearRequests();
        MasterTaskDetailActivity activity = open("learner");
        ListView list = (ListView) activity.findViewById(R.id.lv_list_task);
        // The load is asynchronous, so this polls until three data rows exist instead of reading
        // the list at once.
        Server.waitFor(() -> rows(list) == 3);

        String sent = Server.requests();
        // The logged body holds the request JSON as an escaped string, hence the backslashes. The
        // check requires both extras to be forwarded as quoted string values.
        assertTrue(sent, sent.contains("\\\"user_id\\\":\\\"77\\\"") && sent.contains("\\\"plan_id\\\":\\\"501\\\""));
        assertEquals("Bob", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        // Adapter position 1 is read without a header offset. The award text must equal the
        // `task_award` format filled with the plan's gold, 5.
        TextView award = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_task_award);
        assertEquals(String.format(activity.getString(R.string.task_award), 5), award.getText().toString());

        // The exam row opens `ExamDetailActivity` with `quiz_id` as the string "31". Its `plan_id`
        // is the task's own plan id 9 as a long, not the 501 the screen was opened with.
        tap(list, 0);
        Intent exam = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExamDetailActivity.class.getName(), exam.getComponent().getClassName());
        assertEquals("31", exam.getStringExtra("quiz_id"));
        assertEquals(9L, exam.getLongExtra("plan_id", 0));
        // The course row passes its item id as a long `course_id`.
        tap(list, 1);
        Intent course = shadowOf(activity).getNextStartedActivity();
        assertEquals(CourseDetailActivity.class.getName(), course.getComponent().getClassName());
        assertEquals(32L, course.getLongExtra("course_id", 0));
        // An article-type task starts nothing.
        tap(list, 2);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void tutorOnlyLooksAndAFailedLoadOffersRetry() {
        // The plan carries only an id, which is enough for the row to render and be counted.
        Server.seed("POST", "/api/teaching/task/detail", "{\"user_name\":\"Bob\",\"task_info\":["
                + "{\"item_id\":31,\"item_name\":\"Quiz A\",\"item_type\":\"exam\",\"plan\":{\"id\":9}}]}");
        MasterTaskDetailActivity tutor = open("tutor");
        ListView list = (ListView) tutor.findViewById(R.id.lv_list_task);
        Server.waitFor(() -> rows(list) == 1);
        // In the tutor role even an exam row starts no activity.
        tap(list, 0);
        assertNull(shadowOf(tutor).getNextStartedActivity());

        // A 500 answer must leave the list empty and switch the empty container to its retry
        // style.
        Server.seed("POST", "/api/teaching/task/detail", 500, "{}");
        MasterTaskDetailActivity failed = open("learner");
        EmptyEmbeddedContainer empty = (EmptyEmbeddedContainer) failed.findViewById(R.id.empty_container);
        Server.waitFor(() -> empty.getType() == EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
        assertEquals(0, rows((ListView) failed.findViewById(R.id.lv_list_task)));
    }
}
