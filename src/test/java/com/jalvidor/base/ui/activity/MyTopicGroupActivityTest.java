/*
 * Checks the list of topic groups the user manages. A failed first load puts the empty container
 * in RETRY. After the answer is seeded again, the retry button reloads page 1 of 20 for user 100
 * and shows each group's name with its topic count.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.Server;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The circles I manage - a failed load offers retry, and the circles are then shown. */
@RunWith(RobolectricTestRunner.class)
public class MyTopicGroupActivityTest {

    @Test
    public void managedCirclesAreShownAfterARetry() {
        UserInfo2 user = new UserInfo2();
        user.user_id = "100";
        UserInfo2.updateUserBean(user);
        // A 500 answer leaves the container in RETRY, which is the state the retry button belongs
        // to.
        Server.seed("GET", "/api/topic-group/get-managed-topic-group-list", 500, "{}");
        MyTopicGroupActivity mine = Robolectric.buildActivity(MyTopicGroupActivity.class).setup().get();
        EmptyEmbeddedContainer empty = mine.findViewById(R.id.empty_container);
        Server.waitFor(() -> empty.getType() == EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);

        // The new answer is seeded and the log is cleared before the tap, so the query check below
        // sees only the retry request.
        Server.seed("GET", "/api/topic-group/get-managed-topic-group-list", "[{\"topic_group_id\":9,\"topic_group_name\":\"Runners\",\"topic_count\":2},"
                + "{\"topic_group_id\":10,\"topic_group_name\":\"Readers\",\"topic_count\":0}]");
        Server.clearRequests();
        mine.findViewById(R.id.empty_retry_btn).performClick();
        Server.waitFor(() -> empty.getType() == EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        assertTrue(Server.requests(), Server.requests().contains("user_id=100&page_index=1&page_size=20"));
        ListView list = mine.findViewById(R.id.listview);
        // Idling the main looper lets the list lay out its children, because getChildAt reads
        // laid-out views rather than building new ones from the adapter.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(2 + list.getHeaderViewsCount() + list.getFooterViewsCount(), list.getAdapter().getCount());
        // The child at header count + 1 is the second group, shown as name plus topic count in
        // brackets: "Readers" with topic_count 0 gives "Readers(0)".
        assertEquals("Readers(0)", ((TextView) list.getChildAt(list.getHeaderViewsCount() + 1).findViewById(R.id.tv_topic_group_name)).getText().toString());
    }
}
