/*
 * Robolectric tests follow the three-step publish flow. Each step is built from the intent the
 * step before started, after that intent has gone through a Parcel, so only extras that survive
 * parcelling reach it. openTaskPicker signs in, seeds the task list and the apprentices of user
 * 10, and waits for both tasks to show. The first test toggles selections, publishes under a typed
 * name, and checks the request body and that all three screens close. The second test checks the
 * toasts for empty selections and that a failed publish keeps every step open.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * A tutor publishes a task: picks tasks (MasterSueTaskActivity), then apprentices
 * (SueTaskExecutorActivity), then names it and sends it (SueTaskActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class MasterSueTaskActivityTest {

    /** The intent the activity started, carried across a process boundary as Android would. */
    static Intent started(Activity from, Class<?> expected) {
        // Checks the target class, then writes the intent to a Parcel and reads it back, so any
        // extra that cannot be parcelled fails here as it would between processes.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // The read position must be rewound to 0 after writing; otherwise createFromParcel would
        // start reading at the end of the data.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    private static void tapRow(ListView list, int i) {
        // The data index is shifted by the header count, and the same position is passed as the
        // item id.
        int position = i + list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private MasterSueTaskActivity openTaskPicker() {
        // Signs in through MyTeachingActivityTest.signIn with "10", the same id the apprenticeship
        // path seeded below ends in.
        MyTeachingActivityTest.signIn("10", true);
        // First aid has availabel_num −1, which sets up the limit label checked in the first test.
        Server.seed("POST", "/api/teaching/content/list", "{\"last_record_id\":9,\"has_next_page\":false,\"items\":["
                + "{\"id\":\"c1\",\"task_id\":301,\"task_name\":\"Fire drill\",\"source\":\"HQ\",\"type\":\"course\",\"availabel_num\":5},"
                + "{\"id\":\"c2\",\"task_id\":302,\"task_name\":\"First aid\",\"source\":\"HQ\",\"type\":\"exam\",\"availabel_num\":-1}]}");
        Server.seed("GET", "/api/teaching/apprenticeship/10",
                "{\"users\":[{\"user_id\":\"77\",\"user_name\":\"Bob\"},{\"user_id\":\"78\",\"user_name\":\"Carol\"}]}");
        Server.clearRequests();
        MasterSueTaskActivity picker = Robolectric.buildActivity(MasterSueTaskActivity.class).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.lv_list_course);
        // Header and footer views are subtracted, so 2 means both seeded tasks are in the adapter.
        Server.waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
        return picker;
    }

    @Test
    public void tasksAndApprenticesPickedArePublishedUnderTheTypedName() {
        MasterSueTaskActivity picker = openTaskPicker();
        ListView courses = (ListView) picker.findViewById(R.id.lv_list_course);
        // The content request sends limit as the string "20" inside the escaped JSON body.
        assertTrue(Server.requests().contains("\\\"limit\\\":\\\"20\\\""));
        // Adapter position 2 is read as the second task, First aid, whose label is expected to
        // show a limit of 0 for availabel_num −1.
        assertEquals("可用人数：限制0人", ((TextView) courses.getAdapter().getView(2, null, courses)
                .findViewById(R.id.tv_course_limit_member)).getText().toString());

        // Tapping the second task, then the first, then the second again toggles the second off,
        // leaving only Fire drill and a count of 1.
        tapRow(courses, 1);
        tapRow(courses, 0);
        tapRow(courses, 1);
        assertEquals(picker.getString(R.string.selected_course, 1), text(picker, R.id.tv_selected_course));
        picker.findViewById(R.id.tv_next_step).performClick();

        // The apprentice step is built from the reparcelled intent the picker started.
        SueTaskExecutorActivity executors = Robolectric.buildActivity(SueTaskExecutorActivity.class,
                started(picker, SueTaskExecutorActivity.class)).setup().get();
        ListView people = (ListView) executors.findViewById(R.id.lv_list_executor);
        Server.waitFor(() -> people.getAdapter().getCount() - people.getHeaderViewsCount() - people.getFooterViewsCount() == 2);
        // Position 2 is the second apprentice, Carol.
        assertEquals("Carol", ((TextView) people.getAdapter().getView(2, null, people)
                .findViewById(R.id.tv_executor_name)).getText().toString());
        // This picks Carol, user 78.
        tapRow(people, 1);
        assertEquals(executors.getString(R.string.selected_course_executor, 1), text(executors, R.id.tv_selected_course_executor));
        executors.findViewById(R.id.tv_next_step).performClick();

        SueTaskActivity publish = Robolectric.buildActivity(SueTaskActivity.class,
                started(executors, SueTaskActivity.class)).setup().get();
        // The end time shown by default must match the yyyy-MM-dd HH:mm pattern.
        String end = text(publish, R.id.tv_current_time);
        assertTrue(end, end.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        ((EditText) publish.findViewById(R.id.ed_task_subject)).setText("Week 1");
        Server.seed("POST", "/api/teaching/publish", "{}");
        Server.clearRequests();
        publish.findViewById(R.id.tv_issue_task).performClick();
        Server.waitFor(publish::isFinishing);

        String sent = Server.requests();
        // The request sends the typed subject as name, and the displayed end time with ":00"
        // seconds appended.
        assertTrue(sent, sent.contains("\\\"name\\\":\\\"Week 1\\\"") && sent.contains("\\\"end\\\":\\\"" + end + ":00\\\""));
        // Only task 301 is sent, with its type, after the toggles.
        assertTrue(sent, sent.contains("\\\"tasks\\\":[{\\\"task_id\\\":301,\\\"task_type\\\":\\\"course\\\"}]"));
        // Apprentice ids are sent as numbers: 78, not "78".
        assertTrue(sent, sent.contains("\\\"users\\\":[78]"));
        // A successful publish also closes the two earlier steps.
        assertTrue(picker.isFinishing());
        assertTrue(executors.isFinishing());
    }

    @Test
    public void nothingPickedOrAFailedPublishKeepsTheUserOnTheStep() {
        MasterSueTaskActivity picker = openTaskPicker();
        // With no task picked, next step only shows a toast and starts nothing.
        picker.findViewById(R.id.tv_next_step).performClick();
        assertEquals("请选择要发布的任务!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(picker).getNextStartedActivity());

        tapRow((ListView) picker.findViewById(R.id.lv_list_course), 0);
        picker.findViewById(R.id.tv_next_step).performClick();
        SueTaskExecutorActivity executors = Robolectric.buildActivity(SueTaskExecutorActivity.class,
                started(picker, SueTaskExecutorActivity.class)).setup().get();
        // The tap comes before any apprentice is picked, so next step shows a toast and starts
        // nothing.
        executors.findViewById(R.id.tv_next_step).performClick();
        assertEquals("请选择执行任务的学徒!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(executors).getNextStartedActivity());

        ListView people = (ListView) executors.findViewById(R.id.lv_list_executor);
        Server.waitFor(() -> people.getAdapter().getCount() - people.getHeaderViewsCount() - people.getFooterViewsCount() == 2);
        tapRow(people, 0);
        executors.findViewById(R.id.tv_next_step).performClick();
        SueTaskActivity publish = Robolectric.buildActivity(SueTaskActivity.class,
                started(executors, SueTaskActivity.class)).setup().get();
        // A 500 answer brings up the fixed failure toast rather than the server's "boom".
        Server.seed("POST", "/api/teaching/publish", 500, "{\"message\":\"boom\"}");
        publish.findViewById(R.id.tv_issue_task).performClick();
        Server.waitFor(() -> "发布任务失败".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure, both the publish screen and the picker stay open.
        assertFalse(publish.isFinishing());
        assertFalse(picker.isFinishing());
    }
}
