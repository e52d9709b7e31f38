/*
 * Tests the task detail screen, opened through TaskDetailActivity.launch with a plan id as
 * MyTaskActivity opens it. DETAIL seeds a passed plan with three items of different kinds. The
 * tests check the header fields, tap rows through tap, and read the embedded empty container's
 * style to tell loading, loaded, no-data and retry apart. withText walks a view tree to find a
 * dialog button by its label.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.Server;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer.EmptyStyle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A task's plan with its items: courses, exams and series, locked or expired ones. */
@RunWith(RobolectricTestRunner.class)
public class TaskDetailActivityTest {

    /**
     * A course with a finish count, an expired exam that still needs confirming (valid_click
     * false), and a locked solution; experience is an empty string.
     */
    private static final String DETAIL = "{\"plan_name\":\"Onboarding\",\"status\":\"passed\",\"gold\":\"20\",\"experience\":\"\","
            + "\"training_type_code_name\":\"New staff\",\"my_task_items\":["
            + "{\"task_id\":31,\"task_name\":\"Safety\",\"task_type\":\"course\",\"finish_count\":3,\"valid_status\":\"valid\"},"
            + "{\"task_id\":77,\"task_name\":\"Final quiz\",\"task_type\":\"exam\",\"valid_status\":\"invalid\",\"valid_click\":false,\"is_finished\":false},"
            + "{\"task_id\":40,\"task_name\":\"Later\",\"task_type\":\"solution\",\"is_lock\":true,\"valid_status\":\"valid\"}]}";

    /** Started as MyTaskActivity starts it. */
    private TaskDetailActivity open(String id) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TaskDetailActivity.launch(host, id);
        return Robolectric.buildActivity(TaskDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    private static EmptyStyle state(TaskDetailActivity activity) {
        return ((EmptyEmbeddedContainer) activity.findViewById(R.id.empty_container)).getType();
    }

    private static void tap(TaskDetailActivity activity, int index) {
        ListView list = activity.findViewById(R.id.listview);
        // The row index is shifted past the headers, and a freshly built row view is passed with
        // that position to performItemClick.
        int position = index + list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static View withText(View view, String text) {
        // Depth-first search in child order: the first TextView with exactly this text wins, and
        // null means none was found.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void itemsOpenTheirPagesExceptLockedOnesAndExpiredOnesAreConfirmed() {
        Server.seed("GET", "/api/myTask/detail", DETAIL);
        // The expired exam's confirmation path combines plan 5, solution 0 and quiz 77.
        Server.seed("PUT", "/api/plan/5/solution/0/quiz/77/invalid/confirm", "");
        Server.clearRequests();
        TaskDetailActivity activity = open("5");
        Server.waitFor(() -> state(activity) == EmptyStyle.EmptyStyle_NORMAL);
        // The plan id is sent as the query plan_id=5.
        assertTrue(Server.requests().contains("\"query\":\"plan_id=5\""));

        assertEquals("Onboarding", ((TextView) activity.findViewById(R.id.task_title)).getText().toString());
        assertEquals("New staff", ((TextView) activity.findViewById(R.id.task_type)).getText().toString());
        assertEquals("20 gold", ((TextView) activity.findViewById(R.id.reward_1)).getText().toString());
        // An empty experience value is shown as 0.
        assertEquals("0 experience", ((TextView) activity.findViewById(R.id.reward_2)).getText().toString());
        // Status passed makes the reward-accepted mark visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.reward_accept_status).getVisibility());
        ListView list = activity.findViewById(R.id.listview);
        assertEquals(3, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

        tap(activity, 0);
        Intent course = shadowOf(activity).getNextStartedActivity();
        assertEquals(CourseDetailActivity.class.getName(), course.getComponent().getClassName());
        assertEquals(5L, course.getLongExtra("plan_id", 0));
        // The course row opens CourseDetailActivity with plan_id 5 and course_id 31 as longs.
        assertEquals(31L, course.getLongExtra("course_id", 0));

        tap(activity, 2);
        // The locked solution row opens nothing, so no intent is queued.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Tapping the expired exam first sends the PUT confirmation; the dialog that follows opens
        // ExamDetailActivity when its okay button is pressed.
        tap(activity, 1);
        Server.waitFor(() -> Server.requests().contains("/api/plan/5/solution/0/quiz/77/invalid/confirm"));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        withText(dialog, activity.getString(R.string.okay)).performClick();
        Intent exam = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExamDetailActivity.class.getName(), exam.getComponent().getClassName());
    }

    @Test
    public void gonePlanSaysNoDataAndOtherFailuresOfferRetry() {
        // A 400 carrying the PLAN_NOT_FOUND code is treated as a missing plan, shown as no data
        // instead of a retry.
        Server.seed("GET", "/api/myTask/detail", 400, "{\"code\":\"PLAN_NOT_FOUND\",\"message\":\"计划状态不存在\"}");
        TaskDetailActivity gone = open("8");
        // Waiting only for loading to end lets the next line check which style was actually
        // chosen.
        Server.waitFor(() -> state(gone) != EmptyStyle.EmptyStyle_LOADING);
        assertEquals(EmptyStyle.EmptyStyle_NODATA, state(gone));

        Server.seed("GET", "/api/myTask/detail", 500, "{}");
        TaskDetailActivity failed = open("9");
        // Any other failure, here a 500, offers retry; re-seeding the full detail and pressing the
        // retry button loads the plan normally.
        Server.waitFor(() -> state(failed) == EmptyStyle.EmptyStyle_RETRY);
        Server.seed("GET", "/api/myTask/detail", DETAIL);
        failed.findViewById(R.id.empty_retry_btn).performClick();
        Server.waitFor(() -> state(failed) == EmptyStyle.EmptyStyle_NORMAL);
        assertEquals("Onboarding", ((TextView) failed.findViewById(R.id.task_title)).getText().toString());
    }
}
