/*
 * Exercises the notice detail screen and the methods its page calls back into. setComment fills
 * the title-bar comment count, and tapping the title bar opens the comments page for the same
 * notice. addComment opens the comment editor, and a RESULT_OK from it adds one to the count.
 * attachmentPreview sends type 2 to PdfNoticeActivity and type 3 to VideoPlayNoticeActivity. With
 * no "billNo" the screen closes.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A notice's page and its calls into the app: comment count, comments, attachments. */
@RunWith(RobolectricTestRunner.class)
public class NoticeDetailWebActivityTest {

    /**
     * The notice id travels under "billNo"; null is passed as is to reach the closing path.
     */
    private static NoticeDetailWebActivity open(String billNo) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoticeDetailWebActivity.class).putExtra("billNo", billNo);
        return Robolectric.buildActivity(NoticeDetailWebActivity.class, intent).setup().get();
    }

    private static String commentLabel(Activity a) {
        return ((TextView) a.findViewById(R.id.title_right_tv)).getText().toString();
    }

    @Test
    public void thePageGetsItsNoticeAndLeadsToCommentsAndAttachments() {
        NoticeDetailWebActivity activity = open("17");
        assertEquals("file:///android_asset/html/module/notice/detail/index.html", activity.url);
        shadowOf(activity.webView).getWebViewClient().onPageFinished(activity.webView, activity.url);
        // A numeric id goes in unquoted, whereas the comments page quotes a non-numeric one.
        assertEquals("javascript:initPage({announcement_id: 17})", shadowOf(activity.webView).getLastLoadedUrl());

        // The page reports its comment count; the title bar then leads to the comments.
        activity.setComment("{\"count\":\"3\"}");
        // The label is awaited rather than read at once; it must read "3" followed by the comment
        // word.
        Server.waitFor(() -> ("3" + activity.getString(R.string.comment)).equals(commentLabel(activity)));
        activity.findViewById(R.id.title_right_rl).performClick();
        Intent comments = shadowOf(activity).getNextStartedActivity();
        assertEquals(NoticeCommentDetailWebActivity.class.getName(), comments.getComponent().getClassName());
        // The comments page receives the same id under a different key, "articleId".
        assertEquals("17", comments.getStringExtra("articleId"));

        // Writing a comment: a posted one raises the count without reloading.
        activity.addComment("{\"announcement_id\":\"17\"}");
        Intent write = shadowOf(activity).getNextStartedActivity();
        assertEquals(NoticeCommentCreateActivity.class.getName(), write.getComponent().getClassName());
        shadowOf(activity).receiveResult(write, Activity.RESULT_OK, null);
        // The label goes from 3 to 4 on the editor's result alone, with no new setComment and no
        // page reload.
        assertEquals("4" + activity.getString(R.string.comment), commentLabel(activity));

        // Type 2 opens the PDF viewer, with "text" as its name. Its start is awaited because it is
        // not there right after the call.
        activity.attachmentPreview("{\"url\":\"http://127.0.0.1/a.pdf\",\"id\":\"9\",\"text\":\"Rules\",\"type\":2}");
        Server.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent pdf = shadowOf(activity).getNextStartedActivity();
        assertEquals(PdfNoticeActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals("Rules", pdf.getStringExtra("EXTRA_NOTICE_PDF_NAME"));
        // Type 3 with only a url starts the video player immediately, with no wait.
        activity.attachmentPreview("{\"url\":\"http://127.0.0.1/a.mp4\",\"type\":3}");
        assertEquals(VideoPlayNoticeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutANoticeIdTheScreenCloses() {
        assertTrue(open(null).isFinishing());
    }
}
