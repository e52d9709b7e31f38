/*
 * Checks the list of days on which blessings were received. Each entry from getBlessCountBefore
 * becomes a row with a plural count text and a date written with year, month and day units,
 * followed by the lunar date in parentheses. Tapping a row starts BirthdayDetailListActivity with
 * that day's date string, and an empty answer shows NODATA.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.Server;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The days blessings were received on, leading to who sent them. */
@RunWith(RobolectricTestRunner.class)
public class BirthdayTimeListActivityTest {

    @Test
    public void listsTheDaysAndOpensTheSendersOfOne() {
        Server.seed("GET", "/api/birthday/getBlessCountBefore", "[{\"new_date\":\"2020-03-05\",\"lunar_date\":\"2-12\",\"count\":4}]");
        BirthdayTimeListActivity activity = Robolectric.buildActivity(BirthdayTimeListActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listview);
        Server.waitFor(() -> KnowledgeBaseActivityTest.rows(list) == 1);

        android.view.View row = KnowledgeBaseActivityTest.row(list, 0);
        // The count text uses the plural resource with quantity 4 and 4 as its format argument.
        assertEquals(activity.getResources().getQuantityString(R.plurals.bless_received_statistic, 4, 4),
                ((TextView) row.findViewById(R.id.tv_count)).getText().toString());
        // Month and day drop their leading zeros: a month of 03 shows as 3.
        assertEquals("2020" + activity.getString(R.string.year) + "3" + activity.getString(R.string.month) + "5" + activity.getString(R.string.day) + "(2-12)",
                ((TextView) row.findViewById(R.id.tv_time)).getText().toString());

        // The position passed includes the header count, as a real tap on the first data row
        // would.
        list.performItemClick(row, list.getHeaderViewsCount(), 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BirthdayDetailListActivity.class.getName(), next.getComponent().getClassName());
        // The raw new_date string is passed as time, not the formatted row text.
        assertEquals("2020-03-05", next.getStringExtra("time"));
    }

    @Test
    public void noBlessingsShowsNoData() {
        Server.seed("GET", "/api/birthday/getBlessCountBefore", "[]");
        BirthdayTimeListActivity activity = Robolectric.buildActivity(BirthdayTimeListActivity.class).setup().get();
        EmptyEmbeddedContainer empty = (EmptyEmbeddedContainer) activity.findViewById(R.id.empty_container);
        // An empty array ends in NODATA.
        Server.waitFor(() -> empty.getType() == EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
    }
}
