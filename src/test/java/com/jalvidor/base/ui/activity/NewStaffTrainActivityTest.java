/*
 * Checks the new-staff training plan list. The activity is started the way the home screen starts
 * it, loads pages of 20 from the new-staff endpoint, and renders each plan's reward and finish
 * rate. A tap opens the plan's detail by category, and an invalid plan opens only after a
 * confirmation dialog, which also sends a confirm PUT. A full first page allows onLoadMore to
 * fetch page 2 and append it. A failed first page leaves the container in NODATA.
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

/** The new staff training plans, paged, each opening its plan. */
@RunWith(RobolectricTestRunner.class)
public class NewStaffTrainActivityTest {

    /**
     * Builds one plan's JSON with gold fixed at "20", finish_rate 40 and no experience field, so
     * every row shows 0 experience.
     */
    private static String task(long id, String name, String category, String validity) {
        return "{\"plan_id\":" + id + ",\"plan_name\":\"" + name + "\",\"plan_category\":\"" + category
                + "\",\"gold\":\"20\",\"finish_rate\":40,\"valid_status\":\"" + validity + "\"}";
    }

    /** Started as the home screen's new staff entry starts it. */
    private NewStaffTrainActivity open() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        NewStaffTrainActivity.start(host);
        return Robolectric.buildActivity(NewStaffTrainActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    private static ListView list(NewStaffTrainActivity activity) {
        return activity.findViewById(R.id.lv_new_staff);
    }

    /**
     * The count of plan rows, without header and footer views.
     */
    private static int rows(NewStaffTrainActivity activity) {
        ListView list = list(activity);
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /**
     * Builds a fresh view for plan index, offset past the headers.
     */
    private static View row(NewStaffTrainActivity activity, int index) {
        ListView list = list(activity);
        return list.getAdapter().getView(index + list.getHeaderViewsCount(), null, list);
    }

    /**
     * Clicks the item at its adapter position, using the position as the id too.
     */
    private static void tap(NewStaffTrainActivity activity, int index) {
        int position = index + list(activity).getHeaderViewsCount();
        list(activity).performItemClick(row(activity, index), position, position);
    }

    /**
     * Depth-first search for the first TextView with exactly this text, or null.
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
    public void plansShowTheirRewardsAndOpenAnExpiredOneAfterConfirming() {
        Server.seed("GET", "/api/new-staff/more", "[" + task(5, "Onboarding", "microCourse", "valid") + ","
                + task(6, "Old camp", "trainingClass", "invalid") + "]");
        Server.seed("PUT", "/api/plan/6/invalid/confirm", "");
        Server.clearRequests();
        NewStaffTrainActivity activity = open();
        Server.waitFor(() -> rows(activity) == 2);
        // The first page is asked for with index=1 and size=20.
        assertTrue(Server.requests().contains("\"query\":\"index=1&size=20\""));
        assertEquals("Onboarding", ((TextView) row(activity, 0).findViewById(R.id.tv_name)).getText().toString());
        // The reward line is the reward label, three spaces, 20 with the gold label, three spaces,
        // then 0 with the experience label.
        assertEquals(activity.getString(R.string.text_reward) + "   20" + activity.getString(R.string.text_gold) + "   0" + activity.getString(R.string.experience),
                ((TextView) row(activity, 0).findViewById(R.id.tv_reward)).getText().toString());
        // finish_rate 40 is shown after the finish-rate label as "40%".
        assertEquals(activity.getString(R.string.task_finish_rate) + "40%", ((TextView) row(activity, 0).findViewById(R.id.tv_finish)).getText().toString());

        tap(activity, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(TaskDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("5", detail.getStringExtra("id"));

        // Tapping the invalid plan starts nothing until okay is pressed in the dialog. Its
        // trainingClass category then opens TrainingCourseDetailActivity, and the confirm PUT for
        // plan 6 is sent in the background.
        tap(activity, 1);
        assertNull(shadowOf(activity).getNextStartedActivity());
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.okay)).performClick();
        Intent training = shadowOf(activity).getNextStartedActivity();
        assertEquals(TrainingCourseDetailActivity.class.getName(), training.getComponent().getClassName());
        Server.waitFor(() -> Server.requests().contains("\"path\":\"/api/plan/6/invalid/confirm\""));
    }

    @Test
    public void fullPageLetsTheNextOneLoadAndAFailedFirstPageShowsNoData() {
        // Exactly 20 plans fill the first page, matching size=20, so that a further page can be
        // requested.
        StringBuilder page = new StringBuilder("[");
        for (int i = 0; i < 20; i++) {
            page.append(i == 0 ? "" : ",").append(task(100 + i, "Plan " + i, "microCourse", "valid"));
        }
        Server.seed("GET", "/api/new-staff/more", page.append("]").toString());
        NewStaffTrainActivity activity = open();
        Server.waitFor(() -> rows(activity) == 20);

        Server.seed("GET", "/api/new-staff/more", "[" + task(200, "Last plan", "microCourse", "valid") + "]");
        Server.clearRequests();
        // onLoadMore is called directly. It asks for index=2, and the single returned plan is
        // appended after the 20 already shown, as row 20.
        activity.onLoadMore();
        Server.waitFor(() -> rows(activity) == 21);
        assertTrue(Server.requests().contains("\"query\":\"index=2&size=20\""));
        assertEquals("Last plan", ((TextView) row(activity, 20).findViewById(R.id.tv_name)).getText().toString());

        // A 500 on the first page of a new activity ends in NODATA rather than RETRY.
        Server.seed("GET", "/api/new-staff/more", 500, "{}");
        NewStaffTrainActivity failed = open();
        Server.waitFor(() -> ((EmptyEmbeddedContainer) failed.findViewById(R.id.empty_container)).getType() == EmptyStyle.EmptyStyle_NODATA);
    }
}
