/*
 * Exercises one route's phase list, opened via LearningMapRouteListActivity.startActivity from a
 * host activity with a route id. The empty container's style tells whether a load finished, and
 * rows are read through the adapter after skipping headers. The first test covers a locked phase
 * that refuses to open and an open phase that starts its course screen for a result. A RESULT_OK
 * coming back triggers a reload, and when that reload shows the phase complete, a congratulation
 * dialog appears. The second test covers a revoked route that closes once its dialog is confirmed,
 * and a failed load that recovers through the retry button.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** One route of the learning map: its phases, locked or open, and finishing a phase. */
@RunWith(RobolectricTestRunner.class)
public class LearningMapRouteListActivityTest {

    /**
     * Builds a two-phase route where only the first phase's finished count varies: route(2) gives
     * 2/3, and route(3) makes that phase complete. The second phase is locked.
     */
    private static String route(int finished) {
        return "{\"route_name\":\"Sales path\",\"route_description\":\"From trainee to lead\",\"items\":["
                + "{\"id\":\"p1\",\"name\":\"Basics\",\"phase_order\":1,\"state\":\"pass\",\"course_finished_num\":" + finished + ",\"course_total_num\":3},"
                + "{\"id\":\"p2\",\"name\":\"Advanced\",\"phase_order\":2,\"has_lock\":true,\"course_finished_num\":0,\"course_total_num\":2}]}";
    }

    /** Started as a route cell of the learning map starts it. */
    private LearningMapRouteListActivity open(String id) {
        // The host captures the intent built by startActivity, so the route id extra arrives
        // exactly as a real caller sends it.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LearningMapRouteListActivity.startActivity(host, id);
        return Robolectric.buildActivity(LearningMapRouteListActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    private static EmptyStyle state(LearningMapRouteListActivity activity) {
        // The container's style is the load signal: NORMAL once phases are bound, NODATA for an
        // empty item list and RETRY after a failure.
        return ((EmptyEmbeddedContainer) activity.findViewById(R.id.empty_container)).getType();
    }

    private static View row(LearningMapRouteListActivity activity, int index) {
        ListView list = activity.findViewById(R.id.listview);
        // The header count is added so index 0 is the first phase.
        return list.getAdapter().getView(index + list.getHeaderViewsCount(), null, list);
    }

    /**
     * Gathers TextView texts depth first so dialogs can be searched without knowing their layout.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    @Test
    public void openPhasesLeadToTheirCoursesAndFinishingOneIsCelebrated() {
        Server.seed("GET", "/api/study-route/detail/7", route(2));
        LearningMapRouteListActivity activity = open("7");
        Server.waitFor(() -> state(activity) == EmptyStyle.EmptyStyle_NORMAL);
        assertEquals("Sales path", ((TextView) activity.findViewById(R.id.tv_route_title)).getText().toString());
        assertEquals("Basics", ((TextView) row(activity, 0).findViewById(R.id.tv_course_name)).getText().toString());
        assertEquals("2/3", ((TextView) row(activity, 0).findViewById(R.id.tv_course_num)).getText().toString());
        // The lock overlay shows on the phase whose has_lock is true.
        assertEquals(View.VISIBLE, row(activity, 1).findViewById(R.id.rl_lock).getVisibility());

        row(activity, 1).performClick();
        assertEquals("当前课程被锁住,无法学习", ShadowToast.getTextOfLatestToast());
        // A locked phase shows a toast and starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        row(activity, 0).performClick();
        // The course screen is started for a result, so it is read from the for-result queue.
        // receiveResult below matches its result to this same intent.
        Intent course = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MapCourseDetailActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("p1", course.getBundleExtra("bundle").getString("id"));

        // Back from the phase's courses with the last one done: the list reloads and congratulates.
        Server.seed("GET", "/api/study-route/detail/7", route(3));
        // The route is reseeded before the result arrives, so the reload triggered by RESULT_OK
        // sees 3 of 3.
        shadowOf(activity).receiveResult(course, Activity.RESULT_OK, null);
        Server.waitFor(() -> "3/3".equals(((TextView) row(activity, 0).findViewById(R.id.tv_course_num)).getText().toString()));
        Dialog done = ShadowDialog.getLatestDialog();
        // The congratulation text is the string resource formatted with the finished phase's name.
        assertTrue(texts(done.getWindow().getDecorView()).contains(activity.getString(R.string.congratulation_you_have_finish, "Basics")));

        activity.findViewById(R.id.iv_map_intro).performClick();
        // The intro dialog shows the route description with two full-width spaces in front of it.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("　　From trainee to lead"));
    }

    @Test
    public void withdrawnRouteClosesOnConfirmAndAFailedLoadOffersRetry() {
        // The reply carries only the revoked flag.
        Server.seed("GET", "/api/study-route/detail/8", "{\"revoked\":true}");
        LearningMapRouteListActivity withdrawn = open("8");
        Server.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(dialog).contains(withdrawn.getString(R.string.learning_map_has_been_revoked)));
        // Confirming the revoked dialog finishes the activity.
        dialog.findViewById(R.id.iv_sure).performClick();
        assertTrue(withdrawn.isFinishing());

        Server.seed("GET", "/api/study-route/detail/9", 500, "{}");
        LearningMapRouteListActivity failed = open("9");
        Server.waitFor(() -> state(failed) == EmptyStyle.EmptyStyle_RETRY);
        // The retry sends the request again, now answered with an empty item list. The container
        // shows no-data, yet the route title is still bound.
        Server.seed("GET", "/api/study-route/detail/9", "{\"route_name\":\"Empty path\",\"items\":[]}");
        failed.findViewById(R.id.empty_retry_btn).performClick();
        Server.waitFor(() -> state(failed) == EmptyStyle.EmptyStyle_NODATA);
        assertEquals("Empty path", ((TextView) failed.findViewById(R.id.tv_route_title)).getText().toString());
    }
}
