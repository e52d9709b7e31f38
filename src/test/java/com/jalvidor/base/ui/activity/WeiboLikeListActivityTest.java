/*
 * Robolectric test for the list of users who liked a post, opened with the blog id as a long
 * extra. The first load fails with a 500 and shows the retry style. A retry with two likers seeded
 * fills the list and is checked for its query. A click on the first liker then opens that user's
 * home page with their user id.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
import org.robolectric.RuntimeEnvironment;

/** Who liked a post - a failed load offers retry, and a liker leads to their page. */
@RunWith(RobolectricTestRunner.class)
public class WeiboLikeListActivityTest {

    @Test
    public void likersAreListedAfterARetryAndLeadToTheirPage() {
        UserInfo2 user = new UserInfo2();
        user.user_id = "100";
        // A signed-in user is stored before the screen opens.
        UserInfo2.updateUserBean(user);
        Server.seed("GET", "/api/microblog/like/list/newest", 500, "{}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeiboLikeListActivity.class).putExtra("blog_id", 501L);
        WeiboLikeListActivity likes = Robolectric.buildActivity(WeiboLikeListActivity.class, intent).setup().get();
        EmptyEmbeddedContainer empty = likes.findViewById(R.id.empty_container);
        Server.waitFor(() -> empty.getType() == EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);

        // Only the first liker has a department, so only that row has a department value to check.
        Server.seed("GET", "/api/microblog/like/list/newest", "[{\"like_id\":1,\"like_user_id\":\"300\",\"like_user_name\":\"Carol\",\"like_user_department\":\"HR\",\"blog_id\":501},"
                + "{\"like_id\":2,\"like_user_id\":\"400\",\"like_user_name\":\"Dan\",\"blog_id\":501}]");
        Server.clearRequests();
        likes.findViewById(R.id.empty_retry_btn).performClick();
        ListView list = likes.findViewById(R.id.listview);
        // Counts data rows without headers and footers and waits for both likers.
        Server.waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
        // The regex cuts the request log down to the query value, so the whole query is compared:
        // the blog id and a page count of 20.
        assertEquals("blog_id=501&page_count=20", Server.requests().replaceAll(".*\"query\":\"([^\"]*)\".*", "$1"));
        // Position 1 of the adapter holds the first liker, which shows that one view comes before
        // the data rows.
        assertEquals("HR", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.txt_department)).getText().toString());
        // Clicking position 1 opens the first liker's page, carrying that liker's user id under
        // "user_id".
        list.performItemClick(null, 1, 0);
        Intent page = shadowOf(likes).getNextStartedActivity();
        assertEquals(HomePageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("300", page.getStringExtra("user_id"));
    }
}
