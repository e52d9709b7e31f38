/*
 * Checks the "my tasks" list. It loads page 1 of 20 from the task list endpoint and renders each
 * task's name and rewards. A tap opens the plan's detail screen, chosen by plan category. A task
 * marked invalid opens only after the user confirms a dialog, and confirming also sends a PUT that
 * records the confirmation. The empty container's style is the signal the tests wait on: NORMAL
 * after rows load, NODATA for an empty list, and RETRY after a server error, whose retry button
 * reloads.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

/** My tasks, each opening its plan, and an expired one confirmed before it opens. */
@RunWith(RobolectricTestRunner.class)
public class MyTaskActivityTest {

    /**
     * Three tasks in this order: a valid micro course with an empty experience field, a valid
     * training class, and an invalid micro course that is not finished and has valid_click false.
     */
    private static final String TASKS = "["
            + "{\"plan_id\":5,\"plan_name\":\"Onboarding\",\"plan_category\":\"microCourse\",\"gold\":\"20\",\"experience\":\"\",\"valid_status\":\"valid\"},"
            + "{\"plan_id\":6,\"plan_name\":\"Sales camp\",\"plan_category\":\"trainingClass\",\"gold\":\"5\",\"experience\":\"30\",\"valid_status\":\"valid\"},"
            + "{\"plan_id\":7,\"plan_name\":\"Old plan\",\"plan_category\":\"microCourse\",\"valid_status\":\"invalid\",\"valid_click\":false,\"is_finished\":false}]";

    /**
     * Reads the empty container's current style, which the activity switches as loading ends.
     */
    private static EmptyStyle state(MyTaskActivity activity) {
        return ((EmptyEmbeddedContainer) activity.findViewById(R.id.empty_container)).getType();
    }

    /**
     * Adds the header count so that index 0 is the first task, and builds a fresh row view from
     * the adapter.
     */
    private static View row(MyTaskActivity activity, int index) {
        ListView list = activity.findViewById(R.id.listview);
        return list.getAdapter().getView(index + list.getHeaderViewsCount(), null, list);
    }

    /**
     * Sends an item click at the adapter position, passing the same position as the id, so the
     * list's item click listener runs as it would on a real tap.
     */
    private static void tap(MyTaskActivity activity, int index) {
        ListView list = activity.findViewById(R.id.listview);
        int position = index + list.getHeaderViewsCount();
        list.performItemClick(row(activity, index), position, position);
    }

    /**
     * Depth-first search for the first TextView whose text equals the given string, or null if
     * there is none. It is used to find dialog text and buttons.
     */
    private static View withText(View view, String text) {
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
    public void tasksOpenTheirPlansAndAnExpiredOneIsConfirmedFirst() {
        Server.seed("GET", "/api/myTask/list", TASKS);
        // Seeding the confirm PUT before launch lets the expired task's confirmation succeed later
        // in this test.
        Server.seed("PUT", "/api/plan/7/invalid/confirm", "");
        Server.clearRequests();
        MyTaskActivity activity = Robolectric.buildActivity(MyTaskActivity.class).setup().get();
        // NORMAL means the list has loaded and the rows can be read.
        Server.waitFor(() -> state(activity) == EmptyStyle.EmptyStyle_NORMAL);
        // The first request asks for page 1 with 20 items per page.
        assertTrue(Server.requests().contains("\"query\":\"page=1&page_count=20\""));

        View first = row(activity, 0);
        assertEquals("Onboarding", ((TextView) first.findViewById(R.id.task_name)).getText().toString());
        // An empty experience value is shown as 0, so the first task's rewards read 0 experience
        // and 20 gold.
        assertEquals("0 " + activity.getString(R.string.experience), ((TextView) first.findViewById(R.id.reward_1)).getText().toString());
        assertEquals("20 " + activity.getString(R.string.text_gold), ((TextView) first.findViewById(R.id.reward_2)).getText().toString());

        tap(activity, 0);
        // A microCourse plan opens TaskDetailActivity, with the plan id passed as a string extra.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(TaskDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("5", detail.getStringExtra("id"));

        // A trainingClass plan opens TrainingCourseDetailActivity instead.
        tap(activity, 1);
        Intent training = shadowOf(activity).getNextStartedActivity();
        assertEquals(TrainingCourseDetailActivity.class.getName(), training.getComponent().getClassName());
        assertEquals("6", training.getStringExtra("id"));

        // Tapping the invalid task starts nothing; it shows a dialog whose message is task_expire
        // followed by a full-width exclamation mark.
        tap(activity, 2);
        assertNull(shadowOf(activity).getNextStartedActivity());
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(withText(dialog, activity.getString(R.string.task_expire) + "！") != null);
        withText(dialog, activity.getString(R.string.okay)).performClick();
        // After okay, the plan with id 7 is opened, and the confirm PUT is sent in the background,
        // so the test waits for it in the request log.
        assertEquals("7", shadowOf(activity).getNextStartedActivity().getStringExtra("id"));
        Server.waitFor(() -> Server.requests().contains("\"method\":\"PUT\",\"path\":\"/api/plan/7/invalid/confirm\""));
    }

    @Test
    public void noTasksSaysSoAndAFailedLoadOffersRetry() {
        // An empty array leaves the container in NODATA.
        Server.seed("GET", "/api/myTask/list", "[]");
        MyTaskActivity empty = Robolectric.buildActivity(MyTaskActivity.class).setup().get();
        Server.waitFor(() -> state(empty) == EmptyStyle.EmptyStyle_NODATA);

        // A 500 answer puts the container in RETRY. The list is seeded again before the retry tap,
        // so the reload succeeds and shows all three tasks, with the invalid one at index 2.
        Server.seed("GET", "/api/myTask/list", 500, "{}");
        MyTaskActivity failed = Robolectric.buildActivity(MyTaskActivity.class).setup().get();
        Server.waitFor(() -> state(failed) == EmptyStyle.EmptyStyle_RETRY);
        Server.seed("GET", "/api/myTask/list", TASKS);
        failed.findViewById(R.id.empty_retry_btn).performClick();
        Server.waitFor(() -> state(failed) == EmptyStyle.EmptyStyle_NORMAL);
        assertEquals("Old plan", ((TextView) row(failed, 2).findViewById(R.id.task_name)).getText().toString());
    }
}
