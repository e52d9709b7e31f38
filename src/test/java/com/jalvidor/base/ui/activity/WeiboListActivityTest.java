/*
 * Robolectric tests for the community post list. The before-method stores a signed-in user and
 * seeds one followed department for each test. The first test loads two posts, likes the first,
 * and opens the department picker from the title. It then narrows the list to that department,
 * checks the new query, and shows that a newly opened screen keeps the choice until the first
 * picker entry is picked. The second test covers a failed load with retry, followed by an empty
 * result.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.Server;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The community list - posts, a like, narrowing to a followed department, and a failed load. */
@RunWith(RobolectricTestRunner.class)
public class WeiboListActivityTest {

    @Before
    public void signIn() {
        UserInfo2 user = new UserInfo2();
        user.user_id = "100";
        UserInfo2.updateUserBean(user);
        Server.seed("GET", "/api/microblog/follow/department", "{\"departments\":[{\"id\":5,\"name\":\"Sales\"}]}");
    }

    /**
     * Data rows only: the adapter's total less the header and footer views.
     */
    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /**
     * Takes a zero-based data position and shifts it past the headers, so row(list, 0) is the
     * first post.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
    }

    @Test
    public void postsAreLikedAndNarrowedToAFollowedDepartment() {
        // Only the first post has a location and an explicit like count of 0, so both its location
        // and its count after a like can be checked.
        Server.seed("GET", "/api/microblog/list", "[{\"blog_id\":501,\"author_id\":200,\"author_name\":\"Bob\",\"content\":\"New canteen menu\",\"position\":\"Plant 3\",\"like_count\":0},"
                + "{\"blog_id\":502,\"author_id\":300,\"author_name\":\"Carol\",\"content\":\"Team lunch\"}]");
        Server.clearRequests();
        WeiboListActivity weibo = Robolectric.buildActivity(WeiboListActivity.class).setup().get();
        ListView list = weibo.findViewById(R.id.listview);
        Server.waitFor(() -> rows(list) == 2);
        // The first load asks with sync_scope=0 and a page size of 20.
        assertTrue(Server.requests(), Server.requests().contains("sync_scope=0") && Server.requests().contains("page_size=20"));
        View bob = row(list, 0);
        assertEquals("Bob", ((TextView) bob.findViewById(R.id.txt_author_name)).getText().toString());
        assertEquals("Plant 3", ((TextView) bob.findViewById(R.id.txt_microblog_location)).getText().toString());

        Server.seed("POST", "/api/microblog/like/add", "");
        bob.findViewById(R.id.layout_microblog_like).performClick();
        // The row is built again from the adapter instead of reading the old view, so a count of 1
        // proves the adapter's data changed.
        Server.waitFor(() -> "1".equals(((TextView) row(list, 0).findViewById(R.id.txt_microblog_like)).getText().toString()));

        weibo.findViewById(R.id.title).performClick();
        ListView departments = weibo.findViewById(R.id.lv_follow_departments);
        // One seeded department gives two picker entries; the clicks below use position 1 to
        // return to the whole community and position 2, with item id 5, for the department.
        Server.waitFor(() -> departments.getAdapter().getCount() - departments.getHeaderViewsCount() - departments.getFooterViewsCount() == 2);
        Server.seed("GET", "/api/microblog/list", "[{\"blog_id\":503,\"author_id\":400,\"author_name\":\"Dan\",\"content\":\"Sales target met\"}]");
        Server.clearRequests();
        departments.performItemClick(null, 2, 5);
        Server.waitFor(() -> rows(list) == 1);
        assertEquals("Sales", ((TextView) weibo.findViewById(R.id.title)).getText().toString());
        // Narrowing starts paging again: the request carries dept_id=5 and last_item_id=0.
        assertTrue(Server.requests(), Server.requests().contains("dept_id=5") && Server.requests().contains("last_item_id=0"));

        // A second screen opens with the department as its title, so the choice outlives the first
        // screen.
        WeiboListActivity reopened = Robolectric.buildActivity(WeiboListActivity.class).setup().get();
        assertEquals("Sales", ((TextView) reopened.findViewById(R.id.title)).getText().toString());
        reopened.findViewById(R.id.title).performClick();
        ((ListView) reopened.findViewById(R.id.lv_follow_departments)).performItemClick(null, 1, 0);
        // Picking position 1 brings back the community title.
        assertEquals(weibo.getString(R.string.text_community_microblog), ((TextView) reopened.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void aFailedLoadOffersRetryAndAnEmptyListSaysSo() {
        // A 500 gives the retry style, and an empty array on the retry gives NODATA rather than an
        // empty list.
        Server.seed("GET", "/api/microblog/list", 500, "{}");
        WeiboListActivity weibo = Robolectric.buildActivity(WeiboListActivity.class).setup().get();
        EmptyEmbeddedContainer empty = weibo.findViewById(R.id.empty_container);
        Server.waitFor(() -> empty.getType() == EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
        Server.seed("GET", "/api/microblog/list", "[]");
        weibo.findViewById(R.id.empty_retry_btn).performClick();
        Server.waitFor(() -> empty.getType() == EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
    }
}
