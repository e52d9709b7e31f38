/*
 * Exercises the favourites list: a valid favourite course opens straight away, while an expired
 * one first shows a confirmation dialog. Confirming the dialog both opens the course and sends a
 * PUT that acknowledges the expiry. Rows are found and clicked by their plan name through
 * `SearchCourseActivityTest` helpers, and `Server.waitFor` covers the asynchronous load and the
 * confirm call.
 */
package com.jalvidor.base.ui.activity;

import static com.jalvidor.base.ui.activity.SearchCourseActivityTest.clickText;
import static com.jalvidor.base.ui.activity.SearchCourseActivityTest.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.jalvidor.base.R;
import com.jalvidor.base.Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The user's favourite courses and the expiry prompt before an expired one opens. */
@RunWith(RobolectricTestRunner.class)
public class MyCollectionActivityTest {

    @Test
    public void favouritesOpenTheirCourseAndAnExpiredOneAsksFirst() {
        // The first favourite is valid and shows time left; the second has `valid_status`
        // "invalid".
        Server.seed("GET", "/api/my/favor/list", "[{\"type\":\"course\",\"task_id\":301,\"solution_id\":0,\"plan\":{\"id\":7,\"name\":\"Onboarding plan\"},"
                + "\"valid_status\":\"valid\",\"valid_time\":\"7 days left\"},"
                + "{\"type\":\"course\",\"task_id\":302,\"solution_id\":0,\"plan\":{\"id\":8,\"name\":\"Old plan\"},\"valid_status\":\"invalid\"}]");
        // The confirm path is built from the plan id 8, solution 0 and task 302 of the expired
        // favourite.
        Server.seed("PUT", "/api/plan/8/solution/0/course/302/invalid/confirm", "");
        Server.clearRequests();

        MyCollectionActivity activity = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        View list = activity.findViewById(R.id.list);
        Server.waitFor(() -> findText(list, "Old plan") != null);
        // The first page is requested with index 1 and size 20, matched as it appears inside the
        // logged request JSON.
        assertTrue(Server.requests().contains("\"path\":\"/api/my/favor/list\",\"query\":\"index=1&size=20\""));

        // A valid favourite opens `CourseDetailActivity` directly, with its `task_id` passed as
        // `course_id`.
        clickText(list, "Onboarding plan");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CourseDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(301, next.getLongExtra("course_id", 0));

        clickText(list, "Old plan");
        // An expired favourite starts nothing until the prompt is answered.
        assertNull(shadowOf(activity).getNextStartedActivity());
        Dialog prompt = ShadowDialog.getLatestDialog();
        clickText(prompt.getWindow().getDecorView(), activity.getString(R.string.okay));
        // Pressing okay starts course 302. The confirm PUT is sent asynchronously, hence the wait
        // that follows.
        assertEquals(302, shadowOf(activity).getNextStartedActivity().getLongExtra("course_id", 0));
        Server.waitFor(() -> Server.requests().contains("/api/plan/8/solution/0/course/302/invalid/confirm"));
    }
}
