/*
 * Walks from the circle list to a circle's page and on to a topic. Each next activity is built
 * from the intent the previous one started, so the extras passed between the screens are
 * exercised. A signed-in user with id 100 is set through UserInfo2.updateUserBean first, and each
 * screen's replies are seeded before that screen is built. The second test opens two circle pages
 * in turn and checks that the later reply does not overwrite the earlier page's title.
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
import com.jalvidor.base.common.entity.TopicEn;
import com.jalvidor.base.common.entity.UserInfo2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The activity circles - a circle's page with its managers and topics, leading to a topic. */
@RunWith(RobolectricTestRunner.class)
public class TopicGroupListActivityTest {

    /**
     * Counts data rows only, without the header and footer views that the ListView adds to its
     * adapter's count.
     */
    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void aCircleShowsItsManagersAndTopicsAndOpensATopic() {
        UserInfo2 user = new UserInfo2();
        user.user_id = "100";
        UserInfo2.updateUserBean(user);
        // The list reply gives the circle's name and topic count, which the row shows as
        // name(count), here Runners(2).
        Server.seed("GET", "/api/topic-group/get-simple-topic-group-by-page", "[{\"topic_group_id\":9,\"topic_group_name\":\"Runners\",\"topic_group_desc\":\"Weekly runs\",\"topic_count\":2}]");
        Server.clearRequests();
        TopicGroupListActivity groups = Robolectric.buildActivity(TopicGroupListActivity.class).setup().get();
        ListView groupList = groups.findViewById(R.id.listview);
        Server.waitFor(() -> rows(groupList) == 1);
        // The first page is requested with last_item_id 0 and page_size 20, a cursor from the last
        // item rather than a page number.
        assertTrue(Server.requests(), Server.requests().contains("last_item_id=0&page_size=20"));
        View runners = groupList.getAdapter().getView(groupList.getHeaderViewsCount(), null, groupList);
        assertEquals("Runners(2)", ((TextView) runners.findViewById(R.id.tv_topic_group_name)).getText().toString());
        // Clicking the row starts TopicGroupDetailActivity, and that same intent is used below to
        // build the circle's page.
        runners.performClick();
        Intent open = shadowOf(groups).getNextStartedActivity();
        assertEquals(TopicGroupDetailActivity.class.getName(), open.getComponent().getClassName());

        // The circle reply uses camelCase fields, unlike the list's snake_case. Its single
        // adminList entry is expected at the end of the managers line. With operatorAuth admin and
        // user 100 absent from adminList, the post button is expected to be disabled.
        Server.seed("GET", "/api/topic-group/get-topic-group", "{\"topicGroupId\":9,\"topicGroupName\":\"Runners\",\"topicGroupDesc\":\"Weekly runs\",\"topicGroupCoverUrl\":\"\","
                + "\"topicGroupIconUrl\":\"\",\"viewCount\":40,\"topicCount\":2,\"operatorAuth\":\"admin\",\"adminList\":[{\"userId\":200,\"name\":\"Bob\"}]}");
        // Two topics are returned, and only the first has a topicName; the first row must show it
        // as its title.
        Server.seed("GET", "/api/topic/get-topic-info-by-page", "[{\"topicId\":81,\"topicGroupId\":9,\"topicName\":\"Sunday run\",\"topicContent\":\"Meet at the gate\",\"authorId\":200,\"authorName\":\"Bob\",\"likeCount\":1,\"commentCount\":0},"
                + "{\"topicId\":80,\"topicGroupId\":9,\"topicContent\":\"New shoes?\",\"authorId\":300,\"authorName\":\"Carol\"}]");
        TopicGroupDetailActivity circle = Robolectric.buildActivity(TopicGroupDetailActivity.class, open).setup().get();
        ListView topics = circle.findViewById(R.id.listview);
        TextView managers = circle.findViewById(R.id.txt_author_name);
        // The topics and the circle header come from separate requests, so the wait covers both.
        Server.waitFor(() -> rows(topics) == 2 && managers.getText().toString().endsWith("Bob"));
        assertEquals("Runners", ((TextView) circle.findViewById(R.id.txt_topic_title)).getText().toString());
        assertFalse(circle.findViewById(R.id.tv_push_topic).isEnabled());
        View sunday = topics.getAdapter().getView(topics.getHeaderViewsCount(), null, topics);
        assertEquals("Sunday run", ((TextView) sunday.findViewById(R.id.tv_title)).getText().toString());
        // Opening a topic passes it as a Parcelable under EXTRA_DATA, with button_status false.
        sunday.performClick();
        Intent topic = shadowOf(circle).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals(81, ((TopicEn) topic.getParcelableExtra("EXTRA_DATA")).getTopicId());
        assertFalse(topic.getBooleanExtra("button_status", true));
    }

    @Test
    public void aCircleKeepsItsHeaderWhenAnotherCircleLoads() {
        UserInfo2 user = new UserInfo2();
        user.user_id = "100";
        UserInfo2.updateUserBean(user);
        // Both circle pages get an empty topic list and operatorAuth all, so only the circle reply
        // differs between them.
        Server.seed("GET", "/api/topic/get-topic-info-by-page", "[]");
        Server.seed("GET", "/api/topic-group/get-topic-group", "{\"topicGroupId\":9,\"topicGroupName\":\"Runners\",\"operatorAuth\":\"all\"}");
        TopicGroupDetailActivity runners = Robolectric.buildActivity(TopicGroupDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TopicGroupDetailActivity.class).putExtra("id", 9L)).setup().get();
        TextView runnersTitle = runners.findViewById(R.id.txt_topic_title);
        Server.waitFor(() -> "Runners".equals(runnersTitle.getText().toString()));

        // The reply is reseeded before the second page is built; the first page, already filled,
        // must not take the Swimmers reply, so its title stays Runners.
        Server.seed("GET", "/api/topic-group/get-topic-group", "{\"topicGroupId\":10,\"topicGroupName\":\"Swimmers\",\"operatorAuth\":\"all\"}");
        TopicGroupDetailActivity swimmers = Robolectric.buildActivity(TopicGroupDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TopicGroupDetailActivity.class).putExtra("id", 10L)).setup().get();
        TextView swimmersTitle = swimmers.findViewById(R.id.txt_topic_title);
        Server.waitFor(() -> "Swimmers".equals(swimmersTitle.getText().toString()));
        assertEquals("Runners", runnersTitle.getText().toString());
    }
}
