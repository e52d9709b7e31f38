/*
 * Checks the live-class list screen, which keeps one list and one empty container for each type
 * (live, meeting, open) and picks its starting tab from the type extra. Each tab loads /api/lives
 * with index, size 20 and its type in the query; since every tab shares that path, the tests
 * reseed it before each load. A loaded tab keeps its rows when the user leaves and comes back, and
 * a row tap starts LiveDetailActivity. After a full page, onLoadMore asks for the next index and
 * appends the rows.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import org.robolectric.RuntimeEnvironment;

/** All live classes in three tabs (company classes, meetings, open classes), opening one. */
@RunWith(RobolectricTestRunner.class)
public class AllLiveActivityTest {

    /**
     * Builds one live-class JSON object. Only id, name and type vary; the lecturer and begin_time
     * are the same in every row.
     */
    static String live(long id, String name, String type) {
        return "{\"id\":" + id + ",\"name\":\"" + name + "\",\"type\":\"" + type + "\",\"lecture\":\"Li\",\"begin_time\":1893456000000}";
    }

    /**
     * The type extra chooses both the tab shown first and the type sent in the first request.
     */
    private static AllLiveActivity open(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllLiveActivity.class).putExtra("type", type);
        return Robolectric.buildActivity(AllLiveActivity.class, intent).setup().get();
    }

    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static View row(ListView list, int i) {
        return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
    }

    @Test
    public void listsTheChosenTabLoadsAnotherOnceAndOpensALiveClass() {
        Server.seed("GET", "/api/lives", "[" + live(901, "Forklift safety", "live") + "," + live(902, "Fire drill", "live") + "]");
        Server.clearRequests();
        AllLiveActivity activity = open("live");
        ListView lives = (ListView) activity.findViewById(R.id.list_live_live);
        Server.waitFor(() -> rows(lives) == 2);
        // The first load asks for page index 1 with page size 20.
        assertTrue(Server.requests().contains("\"query\":\"index=1&size=20&type=live\""));
        View first = row(lives, 0);
        assertEquals("Forklift safety", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
        // The label comes from the row's type: a live row shows a fixed label text.
        assertEquals("企业课程", ((TextView) first.findViewById(R.id.tv_label)).getText().toString());
        // This container's visibility follows which tab is shown, not whether data arrived: with
        // two rows loaded it is still VISIBLE, and it turns GONE only when another tab is chosen.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.live_live_empty_container).getVisibility());

        // Reseeded before the tap because every tab reads the same path; the meeting tab's load
        // gets this one-item answer.
        Server.seed("GET", "/api/lives", "[" + live(903, "Quarterly meeting", "meeting") + "]");
        activity.findViewById(R.id.txt_meeting).performClick();
        ListView meetings = (ListView) activity.findViewById(R.id.list_live_meeting);
        Server.waitFor(() -> rows(meetings) == 1);
        assertEquals(View.GONE, activity.findViewById(R.id.live_live_empty_container).getVisibility());
        // The hidden first tab still holds its two rows.
        assertEquals(2, rows(lives));

        // Coming back to a loaded tab keeps its rows without asking again.
        Server.clearRequests();
        activity.findViewById(R.id.txt_live).performClick();
        Server.waitFor(() -> true);
        assertFalse(Server.requests().contains("/api/lives"));

        // The click listener sits on layout_item inside the row and not on the list item, so the
        // test clicks that view.
        row(lives, 1).findViewById(R.id.layout_item).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveDetailActivity.class.getName(), next.getComponent().getClassName());
        // The id travels as a long extra, and isHistory must be false; the default true would show
        // a missing extra.
        assertEquals(902L, next.getLongExtra("id", 0));
        assertFalse(next.getBooleanExtra("isHistory", true));
        // The title extra is the open-class title string, even though the row came from the live
        // tab.
        assertEquals(activity.getString(R.string.live_title_open), next.getStringExtra("title"));
    }

    @Test
    public void emptyOrFailedTabsShowNoDataAndAFullPageOffersMore() {
        Server.seed("GET", "/api/lives", "[]");
        AllLiveActivity activity = open("open");
        // An empty array in the open tab gives NODATA.
        EmptyEmbeddedContainer open = (EmptyEmbeddedContainer) activity.findViewById(R.id.live_open_empty_container);
        Server.waitFor(() -> open.getType() == EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);

        // A server error on the meeting tab also ends in NODATA, not RETRY.
        Server.seed("GET", "/api/lives", 500, "{}");
        activity.findViewById(R.id.txt_meeting).performClick();
        EmptyEmbeddedContainer meeting = (EmptyEmbeddedContainer) activity.findViewById(R.id.live_meeting_empty_container);
        Server.waitFor(() -> meeting.getType() == EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);

        // Builds exactly 20 rows, one full page at size 20, so that a further page is worth asking
        // for.
        StringBuilder page = new StringBuilder("[");
        for (int i = 0; i < 20; i++) {
            page.append(i == 0 ? "" : ",").append(live(1000 + i, "Class " + i, "meeting"));
        }
        Server.seed("GET", "/api/lives", page.append("]").toString());
        // onRefresh reloads the current tab, which is meetings after the tap above, and replaces
        // the failed state with the 20 rows.
        activity.onRefresh();
        ListView meetings = (ListView) activity.findViewById(R.id.list_live_meeting);
        Server.waitFor(() -> rows(meetings) == 20);
        Server.seed("GET", "/api/lives", "[" + live(1100, "Class 20", "meeting") + "]");
        Server.clearRequests();
        // onLoadMore asks for index 2 and appends its one row: 20 + 1 = 21.
        activity.onLoadMore();
        Server.waitFor(() -> rows(meetings) == 21);
        assertTrue(Server.requests().contains("\"query\":\"index=2&size=20&type=meeting\""));
    }
}
