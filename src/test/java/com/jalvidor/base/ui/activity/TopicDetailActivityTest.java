/*
 * Drives the topic detail screen through Robolectric against answers seeded in Server. One test
 * loads a topic with a single liker and a single comment, likes it, and then posts a comment from
 * the reply screen that the detail opens. The other test makes the topic load fail. Each step
 * seeds its answers before the tap that needs them and clears the request log first, so later text
 * checks on Server.requests() see only that step's traffic. Readiness is awaited through
 * Server.waitFor on visible UI state rather than on the requests.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.Server;
import com.jalvidor.base.common.entity.UserInfo2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import android.view.View;

/** A topic opened by id - its comments and likers, a like, and a comment that joins the list. */
@RunWith(RobolectricTestRunner.class)
public class TopicDetailActivityTest {

    /**
     * Counts data rows only, because header and footer views also sit in the adapter; with one
     * header, one comment and one footer the adapter reports 3 and this returns 1.
     */
    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void aTopicIsLikedAndCommented() {
        UserInfo2 user = new UserInfo2();
        user.user_id = "100";
        user.person_name = "Alice";
        // Makes user 100 the signed-in user, whose id later appears as the new liker and commenter
        // in the reseeded lists.
        UserInfo2.updateUserBean(user);
        // The topic starts with likeCount 1 and likeFlag false, which the first wait expects as
        // the one-like text and which the like tap then raises to two.
        Server.seed("GET", "/api/topic/get-topic-info", "{\"topicId\":81,\"topicGroupId\":9,\"topicName\":\"Sunday run\",\"topicContent\":\"Meet at the gate\",\"authorId\":200,"
                + "\"userId\":200,\"authorName\":\"Bob\",\"likeCount\":1,\"likeFlag\":false,\"commentCount\":1}");
        Server.seed("GET", "/api/topic/get-like-user", "[{\"userId\":300,\"name\":\"Carol\"}]");
        Server.seed("GET", "/api/topic-comment/get-comment-by-page", "[{\"comment_id\":21,\"topic_id\":81,\"content\":\"I'm in\",\"comment_by\":300,\"comment_by_name\":\"Carol\"}]");
        Server.seed("GET", "/api/topic-group/get-topic-group", "{\"topicGroupId\":9,\"topicGroupName\":\"Runners\",\"operatorAuth\":\"all\",\"adminList\":[{\"userId\":200,\"name\":\"Bob\"}]}");
        TopicDetailActivity detail = Robolectric.buildActivity(TopicDetailActivity.class,
                new android.content.Intent(RuntimeEnvironment.getApplication(), TopicDetailActivity.class).putExtra("ID", 81L)).setup().get();
        ListView list = detail.findViewById(R.id.detail_list);
        TextView likes = detail.findViewById(R.id.tv_agree);
        // Both the comment list and the like counter must be filled before the title and first row
        // are read; the first data row sits after the header views.
        Server.waitFor(() -> rows(list) == 1 && detail.getString(R.string.like_text, 1).equals(likes.getText().toString()));
        assertEquals("Sunday run", ((TextView) detail.findViewById(R.id.moment_detail_title)).getText().toString());
        assertEquals("Carol", ((TextView) list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.moment_detail_name)).getText().toString());

        Server.seed("POST", "/api/topic/set-topic-like-status", "");
        // The liker list is reseeded with two entries so the state refreshed after liking matches
        // a count of 2.
        Server.seed("GET", "/api/topic/get-like-user", "[{\"userId\":100,\"name\":\"Alice\"},{\"userId\":300,\"name\":\"Carol\"}]");
        Server.clearRequests();
        detail.findViewById(R.id.layout_like).performClick();
        Server.waitFor(() -> detail.getString(R.string.like_text, 2).equals(likes.getText().toString()) && likes.isSelected());
        // The request body shows up in the log with its quotes escaped, hence the backslashes; the
        // like must carry like_status 1 for topic 81.
        assertTrue(Server.requests(), Server.requests().contains("\\\"like_status\\\":1") && Server.requests().contains("\\\"topic_id\\\":81"));

        detail.findViewById(R.id.layout_comment).performClick();
        // The comment tap starts the reply screen for a result; the test builds that screen from
        // the captured intent instead of letting it launch.
        ShadowActivity.IntentForResult reply = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(WeiboReplyActivity.class.getName(), reply.intent.getComponent().getClassName());
        WeiboReplyActivity replyScreen = Robolectric.buildActivity(WeiboReplyActivity.class, reply.intent).setup().get();
        Server.seed("POST", "/api/topic-comment/publish-comment", "");
        // The comment list is reseeded with the new comment first, and the detail is expected to
        // show two rows once the reply screen finishes, without the test passing a result back.
        Server.seed("GET", "/api/topic-comment/get-comment-by-page", "[{\"comment_id\":22,\"topic_id\":81,\"content\":\"Me too\",\"comment_by\":100,\"comment_by_name\":\"Alice\"},"
                + "{\"comment_id\":21,\"topic_id\":81,\"content\":\"I'm in\",\"comment_by\":300,\"comment_by_name\":\"Carol\"}]");
        Server.clearRequests();
        ((EditText) replyScreen.findViewById(R.id.reply_edt)).setText("Me too");
        replyScreen.findViewById(R.id.title_right_rl).performClick();
        Server.waitFor(() -> replyScreen.isFinishing() && rows(list) == 2);
        assertEquals(replyScreen.getString(R.string.commit_success), ShadowToast.getTextOfLatestToast());
        // A top-level comment is sent with reply_id 0 alongside the topic id and the typed text.
        assertTrue(Server.requests(), Server.requests().contains("{\\\"topic_id\\\":81,\\\"reply_id\\\":0,\\\"content\\\":\\\"Me too\\\"}"));
        assertEquals(detail.getString(R.string.comment_text, 2), ((TextView) detail.findViewById(R.id.tv_comment)).getText().toString());
    }

    @Test
    public void aTopicThatFailsToLoadStopsLoadingAndIgnoresLikeAndCommentTaps() {
        Server.seed("GET", "/api/topic/get-topic-info", 500, "{}");
        Server.clearRequests();
        TopicDetailActivity detail = Robolectric.buildActivity(TopicDetailActivity.class,
                new android.content.Intent(RuntimeEnvironment.getApplication(), TopicDetailActivity.class).putExtra("ID", 82L)).setup().get();
        // The loading indicator is the parent of the loading text, so its visibility is what the
        // wait watches.
        View loading = (View) detail.findViewById(R.id.loading_text).getParent();
        Server.waitFor(() -> loading.getVisibility() != View.VISIBLE);
        assertTrue(Server.requests(), Server.requests().contains("/api/topic/get-topic-info"));

        // With no topic loaded, neither tap may start the reply screen or send a like request, as
        // the two checks after it confirm.
        detail.findViewById(R.id.layout_like).performClick();
        detail.findViewById(R.id.layout_comment).performClick();
        assertNull(shadowOf(detail).getNextStartedActivityForResult());
        assertFalse(Server.requests().contains("set-topic-like-status"));
    }
}
