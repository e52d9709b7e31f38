/*
 * Drives the knowledge base list screen under Robolectric against the fake Server. Each test seeds
 * canned replies for the class and list endpoints, builds the activity, and polls with
 * Server.waitFor until the asynchronous reply reaches the views. The first test checks row content
 * and the JSON body of the list request before and after a class is chosen in the drop-down. It
 * also checks the intent a row tap starts. The second test checks the empty container's no-data
 * and retry styles. The rows and row helpers are package-level so the level screens' tests reuse
 * them.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.Server;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The knowledge base list, its class filter, and the way into an entry's detail. */
@RunWith(RobolectricTestRunner.class)
public class KnowledgeBaseActivityTest {

    /**
     * Two entries where only the first has an attachment tag, so the first row can show the file
     * icon while the video icon stays hidden.
     */
    static final String TWO_ENTRIES = "{\"items\":[{\"id\":41,\"title\":\"Safety rules\",\"author\":\"Bo\",\"theLatestTime\":\"2020-01-02\",\"attachmentTagList\":[\"doc\"]},"
            + "{\"id\":42,\"title\":\"Onboarding\",\"author\":\"Al\",\"theLatestTime\":\"2020-01-03\"}],\"page\":{\"pageNo\":1,\"pageSize\":20,\"total\":2}}";

    /**
     * Counts data rows only, because a ListView's adapter also counts header and footer views:
     * with one header and two entries getCount is 3 and this returns 2.
     */
    static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /**
     * The index is a data row index, shifted past the headers so row(list, 0) is the first entry;
     * passing null as convertView builds a fresh view.
     */
    static View row(ListView list, int i) {
        ListAdapter adapter = list.getAdapter();
        return adapter.getView(i + list.getHeaderViewsCount(), null, list);
    }

    @Test
    public void listsEntriesFiltersByClassAndOpensTheDetail() {
        Server.seed("GET", "/api/knowledge/class", "{\"items\":[{\"id\":7,\"name\":\"Safety\"},{\"id\":8,\"name\":\"HR\"}]}");
        Server.seed("POST", "/api/knowledge/list", TWO_ENTRIES);
        // Cleared after seeding so the check of Server.requests below sees only what the activity
        // sends on start.
        Server.clearRequests();

        KnowledgeBaseActivity activity = Robolectric.buildActivity(KnowledgeBaseActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.list);
        // Loading is asynchronous, and the assertions below hold only once both entries are bound.
        Server.waitFor(() -> rows(list) == 2);

        View first = row(list, 0);
        assertEquals("Safety rules", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_file).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.iv_video).getVisibility());
        String sent = Server.requests();
        // The recorded text holds the body with its quotes escaped, so each needle matches
        // backslash-quote pairs. The first load asks for page 1, newest first, with an empty class
        // id.
        assertTrue(sent, sent.contains("\\\"pageNo\\\":1") && sent.contains("\\\"sortField\\\":\\\"newest\\\"")
                && sent.contains("\\\"knowledgeClassId\\\":\\\"\\\""));

        // The class drop-down: "all" first, then the server's classes; choosing one asks page 1 of it.
        activity.findViewById(R.id.layoutSort).performClick();
        ListView filter = (ListView) activity.findViewById(R.id.listChoiceOrFilter);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutChoiceOrFilter).getVisibility());
        // Three rows: the all-classes entry plus the two seeded classes, so index 2 is the class
        // with id 8.
        Server.waitFor(() -> rows(filter) == 3);
        // Cleared so the wait below sees only the reload caused by choosing a class.
        Server.clearRequests();
        View hr = row(filter, 2);
        // performItemClick takes the adapter position, which counts headers, while the row index
        // stays 2.
        filter.performItemClick(hr, 2 + filter.getHeaderViewsCount(), 2);
        assertEquals("HR", ((TextView) activity.findViewById(R.id.sort_dropdown)).getText().toString());
        Server.waitFor(() -> Server.requests().contains("knowledge/list"));
        sent = Server.requests();
        assertTrue(sent, sent.contains("\\\"knowledgeClassId\\\":\\\"8\\\"") && sent.contains("\\\"pageNo\\\":1"));

        // The list reply is unchanged, so after the filter reload row 1 is still entry 42, which
        // the detail screen receives under the ID extra.
        row(list, 1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(KnowledgeDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(42, next.getIntExtra("ID", 0));
    }

    @Test
    public void emptyListShowsNoDataAndAServerErrorOffersRetry() {
        Server.seed("GET", "/api/knowledge/class", "{\"items\":[]}");
        Server.seed("POST", "/api/knowledge/list", "{\"items\":[],\"page\":{\"pageNo\":1,\"pageSize\":20,\"total\":0}}");
        KnowledgeBaseActivity activity = Robolectric.buildActivity(KnowledgeBaseActivity.class).setup().get();
        EmptyEmbeddedContainer empty = (EmptyEmbeddedContainer) activity.findViewById(R.id.empty_container);
        Server.waitFor(() -> empty.getType() == EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);

        // The list endpoint is reseeded to answer 500 before a second activity is built, so that
        // activity's first load fails.
        Server.seed("POST", "/api/knowledge/list", 500, "{\"message\":\"down\"}");
        KnowledgeBaseActivity failed = Robolectric.buildActivity(KnowledgeBaseActivity.class).setup().get();
        EmptyEmbeddedContainer retry = (EmptyEmbeddedContainer) failed.findViewById(R.id.empty_container);
        Server.waitFor(() -> retry.getType() == EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
    }
}
