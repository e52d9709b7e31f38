/*
 * Tests the exam list: its first request, row labels, opening an exam, and receiving the exam's
 * new standing back from the detail screen. It also covers the confirmation shown before an
 * expired exam opens, and the filter's reload with an empty, full or failed answer. `EXAMS` and
 * the `rows`, `row` and `clickText` helpers are shared static members that ignore header views.
 * Results are passed back by hand with `receiveResult`, in the order finish, then deliver.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.Server;
import com.jalvidor.base.common.util.ConfirmDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The user's exams, opening one, and the exam's new standing coming back to the list. */
@RunWith(RobolectricTestRunner.class)
public class MyExaminationActivityTest {

    /**
     * The first exam is valid and unfinished with time left. The second is invalid, has
     * `valid_click` false and is unfinished.
     */
    static final String EXAMS = "[{\"quiz_id\":\"71\",\"name\":\"Safety quiz\",\"solution_id\":\"81\",\"plan\":{\"id\":91,\"name\":\"Plan A\"},"
            + "\"valid_status\":\"valid\",\"valid_time\":\"3 days left\",\"is_finished\":false,\"is_pass\":false},"
            + "{\"quiz_id\":\"72\",\"name\":\"Old quiz\",\"solution_id\":\"82\",\"plan\":{\"id\":92,\"name\":\"Plan B\"},"
            + "\"valid_status\":\"invalid\",\"valid_click\":false,\"is_finished\":false}]";

    /** Clicks the view in root that shows text (a dialog's buttons carry no ids). */
    static void clickText(View root, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // Android matches views that contain the text, ignoring case. Asserting exactly one hit
        // stops a longer label from being clicked by mistake.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(text, 1, found.size());
        found.get(0).performClick();
    }

    static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    static View row(ListView list, int i) {
        return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
    }

    @Test
    public void listsTheExamsOpensOneAndShowsItsNewStandingOnReturn() {
        Server.seed("GET", "/api/quizs/my", EXAMS);
        // The detail answer marks exam 71 as finished and passed.
        Server.seed("GET", "/api/plan/91/solution/81/quiz/71", "{\"quiz_id\":71,\"name\":\"Safety quiz\",\"finish_status\":1,"
                + "\"pass_status\":1,\"is_finished\":true,\"is_pass\":true,\"valid_status\":\"valid\",\"rest_chance\":2}");
        Server.clearRequests();

        MyExaminationActivity activity = Robolectric.buildActivity(MyExaminationActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.list);
        Server.waitFor(() -> rows(list) == 2);
        // The unfiltered list asks for type 0, starting at index 1 with size 20.
        assertTrue(Server.requests().contains("\"query\":\"index=1&size=20&type=0\""));
        assertEquals(View.VISIBLE, list.getVisibility());
        View first = row(list, 0);
        assertEquals("Safety quiz", ((TextView) first.findViewById(R.id.tv_exam_name)).getText().toString());
        assertEquals("Plan A", ((TextView) first.findViewById(R.id.tv_same_course)).getText().toString());
        assertEquals("3 days left", ((TextView) first.findViewById(R.id.tv_time_status)).getText().toString());
        // An expired exam shows a fixed label from the app instead of any `valid_time`.
        assertEquals("已过期", ((TextView) row(list, 1).findViewById(R.id.tv_time_status)).getText().toString());

        list.performItemClick(first, list.getHeaderViewsCount(), 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExamDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("71", next.getStringExtra("quiz_id"));
        assertEquals("81", next.getStringExtra("solution_id"));
        // The plan id comes from the exam's plan and is passed as a long.
        assertEquals(91L, next.getLongExtra("plan_id", 0));

        // The detail loads the exam (now passed) and hands it back when left.
        ActivityController<ExamDetailActivity> detail = Robolectric.buildActivity(ExamDetailActivity.class, next).setup();
        // The detail loads the exam itself and must show "Passed" before it is left.
        Server.waitFor(() -> "Passed".equals(((TextView) detail.get().findViewById(R.id.tv_exam_status)).getText().toString()));
        detail.get().finish();
        // Hands the detail's result code and intent back to the list, as a return from that screen
        // would. The first row then shows the passed icon and hides its time label.
        shadowOf(activity).receiveResult(next, shadowOf(detail.get()).getResultCode(), shadowOf(detail.get()).getResultIntent());
        ImageView studyIcon = (ImageView) row(list, 0).findViewById(R.id.iv_study_status);
        assertEquals(R.drawable.icon_learned_passed, shadowOf(studyIcon.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.tv_time_status).getVisibility());
    }

    @Test
    public void anExpiredExamWarnsAndConfirmsTheExpiryBeforeOpening() {
        Server.seed("GET", "/api/quizs/my", EXAMS);
        Server.seed("PUT", "/api/plan/92/solution/82/quiz/72/invalid/confirm", "{}");
        MyExaminationActivity activity = Robolectric.buildActivity(MyExaminationActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.list);
        Server.waitFor(() -> rows(list) == 2);

        // Cleared before the tap, so the following wait sees only the confirm request.
        Server.clearRequests();
        list.performItemClick(row(list, 1), list.getHeaderViewsCount() + 1, 1);
        // `peek` leaves the queue untouched and checks that nothing started before the dialog was
        // answered.
        assertEquals(null, shadowOf(activity).peekNextStartedActivity());
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        clickText(dialog.getWindow().getDecorView(), activity.getString(R.string.okay));
        // Confirming opens exam 72 and then sends the expiry confirmation asynchronously.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("72", next.getStringExtra("quiz_id"));
        Server.waitFor(() -> Server.requests().contains("/api/plan/92/solution/82/quiz/72/invalid/confirm"));
    }

    @Test
    public void filterAsksForThatTypeAndAnEmptyOrFailedAnswerEmptiesTheList() {
        Server.seed("GET", "/api/quizs/my", EXAMS);
        MyExaminationActivity activity = Robolectric.buildActivity(MyExaminationActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.list);
        Server.waitFor(() -> rows(list) == 2);

        // Re-seeded before filtering, so the filtered load comes back empty.
        Server.seed("GET", "/api/quizs/my", "[]");
        Server.clearRequests();
        TextView title = (TextView) activity.findViewById(R.id.title);
        title.performClick();
        ListView filter = (ListView) activity.findViewById(R.id.listChoiceOrFilter);
        // Tapping the title reveals the filter list's container.
        assertEquals(View.VISIBLE, ((View) filter.getParent()).getVisibility());
        String second = activity.getResources().getStringArray(R.array.my_exam_filter)[1];
        // Choosing the second filter item puts its text into the title and reloads with type 1.
        filter.performItemClick(row(filter, 1), filter.getHeaderViewsCount() + 1, 1);
        assertEquals(second, title.getText().toString());
        Server.waitFor(() -> Server.requests().contains("\"query\":\"index=1&size=20&type=1\""));
        Server.waitFor(() -> rows(list) == 0);

        Server.seed("GET", "/api/quizs/my", EXAMS);
        // A refresh keeps the chosen filter. A full answer restores two rows, and a 500 answer
        // clears the list to zero.
        activity.onRefresh();
        Server.waitFor(() -> rows(list) == 2);
        Server.seed("GET", "/api/quizs/my", 500, "{}");
        activity.onRefresh();
        Server.waitFor(() -> rows(list) == 0);
    }
}
