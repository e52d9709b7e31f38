/*
 * Drives the knowledge search screen against the seeded Server and checks three things: the
 * request that is sent, the highlighted result row, and how blank and unmatched keywords are
 * handled. The search helper types a keyword and presses Enter. Rows are read through
 * KnowledgeBaseActivityTest's rows and row helpers, and its TWO_ENTRIES reply is the seeded search
 * result page.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.Server;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Searching the knowledge base by keyword. */
@RunWith(RobolectricTestRunner.class)
public class SearchKnowledgeActivityTest {

    /**
     * Setting the text alone sends nothing; the Enter key-down dispatched afterwards is what
     * submits the keyword, so every search in these tests goes through both steps.
     */
    private static void search(SearchKnowledgeActivity activity, String text) {
        EditText box = (EditText) activity.findViewById(R.id.search_edittext);
        box.setText(text);
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void enterSearchesTheTrimmedKeywordAndHighlightsIt() {
        Server.seed("POST", "/api/knowledge/list", KnowledgeBaseActivityTest.TWO_ENTRIES);
        // Clearing before the activity is built leaves only this screen's requests in the record
        // read below.
        Server.clearRequests();
        SearchKnowledgeActivity activity = Robolectric.buildActivity(SearchKnowledgeActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.list);

        search(activity, "  safety ");
        Server.waitFor(() -> KnowledgeBaseActivityTest.rows(list) == 2);

        String sent = Server.requests();
        // Request bodies appear in the record as escaped JSON strings, hence the backslashed
        // quotes; "  safety " must arrive trimmed to "safety", asked for as page 1.
        assertTrue(sent, sent.contains("\\\"keyword\\\":\\\"safety\\\"") && sent.contains("\\\"pageNo\\\":1"));
        TextView title = (TextView) KnowledgeBaseActivityTest.row(list, 0).findViewById(R.id.tv_title);
        assertEquals("Safety rules", title.getText().toString());
        Spanned spans = (Spanned) title.getText();
        ForegroundColorSpan[] marks = spans.getSpans(0, spans.length(), ForegroundColorSpan.class);
        assertEquals(1, marks.length);
        assertEquals(0, spans.getSpanStart(marks[0]));
        // The match is case-insensitive: keyword "safety" marks "Safety" in "Safety rules" from
        // character 0 to 6, with one span because the word occurs once.
        assertEquals(6, spans.getSpanEnd(marks[0]));
    }

    @Test
    public void blankKeywordIsRefusedAndNoMatchShowsNoData() {
        Server.clearRequests();
        SearchKnowledgeActivity activity = Robolectric.buildActivity(SearchKnowledgeActivity.class).setup().get();
        search(activity, "   ");
        assertEquals(activity.getString(R.string.input_the_search_keyword), ShadowToast.getTextOfLatestToast());
        // A keyword of only spaces is refused with a toast, the box is emptied rather than left
        // holding the spaces, and no list request is made.
        assertEquals("", ((EditText) activity.findViewById(R.id.search_edittext)).getText().toString());
        assertFalse(Server.requests().contains("knowledge/list"));

        // An empty items array with total 0 must switch the embedded empty container to its
        // no-data style rather than showing an empty list.
        Server.seed("POST", "/api/knowledge/list", "{\"items\":[],\"page\":{\"pageNo\":1,\"pageSize\":20,\"total\":0}}");
        search(activity, "zzz");
        EmptyEmbeddedContainer empty = (EmptyEmbeddedContainer) activity.findViewById(R.id.empty_container);
        Server.waitFor(() -> empty.getType() == EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
    }
}
