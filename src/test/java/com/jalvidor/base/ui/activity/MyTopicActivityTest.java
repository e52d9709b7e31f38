/*
 * Checks the signed-in user's topic list. It requests the user's topics with page index 1 and page
 * size 20, shows each topic's title, and opens TopicDetailActivity with the topic passed as a
 * parcelable when the comment area is tapped.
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
import com.jalvidor.base.common.entity.TopicEn;
import com.jalvidor.base.common.entity.UserInfo2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** My topics - the signed-in user's topics are listed and open their detail. */
@RunWith(RobolectricTestRunner.class)
public class MyTopicActivityTest {

    @Test
    public void myTopicsAreListedAndOpenTheirDetail() {
        // The stored user id 100 is what the request query has to carry.
        UserInfo2 user = new UserInfo2();
        user.user_id = "100";
        UserInfo2.updateUserBean(user);
        Server.seed("GET", "/api/topic/get-topic-info-by-user", "[{\"topicId\":91,\"topicGroupId\":9,\"topicName\":\"Trail run\",\"topicContent\":\"Saturday 7am\",\"authorId\":100,\"authorName\":\"Alice\",\"commentCount\":3}]");
        Server.clearRequests();
        MyTopicActivity mine = Robolectric.buildActivity(MyTopicActivity.class).setup().get();
        // The null check keeps the poll from failing while the list is not yet in the layout.
        // Header and footer views are subtracted so that the count is the single seeded topic.
        Server.waitFor(() -> {
            ListView list = mine.findViewById(R.id.moments_list);
            return list != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1;
        });
        assertTrue(Server.requests(), Server.requests().contains("user_id=100&page_index=1&page_size=20"));
        ListView list = mine.findViewById(R.id.moments_list);
        // The adapter position skips the headers to reach the first topic row.
        View trail = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("Trail run", ((TextView) trail.findViewById(R.id.tv_title)).getText().toString());
        // The tap goes to the row's comment layout, which opens the topic's detail.
        trail.findViewById(R.id.layout_comment).performClick();
        Intent detail = shadowOf(mine).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The extra is the whole topic, and its id 91 matches the seeded topicId.
        assertEquals(91, ((TopicEn) detail.getParcelableExtra("EXTRA_DATA")).getTopicId());
    }
}
