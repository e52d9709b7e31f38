/*
 * Checks the list of people who sent blessings on one day. The day arrives in the time extra, and
 * the first request starts from last_item_id 0 with a page size of 10. onLoadMore then asks again
 * after the id of the last row shown and appends what comes back.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Who sent blessings on one day, paged after the last sender. */
@RunWith(RobolectricTestRunner.class)
public class BirthdayDetailListActivityTest {

    @Test
    public void listsTheSendersOfTheDayAndPagesOn() {
        Server.seed("GET", "/api/birthday/getBlessmePersons", "[{\"id\":51,\"staff_name\":\"Bob\",\"dept_name\":\"HR\"},{\"id\":52,\"staff_name\":\"Cy\",\"dept_name\":\"IT\"}]");
        Server.clearRequests();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BirthdayDetailListActivity.class).putExtra("time", "2020-03-05");
        BirthdayDetailListActivity activity = Robolectric.buildActivity(BirthdayDetailListActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listview);
        Server.waitFor(() -> KnowledgeBaseActivityTest.rows(list) == 2);

        // The first page starts from id 0 and is sent with the day from the extra.
        assertTrue(Server.requests().contains("last_item_id=0&birthday=2020-03-05&page_count=10"));
        assertEquals("Cy", ((TextView) KnowledgeBaseActivityTest.row(list, 1).findViewById(R.id.name_tv)).getText().toString());

        Server.clearRequests();
        activity.onLoadMore();
        // The next page's key is the id of the last loaded sender, 52. The same seeded answer
        // comes back and is appended, so 2 + 2 = 4 rows.
        Server.waitFor(() -> Server.requests().contains("last_item_id=52"));
        Server.waitFor(() -> KnowledgeBaseActivityTest.rows(list) == 4);
    }
}
