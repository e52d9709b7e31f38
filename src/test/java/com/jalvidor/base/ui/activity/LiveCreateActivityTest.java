/*
 * Builds the create-live screen and checks that tapping the review row starts
 * LiveEvaluateActivity.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.jalvidor.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The create-live entry screen leads to the evaluation form choice. */
@RunWith(RobolectricTestRunner.class)
public class LiveCreateActivityTest {

    @Test
    public void theReviewRowOpensTheEvaluationFormChoice() {
        // No reply is seeded, and the screen needs none for this row to work.
        LiveCreateActivity activity = Robolectric.buildActivity(LiveCreateActivity.class).setup().get();
        activity.findViewById(R.id.rl_live_review).performClick();
        assertEquals(LiveEvaluateActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
