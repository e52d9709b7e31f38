/*
 * Tests the exam detail screen in Robolectric against server answers keyed by method and path.
 * Each test seeds the detail path before opening the screen and waits for its views to fill. The
 * first test takes the exam and feeds back a score result through receiveResult, then submits the
 * best score through a confirm dialog. The second covers the rank report and adding the exam to
 * the plan. The third checks the start button's disabled states and how failed loads end. Tests
 * use different solution ids (81 to 86), so their seeded paths never clash.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.Server;
import com.jalvidor.base.common.util.ConfirmDialog;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** An exam's detail, taking it (the score shown after), submitting the best score and the rank report. */
@RunWith(RobolectricTestRunner.class)
public class ExamDetailActivityTest {

    /**
     * Each seeded value maps to an asserted label: time 30 gives "Duration: 30 minutes",
     * rest_chance 2 gives "2 chances left", reward_coin 5 gives the reward text, and pass_status 0
     * gives "Not passed". The other tests derive variants with String.replace, so the substrings
     * "\"valid_status\":\"valid\"" and "\"rest_chance\":2" must stay exactly as written.
     */
    static final String DETAIL = "{\"quiz_id\":71,\"name\":\"Safety quiz\",\"plan\":{\"id\":91,\"name\":\"Plan A\"},"
            + "\"valid_status\":\"valid\",\"time\":30,\"exercise_count\":12,\"staff_count\":40,\"rest_chance\":2,"
            + "\"have_try_count\":1,\"finish_status\":1,\"pass_status\":0,\"reward_coin\":5,\"arrange\":0}";

    /**
     * Quiz and solution ids go in as string extras, but the plan id is parsed into a long extra,
     * so a non-numeric planId throws NumberFormatException before any activity is built.
     */
    static ExamDetailActivity open(String planId, String solutionId, String quizId, boolean fromNotice) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExamDetailActivity.class);
        intent.putExtra("quiz_id", quizId);
        intent.putExtra("name", "Safety quiz");
        intent.putExtra("solution_id", solutionId);
        intent.putExtra("plan_id", Long.parseLong(planId));
        intent.putExtra("from_notice", fromNotice);
        return Robolectric.buildActivity(ExamDetailActivity.class, intent).setup().get();
    }

    /**
     * Throws ClassCastException if the id names a view that is not a TextView.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Seeds the detail path for plan 91, the given solution and quiz 71, then waits for the exam
     * name, so callers see a fully bound screen.
     */
    private static ExamDetailActivity loaded(String solutionId) {
        Server.seed("GET", "/api/plan/91/solution/" + solutionId + "/quiz/71", DETAIL);
        ExamDetailActivity activity = open("91", solutionId, "71", false);
        Server.waitFor(() -> text(activity, R.id.tv_exam_name).equals("Safety quiz"));
        return activity;
    }

    @Test
    public void showsTheExamTakesItAndSubmitsTheBestScoreFromTheScoreShownAfter() {
        // Clearing first keeps earlier tests' traffic out of the request log.
        Server.clearRequests();
        ExamDetailActivity activity = loaded("81");
        assertEquals("Not passed", text(activity, R.id.tv_exam_status));
        assertEquals("Plan: Plan A", text(activity, R.id.tv_exam_plan));
        assertEquals("Duration: 30 minutes", text(activity, R.id.tv_exam_duration));
        assertEquals("2 chances left", text(activity, R.id.tv_exam_chance));
        assertEquals("Reward: 5 gold ", text(activity, R.id.tv_exam_reward));
        Button start = (Button) activity.findViewById(R.id.btn_exam_start);
        assertTrue(start.isEnabled());
        // With this seed, where have_try_count is 1, the start button is enabled and shows the
        // exam_again label.
        assertEquals(activity.getString(R.string.exam_again), start.getText().toString());

        // Only the start of the exam page is checked; that page never runs, and its result is
        // supplied by hand below.
        start.performClick();
        Intent exam = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExamWebActivity.class.getName(), exam.getComponent().getClassName());

        // The exam page hands back the attempt's score.
        Intent result = new Intent().putExtra("score", "{\"planID\":91,\"solutionID\":\"81\",\"examID\":\"71\",\"best\":90,"
                + "\"result\":85.5,\"pass_type\":0,\"exam_pass_status\":\"passed\",\"msg\":\"Well done\",\"time_spend\":65,"
                + "\"can_submit_best_score\":true,\"rest_chance\":1}");
        // Cleared just before the result arrives, so the wait below can only be met by a request
        // the result itself triggers.
        Server.clearRequests();
        // receiveResult routes the intent to the activity's result handling. time_spend 65 is 1 ×
        // 60 + 5, so it shows as "01 minute 05 seconds". rest_chance 1 feeds the "(1 chance left)"
        // suffix.
        shadowOf(activity).receiveResult(exam, Activity.RESULT_OK, result);
        assertEquals("85.5 points", text(activity, R.id.txtScore));
        assertEquals("Best score: 90 points", text(activity, R.id.txtBestScore));
        assertEquals("Time used：01 minute 05 seconds", text(activity, R.id.txtTimeSpend));
        assertEquals("Well done", text(activity, R.id.txtDescription));
        assertEquals(activity.getString(R.string.exam_again) + "(1 chance left)", text(activity, R.id.btnChance));
        Server.waitFor(() -> Server.requests().contains("/api/plan/91/solution/81/quiz/71"));

        Server.seed("PUT", "/api/plan/91/solution/81/quiz/71/exercise/optimum", "{}");
        // The commit button only opens the confirm dialog, and the PUT waits for the dialog's
        // confirm button.
        activity.findViewById(R.id.btnCommit).performClick();
        ConfirmDialog confirm = (ConfirmDialog) ShadowDialog.getLatestDialog();
        Server.clearRequests();
        MyExaminationActivityTest.clickText(confirm.getWindow().getDecorView(), activity.getString(R.string.confirm_commit));
        // The score panel is already hidden on confirm, checked before any wait for the PUT's
        // answer.
        assertEquals(View.GONE, ((View) activity.findViewById(R.id.txtScore).getParent()).getVisibility());
        Server.waitFor(() -> activity.getString(R.string.commit_best_score_success).equals(ShadowToast.getTextOfLatestToast()));
        // After the success toast the detail path is fetched again. The request log is JSON text,
        // so the method and path are matched as one quoted fragment.
        Server.waitFor(() -> Server.requests().contains("\"method\":\"GET\",\"path\":\"/api/plan/91/solution/81/quiz/71\""));
        assertTrue(Server.requests().contains("\"method\":\"PUT\",\"path\":\"/api/plan/91/solution/81/quiz/71/exercise/optimum\""));
    }

    @Test
    public void rankReportAndAddingToThePlan() {
        ExamDetailActivity activity = loaded("82");
        // Seeded after loading, because this path is fetched only when the report is opened.
        Server.seed("GET", "/api/plan/91/solution/82/quiz/71/rank", "{\"pass_type\":0,\"my_rank\":7,\"best_score\":88,"
                + "\"time_spend\":\"10:00\",\"current_time\":\"2030-01-01\",\"planName\":\"Plan A\",\"examName\":\"Safety quiz\","
                + "\"rank_data\":[{\"rank\":1,\"staff_name\":\"Ann\",\"score\":99},{\"rank\":2,\"staff_name\":\"Ben\",\"score\":95}]}");
        Server.clearRequests();
        activity.findViewById(R.id.tv_exam_report).performClick();
        // The report view exists only while shown, so its appearance marks the fetch as done.
        Server.waitFor(() -> activity.findViewById(R.id.img_capture) != null);
        // The report asks for the rank list with a size=5 query.
        assertTrue(Server.requests().contains("\"query\":\"size=5\""));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_tip).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btnShare).getVisibility());
        activity.findViewById(R.id.btnOK).performClick();
        // OK removes the report view entirely rather than just hiding it.
        assertEquals(null, activity.findViewById(R.id.img_capture));

        // Seeding the same method and path again replaces the earlier answer, so the next open
        // gets a 500.
        Server.seed("GET", "/api/plan/91/solution/82/quiz/71/rank", 500, "{}");
        activity.findViewById(R.id.tv_exam_report).performClick();
        Server.waitFor(() -> activity.getString(R.string.report_display_error).equals(ShadowToast.getTextOfLatestToast()));

        activity.findViewById(R.id.tv_exam_rank).performClick();
        Intent rank = shadowOf(activity).getNextStartedActivity();
        assertEquals(RankListActivity.class.getName(), rank.getComponent().getClassName());
        // The rank screen receives the plan id as the string "91", though open() stored it as a
        // long.
        assertEquals("91", rank.getStringExtra("plan_id"));
        assertEquals("82", rank.getStringExtra("solution_id"));

        Server.seed("PUT", "/api/plan/91/exam/71", "{}");
        Server.clearRequests();
        // The add-to-plan action is visible because the seeded detail has arrange 0.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_exam_arrange).getVisibility());
        activity.findViewById(R.id.tv_exam_arrange).performClick();
        Server.waitFor(() -> activity.findViewById(R.id.tv_exam_arrange).getVisibility() == View.GONE);
        // The PUT body sits in the JSON request log as an escaped string, hence the
        // backslash-quoted is_arranged fragment.
        assertTrue(Server.requests().contains("{\\\"is_arranged\\\":true}"));
        assertEquals(activity.getString(R.string.add_study_plan_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startButtonSaysWhyAnExamCannotBeTakenAndFailuresOfferRetryOrClose() {
        Server.seed("GET", "/api/plan/91/solution/83/quiz/71", DETAIL.replace("\"valid_status\":\"valid\"", "\"valid_status\":\"notStarted\""));
        ExamDetailActivity notStarted = open("91", "83", "71", false);
        Button start = (Button) notStarted.findViewById(R.id.btn_exam_start);
        // The label settles only after the detail loads, so the wait is on the text itself.
        Server.waitFor(() -> start.getText().toString().equals(notStarted.getString(R.string.exam_not_started)));
        assertFalse(start.isEnabled());

        Server.seed("GET", "/api/plan/91/solution/84/quiz/71", DETAIL.replace("\"rest_chance\":2", "\"rest_chance\":0"));
        ExamDetailActivity noChance = open("91", "84", "71", false);
        Button start2 = (Button) noChance.findViewById(R.id.btn_exam_start);
        Server.waitFor(() -> start2.getText().toString().equals(noChance.getString(R.string.exam_no_chance)));
        assertFalse(start2.isEnabled());

        Server.seed("GET", "/api/plan/91/solution/85/quiz/71", 500, "{}");
        ExamDetailActivity failed = open("91", "85", "71", false);
        EmptyEmbeddedContainer empty = (EmptyEmbeddedContainer) failed.findViewById(R.id.empty_container);
        // A 500 while not opened from a notice leaves the screen open and switches the empty
        // container to its retry style.
        Server.waitFor(() -> empty.getType() == EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
        assertFalse(failed.isFinishing());

        Server.seed("GET", "/api/plan/91/solution/86/quiz/71", 404, "{}");
        ExamDetailActivity fromNotice = open("91", "86", "71", true);
        // A 404 when opened from a notice closes the screen, shows the not-found toast and sets a
        // result intent.
        Server.waitFor(fromNotice::isFinishing);
        assertEquals(fromNotice.getString(R.string.exam_not_found), ShadowToast.getTextOfLatestToast());
        assertNotNull(shadowOf(fromNotice).getResultIntent());
    }
}
