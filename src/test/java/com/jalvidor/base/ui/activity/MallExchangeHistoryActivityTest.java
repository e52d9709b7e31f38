/*
 * Robolectric tests drive MallExchangeHistoryActivity's list of past exchanges from a seeded
 * answer. One record carries an activity name and a remark, and the other carries neither, so each
 * row can be checked for how it handles these optional fields. An empty answer must switch the
 * embedded container to its no-data style.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.Server;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The user's exchange records. */
@RunWith(RobolectricTestRunner.class)
public class MallExchangeHistoryActivityTest {

    @Test
    public void showsEachRecordWithItsDateAndRemark() {
        // Only the first record has activity_name and exchangeer_desc, so the two rows show the
        // present and absent cases side by side.
        Server.seed("GET", "/api/mall/listExchangedHistory", "[{\"id\":5,\"product_name\":\"Mug\",\"cost_fee\":60,\"exchange_date\":\"2020-01-02 10:00:00\","
                + "\"activity_name\":\"Spring\",\"exchangeer_desc\":\"Desk 4\"},{\"id\":4,\"product_name\":\"Pen\",\"cost_fee\":5,\"exchange_date\":\"2019-12-30 08:00:00\"}]");
        MallExchangeHistoryActivity activity = Robolectric.buildActivity(MallExchangeHistoryActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.mall_exchange_history_listview);
        Server.waitFor(() -> KnowledgeBaseActivityTest.rows(list) == 2);

        View mug = KnowledgeBaseActivityTest.row(list, 0);
        // The time column keeps only the date part of exchange_date: "2020-01-02 10:00:00" becomes
        // "2020-01-02".
        assertEquals("2020-01-02", ((TextView) mug.findViewById(R.id.tv_time)).getText().toString());
        // The cost and source texts fill the cost_gold and exchange_source format strings with 60
        // and "Spring".
        assertEquals(String.format(activity.getString(R.string.cost_gold), 60), ((TextView) mug.findViewById(R.id.cost_gold)).getText().toString());
        assertEquals(String.format(activity.getString(R.string.exchange_source), "Spring"), ((TextView) mug.findViewById(R.id.tv_source)).getText().toString());
        // The remark view shows when exchangeer_desc is present and is gone for Pen, which has
        // none.
        assertEquals(View.VISIBLE, mug.findViewById(R.id.tv_remark).getVisibility());
        assertEquals(View.GONE, KnowledgeBaseActivityTest.row(list, 1).findViewById(R.id.tv_remark).getVisibility());
    }

    @Test
    public void noRecordsShowsNoData() {
        Server.seed("GET", "/api/mall/listExchangedHistory", "[]");
        MallExchangeHistoryActivity activity = Robolectric.buildActivity(MallExchangeHistoryActivity.class).setup().get();
        EmptyEmbeddedContainer empty = (EmptyEmbeddedContainer) activity.findViewById(R.id.empty_container);
        // An empty array gives the no-data style rather than an empty list.
        Server.waitFor(() -> empty.getType() == EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
    }
}
