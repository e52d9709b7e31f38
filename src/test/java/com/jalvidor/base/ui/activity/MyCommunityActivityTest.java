/*
 * Checks that "my community" shows an entry only for each part the base data switches on, and that
 * the user's own posts load in `MyWeiboActivity`. The first test loads login info through the user
 * manager and waits for its flag before building the screen, because the entries are decided from
 * that state. It then follows the started intent into the posts screen. The second test sets the
 * user bean directly and checks the failed-load state.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.Server;
import com.jalvidor.base.base.ElnRuntime;
import com.jalvidor.base.moment.UserBusinessManager;
import com.jalvidor.lib.base.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;

/** "my community" offers only the parts the tenant has switched on and lists the user's own posts. */
@RunWith(RobolectricTestRunner.class)
public class MyCommunityActivityTest {

    @Test
    public void switchedOnPartsAreOfferedAndMyPostsListed() {
        // Login info supplies user id 100. The base data turns the colleague circle on and topic
        // groups off.
        Server.seed("GET", "/api/account/getLoginInfo", "{\"user_id\":\"100\",\"person_name\":\"Alice\"}");
        Server.seed("GET", "/api/account/getBaseData", "{\"colleague_circle_open\":true,\"topic_group_open\":false}");
        UserBusinessManager users = (UserBusinessManager) ((ElnRuntime) ((BaseApplication) RuntimeEnvironment.getApplication()).getAppRuntime()).getManager(1);
        // The manager is fetched by index from the app runtime. `loadLoginInfo` runs
        // asynchronously, so the screen is built only after `colleagueCircleOpen` turns true.
        users.loadLoginInfo();
        Server.waitFor(() -> users.colleagueCircleOpen);

        MyCommunityActivity community = Robolectric.buildActivity(MyCommunityActivity.class).setup().get();
        assertEquals(View.VISIBLE, community.findViewById(R.id.tv_weibo).getVisibility());
        // The topic entry is gone as well as the topic-group entry.
        assertEquals(View.GONE, community.findViewById(R.id.tv_topic).getVisibility());
        assertEquals(View.GONE, community.findViewById(R.id.tv_topic_group).getVisibility());

        community.findViewById(R.id.tv_weibo).performClick();
        // The started intent is reused below to build `MyWeiboActivity`, so that screen receives
        // the same extras.
        Intent mine = shadowOf(community).getNextStartedActivity();
        assertEquals(MyWeiboActivity.class.getName(), mine.getComponent().getClassName());
        // Seeded before the posts screen is built, because that screen requests the list during
        // setup.
        Server.seed("GET", "/api/microblog/getBlogHomePageInfo", "{\"user_id\":100,\"person_name\":\"Alice\",\"blog_count\":2,"
                + "\"blogs\":[{\"blog_id\":601,\"author_id\":100,\"author_name\":\"Alice\",\"content\":\"Safety drill done\"},{\"blog_id\":600,\"author_id\":100,\"author_name\":\"Alice\",\"content\":\"First day\"}]}");
        Server.clearRequests();
        MyWeiboActivity weibo = Robolectric.buildActivity(MyWeiboActivity.class, mine).setup().get();
        Server.waitFor(() -> {
            // The view is looked up inside the poll and may be null at first, in which case
            // polling continues. The count excludes header and footer views, so 2 means both posts
            // are listed.
            ListView list = weibo.findViewById(R.id.moments_list);
            return list != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2;
        });
        // The posts request must ask for pages of 20 for user 100, the id taken from login info.
        assertTrue(Server.requests(), Server.requests().contains("page_count=20&user_id=100"));
        ListView list = weibo.findViewById(R.id.moments_list);
        // The first data row follows the headers and shows the first post in the answer.
        View first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("Safety drill done", ((TextView) first.findViewById(R.id.txt_microblog_content)).getText().toString());
    }

    @Test
    public void aFailedFirstLoadOfMyPostsOffersRetryAndNoLoadMore() {
        UserInfo2 user = new UserInfo2();
        // Only `user_id` is set, which is enough for the posts request to be made.
        user.user_id = "100";
        UserInfo2.updateUserBean(user);
        // A 500 answer on the first load must give the retry style.
        Server.seed("GET", "/api/microblog/getBlogHomePageInfo", 500, "{}");

        MyWeiboActivity weibo = Robolectric.buildActivity(MyWeiboActivity.class).setup().get();
        EmptyEmbeddedContainer state = weibo.findViewById(R.id.empty_container);
        Server.waitFor(() -> state.getType() == EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
        // with no post listed there is no last post to page from
        assertFalse(((XListView) weibo.findViewById(R.id.moments_list)).getPullLoadEnable());
    }
}
