/*
 * Opens the reward history with Index 1 so its pager starts on the gold tab, seeding the gold and
 * credit endpoints so either tab can load. goldList picks the fragment whose listType is 1, and
 * the totals are looked up by id inside its list view. The first test checks the total, the spent
 * amount, one record row and the link to the rules screen; the second checks that a missing
 * cost_count shows as zero spent.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.Server;
import com.jalvidor.base.ui.fragment.RewardDetailFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The credit and gold history tabs, opened at the gold tab as the profile screen does. */
@RunWith(RobolectricTestRunner.class)
public class RewardDetailActivityTest {

    /** Opens the history at the gold tab, as the profile screen does, with these gold answers. */
    private static RewardDetailActivity openAtGold(String gainCost, String goldList) {
        // The credit answers are fixed, so only the gold answers differ between tests.
        Server.seed("GET", "/api/wel/getGoldGainCost", gainCost);
        Server.seed("GET", "/api/wel/getGoldList", goldList);
        Server.seed("GET", "/api/wel/getCreditCount", "{\"total_credit\":12.0}");
        Server.seed("GET", "/api/wel/getCreditList", "[]");
        // Index 1 is the gold tab, as the pager's current item check confirms.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RewardDetailActivity.class).putExtra("Index", 1);
        return Robolectric.buildActivity(RewardDetailActivity.class, intent).setup().get();
    }

    private static ListView goldList(RewardDetailActivity activity) {
        // Keeps the last fragment with listType 1; if none matches, gold stays null and getView
        // throws a NullPointerException.
        RewardDetailFragment gold = null;
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof RewardDetailFragment && ((RewardDetailFragment) f).listType == 1) {
                gold = (RewardDetailFragment) f;
            }
        }
        return (ListView) gold.getView().findViewById(R.id.listview);
    }

    @Test
    public void goldTabShowsTotalsAndRecordsAndLeadsToTheRules() {
        RewardDetailActivity activity = openAtGold("{\"total_count\":\"120\",\"gain_count\":\"150\",\"cost_count\":\"-30\"}",
                "[{\"item_id\":\"8\",\"type\":\"Sign in\",\"item_name\":\"daily\",\"item_gold\":\"2\",\"item_time\":\"2020-01-02 10:00:00\"}]");
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.tab_pager)).getCurrentItem());

        ListView list = goldList(activity);
        // The total is found by id on the list view itself, among its child views.
        TextView total = (TextView) list.findViewById(R.id.tv_total_coin);
        // Waits for one record row and a total of 120 from total_count.
        Server.waitFor(() -> KnowledgeBaseActivityTest.rows(list) == 1 && "120".equals(total.getText().toString()));
        // cost_count -30 is shown as 30 between the my_has_cost and text_gold strings, without the
        // minus sign.
        assertEquals(activity.getString(R.string.my_has_cost) + "30" + activity.getString(R.string.text_gold),
                ((TextView) list.findViewById(R.id.tv_cost_coin)).getText().toString());

        // The 'more' view opens the rule screen.
        list.findViewById(R.id.tv_more_coin).performClick();
        assertEquals(RewardRuleActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void goldTabWithoutASpentAmountShowsZeroSpent() {
        // No cost_count at all; the spent text must read 0.
        RewardDetailActivity activity = openAtGold("{\"total_count\":\"120\",\"gain_count\":\"150\"}", "[]");
        ListView list = goldList(activity);
        TextView total = (TextView) list.findViewById(R.id.tv_total_coin);
        Server.waitFor(() -> "120".equals(total.getText().toString()));
        assertEquals(activity.getString(R.string.my_has_cost) + "0" + activity.getString(R.string.text_gold),
                ((TextView) list.findViewById(R.id.tv_cost_coin)).getText().toString());
    }
}
