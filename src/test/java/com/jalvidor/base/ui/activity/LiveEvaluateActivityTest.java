/*
 * Drives the template-choosing screen through Robolectric, with Server seeded to answer the
 * template list request. The first test checks three things: the list fills the ListView in server
 * order, pressing next with nothing picked shows a toast and starts nothing, and the id of the
 * last picked row is passed on to LiveInfoActivity. The second test walks the empty container
 * through its states: no-data on an empty list, retry on a 500, and back to normal after a retry
 * reloads a seeded list.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.jalvidor.base.R;
import com.jalvidor.base.Server;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer.EmptyStyle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Choosing the evaluation template of a new live class. */
@RunWith(RobolectricTestRunner.class)
public class LiveEvaluateActivityTest {

    /**
     * Reads the display state of the empty container, so a test can wait on the load outcome
     * rather than on the list itself.
     */
    private static EmptyStyle state(LiveEvaluateActivity activity) {
        return ((EmptyEmbeddedContainer) activity.findViewById(R.id.empty_container)).getType();
    }

    @Test
    public void theChosenTemplateGoesOnToTheLiveClassForm() {
        Server.seed("GET", "/api/evaluation-template/list", "{\"list\":[{\"id\":4,\"name\":\"Basic\"},{\"id\":9,\"name\":\"Full\"}]}");
        LiveEvaluateActivity activity = Robolectric.buildActivity(LiveEvaluateActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_evaluate);
        // The load is asynchronous and the adapter is set only once the response is handled, so
        // the count checks must wait for it.
        Server.waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 holds the second seeded entry, id 9 named Full, which shows that the adapter keeps
        // the server's order.
        assertEquals("Full", ((CheckedTextView) list.getAdapter().getView(1, null, list)).getText().toString());

        activity.findViewById(R.id.tv_next_step).performClick();
        assertEquals(activity.getString(R.string.toast_choose_template), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Two picks in a row: the later one (row 1, id 9) must win, and the extra check below
        // proves it.
        shadowOf(list).performItemClick(0);
        shadowOf(list).performItemClick(1);
        activity.findViewById(R.id.tv_next_step).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveInfoActivity.class.getName(), next.getComponent().getClassName());
        // 9 is the id of row 1 in the seeded list; -1 would mean the extra was missing.
        assertEquals(9, next.getIntExtra("evaluation_id", -1));
    }

    @Test
    public void noTemplatesSaysSoAndAFailedLoadCanBeRetried() {
        Server.seed("GET", "/api/evaluation-template/list", "{\"list\":[]}");
        LiveEvaluateActivity empty = Robolectric.buildActivity(LiveEvaluateActivity.class).setup().get();
        Server.waitFor(() -> state(empty) == EmptyStyle.EmptyStyle_NODATA);

        // Seeding the same method and path again with status 500 makes the second activity's load
        // fail.
        Server.seed("GET", "/api/evaluation-template/list", 500, "{}");
        LiveEvaluateActivity failed = Robolectric.buildActivity(LiveEvaluateActivity.class).setup().get();
        Server.waitFor(() -> state(failed) == EmptyStyle.EmptyStyle_RETRY);
        // The seed is changed before the retry click, so the reload gets a one-item list.
        Server.seed("GET", "/api/evaluation-template/list", "{\"list\":[{\"id\":4,\"name\":\"Basic\"}]}");
        failed.findViewById(R.id.empty_retry_btn).performClick();
        Server.waitFor(() -> state(failed) == EmptyStyle.EmptyStyle_NORMAL);
        assertEquals(1, ((ListView) failed.findViewById(R.id.lv_evaluate)).getAdapter().getCount());
    }
}
