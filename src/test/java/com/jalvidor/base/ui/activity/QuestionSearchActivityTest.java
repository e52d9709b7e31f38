/*
 * Walks the question search flow in one test. Hot words from the server fill a flow layout, a
 * blank keyword raises a toast, and a real keyword starts the result screen and finishes the
 * search screen. A fresh search screen then shows that keyword in its history. The Intent captured
 * from the first screen is reused to build the result activity, so searchWord reaches it just as
 * the search screen sent it; the question tab then lists the seeded question and the logged query
 * shows how the keyword was encoded.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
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
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Searching questions - hot words, the history, an empty keyword, and the results. */
@RunWith(RobolectricTestRunner.class)
public class QuestionSearchActivityTest {

    @Test
    public void aKeywordIsRememberedAndItsQuestionsAreFound() {
        UserInfo2 user = new UserInfo2();
        user.user_id = "100";
        UserInfo2.updateUserBean(user);
        // Three words are seeded while the layout below is expected to hold two children, the
        // first showing badge.
        Server.seed("GET", "/api/qa/search/top", "[\"exam\",\"badge\",\"vpn\"]");
        QuestionSearchActivity search = Robolectric.buildActivity(QuestionSearchActivity.class).setup().get();
        ViewGroup hot = search.findViewById(R.id.keywordsflow_layout);
        Server.waitFor(() -> hot.getChildCount() == 2);
        assertEquals("badge", ((TextView) hot.getChildAt(0).findViewById(R.id.module_lg_search_activity_hot_key_cell_tv02)).getText().toString());

        EditText keyword = search.findViewById(R.id.search_edittext);
        // Two spaces are blank, so the search action is refused with a toast; had it started an
        // activity, the Intent popped below would carry the blank word and fail the extra check.
        keyword.setText("  ");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(search.getString(R.string.input_the_search_keyword), ShadowToast.getTextOfLatestToast());

        // The ampersand and space stay as typed in the extra; only the later query encodes them.
        keyword.setText("Q&A rules");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent result = shadowOf(search).getNextStartedActivity();
        assertEquals(QuestionSearchResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("Q&A rules", result.getStringExtra("searchWord"));
        assertTrue(search.isFinishing());

        // A second instance reads the history back, with the last searched keyword at position 0.
        QuestionSearchActivity again = Robolectric.buildActivity(QuestionSearchActivity.class).setup().get();
        ViewGroup history = again.findViewById(R.id.module_lg_search_history_list_layout);
        assertEquals("Q&A rules", ((TextView) history.getChildAt(0).findViewById(R.id.module_lg_search_history_item_wordTV)).getText().toString());

        Server.seed("GET", "/api/qa/search/question", "[{\"id\":61,\"author_id\":200,\"author_name\":\"Bob\",\"content\":\"Where are the Q&A rules?\"}]");
        Server.seed("GET", "/api/qa/search/answer", "[]");
        Server.seed("GET", "/api/user/reference/list", "{\"items\":[],\"count\":0}");
        Server.clearRequests();
        QuestionSearchResultActivity found = Robolectric.buildActivity(QuestionSearchResultActivity.class, result).setup().get();
        // Runs the main looper 100 ms ahead so the result fragments are attached before
        // getFragments is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Fragment questions = found.getSupportFragmentManager().getFragments().get(0);
        Server.waitFor(() -> {
            ListView list = questions.getView().findViewById(R.id.lv_result);
            // Data rows are the adapter count minus headers and footers; exactly one question is
            // expected.
            return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1;
        });
        ListView list = questions.getView().findViewById(R.id.lv_result);
        // The first data row sits just after the headers, so its position equals the header count.
        assertEquals("Bob", ((TextView) list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.txt_author_name)).getText().toString());
        // 'Q&A rules' is sent as Q%26A%20rules, with index=1 and cnt=20 for the first page.
        assertTrue(Server.requests(), Server.requests().contains("\"query\":\"query=Q%26A%20rules&index=1&cnt=20\""));
    }
}
