/*
 * Checks the picker that chooses an evaluator among the users online in a live inspection room.
 * open passes the room id as the "roomId" extra, and check returns the checkbox of a freshly built
 * row. The first test expects a request for room 55. It then checks that row 1 shows Eve from
 * Safety, ticks rows 0 and 1, confirms, and expects RESULT_OK with Eve's id and name. The second
 * test expects cancel with no result when only Olga's row is ticked, the no-data style for an
 * empty room, and the retry style for a 500 that a retry turns into two rows.
 */
package com.jalvidor.base.ui.activity.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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

/**
 * During a live inspection the sponsor picks the evaluator among the users online in the
 * room (the inspection's live screen opens this picker with the room id).
 */
@RunWith(RobolectricTestRunner.class)
public class LiveInspectionOnlineActivityTest {

    /**
     * Two users in list order: row 0 is Olga (301, QA, estimator false) and row 1 is Eve (302,
     * Safety, estimator true).
     */
    private static final String ONLINE = "[{\"id\":301,\"name\":\"Olga\",\"departmentName\":\"QA\",\"estimator\":false},"
            + "{\"id\":302,\"name\":\"Eve\",\"departmentName\":\"Safety\",\"estimator\":true}]";

    private static LiveInspectionOnlineActivity open(String roomId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveInspectionOnlineActivity.class);
        intent.putExtra("roomId", roomId);
        return Robolectric.buildActivity(LiveInspectionOnlineActivity.class, intent).setup().get();
    }

    /**
     * getView with a null convertView builds a new row on each call, so a click on it counts only
     * if it reaches state the adapter or activity keeps.
     */
    private static View check(ListView list, int i) {
        return list.getAdapter().getView(i, null, list).findViewById(R.id.contact_listview_child_cell_CB);
    }

    @Test
    public void listsWhoIsOnlineAndReturnsTheChosenEvaluator() {
        Server.seed("GET", "/api/live/inspection/room/55/getUser", ONLINE);
        Server.clearRequests();
        LiveInspectionOnlineActivity activity = open("55");
        ListView list = (ListView) activity.findViewById(R.id.contacts_layout_contactView);
        Server.waitFor(() -> list.getAdapter().getCount() == 2);
        // Here the request log is matched as JSON text with a "path" field, not as a bare path.
        assertTrue(Server.requests().contains("\"path\":\"/api/live/inspection/room/55/getUser\""));
        View eve = list.getAdapter().getView(1, null, list);
        assertEquals("Eve", ((TextView) eve.findViewById(R.id.contact_name)).getText().toString());
        assertEquals("Safety", ((TextView) eve.findViewById(R.id.contact_message)).getText().toString());

        check(list, 0).performClick();
        // After Olga's row and then Eve's are clicked, the result is expected to be Eve, the row
        // clicked last.
        check(list, 1).performClick();
        activity.findViewById(R.id.title_right_rl).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The id arrives as the number 302 but is returned as the string "302".
        assertEquals("302", shadowOf(activity).getResultIntent().getStringExtra("uid"));
        assertEquals("Eve", shadowOf(activity).getResultIntent().getStringExtra("name"));
    }

    @Test
    public void noEvaluatorChosenReturnsNothingAndEmptyOrFailedRoomsSaySo() {
        Server.seed("GET", "/api/live/inspection/room/56/getUser", ONLINE);
        LiveInspectionOnlineActivity activity = open("56");
        ListView list = (ListView) activity.findViewById(R.id.contacts_layout_contactView);
        Server.waitFor(() -> list.getAdapter().getCount() == 2);
        // One click on Olga's row alone is expected to leave no evaluator chosen.
        check(list, 0).performClick();
        activity.findViewById(R.id.title_right_rl).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getResultIntent());

        // Each case uses its own room id (56, 57, 58), so every screen gets its own seeded answer.
        Server.seed("GET", "/api/live/inspection/room/57/getUser", "[]");
        LiveInspectionOnlineActivity empty = open("57");
        EmptyEmbeddedContainer emptyBox = (EmptyEmbeddedContainer) empty.findViewById(R.id.empty_container);
        Server.waitFor(() -> emptyBox.getType() == EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);

        Server.seed("GET", "/api/live/inspection/room/58/getUser", 500, "{}");
        LiveInspectionOnlineActivity failed = open("58");
        EmptyEmbeddedContainer failedBox = (EmptyEmbeddedContainer) failed.findViewById(R.id.empty_container);
        Server.waitFor(() -> failedBox.getType() == EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
        Server.seed("GET", "/api/live/inspection/room/58/getUser", ONLINE);
        // The retry button lies inside the empty container, and the reseeded list is expected to
        // answer this second request.
        failedBox.findViewById(R.id.empty_retry_btn).performClick();
        ListView failedList = (ListView) failed.findViewById(R.id.contacts_layout_contactView);
        Server.waitFor(() -> failedList.getAdapter().getCount() == 2);
        assertEquals(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL, failedBox.getType());
    }
}
