/*
 * Runs the course-history screen in Robolectric against seeded server answers, with one history
 * row. The test turns the edit mode on and then off with the screen's own buttons, checking the
 * row's checkbox in between. It then touches that row with raw motion events, so the list's own
 * touch-to-click handling runs instead of a direct item click. Each step idles the main looper
 * before it asserts, because the list changes arrive as posted work.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.time.Duration;

import com.jalvidor.base.R;
import com.jalvidor.base.Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The course history; editing shows the rows' boxes, and a row tapped after editing opens its course again. */
@RunWith(RobolectricTestRunner.class)
public class CourseHistoryActivityTest {

    /**
     * Presses and releases at the row's centre, 10 ms apart. For example, a row 100 px high at top
     * 40 gives y = 40 + 50 = 90. x is half the row's width with no left offset, so it assumes the
     * row starts at the list's left edge.
     */
    private static void tap(ListView list, View row) {
        float x = row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        // Moves the main looper's clock on by a full second so that any click callbacks the list
        // posts after the touch, with or without a delay, run before the caller checks the started
        // activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void editingShowsTheBoxesAndARowOpensItsCourseOnceDone() {
        // The answer is seeded before the activity is built, so it is already in place for
        // whatever request the screen makes once it is set up.
        Server.seed("GET", "/api/viewhistory/list", "[{\"id\":1,\"task_id\":301,\"task_type\":\"course\",\"name\":\"Safety basics\","
                + "\"valid_status\":\"valid\",\"plan\":{\"id\":7}}]");
        CourseHistoryActivity activity = Robolectric.buildActivity(CourseHistoryActivity.class).setup().visible().get();
        ListView list = activity.findViewById(R.id.lv_history);
        // The row's text shows up only after the asynchronous answer is bound, so asserting on the
        // list earlier would find no rows.
        Server.waitFor(() -> SearchCourseActivityTest.findText(list, "Safety basics") != null);

        SearchCourseActivityTest.clickText(activity.getWindow().getDecorView(), activity.getString(R.string.edit));
        shadowOf(Looper.getMainLooper()).idle();
        // Header views come first among the list's children, so index getHeaderViewsCount() is the
        // first data row.
        assertEquals(View.VISIBLE, list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.checkbox).getVisibility());
        SearchCourseActivityTest.clickText(activity.getWindow().getDecorView(), activity.getString(R.string.finish));
        // Idling here lets the return from edit mode settle, so the tap below is handled as a
        // normal row click.
        shadowOf(Looper.getMainLooper()).idle();

        tap(list, list.getChildAt(list.getHeaderViewsCount()));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CourseDetailActivity.class.getName(), next.getComponent().getClassName());
        // The extra carries task_id 301 from the seed, not the history row's own id 1.
        assertEquals(301, next.getLongExtra("course_id", 0));
    }
}
