/*
 * Opens the rules screen through its static start method from a bare Activity, then builds it from
 * the Intent that start produced, so the extras are exactly those start writes. Type 0 loads the
 * gold stimulate rules and type 1 the credit rules, and each rule is a child of a table read by
 * index. The tests check that zero rewards are left out, how credit and experience share one
 * detail line, that a whole credit loses its decimals, that a rule with no credit makes no row,
 * and that a failed load offers retry.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.Server;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The gold and credit reward rules. */
@RunWith(RobolectricTestRunner.class)
public class RewardRuleActivityTest {

    private static RewardRuleActivity open(int type) {
        // As the mall header (0) or a reward tab (0 gold, 1 credit) opens it.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // getNextStartedActivity hands back the Intent that start built.
        RewardRuleActivity.start(from, type);
        Intent started = Shadows.shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(RewardRuleActivity.class, started).setup().get();
    }

    private static String detail(RewardRuleActivity activity, int row) {
        ViewGroup rows = (ViewGroup) activity.findViewById(R.id.tl_content);
        return ((TextView) rows.getChildAt(row).findViewById(R.id.tv_detail)).getText().toString();
    }

    @Test
    public void goldRulesListOnlyRewardedActions() {
        // signin's gold is 0 and gets no row, leaving upgrade and exam_pass as the two rows.
        Server.seed("GET", "/api/wel/listStimulateRules", "{\"upgrade\":{\"gold\":10},\"signin\":{\"gold\":0},\"exam_pass\":{\"credit\":2.5,\"exp\":3}}");
        RewardRuleActivity activity = open(0);
        ViewGroup rows = (ViewGroup) activity.findViewById(R.id.tl_content);
        Server.waitFor(() -> rows.getChildCount() == 2);

        assertEquals(activity.getString(R.string.coin_reward_rule), ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals(activity.getString(R.string.upgrade), ((TextView) rows.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        // A gold-only rule reads reward text, 10, then the gold word.
        assertEquals(activity.getString(R.string.text_reward) + "10" + activity.getString(R.string.text_gold), detail(activity, 0));
        // exam_pass has credit and exp, joined as 2.5 credit then 3 experience, with no gold part.
        assertEquals(activity.getString(R.string.text_reward) + "2.5" + activity.getString(R.string.text_credit) + "3" + activity.getString(R.string.experience),
                detail(activity, 1));
    }

    @Test
    public void creditRulesShowWholeCreditsWithoutDecimalsAndAFailureOffersRetry() {
        // 'None' has no credit and no description, so only the Course rule makes a row.
        Server.seed("GET", "/api/wel/listCreditRules", "{\"credit_rule_list\":[{\"rule_name\":\"Course\",\"credit\":5.0,\"rule_description\":\"Pass\"},{\"rule_name\":\"None\"}]}");
        RewardRuleActivity activity = open(1);
        ViewGroup rows = (ViewGroup) activity.findViewById(R.id.tl_content);
        Server.waitFor(() -> rows.getChildCount() == 1);
        // Credit 5.0 shows as 5; the description comes first, then the ideographic space U+3000,
        // the most_text_reward text, the credit word and two trailing spaces.
        assertEquals("Pass\u3000" + activity.getString(R.string.most_text_reward) + "5" + activity.getString(R.string.text_credit) + "  ", detail(activity, 0));

        // A 500 on the gold rules gives RETRY.
        Server.seed("GET", "/api/wel/listStimulateRules", 500, "{}");
        RewardRuleActivity failed = open(0);
        EmptyEmbeddedContainer empty = (EmptyEmbeddedContainer) failed.findViewById(R.id.empty_container);
        Server.waitFor(() -> empty.getType() == EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
    }
}
