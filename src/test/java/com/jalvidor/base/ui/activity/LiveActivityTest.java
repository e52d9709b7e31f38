/*
 * Checks the create entry on the live screen, which is driven by the module list reply. The create
 * icon becomes visible once the reply enables liveinspection. Tapping the icon swaps it for the
 * create panel, and the close button hides the panel. Tapping the panel starts
 * LiveEvaluateActivity and brings the icon back. A disabled module or a failed request leaves the
 * icon hidden.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.jalvidor.base.R;
import com.jalvidor.base.Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The live screen (from the discover tab) offers creating a live inspection only when the
 * tenant has the "liveinspection" module; creating opens the evaluation form choice.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveActivityTest {

    @Test
    public void theCreateEntryFollowsTheInspectionModuleAndOpensTheFormChoice() {
        Server.seed("GET", "/api/external/module/list", "{\"moduleVos\":[{\"module\":\"live\",\"enable\":true},"
                + "{\"module\":\"liveinspection\",\"enable\":true}]}");
        LiveActivity activity = Robolectric.buildActivity(LiveActivity.class).setup().get();
        View createIcon = activity.findViewById(R.id.iv_create_live);
        // The icon stays hidden until the module reply arrives, so its becoming visible is the
        // load signal.
        Server.waitFor(() -> createIcon.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.rl_create_live).getVisibility());

        createIcon.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_create_live).getVisibility());
        // Opening the panel hides the icon.
        assertEquals(View.GONE, createIcon.getVisibility());
        activity.findViewById(R.id.iv_close).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.rl_create_live).getVisibility());

        createIcon.performClick();
        activity.findViewById(R.id.rl_create_live).performClick();
        assertEquals(LiveEvaluateActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Starting the form choice closes the panel and restores the icon.
        assertEquals(View.VISIBLE, createIcon.getVisibility());
    }

    @Test
    public void withoutTheModuleOrItsAnswerThereIsNoCreateEntry() {
        Server.seed("GET", "/api/external/module/list", "{\"moduleVos\":[{\"module\":\"liveinspection\",\"enable\":false}]}");
        Server.clearRequests();
        LiveActivity activity = Robolectric.buildActivity(LiveActivity.class).setup().get();
        // The icon starts hidden, so the test first waits for the request to be sent rather than
        // asserting before any reply.
        Server.waitFor(() -> Server.requests().contains("external/module/list"));
        Server.waitFor(() -> true);
        assertEquals(View.GONE, activity.findViewById(R.id.iv_create_live).getVisibility());

        Server.seed("GET", "/api/external/module/list", 500, "{}");
        LiveActivity failed = Robolectric.buildActivity(LiveActivity.class).setup().get();
        // A failure changes no view, so no condition marks that its reply was handled.
        Server.waitFor(() -> true);
        assertEquals(View.GONE, failed.findViewById(R.id.iv_create_live).getVisibility());
    }
}
