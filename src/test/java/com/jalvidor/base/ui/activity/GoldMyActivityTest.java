/*
 * Checks that the gold screen shows its title, loads the bundled HTML page into its web view and
 * starts the reward-rules screen when actionHowReward is called directly, standing for the page's
 * call into the app.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.jalvidor.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The gold page (a bundled web page) and its "how to earn" call into the app. */
@RunWith(RobolectricTestRunner.class)
public class GoldMyActivityTest {

    @Test
    public void loadsTheGoldPageAndItsRuleLinkOpensTheGoldRules() {
        GoldMyActivity activity = Robolectric.buildActivity(GoldMyActivity.class).setup().get();
        assertEquals(activity.getString(R.string.title_gold_detail), ((TextView) activity.findViewById(R.id.title)).getText().toString());
        // The test reads the activity's webView field directly, and the shadow reports the last
        // URL that was loaded.
        assertEquals("file:///android_asset/html/module/info/gold/index.html", shadowOf(activity.webView).getLastLoadedUrl());

        activity.actionHowReward();
        assertEquals(RewardRuleActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
