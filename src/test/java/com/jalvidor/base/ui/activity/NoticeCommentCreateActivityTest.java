/*
 * Drives the notice comment editor under Robolectric against the seeded local server. A comment is
 * trimmed and posted with the notice id from "article_id". The send button is off while the post
 * is in flight, and success finishes the screen with RESULT_OK. Whitespace-only text is refused
 * with a toast. A server error shows the server's own message, turns the button back on and leaves
 * the screen open for another try.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.jalvidor.base.R;
import com.jalvidor.base.Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Commenting on a notice. */
@RunWith(RobolectricTestRunner.class)
public class NoticeCommentCreateActivityTest {

    /**
     * Runs the activity through setup(), so its views exist before the test types or clicks.
     */
    private static NoticeCommentCreateActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoticeCommentCreateActivity.class).putExtra("article_id", "17");
        return Robolectric.buildActivity(NoticeCommentCreateActivity.class, intent).setup().get();
    }

    @Test
    public void postsTheCommentAndReturnsOk() {
        Server.seed("POST", "/api/comment/add", "");
        // Cleared after seeding, so the later check of Server.requests() sees only this test's
        // post.
        Server.clearRequests();
        NoticeCommentCreateActivity activity = open();
        ((EditText) activity.findViewById(R.id.et_comment_add)).setText("  Thanks! ");
        activity.findViewById(R.id.title_right_rl).performClick();
        // Read straight after the click: the button is already disabled while the post has not yet
        // finished.
        assertFalse(activity.findViewById(R.id.title_right_rl).isEnabled());
        Server.waitFor(activity::isFinishing);

        String sent = Server.requests();
        // The recorded text holds each body as an escaped JSON string, hence the backslash-quoted
        // keys. The content arrives as "Thanks!", so the spaces around "  Thanks! " were trimmed
        // before sending.
        assertTrue(sent, sent.contains("\\\"article_id\\\":\\\"17\\\"") && sent.contains("\\\"content\\\":\\\"Thanks!\\\""));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void blankCommentsAreRefusedAndAFailedPostCanBeSentAgain() {
        Server.clearRequests();
        NoticeCommentCreateActivity activity = open();
        ((EditText) activity.findViewById(R.id.et_comment_add)).setText("   ");
        activity.findViewById(R.id.title_right_rl).performClick();
        // Three spaces count as empty: the please-input toast is shown instead of a post.
        assertEquals(activity.getString(R.string.please_input_comment_content), ShadowToast.getTextOfLatestToast());

        Server.seed("POST", "/api/comment/add", 500, "{\"message\":\"Comments closed\"}");
        ((EditText) activity.findViewById(R.id.et_comment_add)).setText("Thanks");
        activity.findViewById(R.id.title_right_rl).performClick();
        Server.waitFor(() -> "Comments closed".equals(ShadowToast.getTextOfLatestToast()));
        // Awaited on its own after the toast: the button comes back on after the failure, and the
        // screen stays open.
        Server.waitFor(() -> activity.findViewById(R.id.title_right_rl).isEnabled());
        assertFalse(activity.isFinishing());
    }
}
