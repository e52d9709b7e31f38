/*
 * Tests the level screen, which binds the login info reply and pages through experience records.
 * The first test signs in first, then checks the level names, the progress values worked out from
 * exp and max_exp, a record row, the paging query, and the link to the level intro. The second
 * test uses a top level with max_exp 0 and a failing record list.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.Server;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The user's level, progress to the next one, and experience records. */
@RunWith(RobolectricTestRunner.class)
public class LevelInfoActivityTest {

    private static String text(LevelInfoActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsLevelProgressAndRecords() {
        MallExchangeDetailActivityTest.signIn(0);
        Server.seed("GET", "/api/account/getLoginInfo", "{\"user_id\":\"u1\",\"person_name\":\"Alice\",\"account_code\":\"alice\",\"level_name\":\"Lv3\","
                + "\"next_level_name\":\"Lv4\",\"exp\":250,\"max_exp\":400}");
        Server.seed("GET", "/api/wel/getExpList", "[{\"item_id\":91,\"type\":\"Course\",\"item_name\":\"Safety\",\"item_exp\":20,\"item_time\":\"2020-01-02 10:00:00\"}]");
        // Cleared so the paging query check below sees only this activity's first request.
        Server.clearRequests();
        LevelInfoActivity activity = Robolectric.buildActivity(LevelInfoActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lv_layout);
        // Both replies arrive independently, so the wait covers the record row and the level name
        // together.
        Server.waitFor(() -> KnowledgeBaseActivityTest.rows(list) == 1 && "Lv3".equals(text(activity, R.id.tv_level)));

        assertEquals("(alice)", text(activity, R.id.tv_account_code));
        assertEquals("Lv4", text(activity, R.id.tv_next_level));
        // Progress is exp over max_exp as a percent: 250 / 400 is 62.5, which the bar shows as 62.
        assertEquals(62, ((ProgressBar) activity.findViewById(R.id.item_progress)).getProgress());
        // The exp still needed is max_exp minus exp, so 400 - 250 = 150 is formatted into the
        // resource text.
        assertEquals(String.format(activity.getString(R.string.need_exp_to_next_level), "150"), text(activity, R.id.tv_next_level_exp));
        View row = KnowledgeBaseActivityTest.row(list, 0);
        // The record's type and item name are joined with one space.
        assertEquals("Course Safety", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("+ 20" + activity.getString(R.string.experience_with_space_before), ((TextView) row.findViewById(R.id.tv_credit)).getText().toString());
        // The first page starts from last_item_id 0 and asks for 20 records.
        assertTrue(Server.requests().contains("last_item_id=0&page_count=20"));

        // The next page is asked after the last record.
        Server.clearRequests();
        // onLoadMore is called directly. The next page query carries the id of the last record
        // held, 91.
        activity.onLoadMore();
        Server.waitFor(() -> Server.requests().contains("last_item_id=91"));

        activity.findViewById(R.id.tv_level_desc).performClick();
        assertEquals(LevelIntroActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void topLevelHidesTheNextLevelLineAndAFailedListOffersRetry() {
        // With max_exp 0, the line for exp needed to the next level is hidden and the bar reads a
        // full 100.
        Server.seed("GET", "/api/account/getLoginInfo", "{\"user_id\":\"u1\",\"level_name\":\"Lv9\",\"exp\":999,\"max_exp\":0}");
        Server.seed("GET", "/api/wel/getExpList", 500, "{}");
        LevelInfoActivity activity = Robolectric.buildActivity(LevelInfoActivity.class).setup().get();
        EmptyEmbeddedContainer empty = (EmptyEmbeddedContainer) activity.findViewById(R.id.empty_container);
        Server.waitFor(() -> empty.getType() == EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY && "Lv9".equals(text(activity, R.id.tv_level)));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_next_level_exp).getVisibility());
        assertEquals(100, ((ProgressBar) activity.findViewById(R.id.item_progress)).getProgress());
    }
}
