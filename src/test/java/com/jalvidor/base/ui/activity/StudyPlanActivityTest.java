/*
 * Covers the study plan screen, started through StudyPlanActivity.launch from a plain host
 * activity so the intent matches the real entry point. Page requests are read through
 * nextPageAsked, which clears the record, runs an action and waits until a more/list request
 * appears. Row helpers skip list headers and footers. pick opens a sort or type tab and clicks an
 * option in the drop-down list those tabs share. The countdown test advances the main looper's
 * clock to drive the per-second timer shown on course rows.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The study plan list, its sort, type and classification filters, and task countdowns. */
@RunWith(RobolectricTestRunner.class)
public class StudyPlanActivityTest {

    /**
     * One course and one training class, so both ways a row can open a page are covered.
     */
    private static final String TASKS = "["
            + "{\"item_id\":31,\"item_type\":\"course\",\"item_name\":\"Safety basics\",\"plan\":{\"id\":5,\"name\":\"Onboarding\"},\"valid_status\":\"valid\"},"
            + "{\"item_id\":60,\"item_type\":\"trainingClass\",\"item_name\":\"Sales camp\",\"plan\":{\"id\":6,\"name\":\"Sales\"},\"valid_status\":\"valid\"}]";

    /** Started as the home screen's study plan entry starts it. */
    private StudyPlanActivity open() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        StudyPlanActivity.launch(host);
        // launch only starts an intent from the host; that intent is then used to build the real
        // activity.
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(StudyPlanActivity.class, intent).setup().get();
    }

    private static ListView list(StudyPlanActivity activity) {
        return activity.findViewById(R.id.list);
    }

    private static View row(StudyPlanActivity activity, int index) {
        ListView list = list(activity);
        // getView with no view to reuse builds a fresh row each call, offset by the header count
        // so index 0 is the first task.
        return list.getAdapter().getView(index + list.getHeaderViewsCount(), null, list);
    }

    private static int rows(StudyPlanActivity activity) {
        ListView list = list(activity);
        // Counts data rows only, e.g. an adapter count of 4 with one header and one footer gives
        // 2.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static String name(StudyPlanActivity activity, int index) {
        return ((TextView) row(activity, index).findViewById(R.id.tv_name)).getText().toString();
    }

    /** The body of the last study plan page asked for, after clearing the records. */
    private static String nextPageAsked(Runnable action) {
        Server.clearRequests();
        action.run();
        // Returning only once the path is recorded guarantees the returned text holds the page
        // request the action caused.
        Server.waitFor(() -> Server.requests().contains("studyArrange/more/list"));
        return Server.requests();
    }

    private static void pick(StudyPlanActivity activity, int tab, int option) {
        activity.findViewById(tab).performClick();
        ListView choices = activity.findViewById(R.id.listChoiceOrFilter);
        View choice = choices.getAdapter().getView(option + choices.getHeaderViewsCount(), null, choices);
        // The option is shifted by the headers for the position, while the raw option index is
        // passed as the id.
        choices.performItemClick(choice, option + choices.getHeaderViewsCount(), option);
    }

    @Test
    public void planTasksOpenTheirPagesAndFiltersAskForTheMatchingPage() {
        Server.seed("GET", "/api/studyArrange/classification/list", "[{\"id\":3,\"name\":\"Safety\"}]");
        Server.seed("POST", "/api/studyArrange/more/list", TASKS);
        Server.clearRequests();
        StudyPlanActivity activity = open();
        Server.waitFor(() -> rows(activity) == 2);
        String first = Server.requests();
        // The first page uses the defaults: index 1, size 20, sort valid_time, empty type and
        // classification 0.
        assertTrue(first, first.contains("\\\"index\\\":1,\\\"size\\\":20,\\\"sort\\\":\\\"valid_time\\\",\\\"type\\\":\\\"\\\",\\\"classification_id\\\":0"));
        assertEquals("Safety basics", name(activity, 0));
        // The type cell of a row shows the name of the plan the task belongs to.
        assertEquals("Onboarding", ((TextView) row(activity, 0).findViewById(R.id.lptaskcell_type)).getText().toString());

        row(activity, 0).performClick();
        Intent course = shadowOf(activity).getNextStartedActivity();
        assertEquals(CourseDetailActivity.class.getName(), course.getComponent().getClassName());
        // A course opens CourseDetailActivity with course_id as a long, 31; the training class row
        // passes its id as the string "60".
        assertEquals(31L, course.getLongExtra("course_id", 0));
        row(activity, 1).performClick();
        assertEquals("60", shadowOf(activity).getNextStartedActivity().getStringExtra("id"));

        String newest = nextPageAsked(() -> pick(activity, R.id.layoutSort, 1));
        assertTrue(newest, newest.contains("\\\"sort\\\":\\\"newest\\\""));
        // Choosing an option hides the drop-down, which is the list's parent container.
        assertEquals(View.GONE, ((View) activity.findViewById(R.id.listChoiceOrFilter).getParent()).getVisibility());
        String exams = nextPageAsked(() -> pick(activity, R.id.layoutType, 3));
        // The type choice keeps the earlier newest sort; option 3 is the exam type, labelled
        // "Exams" on the tab.
        assertTrue(exams, exams.contains("\\\"sort\\\":\\\"newest\\\",\\\"type\\\":\\\"exam\\\""));
        assertEquals("Exams", ((TextView) ((ViewGroup) activity.findViewById(R.id.layoutType)).getChildAt(0)).getText().toString());

        // A classification label resets sort and type and narrows the list to it.
        Server.waitFor(() -> ((GridView) ((ViewGroup) activity.findViewById(R.id.egv_course_label)).getChildAt(0)).getAdapter().getCount() == 2);
        // The grid is the first child of the label container; its count of 2 is the
        // all-classifications entry plus the one seeded classification.
        GridView labels = (GridView) ((ViewGroup) activity.findViewById(R.id.egv_course_label)).getChildAt(0);
        assertEquals(activity.getString(R.string.all_classification), ((TextView) labels.getAdapter().getView(0, null, labels)).getText().toString());
        // Position 1 is the seeded Safety classification with id 3.
        String safety = nextPageAsked(() -> labels.performItemClick(labels.getAdapter().getView(1, null, labels), 1, 1));
        assertTrue(safety, safety.contains("\\\"sort\\\":\\\"valid_time\\\",\\\"type\\\":\\\"\\\",\\\"classification_id\\\":3"));
        // The type tab shows "All types" again after the reset.
        assertEquals("All types", ((TextView) ((ViewGroup) activity.findViewById(R.id.layoutType)).getChildAt(0)).getText().toString());
    }

    @Test
    public void courseCountdownTicksEverySecondUntilTheTaskFails() {
        Server.seed("GET", "/api/studyArrange/classification/list", "[]");
        // to_expire_seconds of 2 starts the countdown at two seconds.
        Server.seed("POST", "/api/studyArrange/more/list", "[{\"item_id\":32,\"item_type\":\"course\",\"item_name\":\"Review\","
                + "\"plan\":{\"id\":5},\"valid_status\":\"valid\",\"guid\":\"Keep going\",\"to_expire_seconds\":2}]");
        StudyPlanActivity activity = open();
        Server.waitFor(() -> rows(activity) == 1);
        String will = activity.getString(R.string.review_node_will);
        String after = activity.getString(R.string.fail_after);
        // The remaining time is shown as HH:mm:ss between the review_node_will and fail_after
        // strings.
        assertEquals(will + "00:00:02" + after, ((TextView) row(activity, 0).findViewById(R.id.tv_guid)).getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The live row is found by its tag, item id plus type plus plan id ("32course5"); a view
        // from row() is detached and would not be updated by the timer.
        View shown = list(activity).findViewWithTag("32course5");
        assertNotNull(shown);
        assertEquals(will + "00:00:01" + after, ((TextView) shown.findViewById(R.id.tv_guid)).getText().toString());
        // Three more seconds make four in total, past the two remaining, so the countdown gives
        // way to the pity_retry_challenge text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(activity.getString(R.string.pity_retry_challenge), ((TextView) shown.findViewById(R.id.tv_guid)).getText().toString());
    }

    @Test
    public void failedOrEmptyPlanShowsTheEmptyRowAndBackFirstClosesAnOpenFilter() {
        Server.seed("GET", "/api/studyArrange/classification/list", 500, "{}");
        Server.seed("POST", "/api/studyArrange/more/list", 500, "{}");
        StudyPlanActivity activity = open();
        // When both calls fail, the list shows a single row containing the empty_no_data view, and
        // it counts as one data row.
        Server.waitFor(() -> row(activity, 0).findViewById(R.id.empty_no_data) != null);
        assertEquals(1, rows(activity));

        activity.findViewById(R.id.layoutSort).performClick();
        View dropDown = (View) activity.findViewById(R.id.listChoiceOrFilter).getParent();
        assertEquals(View.VISIBLE, dropDown.getVisibility());
        // Tapping the drop-down's container outside the list closes it.
        dropDown.performClick();
        assertEquals(View.GONE, dropDown.getVisibility());
        activity.findViewById(R.id.layoutType).performClick();
        // With a drop-down open, the first back press closes it without finishing; only the second
        // one finishes the screen.
        activity.onBackPressed();
        assertEquals(View.GONE, dropDown.getVisibility());
        assertTrue(!activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
