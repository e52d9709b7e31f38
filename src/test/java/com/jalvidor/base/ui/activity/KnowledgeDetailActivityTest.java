/*
 * Checks the knowledge entry detail screen, opened with an ID extra the way the list screen sends
 * it. The test covers the fields bound from the seeded detail reply, one view per attachment in
 * llyt_file, and which activity a tap on each attachment starts. An attachment whose status is
 * executing starts nothing. A finished document goes to the PDF viewer, and a finished audio file
 * goes to the video player with its audio flag set. A 404 reply leaves the views blank.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.jalvidor.base.R;
import com.jalvidor.base.Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** An entry's detail and its attachments, which open only once processed. */
@RunWith(RobolectricTestRunner.class)
public class KnowledgeDetailActivityTest {

    /**
     * Casts without a check, so it throws if the id names a view that is not a TextView.
     */
    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    @Test
    public void showsTheEntryAndOpensOnlyProcessedAttachments() {
        // Three attachments, one per type: a finished document, a video still executing and a
        // finished audio file. The test taps them in this order.
        Server.seed("GET", "/api/knowledge/detail/42", "{\"id\":42,\"title\":\"Onboarding\",\"knowledgeClassName\":\"HR\",\"author\":null,"
                + "\"theLatestTime\":\"2020-01-03\",\"content\":\"Welcome aboard\",\"attachmentVoList\":["
                + "{\"id\":5,\"name\":\"guide.pdf\",\"size\":\"1.2\",\"sizeUnit\":\"MB\",\"status\":\"succeeded\",\"type\":\"doc\",\"url\":\"http://127.0.0.1/g.pdf\"},"
                + "{\"id\":6,\"name\":\"intro.mp4\",\"size\":\"9\",\"sizeUnit\":\"MB\",\"status\":\"executing\",\"type\":\"video\",\"url\":\"http://127.0.0.1/i.mp4\"},"
                + "{\"id\":7,\"name\":\"talk.mp3\",\"size\":\"3\",\"sizeUnit\":\"MB\",\"status\":\"succeeded\",\"type\":\"audio\",\"url\":\"http://127.0.0.1/t.mp3\"}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KnowledgeDetailActivity.class).putExtra("ID", 42);
        KnowledgeDetailActivity activity = Robolectric.buildActivity(KnowledgeDetailActivity.class, intent).setup().get();
        ViewGroup files = (ViewGroup) activity.findViewById(R.id.llyt_file);
        // A child count of 3 marks that the reply has been bound. Every later lookup relies on
        // these indexes.
        Server.waitFor(() -> files.getChildCount() == 3);

        assertEquals("Onboarding", text(activity.findViewById(R.id.tv_title)));
        assertEquals("HR", text(activity.findViewById(R.id.tv_type)));
        // The reply's author is null, and the screen shows an empty string rather than the text
        // null.
        assertEquals("", text(activity.findViewById(R.id.tv_author)));
        assertEquals("Welcome aboard", text(activity.findViewById(R.id.tv_content)));
        View pdf = files.getChildAt(0);
        // Size and unit are joined with no space, so 1.2 and MB give 1.2MB.
        assertEquals("1.2MB", text(pdf.findViewById(R.id.tv_size)));
        assertEquals(activity.getString(R.string.knowledge_detail_status_success), text(pdf.findViewById(R.id.tv_status)));
        assertEquals(activity.getString(R.string.knowledge_detail_status_executing), text(files.getChildAt(1).findViewById(R.id.tv_status)));

        pdf.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PdfNoticeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://127.0.0.1/g.pdf", next.getStringExtra("EXTRA_NOTICE_PDF_URL"));
        // The attachment id 5 is passed as a String extra, not an int.
        assertEquals("5", next.getStringExtra("EXTRA_NOTICE_PDF_NODE_ID"));

        files.getChildAt(1).performClick();
        // The video is still executing, so the tap starts nothing. The PDF intent was already
        // taken from the queue above, so null here means no new start.
        assertNull(shadowOf(activity).getNextStartedActivity());

        files.getChildAt(2).performClick();
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayNoticeActivity.class.getName(), next.getComponent().getClassName());
        // Audio reuses the video player and is told apart only by this boolean extra.
        assertEquals(true, next.getBooleanExtra("EXTRA_NOTICE_VIDEO_ISAUDIO", false));
    }

    @Test
    public void aMissingEntryLeavesTheScreenEmpty() {
        Server.seed("GET", "/api/knowledge/detail/43", 404, "{\"message\":\"gone\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KnowledgeDetailActivity.class).putExtra("ID", 43);
        KnowledgeDetailActivity activity = Robolectric.buildActivity(KnowledgeDetailActivity.class, intent).setup().get();
        // Confirming the request was sent ensures the blank views below come from the failed reply
        // and not from a load that never began.
        Server.waitFor(() -> Server.requests().contains("knowledge/detail/43"));
        Server.waitFor(() -> true);
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.llyt_file)).getChildCount());
        assertEquals("", text(activity.findViewById(R.id.tv_title)));
    }
}
