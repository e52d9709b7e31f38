/*
 * Robolectric tests drive MallExchangeSuccessActivity, which is opened with the exchanged item,
 * its quantity and the exchange-activity parcel. The screen shows the item and requests more
 * products for that activity's id. It lays them out as TableRows of up to two cells each. Tapping
 * a cell opens that product's exchange detail with the activity parcel forwarded, and the success
 * screen finishes itself.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.Server;
import com.jalvidor.base.ui.entity.ExchangeInfoEn;
import com.jalvidor.base.ui.entity.MallDetailEn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** After an exchange, the item and more products of the same exchange activity. */
@RunWith(RobolectricTestRunner.class)
public class MallExchangeSuccessActivityTest {

    @Test
    public void showsTheItemAndOffersMoreProductsOfTheActivity() {
        // Three products are seeded, and only Cap's packageLimitSwitch is "limit".
        Server.seed("GET", "/api/mall/getRadonMerchandiseVo", "[{\"id\":31,\"merchandiseName\":\"Cap\",\"packageLimitSwitch\":\"limit\"},"
                + "{\"id\":32,\"merchandiseName\":\"Bag\",\"packageLimitSwitch\":\"none\"},{\"id\":33,\"merchandiseName\":\"Pin\",\"packageLimitSwitch\":\"none\"}]");
        Server.clearRequests();
        MallDetailEn detail = new MallDetailEn();
        detail.product_name = "Mug";
        ExchangeInfoEn info = new ExchangeInfoEn();
        info.id = 70;
        // A quantity of 12, above nine, exercises the capped quantity label.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MallExchangeSuccessActivity.class)
                .putExtra("item_detail", detail).putExtra("exchange_qty", 12);
        Bundle bundle = new Bundle();
        bundle.putParcelable("exchange_info", info);
        intent.putExtras(bundle);
        MallExchangeSuccessActivity activity = Robolectric.buildActivity(MallExchangeSuccessActivity.class, intent).setup().get();
        TableLayout grid = (TableLayout) activity.findViewById(R.id.hot_items_grid);
        // Three products at two per row give two rows: 2 cells, then 1.
        Server.waitFor(() -> grid.getChildCount() == 2);

        // The request's activity_id comes from the exchange_info parcel's id, 70.
        assertTrue(Server.requests().contains("activity_id=70"));
        assertEquals("Mug", ((TextView) activity.findViewById(R.id.item_name)).getText().toString());
        // Quantities above 9 are shown as "x9+", so 12 reads "x9+".
        assertEquals("x9+", ((TextView) activity.findViewById(R.id.item_qty)).getText().toString());
        TableRow first = (TableRow) grid.getChildAt(0);
        assertEquals(2, first.getChildCount());
        assertEquals(1, ((TableRow) grid.getChildAt(1)).getChildCount());
        // Cap's limit badge is visible because its switch is "limit".
        assertEquals(View.VISIBLE, first.getChildAt(0).findViewById(R.id.iv_limit).getVisibility());

        // The first row's second cell is Bag, id 32.
        first.getChildAt(1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MallExchangeDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("32", next.getStringExtra("product_id"));
        // The parcel is forwarded under intent_exchange_info, the key the detail screen reads. The
        // success screen finishes so that it does not stay under the new one.
        assertEquals(70, ((ExchangeInfoEn) next.getParcelableExtra("intent_exchange_info")).id);
        assertTrue(activity.isFinishing());
    }
}
