/*
 * Drives the inspection-record screens against seeded server answers: the two-tab list screen and
 * the single-record screen it opens. Each test seeds the endpoints first, builds the activity with
 * Robolectric, then polls with Server.waitFor until the load shows in the views, because the
 * answer arrives after setup returns. The first test follows data from the list endpoints to rows,
 * from a tapped row to the record_id extra, and from that extra to the record's filled-in form.
 * The second covers failed loads, empty lists and the retry path.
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

/** The user's inspection records (sponsored and others), and one record's filled-in form. */
@RunWith(RobolectricTestRunner.class)
public class AllInspectionRecordActivityTest {

    /**
     * Counts data rows only, because the adapter of a ListView with headers or footers includes
     * them: 1 header, 2 records and 1 footer give an adapter count of 4, and this returns 2.
     */
    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /**
     * Maps data index i to an adapter position by skipping the headers. A null convertView makes
     * the adapter build a fresh row, so the view shows current data.
     */
    private static View row(ListView list, int i) {
        return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
    }

    /**
     * The cast is unchecked, so id must name a TextView inside root or the test fails at this
     * line.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void listsBothKindsOfRecordsAndOpensOneWithItsForm() {
        // All three endpoints are seeded before the activity exists, because the first tab starts
        // loading during setup and the later tap on the other list's first row reads record 42.
        Server.seed("GET", "/api/live/inspection/records/sponsor", "{\"type\":\"sponsor\",\"total\":1,\"list\":["
                + "{\"id\":41,\"inspectionName\":\"Line 3 check\",\"createTime\":\"2030-02-01 09:00\"}]}");
        Server.seed("GET", "/api/live/inspection/records/other", "{\"type\":\"other\",\"total\":2,\"list\":["
                + "{\"id\":42,\"inspectionName\":\"Warehouse walk\",\"createTime\":\"2030-02-02 10:00\"},"
                + "{\"id\":43,\"inspectionName\":\"Kitchen audit\",\"createTime\":\"2030-02-03 11:00\"}]}");
        Server.seed("GET", "/api/live/inspection/records/get-by-id/42", "{\"id\":42,\"inspectionName\":\"Warehouse walk\","
                + "\"sponsorName\":\"Sam\",\"evaluatorName\":\"Eve\",\"createTime\":\"2030-02-02 10:00\",\"list\":["
                + "{\"item_name\":\"Exits clear\",\"type\":\"judge\",\"item_value\":1},"
                + "{\"item_name\":\"Tidiness\",\"type\":\"star\",\"item_value\":4},"
                + "{\"item_name\":\"Overall\",\"type\":\"score\",\"item_value\":90}]}");
        // Empties the request log before the screen is built, so later checks of Server.requests()
        // see only this screen's calls.
        Server.clearRequests();

        AllInspectionRecordActivity activity = Robolectric.buildActivity(AllInspectionRecordActivity.class).setup().get();
        ListView sponsored = (ListView) activity.findViewById(R.id.list_live_meeting);
        // The sponsor endpoint returns one record, so the test waits for exactly one data row
        // instead of asserting right after setup.
        Server.waitFor(() -> rows(sponsored) == 1);
        assertEquals("Line 3 check", text(row(sponsored, 0), R.id.tv_name));

        activity.findViewById(R.id.txt_open).performClick();
        // After the tab tap the first tab's empty container is GONE, so only the chosen tab's
        // panel is on screen.
        assertEquals(View.GONE, activity.findViewById(R.id.live_meeting_empty_container).getVisibility());
        ListView others = (ListView) activity.findViewById(R.id.list_live_open);
        Server.waitFor(() -> rows(others) == 2);
        // Row index 1 is the second record of the other list, so its time column shows that
        // record's createTime; rows keep the server's order.
        assertEquals("2030-02-03 11:00", text(row(others, 1), R.id.tv_time));

        // Back to the first tab: it was loaded, so it is not asked for again.
        Server.clearRequests();
        activity.findViewById(R.id.txt_meeting).performClick();
        // The condition is already true, so this is one round of waiting before the log is read.
        Server.waitFor(() -> true);
        // The first tab already holds its row, so switching back must not send the sponsor request
        // again.
        assertTrue(!Server.requests().contains("records/sponsor"));

        row(others, 0).performClick();
        // Robolectric records started intents instead of launching them, so the row tap is checked
        // by reading the intent back.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(InspectionRecordActivity.class.getName(), next.getComponent().getClassName());
        // The record id travels as the int extra record_id; the default 0 would show that the
        // extra was missing.
        assertEquals(42, next.getIntExtra("record_id", 0));

        // Building the record screen from that same intent ties the list's hand-off to the detail
        // screen's request for get-by-id/42.
        InspectionRecordActivity record = Robolectric.buildActivity(InspectionRecordActivity.class, next).setup().get();
        ListView items = (ListView) record.findViewById(R.id.lv_inspection_items);
        // The adapter can still be null right after setup, so the condition checks it before
        // counting the three seeded form items.
        Server.waitFor(() -> items.getAdapter() != null && items.getAdapter().getCount() == 3);
        assertEquals("Sponsor: Sam", text(record.getWindow().getDecorView(), R.id.tv_inspection_sponsor));
        assertEquals("Evaluator: Eve", text(record.getWindow().getDecorView(), R.id.tv_inspection_evaluator));
        View first = items.getAdapter().getView(0, null, items);
        // The index column is one-based: the first item shows 1.
        assertEquals("1", text(first, R.id.tv_index));
        // The value column depends on the item type: a judge item with value 1 shows a fixed word
        // instead of the number, and star and score items show their value followed by a suffix.
        assertEquals("是", text(first, R.id.tv_time));
        assertEquals("4星", text(items.getAdapter().getView(1, null, items), R.id.tv_time));
        assertEquals("90分", text(items.getAdapter().getView(2, null, items), R.id.tv_time));
    }

    @Test
    public void aFailedOrEmptyListShowsNoRecordsAndAFailedRecordOffersRetry() {
        // On this screen a 500 for a tab ends in NODATA, not RETRY; the record screen below reacts
        // to a failure differently.
        Server.seed("GET", "/api/live/inspection/records/sponsor", 500, "{}");
        AllInspectionRecordActivity activity = Robolectric.buildActivity(AllInspectionRecordActivity.class).setup().get();
        EmptyEmbeddedContainer sponsored = (EmptyEmbeddedContainer) activity.findViewById(R.id.live_meeting_empty_container);
        Server.waitFor(() -> sponsored.getType() == EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);

        // An empty list with total 0 also ends in NODATA.
        Server.seed("GET", "/api/live/inspection/records/other", "{\"type\":\"other\",\"total\":0,\"list\":[]}");
        activity.findViewById(R.id.txt_open).performClick();
        EmptyEmbeddedContainer others = (EmptyEmbeddedContainer) activity.findViewById(R.id.live_open_empty_container);
        Server.waitFor(() -> others.getType() == EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);

        Server.seed("GET", "/api/live/inspection/records/get-by-id/44", 500, "{}");
        // The record screen is started directly with the record_id extra, the same way the list
        // screen starts it.
        Intent intent = new Intent(activity, InspectionRecordActivity.class).putExtra("record_id", 44);
        InspectionRecordActivity record = Robolectric.buildActivity(InspectionRecordActivity.class, intent).setup().get();
        EmptyEmbeddedContainer empty = (EmptyEmbeddedContainer) record.findViewById(R.id.empty_container);
        // Unlike the list tabs, a failed record load leaves the RETRY style.
        Server.waitFor(() -> empty.getType() == EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
        // Reseeding before the tap makes the retry click fetch the new answer. An empty item list
        // then gives NODATA, while header fields such as the name are still filled.
        Server.seed("GET", "/api/live/inspection/records/get-by-id/44", "{\"id\":44,\"inspectionName\":\"Dock\",\"list\":[]}");
        empty.findViewById(R.id.empty_retry_btn).performClick();
        Server.waitFor(() -> empty.getType() == EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
        assertEquals("Dock", ((TextView) record.findViewById(R.id.tv_inspection_name)).getText().toString());
    }
}
