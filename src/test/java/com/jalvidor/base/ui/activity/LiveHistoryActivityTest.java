/*
 * Opens LiveHistoryActivity under Robolectric against seeded replies for /api/live/history and
 * checks the list rows, the empty-state container and the next started activity. Replies are
 * seeded before each activity is built because the activity requests its first page as it starts.
 * Reseeding changes what the next request returns, which steers the retry and refresh paths from
 * failure to data and back.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.Server;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The live classes the user was in, opening one to watch its recording. */
@RunWith(RobolectricTestRunner.class)
public class LiveHistoryActivityTest {

    /**
     * Counts data rows only, because the adapter's count includes any header and footer views the
     * list wraps around its items; for example, 4 entries with one header and one footer give 4 -
     * 1 - 1 = 2.
     */
    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void listsPastClassesAndOpensOneAsHistory() {
        // The second record gets has_study true by splicing it in before the closing brace of the
        // JSON that AllLiveActivityTest.live builds, so the first row shows the not-watched label
        // and the second an empty one.
        Server.seed("GET", "/api/live/history", "[" + AllLiveActivityTest.live(921, "Forklift safety", "live")
                + "," + AllLiveActivityTest.live(922, "Town hall", "meeting").replace("}", ",\"has_study\":true}") + "]");
        Server.clearRequests();
        LiveHistoryActivity activity = Robolectric.buildActivity(LiveHistoryActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lv_live_history);
        Server.waitFor(() -> rows(list) == 2);
        // The first page is requested with index 1 and size 20 inside the query field.
        assertTrue(Server.requests().contains("\"query\":\"index=1&size=20\""));
        // Positions are offset by the header count so that getView renders data items 0 and 1
        // rather than a header.
        View first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        View second = list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list);
        assertEquals(activity.getString(R.string.has_no_watch), ((TextView) first.findViewById(R.id.tv_rest_num)).getText().toString());
        assertEquals("", ((TextView) second.findViewById(R.id.tv_rest_num)).getText().toString());

        // Clicking the first row's item layout opens LiveDetailActivity in history mode, with that
        // record's id 921 and the course title.
        first.findViewById(R.id.layout_item).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(921L, next.getLongExtra("id", 0));
        assertTrue(next.getBooleanExtra("isHistory", false));
        assertEquals(activity.getString(R.string.live_title_course), next.getStringExtra("title"));
    }

    @Test
    public void noHistoryShowsNoDataAndAFailedLoadOffersRetry() {
        Server.seed("GET", "/api/live/history", "[]");
        LiveHistoryActivity activity = Robolectric.buildActivity(LiveHistoryActivity.class).setup().get();
        EmptyEmbeddedContainer empty = (EmptyEmbeddedContainer) activity.findViewById(R.id.empty_container);
        Server.waitFor(() -> empty.getType() == EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);

        // A 500 reply makes a freshly built activity show the retry style.
        Server.seed("GET", "/api/live/history", 500, "{}");
        LiveHistoryActivity failed = Robolectric.buildActivity(LiveHistoryActivity.class).setup().get();
        EmptyEmbeddedContainer failedEmpty = (EmptyEmbeddedContainer) failed.findViewById(R.id.empty_container);
        Server.waitFor(() -> failedEmpty.getType() == EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);

        Server.seed("GET", "/api/live/history", "[" + AllLiveActivityTest.live(921, "Forklift safety", "live") + "]");
        // Retry requests again and gets the reseeded single record, after which the container
        // returns to the normal style.
        failed.findViewById(R.id.empty_retry_btn).performClick();
        ListView list = (ListView) failed.findViewById(R.id.lv_live_history);
        Server.waitFor(() -> rows(list) == 1 && failedEmpty.getType() == EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);

        // A refresh that fails after data was shown empties the list to zero rows and shows retry
        // again.
        Server.seed("GET", "/api/live/history", 500, "{}");
        failed.onRefresh();
        Server.waitFor(() -> failedEmpty.getType() == EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
        assertEquals(0, rows(list));
    }
}
