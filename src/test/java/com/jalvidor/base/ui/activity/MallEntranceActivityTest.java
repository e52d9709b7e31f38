/*
 * Robolectric tests drive MallEntranceActivity, which shows the signed-in user's name and gold
 * above a list of exchangeable products fetched page by page. The first test signs in and seeds
 * the login info, base data and two products. It checks the first page's query, each row's cost
 * and limit badge, a tap through to the exchange detail, and the load-more query, which must carry
 * the last product's id. The second test covers the no-data and retry states of the empty
 * container.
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The mall's product list with the user's gold, paged by the last product id. */
@RunWith(RobolectricTestRunner.class)
public class MallEntranceActivityTest {

    @Test
    public void listsProductsWithTheGoldHeldAndOpensOne() {
        MallExchangeDetailActivityTest.signIn(50);
        // The login info carries gold 75, unlike the 50 stored by signIn. A label reading 75
        // therefore shows that the value was refreshed from getLoginInfo.
        Server.seed("GET", "/api/account/getLoginInfo", "{\"user_id\":\"u1\",\"person_name\":\"Alice\",\"gold\":75}");
        Server.seed("GET", "/api/account/getBaseData", "{}");
        Server.seed("GET", "/api/mall/listExchangeableProducts", "[{\"id\":11,\"product_id\":901,\"product_name\":\"Mug\",\"cost_fee\":30,\"is_num_limit\":1},"
                + "{\"id\":12,\"product_id\":902,\"product_name\":\"Pen\",\"cost_fee\":5}]");
        // Clearing the recorded requests here means the query checks below only see requests made
        // by this activity.
        Server.clearRequests();
        MallEntranceActivity activity = Robolectric.buildActivity(MallEntranceActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.mall_listview);
        TextView gold = (TextView) activity.findViewById(R.id.user_gold);
        // The wait needs two rows and a gold label formatted through the mall_user_gold plural,
        // with 75 as the count and 75L as the argument.
        Server.waitFor(() -> KnowledgeBaseActivityTest.rows(list) == 2
                && gold.getText().toString().equals(activity.getResources().getQuantityString(R.plurals.mall_user_gold, 75, 75L)));

        assertEquals("Alice", ((TextView) activity.findViewById(R.id.user_name)).getText().toString());
        // The first page is requested with last_item_id 0 and a page size of 20.
        assertTrue(Server.requests().contains("last_item_id=0&page_count=20"));
        View mug = KnowledgeBaseActivityTest.row(list, 0);
        assertEquals("Mug", ((TextView) mug.findViewById(R.id.item_name)).getText().toString());
        assertEquals(activity.getResources().getQuantityString(R.plurals.mall_item_cost_gold, 30, 30),
                ((TextView) mug.findViewById(R.id.cost_gold)).getText().toString());
        // Mug has is_num_limit 1, so its limit badge shows. Pen omits the field, so its badge is
        // gone.
        assertEquals(View.VISIBLE, mug.findViewById(R.id.iv_limit).getVisibility());
        assertEquals(View.GONE, KnowledgeBaseActivityTest.row(list, 1).findViewById(R.id.iv_limit).getVisibility());

        // Click positions include header views, so Pen, at data index 1, is clicked at 1 plus the
        // header count.
        int pen = 1 + list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(pen, null, list), pen, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MallExchangeDetailActivity.class.getName(), next.getComponent().getClassName());
        // The detail screen gets the product_id 902 as a string, not the list entry's id 12.
        assertEquals("902", next.getStringExtra("product_id"));

        // The next page continues after the last product shown.
        Server.clearRequests();
        // onLoadMore is called directly. The next request must continue after id 12, Pen's list
        // id, not its product_id.
        activity.onLoadMore();
        Server.waitFor(() -> Server.requests().contains("last_item_id=12"));
    }

    @Test
    public void noProductsShowsNoDataAndAFailureOffersRetry() {
        Server.seed("GET", "/api/mall/listExchangeableProducts", "[]");
        MallEntranceActivity activity = Robolectric.buildActivity(MallEntranceActivity.class).setup().get();
        EmptyEmbeddedContainer empty = (EmptyEmbeddedContainer) activity.findViewById(R.id.empty_container);
        Server.waitFor(() -> empty.getType() == EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);

        Server.seed("GET", "/api/mall/listExchangeableProducts", 500, "{}");
        MallEntranceActivity failed = Robolectric.buildActivity(MallEntranceActivity.class).setup().get();
        EmptyEmbeddedContainer retry = (EmptyEmbeddedContainer) failed.findViewById(R.id.empty_container);
        Server.waitFor(() -> retry.getType() == EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
    }
}
