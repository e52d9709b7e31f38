/*
 * Tests the live class detail screen, opened with the id, isHistory and title extras. The status
 * in the reply decides both the label and what play does. on_live plays live, or opens the
 * recording when isHistory is true. not_start shows a toast and starts nothing, and over hides the
 * button row. A 400 reply with LIVE_NOT_FOUND finishes the screen, while a 500 leaves a retry
 * container that reloads on tap.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.Server;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A live class's detail and its play button (live playback, or the recording from history). */
@RunWith(RobolectricTestRunner.class)
public class LiveDetailActivityTest {

    /**
     * Only the id and status vary, and every reply has the same name, so the name appearing is
     * used as the signal that the reply was bound.
     */
    static String detail(long id, String status) {
        return "{\"id\":" + id + ",\"name\":\"Forklift safety\",\"type\":\"live\",\"img\":\"live/911.png\",\"status\":\"" + status + "\","
                + "\"lecturer\":\"Li Wei\",\"signature\":\"Trainer\",\"description_html\":\"<p>Basics</p>\","
                + "\"begin_time\":1893456000000,\"end_time\":0,\"has_record\":1,"
                + "\"labels\":[{\"id\":1,\"name\":\"Safety\"}],\"lives\":[]}";
    }

    /**
     * The title extra set here is not what the player receives: the player's title is a string
     * resource, checked below.
     */
    static LiveDetailActivity open(long id, boolean history) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("isHistory", history);
        intent.putExtra("title", "Open class");
        return Robolectric.buildActivity(LiveDetailActivity.class, intent).setup().get();
    }

    private static String text(LiveDetailActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheClassAndPlaysItLive() {
        Server.seed("GET", "/api/live/911", detail(911, "on_live"));
        LiveDetailActivity activity = open(911, false);
        Server.waitFor(() -> "Forklift safety".equals(text(activity, R.id.tv_name)));
        assertEquals("Li Wei", text(activity, R.id.tv_lecturer));
        assertEquals("正在进行", text(activity, R.id.tv_on_live_num));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_btn).getVisibility());

        activity.findViewById(R.id.btn_play).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(LivePlayActivity.class.getName(), play.getComponent().getClassName());
        // The class id is passed as a long extra.
        assertEquals(911L, play.getLongExtra("id", 0));
        assertEquals(activity.getString(R.string.live_title_open), play.getStringExtra("title"));
        // A second tap right after does not open the player twice.
        activity.findViewById(R.id.btn_play).performClick();
        // A second tap starts nothing. The first intent was already taken from the queue, so null
        // here means no new start.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void historyPlaysTheRecordingAndUnstartedClassesCannotPlay() {
        Server.seed("GET", "/api/live/912", detail(912, "on_live"));
        LiveDetailActivity history = open(912, true);
        Server.waitFor(() -> "Forklift safety".equals(text(history, R.id.tv_name)));
        history.findViewById(R.id.btn_play).performClick();
        // With isHistory true, the same on_live class opens the recorded playback screen instead
        // of the live player.
        assertEquals(VodPlayActivity.class.getName(), shadowOf(history).getNextStartedActivity().getComponent().getClassName());

        Server.seed("GET", "/api/live/913", detail(913, "not_start"));
        LiveDetailActivity notStarted = open(913, false);
        Server.waitFor(() -> "未开始".equals(text(notStarted, R.id.tv_on_live_num)));
        notStarted.findViewById(R.id.btn_play).performClick();
        // The toast text is the live_no_start resource, and no activity is started.
        assertEquals(notStarted.getString(R.string.live_no_start), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(notStarted).getNextStartedActivity());
    }

    @Test
    public void aMissingClassClosesTheScreenAndOtherFailuresOfferRetry() {
        Server.seed("GET", "/api/live/914", 400, "{\"code\":\"LIVE_NOT_FOUND\"}");
        LiveDetailActivity missing = open(914, false);
        // A 400 reply with LIVE_NOT_FOUND finishes the activity, so isFinishing is the wait
        // condition.
        Server.waitFor(missing::isFinishing);

        Server.seed("GET", "/api/live/915", 500, "{}");
        LiveDetailActivity failed = open(915, false);
        EmptyEmbeddedContainer empty = (EmptyEmbeddedContainer) failed.findViewById(R.id.empty_container);
        Server.waitFor(() -> empty.getType() == EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
        // Unlike the not-found case, a 500 reply keeps the screen open.
        assertFalse(failed.isFinishing());
        Server.seed("GET", "/api/live/915", detail(915, "over"));
        empty.findViewById(R.id.empty_retry_btn).performClick();
        Server.waitFor(() -> empty.getType() == EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        assertEquals("精彩回放", text(failed, R.id.tv_on_live_num));
        // A class that is over hides the play button row.
        assertEquals(View.GONE, failed.findViewById(R.id.layout_btn).getVisibility());
        // The retry request went to the same class id.
        assertTrue(Server.requests().contains("/api/live/915"));
    }
}
