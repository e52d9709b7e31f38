/*
 * Checks a colleague's community page, opened for user 200 ("Bob") while user 100 is signed in.
 * One test loads counts and two posts, checks the level name and the post-count text, and then
 * likes the first post and waits for the like count to rise from 5 to 6. The other test answers
 * the first load with 500 and waits for the retry style. It then reseeds a page with no posts,
 * taps retry, and expects the normal style with a no-data view inside the list.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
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
import org.robolectric.RuntimeEnvironment;

/** A colleague's community page - counts and posts, a like counted on the page, and a page with no posts. */
@RunWith(RobolectricTestRunner.class)
public class WeiboPersonalInfoActivityTest {

    /**
     * Runs before each test, so the viewer (100) is always a different user from the page owner
     * (200).
     */
    @Before
    public void signIn() {
        UserInfo2 user = new UserInfo2();
        user.user_id = "100";
        UserInfo2.updateUserBean(user);
    }

    private static WeiboPersonalInfoActivity open() {
        // Both extras are passed as strings, including the numeric id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeiboPersonalInfoActivity.class).putExtra("user_id", "200").putExtra("user_name", "Bob");
        return Robolectric.buildActivity(WeiboPersonalInfoActivity.class, intent).setup().get();
    }

    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void countsAndPostsAreShownAndALikeCounts() {
        Server.seed("GET", "/api/microblog/getBlogHomePageInfo", "{\"user_id\":200,\"person_name\":\"Bob\",\"level_name\":\"Expert\",\"blog_count\":2,\"like_count\":5,"
                + "\"blogs\":[{\"blog_id\":501,\"author_id\":200,\"author_name\":\"Bob\",\"content\":\"New canteen menu\"},{\"blog_id\":500,\"author_id\":200,\"author_name\":\"Bob\",\"content\":\"Hello\"}]}");
        WeiboPersonalInfoActivity page = open();
        ListView list = page.findViewById(R.id.moments_list);
        Server.waitFor(() -> rows(list) == 2);
        assertEquals("Expert", ((TextView) page.findViewById(R.id.tv_level_name)).getText().toString());
        // The first 2 picks the plural form and the second fills the format argument; it matches
        // blog_count 2 and the two seeded posts.
        assertEquals(page.getResources().getQuantityString(R.plurals.hint_weibo, 2, 2), ((TextView) page.findViewById(R.id.tv_answer)).getText().toString());

        Server.seed("POST", "/api/microblog/like/add", "");
        // Clicks the like area on a freshly built view of the first data row, so the effect must
        // reach state outside that discarded view.
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.layout_microblog_like).performClick();
        TextView likes = page.findViewById(R.id.tv_like);
        // Expected 6 = seeded like_count 5 + this one like.
        Server.waitFor(() -> page.getResources().getQuantityString(R.plurals.hint_zan, 6, 6).equals(likes.getText().toString()));
    }

    @Test
    public void aFailedLoadOffersRetryAndAPageWithoutPostsSaysSo() {
        Server.seed("GET", "/api/microblog/getBlogHomePageInfo", 500, "{}");
        WeiboPersonalInfoActivity page = open();
        EmptyEmbeddedContainer empty = page.findViewById(R.id.empty_container);
        Server.waitFor(() -> empty.getType() == EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);

        // The retry below is expected to get this second answer for the same path.
        Server.seed("GET", "/api/microblog/getBlogHomePageInfo", "{\"user_id\":200,\"person_name\":\"Bob\",\"blog_count\":0,\"like_count\":0,\"blogs\":[]}");
        page.findViewById(R.id.empty_retry_btn).performClick();
        ListView list = page.findViewById(R.id.moments_list);
        // The no-data view is searched for inside the list's own hierarchy, while the outer
        // container goes back to its normal style.
        Server.waitFor(() -> empty.getType() == EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL && list.findViewById(R.id.empty_no_data) != null);
        assertNotNull(list.findViewById(R.id.empty_no_data));
    }
}
