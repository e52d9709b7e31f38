/*
 * Robolectric tests for CourseDetailActivity against the Server stub. seedCourse answers the three
 * GETs the page makes for one course, and open builds the activity from plan, solution and course
 * id extras. Tests wait until the chapter list has rendered, then check the labels, the exact
 * favor request in the log, the intents started toward BrowserHomeActivity, the empty-state
 * container through a failed load and a retry, the offline refusal in start, and that a completion
 * answer for another course leaves the page open. findText and clickText are shared with
 * SearchCourseActivityTest.
 */
package com.jalvidor.base.ui.activity;

import static com.jalvidor.base.ui.activity.SearchCourseActivityTest.clickText;
import static com.jalvidor.base.ui.activity.SearchCourseActivityTest.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.Server;
import com.jalvidor.base.common.util.PreferenceHelper;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.base.ElnRuntime;
import com.jalvidor.base.base.ResultHolder;
import com.jalvidor.base.moment.ApiDataManager;
import com.jalvidor.base.moment.ApiResponseDispatcher;
import com.jalvidor.base.ui.course.entity.CourseCompleteEn;

/** A course's detail, its chapters and the way to study it. */
@RunWith(RobolectricTestRunner.class)
public class CourseDetailActivityTest {

    /**
     * Course 301 in plan 7 and solution 0; the extras in open use the same three numbers, so the
     * seeded answers are the ones the page receives.
     */
    private static final String COURSE = "/api/plan/7/solution/0/course/301";

    /** The three answers the page chains: detail, chapters, assessment. */
    private static void seedCourse() {
        // The only chapter holds one unread node, 11, which becomes the node that studying starts
        // from.
        Server.seed("GET", COURSE, "{\"course_id\":301,\"course_name\":\"Safety basics\",\"lecturer_name\":\"Bob\","
                + "\"course_info\":\"All about safety\",\"plan\":{\"id\":7,\"name\":\"Onboarding plan\"},\"valid_status\":\"valid\"}");
        Server.seed("GET", COURSE + "/chapter", "{\"chapters\":[{\"chapter_id\":\"1\",\"chapter_name\":\"Getting started\",\"chapter_nodes\":["
                + "{\"chapter_node_id\":11,\"node_id\":11,\"node_name\":\"Intro video\",\"node_type\":1,\"has_read\":0}]}]}");
        Server.seed("GET", COURSE + "/assessment", "{\"pass_type\":0,\"pass_state\":0,\"valid_status\":\"valid\"}");
    }

    private static CourseDetailActivity open() {
        Intent intent = new Intent().putExtra("plan_id", 7L).putExtra("solution_id", 0L).putExtra("course_id", 301L);
        return Robolectric.buildActivity(CourseDetailActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheCourseAndItsChaptersAndOpensStudy() {
        seedCourse();
        Server.seed("PUT", COURSE + "/favor", "");
        Server.clearRequests();

        CourseDetailActivity activity = open();
        // Labels are read only after the chapter answer has rendered, which shows the detail
        // request has already returned.
        Server.waitFor(() -> findText(activity.findViewById(R.id.fl_chapter_list), "Intro video") != null);

        assertEquals("Safety basics", text(activity, R.id.course_name_label));
        assertEquals("Bob", text(activity, R.id.lecturer_name_label));
        assertNotNull(findText(activity.findViewById(R.id.fl_chapter_list), "Getting started"));
        assertEquals(activity.getString(R.string.go_study), text(activity, R.id.view_study_btn));
        assertEquals(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL,
                ((EmptyEmbeddedContainer) activity.findViewById(R.id.empty_container)).getType());

        // favor
        activity.findViewById(R.id.collection_icon).performClick();
        Server.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.favor_success), ShadowToast.getTextOfLatestToast());
        // Matches the whole log entry: the PUT has a null query and an escaped body with is_favor
        // true.
        assertTrue(Server.requests(), Server.requests().contains("\"method\":\"PUT\",\"path\":\"" + COURSE + "/favor\",\"query\":null,\"body\":\"{\\\"is_favor\\\":true}\""));

        // study from the first unread chapter, or from the chapter chosen
        activity.findViewById(R.id.view_study_btn).performClick();
        Intent study = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserHomeActivity.class.getName(), study.getComponent().getClassName());
        // The study button starts from node 11, the first unread one, passed under ARG_NODEEN
        // inside the "bundle" extra.
        assertEquals(11, study.getBundleExtra("bundle").getInt("ARG_NODEEN"));
        clickText(activity.findViewById(R.id.fl_chapter_list), "Intro video");
        assertEquals(BrowserHomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFailedDetailOffersRetryAndAWithdrawnCourseClosesThePage() {
        // The detail answers 500. The wait also requires the request to be in the log, so the
        // retry below follows the first failure.
        Server.seed("GET", COURSE, 500, "{}");
        CourseDetailActivity activity = open();
        EmptyEmbeddedContainer state = activity.findViewById(R.id.empty_container);
        Server.waitFor(() -> state.getType() == EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY
                && Server.requests().contains(COURSE));

        // retry after the server is back
        seedCourse();
        activity.findViewById(R.id.empty_retry_btn).performClick();
        Server.waitFor(() -> state.getType() == EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        assertEquals("Safety basics", text(activity, R.id.course_name_label));

        // A 400 answer with a message makes a newly opened page finish itself.
        Server.seed("GET", COURSE, 400, "{\"message\":\"gone\"}");
        CourseDetailActivity withdrawn = open();
        Server.waitFor(withdrawn::isFinishing);
    }

    @Test
    public void offlineOnlyADownloadedCourseOpens() {
        // commit writes the flag at once, and the finally block resets it so offline mode does not
        // carry over into other tests.
        PreferenceHelper.getInstance().setFlag("key_offLineMode", true).commit();
        try {
            Activity from = Robolectric.buildActivity(Activity.class).setup().get();
            // Offline, start opens nothing for this course; it starts no intent and shows the
            // network-failure toast instead.
            CourseDetailActivity.start(from, 7, 301);
            assertNull(shadowOf(from).getNextStartedActivity());
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.request_fail_network), ShadowToast.getTextOfLatestToast());
        } finally {
            PreferenceHelper.getInstance().setFlag("key_offLineMode", false).commit();
        }
    }

    @Test
    public void anotherCoursesCompletionLeavesThisPageStanding() {
        seedCourse();
        // Course 302, not the 301 this page shows.
        Server.seed("PUT", "/api/plan/7/solution/0/course/302/complete", "{\"read_state\":7,\"pass_state\":2}");
        CourseDetailActivity activity = open();
        Server.waitFor(() -> findText(activity.findViewById(R.id.fl_chapter_list), "Intro video") != null);

        boolean[] answered = {false};
        ElnRuntime runtime = (ElnRuntime) ElnApplication.getInstance().getAppRuntime();
        ApiResponseDispatcher seen = new ApiResponseDispatcher() {
            @Override
            public void respPutCourseComplete(boolean ok, ResultHolder<CourseCompleteEn> result) {
                answered[0] = true;
            }
        };
        runtime.addObserver(seen);
        ((ApiDataManager) runtime.getManager(3)).putCourseComplete(7, 0, 302, null);
        Server.waitFor(() -> answered[0]);
        // The observer is removed so it does not outlive this test.
        runtime.removeObserver(seen);

        assertFalse(activity.isFinishing());
        assertEquals("Safety basics", text(activity, R.id.course_name_label));
    }
}
