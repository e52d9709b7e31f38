/*
 * Robolectric tests for CourseEvaluateAddActivity against the Server stub. open seeds an
 * evaluation template with two dimensions, starts the page through start from a host activity, and
 * waits until both rating rows exist. The tests set stars and text, click the title's right button
 * to submit, and then check the POST body, the toast, and the list page started with the new
 * evaluation. They also cover a missing rating, which blocks sending, words the server refuses,
 * which are masked, and a plain failure, which leaves the form open.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.Server;
import com.jalvidor.base.ui.course.entity.CourseEvaluateEn;
import com.jalvidor.base.ui.course.entity.CourseInfoEn;
import com.jalvidor.lib.util.GsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Writing a course evaluation, star by star, and what the server says to it. */
@RunWith(RobolectricTestRunner.class)
public class CourseEvaluateAddActivityTest {

    private CourseEvaluateAddActivity open() {
        // The first dimension name ends with a full-width colon.
        Server.seed("GET", "/api/evaluation/get-template", "{\"evaluation_id\":1,\"dimensions\":["
                + "{\"dimension_id\":7,\"dimension_name\":\"Content：\",\"dimension_score\":5},"
                + "{\"dimension_id\":8,\"dimension_name\":\"Teacher\",\"dimension_score\":5}]}");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CourseEvaluateAddActivity.start(host, GsonUtil.fromJson("{\"course_id\":3,\"course_name\":\"Safety\"}", CourseInfoEn.class));
        Intent intent = shadowOf(host).getNextStartedActivity();
        CourseEvaluateAddActivity activity = Robolectric.buildActivity(CourseEvaluateAddActivity.class, intent).setup().get();
        LinearLayout rows = activity.findViewById(R.id.tl_rating_dimens);
        // The rows are added only after the template answer arrives, so open waits for both of
        // them.
        Server.waitFor(() -> rows.getChildCount() == 2);
        return activity;
    }

    private static RatingBar stars(CourseEvaluateAddActivity activity, int row) {
        return ((LinearLayout) activity.findViewById(R.id.tl_rating_dimens)).getChildAt(row).findViewById(R.id.overall_evaluate_star);
    }

    @Test
    public void ratedEvaluationIsSentAndTheListOpensWithItOnTop() {
        // The score and gold in this answer feed the reward toast and the evaluation passed to the
        // list page.
        Server.seed("POST", "/api/evaluation/add", "{\"score\":4.5,\"gold\":\"5\",\"experience\":\"\"}");
        CourseEvaluateAddActivity activity = open();
        assertEquals("Safety", ((TextView) activity.findViewById(R.id.tv_course_title)).getText().toString());
        // The full-width colon from the template is shown as an ASCII colon.
        assertEquals("Content:", ((TextView) ((LinearLayout) activity.findViewById(R.id.tl_rating_dimens)).getChildAt(0)
                .findViewById(R.id.overall_evaluate_label)).getText().toString());
        // The template request carries the course id as biz_id and the type code course in its
        // query.
        assertTrue(Server.requests().contains("\"query\":\"biz_id=3&type_code=course\""));

        stars(activity, 0).setRating(4);
        stars(activity, 1).setRating(5);
        ((EditText) activity.findViewById(R.id.et_evaluate)).setText("Clear and short");
        Server.clearRequests();
        activity.findViewById(R.id.title_right_rl).performClick();
        Server.waitFor(activity::isFinishing);

        // The toast is formatted from the server's gold "5" and 0.
        assertEquals(activity.getString(R.string.get_reward, "5", 0), ShadowToast.getTextOfLatestToast());
        String sent = Server.requests();
        assertTrue(sent, sent.contains("\\\"biz_id\\\":3") && sent.contains("\\\"type_code\\\":\\\"course\\\"")
                && sent.contains("\\\"content\\\":\\\"Clear and short\\\"") && sent.contains("\\\"dimension_id\\\":8"));
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(CourseEvaluateActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("3", list.getStringExtra("course_id"));
        // Without the entity's class loader, the parcelable extra cannot be read back.
        list.setExtrasClassLoader(CourseEvaluateEn.class.getClassLoader());
        CourseEvaluateEn mine = list.getParcelableExtra("add_self_evaluate");
        assertEquals("Clear and short", mine.getContent());
        // 4.5 matches the score in the server's answer.
        assertEquals(4.5f, mine.getUser_score(), 0f);
    }

    @Test
    public void unratedDimensionIsRefusedAndWordsTheServerRefusesAreMasked() {
        // A 400 whose data is a JSON-encoded array of refused words; here the only word is "dull".
        Server.seed("POST", "/api/evaluation/add", 400, "{\"errorCode\":10,\"data\":\"[\\\"dull\\\"]\"}");
        CourseEvaluateAddActivity activity = open();
        EditText text = activity.findViewById(R.id.et_evaluate);
        text.setText("A dull course");
        stars(activity, 0).setRating(3);
        Server.clearRequests();

        activity.findViewById(R.id.title_right_rl).performClick();
        // The second dimension has no stars yet, so submitting stops before any request is sent.
        assertEquals(activity.getString(R.string.must_evaluate_star), ShadowToast.getTextOfLatestToast());
        assertEquals("[]", Server.requests());

        stars(activity, 1).setRating(2);
        activity.findViewById(R.id.title_right_rl).performClick();
        Server.waitFor(() -> text.getText().toString().contains("***"));
        // The refused word is replaced by a fixed "***" whatever its length, so "dull", four
        // letters, becomes three asterisks.
        assertEquals("A *** course", text.getText().toString());
        assertFalse(activity.isFinishing());

        // A refusal without words says the submission failed, and the form can be sent again.
        Server.seed("POST", "/api/evaluation/add", 500, "{}");
        // The masked text is now sent again, this time against a plain 500 answer.
        activity.findViewById(R.id.title_right_rl).performClick();
        Server.waitFor(() -> activity.getString(R.string.commit_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }
}
