/*
 * Drives the evaluation screen, opened through its static start method, with a one-dimension
 * template seeded from Server. A plan evaluation must be rated before it is sent. Once sent, it
 * closes the screen and opens the class's evaluation list, carrying the new evaluation as a
 * parcel. A lesson evaluation only closes, and an empty or failed template leaves the screen
 * unable to submit.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.Server;
import com.jalvidor.base.ui.course.entity.CourseEvaluateEn;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer.EmptyStyle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Evaluating a training class ("plan") or one of its offline lessons ("o2o"). */
@RunWith(RobolectricTestRunner.class)
public class TrainingCourseNodeEvaluateActivityTest {

    /**
     * One rating dimension, id 21, which each submitted score is expected to reference.
     */
    private static final String TEMPLATE = "{\"dimensions\":[{\"dimension_id\":21,\"dimension_name\":\"Organisation\",\"dimension_score\":5}]}";

    /** Starts the screen as TrainingCourseIntroduceFragment and TrainingCourseNodeFragment do. */
    private TrainingCourseNodeEvaluateActivity open(String id, String type) {
        // The host activity captures the intent that start() launches with the id, title, teacher
        // and type; the screen is then built from that intent.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TrainingCourseNodeEvaluateActivity.start(host, id, "Onboarding", "Ms Lee", type);
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(TrainingCourseNodeEvaluateActivity.class, intent).setup().get();
    }

    private static EmptyStyle state(Activity activity) {
        return ((EmptyEmbeddedContainer) activity.findViewById(R.id.empty_container)).getType();
    }

    /**
     * Collects the text of every TextView in the tree, depth-first, so the dialog's message can be
     * found without knowing its view id; EditText and Button count as TextViews too.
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
    public void ratedClassEvaluationIsSentAndItsEvaluationsOpenWithIt() {
        Server.seed("GET", "/api/evaluation/get-template", TEMPLATE);
        Server.seed("POST", "/api/evaluation/add", "{\"score\":4,\"gold\":\"\",\"experience\":\"\"}");
        TrainingCourseNodeEvaluateActivity activity = open("15", "plan");
        LinearLayout rows = activity.findViewById(R.id.tl_rating_dimens);
        // The template has loaded once one rating row has been added for its one dimension.
        Server.waitFor(() -> rows.getChildCount() == 1);
        assertEquals(activity.getString(R.string.title_evaluation_training), ((TextView) activity.findViewById(R.id.title)).getText().toString());
        // Plan evaluations use the training title and hide the teacher row.
        assertEquals(View.GONE, activity.findViewById(R.id.layout_teacher).getVisibility());

        activity.findViewById(R.id.title_right_rl).performClick();
        // Submitting with no stars shows a tip dialog containing must_evaluate_star.
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(texts(tip.getWindow().getDecorView()).contains(activity.getString(R.string.must_evaluate_star)));
        // Running the main looper two seconds ahead lets the tip close by itself.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse(tip.isShowing());

        ((RatingBar) rows.getChildAt(0).findViewById(R.id.overall_evaluate_star)).setRating(4);
        ((EditText) activity.findViewById(R.id.et_evaluate)).setText("Well run");
        // The log is cleared after the template fetch, so only the submit is checked.
        Server.clearRequests();
        activity.findViewById(R.id.title_right_rl).performClick();
        Server.waitFor(activity::isFinishing);

        assertEquals(activity.getString(R.string.evaluation_success), ShadowToast.getTextOfLatestToast());
        String sent = Server.requests();
        // biz_id is sent here as the number 15, unquoted, while the evaluation list request sends
        // it as a string.
        assertTrue(sent, sent.contains("\\\"biz_id\\\":15") && sent.contains("\\\"type_code\\\":\\\"plan\\\"")
                && sent.contains("\\\"dimension_id\\\":21") && sent.contains("\\\"user_score\\\":4"));
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(TrainingCourseEvaluateActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("15", list.getStringExtra("courseId"));
        // The class loader must be set before reading the parcelable extra so that
        // CourseEvaluateEn can be unparcelled.
        list.setExtrasClassLoader(CourseEvaluateEn.class.getClassLoader());
        assertEquals("Well run", ((CourseEvaluateEn) list.getParcelableExtra("newEn")).getContent());
    }

    @Test
    public void lessonEvaluationOnlyClosesAndNoTemplateMeansNoEvaluation() {
        Server.seed("GET", "/api/evaluation/get-template", TEMPLATE);
        Server.seed("POST", "/api/evaluation/add", "{\"score\":5}");
        TrainingCourseNodeEvaluateActivity lesson = open("16", "o2o");
        LinearLayout rows = lesson.findViewById(R.id.tl_rating_dimens);
        Server.waitFor(() -> rows.getChildCount() == 1);
        // Lesson evaluations show the teacher passed to start().
        assertEquals("Ms Lee", ((TextView) lesson.findViewById(R.id.tv_course_teacher)).getText().toString());
        ((RatingBar) rows.getChildAt(0).findViewById(R.id.overall_evaluate_star)).setRating(5);
        lesson.findViewById(R.id.title_right_rl).performClick();
        Server.waitFor(lesson::isFinishing);
        // A lesson evaluation closes without opening the evaluation list.
        assertNull(shadowOf(lesson).getNextStartedActivity());

        Server.seed("GET", "/api/evaluation/get-template", "{\"dimensions\":[]}");
        TrainingCourseNodeEvaluateActivity noTemplate = open("17", "plan");
        Server.waitFor(() -> state(noTemplate) != EmptyStyle.EmptyStyle_LOADING);
        // An empty dimension list ends in the no-data style.
        assertEquals(EmptyStyle.EmptyStyle_NODATA, state(noTemplate));
        Server.clearRequests();
        noTemplate.findViewById(R.id.title_right_rl).performClick();
        // Submitting without a template gives tip_can_not_evaluate instead of a request.
        assertEquals(noTemplate.getString(R.string.tip_can_not_evaluate), ShadowToast.getTextOfLatestToast());

        Server.seed("GET", "/api/evaluation/get-template", 500, "{}");
        TrainingCourseNodeEvaluateActivity failed = open("18", "plan");
        // A 500 on the template gives the retry style, and a submit is then refused the same way.
        Server.waitFor(() -> state(failed) == EmptyStyle.EmptyStyle_RETRY);
        failed.findViewById(R.id.title_right_rl).performClick();
        assertEquals(failed.getString(R.string.tip_can_not_evaluate), ShadowToast.getTextOfLatestToast());
        // The log, cleared before the no-template submit, holds no add request from either refused
        // submit.
        assertFalse(Server.requests().contains("evaluation/add"));
    }
}
