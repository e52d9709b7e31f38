/*
 * Robolectric tests for CourseEvaluateActivity against the Server stub. open passes the course id
 * as a string extra and, optionally, the user's own new evaluation as a parcelable; the page POSTs
 * for the list. names reads the user_name label of each adapter row between headers and footers,
 * and state reads the empty-container style, which the tests poll until the load settles. The
 * cases cover the own evaluation leading the list, the server's own entry taking its place, the
 * no-data state and a retry after a failed load.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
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
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** A course's evaluations, with the user's own new one on top. */
@RunWith(RobolectricTestRunner.class)
public class CourseEvaluateActivityTest {

    /**
     * An evaluation by another user, listed after any evaluation of one's own.
     */
    private static final String OTHER = "{\"user_name\":\"Bob\",\"content\":\"Fine\",\"user_score\":4,\"is_my_evaluation\":false}";
    /**
     * Flagged is_my_evaluation, which makes the page show it in place of the one passed in the
     * extra.
     */
    private static final String MINE_ON_SERVER = "{\"user_name\":\"Alice\",\"content\":\"Mine\",\"user_score\":5,\"is_my_evaluation\":true}";

    private CourseEvaluateActivity open(CourseEvaluateEn mine) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseEvaluateActivity.class);
        intent.putExtra("course_id", "3");
        intent.putExtra("add_self_evaluate", mine);
        return Robolectric.buildActivity(CourseEvaluateActivity.class, intent).setup().get();
    }

    /**
     * Only name and content are set. The distinct name shows in the list which row came from the
     * extra.
     */
    private static CourseEvaluateEn mine() {
        CourseEvaluateEn en = new CourseEvaluateEn();
        en.setUser_name("My evaluation");
        en.setContent("Clear and short");
        return en;
    }

    private static List<String> names(CourseEvaluateActivity activity) {
        ListView list = activity.findViewById(R.id.lv_course_evaluate_list);
        ListAdapter adapter = list.getAdapter();
        List<String> out = new ArrayList<>();
        // Headers take the first adapter positions and footers the last, so this range covers only
        // data rows. A null convertView makes each row freshly built.
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            out.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.user_name_label)).getText().toString());
        }
        return out;
    }

    private static EmptyStyle state(CourseEvaluateActivity activity) {
        return ((EmptyEmbeddedContainer) activity.findViewById(R.id.empty_container)).getType();
    }

    @Test
    public void ownNewEvaluationLeadsTheListUnlessTheServerAlreadyListsIt() {
        Server.seed("POST", "/api/evaluation/list", "[" + OTHER + "]");
        Server.clearRequests();
        CourseEvaluateActivity activity = open(mine());
        Server.waitFor(() -> state(activity) == EmptyStyle.EmptyStyle_NORMAL);
        assertEquals("[My evaluation, Bob]", names(activity).toString());
        String sent = Server.requests();
        // Every value in the request body is a string: course 3, type course, first page index 1,
        // page size 20.
        assertTrue(sent, sent.contains("\\\"biz_id\\\":\\\"3\\\"") && sent.contains("\\\"type_code\\\":\\\"course\\\"")
                && sent.contains("\\\"index\\\":\\\"1\\\"") && sent.contains("\\\"size\\\":\\\"20\\\""));

        Server.seed("POST", "/api/evaluation/list", "[" + MINE_ON_SERVER + "," + OTHER + "]");
        CourseEvaluateActivity listed = open(mine());
        Server.waitFor(() -> state(listed) == EmptyStyle.EmptyStyle_NORMAL);
        // Alice, the server's own entry, replaces "My evaluation"; it is not shown twice.
        assertEquals("[Alice, Bob]", names(listed).toString());
    }

    @Test
    public void emptyListShowsNoDataUnlessOwnIsNewAndAFailedLoadOffersRetry() {
        Server.seed("POST", "/api/evaluation/list", "[]");
        CourseEvaluateActivity empty = open(null);
        Server.waitFor(() -> state(empty) == EmptyStyle.EmptyStyle_NODATA);
        // assertNotEquals accepts GONE or INVISIBLE for the hidden list.
        assertNotEquals(View.VISIBLE, empty.findViewById(R.id.lv_course_evaluate_list).getVisibility());

        // The empty seed still applies; a passed-in evaluation alone turns the state to normal
        // with one row.
        CourseEvaluateActivity onlyMine = open(mine());
        Server.waitFor(() -> state(onlyMine) == EmptyStyle.EmptyStyle_NORMAL);
        assertEquals("[My evaluation]", names(onlyMine).toString());

        Server.seed("POST", "/api/evaluation/list", 500, "{}");
        CourseEvaluateActivity failed = open(null);
        Server.waitFor(() -> state(failed) == EmptyStyle.EmptyStyle_RETRY);
        // Seeded again before the click, so the retry gets a list instead of 500.
        Server.seed("POST", "/api/evaluation/list", "[" + OTHER + "]");
        failed.findViewById(R.id.empty_retry_btn).performClick();
        Server.waitFor(() -> state(failed) == EmptyStyle.EmptyStyle_NORMAL);
        assertEquals("[Bob]", names(failed).toString());
    }
}
