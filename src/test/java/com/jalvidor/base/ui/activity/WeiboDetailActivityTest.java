/*
 * Robolectric tests for a post's detail screen, which is opened with a MomentEn in the
 * "EXTRA_DATA" extra and then reloads the post and its newest comments from the seeded Server. The
 * first test likes the post and checks the request body, opens the reply screen from the
 * add-comment control and confirms empty text is refused, then sends a comment and checks the
 * comment tab. Each step seeds the refreshed post before its click, because the counts shown after
 * the click come from that reload. The second test shows that a missing post gives a toast and the
 * screen closes within two seconds.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.Server;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.ui.moment.entity.MomentEn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** A post's detail - its comments and likes from the server, a like, a comment, and a removed post. */
@RunWith(RobolectricTestRunner.class)
public class WeiboDetailActivityTest {

    /**
     * Runs before each test, so a signed-in user is stored before any screen opens.
     */
    @Before
    public void signIn() {
        UserInfo2 user = new UserInfo2();
        user.user_id = "100";
        user.person_name = "Alice";
        UserInfo2.updateUserBean(user);
    }

    /**
     * The passed moment carries 2 likes, while the server then reports 3, so seeing 3 later proves
     * the screen showed the server's value rather than the one in the intent.
     */
    private static WeiboDetailActivity open(long blogId) {
        MomentEn moment = new MomentEn();
        moment.blog_id = blogId;
        moment.author_id = 200;
        moment.author_name = "Bob";
        moment.setContent("New canteen menu");
        moment.comment_count = 1;
        moment.like_count = 2;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeiboDetailActivity.class).putExtra("EXTRA_DATA", moment);
        return Robolectric.buildActivity(WeiboDetailActivity.class, intent).setup().get();
    }

    /**
     * Counts only data rows: the adapter's total less the header and footer views.
     */
    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void likingAndCommentingUpdateThePost() {
        Server.seed("GET", "/api/microblog/get", "{\"micro_blog\":{\"blog_id\":501,\"author_id\":200,\"like_count\":3,\"is_like\":false,\"comment_count\":1}}");
        Server.seed("GET", "/api/microblog/comment/list/newest", "[{\"comment_id\":7,\"blog_id\":501,\"content\":\"Nice\",\"comment_author_id\":\"300\",\"comment_author_name\":\"Carol\"}]");
        Server.seed("GET", "/api/microblog/like/list/newest", "[]");
        WeiboDetailActivity detail = open(501);
        TextView likes = detail.findViewById(R.id.tv_agree);
        ListView list = detail.findViewById(R.id.detail_list);
        // The post's count and the comment list arrive separately, so the wait covers both.
        Server.waitFor(() -> "3".equals(likes.getText().toString()) && rows(list) == 1);
        // The first data row comes after the headers, so its adapter position is
        // getHeaderViewsCount().
        View comment = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("Carol", ((TextView) comment.findViewById(R.id.txt_author_name)).getText().toString());

        Server.seed("POST", "/api/microblog/like/add", "");
        // The reload after the like reports 4 likes and is_like true, so both the count and the
        // selected state after the click come from it.
        Server.seed("GET", "/api/microblog/get", "{\"micro_blog\":{\"blog_id\":501,\"author_id\":200,\"like_count\":4,\"is_like\":true,\"comment_count\":1}}");
        Server.clearRequests();
        detail.findViewById(R.id.layout_microblog_like).performClick();
        Server.waitFor(() -> "4".equals(likes.getText().toString()) && likes.isSelected());
        // The request log doubles as the failure message; the escaped quotes match a JSON body
        // stored as a string inside the log, with the blog id as a number and the author id as a
        // string.
        assertTrue(Server.requests(), Server.requests().contains("{\\\"blog_id\\\":501,\\\"blog_author_id\\\":\\\"200\\\"}"));

        detail.findViewById(R.id.txt_add_comment).performClick();
        // The add-comment control starts the reply screen for a result, and the test builds that
        // screen from the same intent to act on it.
        ShadowActivity.IntentForResult reply = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(WeiboReplyActivity.class.getName(), reply.intent.getComponent().getClassName());
        WeiboReplyActivity replyScreen = Robolectric.buildActivity(WeiboReplyActivity.class, reply.intent).setup().get();
        // Sending with no text is refused with the content_not_empty toast.
        replyScreen.findViewById(R.id.title_right_rl).performClick();
        assertEquals(replyScreen.getString(R.string.content_not_empty), ShadowToast.getTextOfLatestToast());

        Server.seed("POST", "/api/microblog/comment/add", "");
        Server.seed("GET", "/api/microblog/get", "{\"micro_blog\":{\"blog_id\":501,\"author_id\":200,\"like_count\":4,\"is_like\":true,\"comment_count\":2}}");
        // The comment list comes back newest first, so the new comment is row 0 and the list grows
        // to two.
        Server.seed("GET", "/api/microblog/comment/list/newest", "[{\"comment_id\":8,\"blog_id\":501,\"content\":\"Well done\",\"comment_author_id\":\"100\",\"comment_author_name\":\"Alice\"},"
                + "{\"comment_id\":7,\"blog_id\":501,\"content\":\"Nice\",\"comment_author_id\":\"300\",\"comment_author_name\":\"Carol\"}]");
        Server.clearRequests();
        ((EditText) replyScreen.findViewById(R.id.reply_edt)).setText("Well done");
        replyScreen.findViewById(R.id.title_right_rl).performClick();
        // After a successful send the reply screen finishes and the detail's list grows to two,
        // and the test waits for both together.
        Server.waitFor(() -> replyScreen.isFinishing() && rows(list) == 2);
        assertEquals(replyScreen.getString(R.string.commit_success), ShadowToast.getTextOfLatestToast());
        // The comment body carries the blog id, the text, and reply_to_user_id set to the post
        // author's id, 200.
        assertTrue(Server.requests(), Server.requests().contains("\\\"blog_id\\\":501") && Server.requests().contains("\\\"content\\\":\\\"Well done\\\"")
                && Server.requests().contains("\\\"reply_to_user_id\\\":\\\"200\\\""));
        // The tab text comes from the comment_number plural for quantity 2, with the count passed
        // as the string "2".
        assertEquals(detail.getResources().getQuantityString(R.plurals.comment_number, 2, "2"),
                ((TextView) detail.findViewById(R.id.moment_detail_comment_tab)).getText().toString());
    }

    @Test
    public void aRemovedPostSaysSoAndCloses() {
        // A 404 on the post is the removed-post case; the comment list is still seeded so that
        // load succeeds.
        Server.seed("GET", "/api/microblog/get", 404, "{}");
        Server.seed("GET", "/api/microblog/comment/list/newest", "[]");
        WeiboDetailActivity detail = open(502);
        Server.waitFor(() -> detail.getString(R.string.weibo_deleted).equals(ShadowToast.getTextOfLatestToast()));
        // The toast appears before the screen closes; the close comes after a delay that two
        // seconds of main-looper time is enough to run.
        assertFalse(detail.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(detail.isFinishing());
    }
}
