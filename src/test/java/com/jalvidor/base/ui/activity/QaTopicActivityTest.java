/*
 * Checks QaTopicActivity opened from a topic link: the first search fails and shows the retry
 * style, and a retry lists the topic's questions. The topic text from the Intent is used as the
 * title without its # marks and as the search query with them.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

/** A #topic# link lists the questions under that topic, and a failed first page offers retry. */
@RunWith(RobolectricTestRunner.class)
public class QaTopicActivityTest {

    @Test
    public void theTopicsQuestionsAreListedAfterARetry() {
        UserInfo2 user = new UserInfo2();
        user.user_id = "100";
        UserInfo2.updateUserBean(user);
        // A 500 on the first search should leave the empty container in its retry style.
        Server.seed("GET", "/api/qa/search/course", 500, "{}");
        Server.clearRequests();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QaTopicActivity.class).putExtra("topicContent", "#Safety week#").putExtra("type", "qa");
        QaTopicActivity topic = Robolectric.buildActivity(QaTopicActivity.class, intent).setup().get();
        EmptyEmbeddedContainer empty = topic.findViewById(R.id.empty_container);
        Server.waitFor(() -> empty.getType() == EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
        // The title drops the surrounding # marks from the topic text.
        assertEquals("Safety week", ((TextView) topic.findViewById(R.id.title)).getText().toString());
        // The query keeps the # marks, URL-encoded as %23 with the space as +, and asks for page
        // index 1 with 20 items.
        assertTrue(Server.requests(), Server.requests().contains("query=%23Safety+week%23&index=1&cnt=20"));

        Server.seed("GET", "/api/qa/search/course", "[{\"id\":71,\"author_id\":200,\"content\":\"#Safety week# Who brings the helmets?\"},{\"id\":72,\"author_id\":300,\"content\":\"#Safety week# Is the drill on Friday?\"}]");
        // Retry repeats the search, which is now seeded with two questions.
        topic.findViewById(R.id.empty_retry_btn).performClick();
        ListView list = topic.findViewById(R.id.xlist);
        // The NORMAL style means the list has data, and both questions must be shown.
        Server.waitFor(() -> empty.getType() == EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }
}
