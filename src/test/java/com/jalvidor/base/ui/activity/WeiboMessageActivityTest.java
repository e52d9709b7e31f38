/*
 * Checks that the community message screen opens on its @ tab when the unread counts report an @
 * notice, and that the comment tab loads its list once it is shown. The test signs in user 100,
 * seeds the unread counts and both notice lists, and clears the request log. It then launches the
 * activity and waits for pager index 1 with one @ row, and for the @ list request. Last it
 * switches to index 0 and reads the single comment row. The two helpers find a tab's list through
 * the fragment manager and count its data rows.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.Server;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.ui.fragment.WeiboMessageAtFragment;
import com.jalvidor.base.ui.fragment.WeiboMessageCommentFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Community messages - an unread @ notice opens and loads the @ tab; the comment tab loads when shown. */
@RunWith(RobolectricTestRunner.class)
public class WeiboMessageActivityTest {

    /**
     * Returns the list of the first attached fragment that is an instance of tab. It throws
     * AssertionError when no such fragment exists, so a tab that was never created fails the test
     * with its class named rather than with a null.
     */
    private static ListView list(WeiboMessageActivity activity, Class<?> tab) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) {
                return fragment.getView().findViewById(R.id.moments_list);
            }
        }
        throw new AssertionError(tab + " not shown");
    }

    /**
     * When a ListView has header or footer views, getAdapter returns a wrapping adapter whose
     * count includes them, so both are subtracted; for example one header, one notice and one
     * footer give 3 - 1 - 1 = 1.
     */
    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void anUnreadMentionOpensItsTabAndTheCommentTabLoadsWhenShown() {
        UserInfo2 user = new UserInfo2();
        user.user_id = "100";
        UserInfo2.updateUserBean(user);
        // One unread @ notice and one unread comment notice, with no likes; with both present, the
        // test expects the @ tab (pager index 1) to be chosen.
        Server.seed("GET", "/api/microblog/notices/hasUnRead", "{\"un_read_at_notice_count\":1,\"un_read_like_notice_count\":0,\"un_read_comment_notice_count\":1}");
        Server.seed("GET", "/api/microblog/notices/comment/list/newest", "[{\"notice_id\":11,\"AuthorName\":\"Carol\",\"micro_blog\":{\"blog_id\":501,\"author_id\":100,\"content\":\"New canteen menu\"},"
                + "\"micro_blog_comment\":{\"comment_id\":7,\"blog_id\":501,\"content\":\"Nice\",\"comment_author_id\":\"300\",\"comment_author_name\":\"Carol\"}}]");
        Server.seed("GET", "/api/microblog/notices/at/list/newest", "[{\"notice_id\":12,\"AuthorName\":\"Bob\",\"micro_blog\":{\"blog_id\":502,\"author_id\":200,\"content\":\"@Alice see you at the drill\"}}]");
        // Clearing here means the contains check below sees only requests made after this activity
        // starts.
        Server.clearRequests();
        WeiboMessageActivity messages = Robolectric.buildActivity(WeiboMessageActivity.class).setup().get();
        ViewPager pager = messages.findViewById(R.id.tab_pager);
        // Both parts must hold at once, so the wait ends only after the pager has moved to the @
        // tab and its list holds the one seeded notice.
        Server.waitFor(() -> pager.getCurrentItem() == 1 && rows(list(messages, WeiboMessageAtFragment.class)) == 1);
        // Passing the request log as the message prints it if the assertion fails.
        assertTrue(Server.requests(), Server.requests().contains("/api/microblog/notices/at/list/newest"));

        pager.setCurrentItem(0);
        ListView comments = list(messages, WeiboMessageCommentFragment.class);
        Server.waitFor(() -> rows(comments) == 1);
        // Position getHeaderViewsCount() is the first data row, and a null convertView makes the
        // adapter build a fresh row.
        View comment = comments.getAdapter().getView(comments.getHeaderViewsCount(), null, comments);
        assertEquals("Nice", ((TextView) comment.findViewById(R.id.moment_content)).getText().toString());
        // The seeded notice names Carol both as AuthorName and as comment_author_name, so this
        // check holds whichever of the two the title shows.
        assertEquals("Carol", ((TextView) comment.findViewById(R.id.moment_title)).getText().toString());
    }
}
