/*
 * Robolectric tests drive MallExchangeDetailActivity through a product exchange. open seeds the
 * product detail, starts the screen with a product id and an exchange-activity parcel, and waits
 * until the name is shown. signIn fixes the stored user's gold, which the quantity dialog and the
 * gold check use. withText locates a view by its exact text, for buttons with no usable id. The
 * tests cover a two-item exchange that leads to the success screen, a user with too little gold, a
 * refused exchange, a failed exchange, and a product that can no longer be exchanged. signIn and
 * withText are also called from other test classes.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalvidor.base.R;
import com.jalvidor.base.Server;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.ui.entity.ExchangeInfoEn;
import com.jalvidor.base.ui.entity.MallDetailEn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A mall product's exchange: the quantity dialog, the gold check, the request and where it leads. */
@RunWith(RobolectricTestRunner.class)
public class MallExchangeDetailActivityTest {

    /**
     * Replaces the stored user through UserInfo2.updateUserBean with user u1, Alice, holding the
     * given gold. Each test can then set the balance that the exchange is checked against.
     */
    public static void signIn(long gold) {
        UserInfo2.updateUserBean(new Gson().fromJson("{\"user_id\":\"u1\",\"person_name\":\"Alice\",\"account_code\":\"alice\",\"gold\":" + gold + "}", UserInfo2.class));
    }

    /** The view showing this text inside v, or null. */
    public static View withText(View v, String text) {
        // The search is depth-first: it checks the view itself, then each child in order, and
        // returns the first match. The comparison is against the whole text, not a substring.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Reached when neither v nor any descendant shows the text, including any non-TextView
        // leaf.
        return null;
    }

    /**
     * Returns only once item_name has text, that is, once the seeded detail has been applied.
     * Tests can then read the product fields and press the exchange button straight away.
     */
    private static MallExchangeDetailActivity open(String productId, String detailJson) {
        Server.seed("GET", "/api/mall/getProductDetail", detailJson);
        ExchangeInfoEn info = new ExchangeInfoEn();
        info.id = 70;
        info.name = "Spring";
        // As ExchangeFragment opens it, with the exchange activity the product belongs to.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MallExchangeDetailActivity.class).putExtra("product_id", productId);
        // The info goes in through a Bundle merged by putExtras, under the intent_exchange_info
        // key the screen reads.
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putParcelable("intent_exchange_info", info);
        intent.putExtras(bundle);
        MallExchangeDetailActivity activity = Robolectric.buildActivity(MallExchangeDetailActivity.class, intent).setup().get();
        Server.waitFor(() -> ((TextView) activity.findViewById(R.id.item_name)).getText().length() > 0);
        return activity;
    }

    /**
     * Mug costs 30 gold, has an inventory of 5, is limited, and is exchangeable.
     */
    private static final String MUG = "{\"product_id\":\"9\",\"product_name\":\"Mug\",\"cost_fee\":30,\"cost_fee_object\":\"gold\",\"inventory\":5,"
            + "\"is_num_limit\":1,\"exchangeable\":true,\"product_type\":\"virtual\",\"product_spec\":\"350ml\"}";

    @Test
    public void exchangesTwoAndOpensTheSuccessScreen() {
        signIn(100);
        // rsp_code 0 is the success answer, carrying the new record id.
        Server.seed("GET", "/api/mall/exchange", "{\"rsp_code\":0,\"recordId\":301}");
        Server.clearRequests();
        MallExchangeDetailActivity activity = open("9", MUG);
        assertEquals("Mug", ((TextView) activity.findViewById(R.id.item_name)).getText().toString());
        // The cost label joins cost_fee and cost_fee_object with no space: 30 and "gold" give
        // "30gold".
        assertEquals("30gold", ((TextView) activity.findViewById(R.id.cost_gold)).getText().toString());

        activity.findViewById(R.id.exchange_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText qty = (EditText) dialog.findViewById(R.id.exchange_qty);
        // The quantity dialog starts at 1.
        assertEquals("1", qty.getText().toString());
        dialog.findViewById(R.id.plus).performClick();
        dialog.findViewById(R.id.plus).performClick();
        dialog.findViewById(R.id.plus).performClick();
        // 4 would cost 120 of the 100 gold held: the count stops at 3.
        assertEquals("3", qty.getText().toString());
        dialog.findViewById(R.id.minus).performClick();
        // After one minus from 3 the quantity is 2, and the dialog's cost reads 2 × 30 = 60.
        assertEquals("60gold", ((TextView) dialog.findViewById(R.id.cost_gold)).getText().toString());
        // The confirm button is found by its okay label rather than by an id.
        withText(dialog.getWindow().getDecorView(), activity.getString(R.string.okay)).performClick();

        // The success screen starts only after the request returns. peek leaves the intent in
        // place for getNextStartedActivity below.
        Server.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The request carries the product id and the chosen quantity of 2.
        assertTrue(Server.requests().contains("product_id=9&exchange_num=2"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MallExchangeSuccessActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("exchange_qty", 0));
        assertEquals("Mug", ((MallDetailEn) next.getParcelableExtra("item_detail")).product_name);
        // Id 70 shows the exchange-activity parcel passed through unchanged from the opening
        // intent.
        assertEquals(70, ((ExchangeInfoEn) next.getParcelableExtra("exchange_info")).id);
        // The stored gold drops by the cost of the exchange: 100 − 60 = 40.
        assertEquals(40, UserInfo2.getInstance(activity).getGoldCoin());
    }

    @Test
    public void tooLittleGoldAndARefusalStopTheExchange() {
        // 20 gold is below the 30 that even one Mug costs, so the exchange button brings up the
        // no_enough_coin alert instead of the quantity dialog.
        signIn(20);
        Server.clearRequests();
        MallExchangeDetailActivity poor = open("9", MUG);
        poor.findViewById(R.id.exchange_button).performClick();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(withText(alert.getWindow().getDecorView(), poor.getString(R.string.no_enough_coin)) != null);
        // No exchange request is sent for the short-of-gold user.
        assertFalse(Server.requests().contains("mall/exchange"));

        signIn(100);
        // A non-zero rsp_code is a refusal, and its msg is what the screen toasts.
        Server.seed("GET", "/api/mall/exchange", "{\"rsp_code\":3,\"msg\":\"Sold out\"}");
        MallExchangeDetailActivity refused = open("9", MUG);
        refused.findViewById(R.id.exchange_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        withText(dialog.getWindow().getDecorView(), refused.getString(R.string.okay)).performClick();
        Server.waitFor(() -> "Sold out".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(refused).getNextStartedActivity());
        // A refusal leaves the stored gold at 100.
        assertEquals(100, UserInfo2.getInstance(refused).getGoldCoin());

        // A server error answer: the shared error toast, and nothing else happens.
        Server.seed("GET", "/api/mall/exchange", 500, "{\"message\":\"Try later\"}");
        // The okay button of the same dialog is pressed again, now with a 500 answer seeded, so
        // the error path is reached from the same screen.
        withText(dialog.getWindow().getDecorView(), refused.getString(R.string.okay)).performClick();
        Server.waitFor(() -> "Try later".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(refused).getNextStartedActivity());
    }

    @Test
    public void aProductNoLongerExchangeableCannotBeExchanged() {
        signIn(100);
        // This product has exchangeable false and no inventory or limit fields.
        MallExchangeDetailActivity activity = open("10", "{\"product_id\":\"10\",\"product_name\":\"Cap\",\"cost_fee\":10,\"exchangeable\":false}");
        TextView button = (TextView) activity.findViewById(R.id.exchange_button);
        // The button is disabled and relabelled done_exchanged, so no dialog can open.
        assertFalse(button.isEnabled());
        assertEquals(activity.getString(R.string.done_exchanged), button.getText().toString());
    }
}
