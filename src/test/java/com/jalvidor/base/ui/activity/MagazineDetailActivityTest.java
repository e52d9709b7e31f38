/*
 * Opens a magazine's detail screen with a MagazineEn extra and loads a seeded volume list. The
 * first test checks the paging query, the title and episode count, the three-per-row layout, the
 * new badge, and the intent that opens a volume. The row helpers come from
 * KnowledgeBaseActivityTest. The second test checks that a failed load leaves the retry state.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.Server;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.MagazineEn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A magazine's volumes, three to a row, the newest badged until opened. */
@RunWith(RobolectricTestRunner.class)
public class MagazineDetailActivityTest {

    /**
     * The magazine is passed as one extra, EXTRA_DATA; its id drives the request and its title
     * fills the header.
     */
    private static MagazineDetailActivity open(long id) {
        MagazineEn magazine = new MagazineEn();
        magazine.setId(id);
        magazine.setTitle("Weekly");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MagazineDetailActivity.class).putExtra("EXTRA_DATA", magazine);
        return Robolectric.buildActivity(MagazineDetailActivity.class, intent).setup().get();
    }

    @Test
    public void listsVolumesInRowsOfThreeAndOpensTheNewest() {
        // Four volumes, newest first. Only vol4 has type h5 and a url, and the opened intent is
        // checked against those two values.
        Server.seed("GET", "/api/magazine/vol/list", "{\"id\":2,\"title\":\"Weekly\",\"last_update_vol\":\"vol4\",\"total_count\":4,\"volumes\":["
                + "{\"volume_id\":24,\"volume\":\"vol4\",\"type\":\"h5\",\"url\":\"http://127.0.0.1/v4\"},{\"volume_id\":23,\"volume\":\"vol3\",\"type\":\"url\"},"
                + "{\"volume_id\":22,\"volume\":\"vol2\",\"type\":\"url\"},{\"volume_id\":21,\"volume\":\"vol1\",\"type\":\"url\"}]}");
        Server.clearRequests();
        MagazineDetailActivity activity = open(2);
        ListView list = (ListView) activity.findViewById(R.id.mgdetail_list);
        // Four volumes at three per row make two rows: vol4 to vol2 in the first row and vol1
        // alone in the second.
        Server.waitFor(() -> KnowledgeBaseActivityTest.rows(list) == 2);

        String sent = Server.requests();
        // The first page is requested for magazine 2, with page 1 and a page size of 20.
        assertTrue(sent, sent.contains("magazine_id=2&page=1&page_count=20"));
        assertEquals("Weekly", ((TextView) activity.findViewById(R.id.mgdetail_title)).getText().toString());
        // The total uses a plural resource, with total_count 4 as both the quantity and the
        // argument.
        assertEquals(activity.getResources().getQuantityString(R.plurals.n_episode, 4, 4),
                ((TextView) activity.findViewById(R.id.mgdetail_total)).getText().toString());

        View firstRow = KnowledgeBaseActivityTest.row(list, 0);
        assertEquals("vol4", ((TextView) firstRow.findViewById(R.id.mgdetail_item_contain0).findViewById(R.id.mgdetail_item_txt)).getText().toString());
        // vol4, which matches last_update_vol, shows the new badge.
        assertEquals(View.VISIBLE, firstRow.findViewById(R.id.mgdetail_item_contain0).findViewById(R.id.mgdetail_item_new).getVisibility());
        View secondRow = KnowledgeBaseActivityTest.row(list, 1);
        assertEquals(View.VISIBLE, secondRow.findViewById(R.id.mgdetail_item_contain0).getVisibility());
        // The second row holds one volume; the unused slot is INVISIBLE rather than GONE, so it
        // keeps its space in the row.
        assertEquals(View.INVISIBLE, secondRow.findViewById(R.id.mgdetail_item_contain1).getVisibility());

        firstRow.findViewById(R.id.mgdetail_item_contain0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MagazineReadActivity.class.getName(), next.getComponent().getClassName());
        // 24 is vol4's volume_id; the magazine id 2 comes from the opened magazine.
        assertEquals(24, next.getLongExtra("EXTRA_MAGAZINE_SUBITEM", 0));
        assertEquals(2, next.getLongExtra("EXTRA_MAGAZINE_ID", 0));
        assertEquals("h5", next.getStringExtra("EXTRA_TYPE"));
        assertEquals("http://127.0.0.1/v4", next.getStringExtra("EXTRA_URL"));
        // The row is fetched again to see it redrawn: after the newest volume is opened, its badge
        // is GONE.
        View again = KnowledgeBaseActivityTest.row(list, 0);
        assertEquals(View.GONE, again.findViewById(R.id.mgdetail_item_contain0).findViewById(R.id.mgdetail_item_new).getVisibility());
    }

    @Test
    public void aFailedLoadOffersRetry() {
        Server.seed("GET", "/api/magazine/vol/list", 500, "{}");
        MagazineDetailActivity activity = open(3);
        EmptyEmbeddedContainer empty = (EmptyEmbeddedContainer) activity.findViewById(R.id.empty_container);
        // A 500 response moves the empty container to the retry state.
        Server.waitFor(() -> empty.getType() == EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
    }
}
