/*
 * Checks the paged evaluation list of training class 15. The screen is opened with a courseId, a
 * passStatus flag and an optional own evaluation, and each test reads the bound rows through
 * names() and the empty container through state(). One test shows the passed-in evaluation ahead
 * of the server's rows until a refresh returns a row marked as the user's own. The other covers
 * paging and a failed first page.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.Server;
import com.jalvidor.base.thirdpart.list.XListView;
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

/** A training class's evaluations, paged, with the user's own new one on top. */
@RunWith(RobolectricTestRunner.class)
public class TrainingCourseEvaluateActivityTest {

    /**
     * Builds one evaluation row as JSON with fixed content and a score of 4; mine sets
     * is_my_evaluation.
     */
    private static String row(String name, boolean mine) {
        return "{\"user_name\":\"" + name + "\",\"content\":\"ok\",\"user_score\":4,\"is_my_evaluation\":" + mine + "}";
    }

    /**
     * Passing null as mine puts no own evaluation on the list, as the paging test's row count of
     * 20 shows.
     */
    private TrainingCourseEvaluateActivity open(CourseEvaluateEn mine) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrainingCourseEvaluateActivity.class);
        intent.putExtra("courseId", "15");
        intent.putExtra("passStatus", true);
        intent.putExtra("newEn", mine);
        return Robolectric.buildActivity(TrainingCourseEvaluateActivity.class, intent).setup().get();
    }

    /**
     * Collects the user name of every data row between the header and footer views, in list order.
     */
    private static List<String> names(TrainingCourseEvaluateActivity activity) {
        XListView list = activity.findViewById(R.id.listview);
        ListAdapter adapter = list.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            out.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.user_name_label)).getText().toString());
        }
        return out;
    }

    private static EmptyStyle state(TrainingCourseEvaluateActivity activity) {
        return ((EmptyEmbeddedContainer) activity.findViewById(R.id.empty_container)).getType();
    }

    @Test
    public void ownNewEvaluationStaysOnTopUntilTheServerListsIt() {
        Server.seed("POST", "/api/evaluation/list", "[" + row("Bob", false) + "]");
        Server.clearRequests();
        CourseEvaluateEn mine = new CourseEvaluateEn();
        mine.setUser_name("My evaluation");
        TrainingCourseEvaluateActivity activity = open(mine);
        Server.waitFor(() -> state(activity) == EmptyStyle.EmptyStyle_NORMAL);
        assertEquals("[My evaluation, Bob]", names(activity).toString());
        String sent = Server.requests();
        // The first request asks for page index "1" of the plan-type evaluations for biz id 15,
        // all sent as strings.
        assertTrue(sent, sent.contains("\\\"biz_id\\\":\\\"15\\\"") && sent.contains("\\\"type_code\\\":\\\"plan\\\"")
                && sent.contains("\\\"index\\\":\\\"1\\\""));

        Server.seed("POST", "/api/evaluation/list", "[" + row("Alice", true) + "," + row("Bob", false) + "]");
        Server.clearRequests();
        activity.onRefresh();
        Server.waitFor(() -> Server.requests().contains("evaluation/list"));
        // The first wait makes sure the refresh request went out; the second waits for the list to
        // be rebuilt with the server's own row first and no local copy.
        Server.waitFor(() -> names(activity).size() == 2 && names(activity).get(0).equals("Alice"));
        assertEquals("[Alice, Bob]", names(activity).toString());
    }

    @Test
    public void fullPageLetsTheNextPageLoadAndAFailedFirstPageOffersRetry() {
        StringBuilder page = new StringBuilder("[");
        for (int i = 0; i < 20; i++) {
            page.append(i == 0 ? "" : ",").append(row("P" + i, false));
        }
        Server.seed("POST", "/api/evaluation/list", page.append("]").toString());
        TrainingCourseEvaluateActivity activity = open(null);
        XListView list = activity.findViewById(R.id.listview);
        Server.waitFor(() -> names(activity).size() == 20);
        // A full page of 20 rows leaves loading more enabled.
        assertTrue(list.getPullLoadEnable());

        Server.seed("POST", "/api/evaluation/list", "[" + row("Last", false) + "]");
        Server.clearRequests();
        activity.onLoadMore();
        Server.waitFor(() -> names(activity).size() == 21);
        // Loading more asks for index "2" and appends its row after the first page, at position
        // 20.
        assertTrue(Server.requests().contains("\\\"index\\\":\\\"2\\\""));
        assertEquals("Last", names(activity).get(20));
        // A page shorter than 20 turns loading more off.
        assertEquals(false, list.getPullLoadEnable());

        Server.seed("POST", "/api/evaluation/list", 500, "{}");
        TrainingCourseEvaluateActivity failed = open(null);
        // A 500 on the first page leaves the retry style.
        Server.waitFor(() -> state(failed) == EmptyStyle.EmptyStyle_RETRY);
    }
}
