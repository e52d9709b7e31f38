/*
 * Tests the learning map screen, started through LearningMapActivity.start from a plain host
 * activity. The first test seeds a route list and checks the header values. It then checks that
 * each route sits at its position in a 12-cell grid with empty cells hidden, that a route cell
 * opens its route list with the id as a String, and that the avatar dialog shows the progress
 * lines and the department. The second test makes the request fail and waits for an observer
 * registered with the app runtime to be told. It then checks that the avatar only shows a toast
 * and that no grid exists.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.Server;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.base.ElnRuntime;
import com.jalvidor.base.base.ResultHolder;
import com.jalvidor.base.common.entity.RouteProgress;
import com.jalvidor.base.moment.ApiResponseDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The learning map: the user's progress and the routes laid out on it. */
@RunWith(RobolectricTestRunner.class)
public class LearningMapActivityTest {

    /** Started as the discover tab starts it. */
    private LearningMapActivity open() {
        // A throwaway host captures the intent that start builds, and the map is launched from
        // that intent so any extras set by start are present.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LearningMapActivity.start(host);
        return Robolectric.buildActivity(LearningMapActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    /**
     * Collects the text of every TextView under a view, depth first, so a dialog or cell can be
     * searched for a string without knowing its layout.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    @Test
    public void routesSitInTheirCellsAndOpenTheirPhases() {
        Server.seed("GET", "/api/study-route/list", "{\"user_name\":\"Alice\",\"pass_total_num\":3,\"department_name\":\"Sales\","
                + "\"study_process_list\":[\"Joined\",\"Passed 3 phases\"],"
                + "\"page_items\":[[{\"id\":7,\"name\":\"Sales path\",\"position\":0},{\"id\":8,\"name\":\"Lead path\",\"position\":4}],[]]}");
        LearningMapActivity activity = open();
        // The grid is found only after the reply is bound. The failure test checks that it is
        // still absent.
        Server.waitFor(() -> activity.findViewById(R.id.gd_route_top) != null);
        assertEquals("Alice", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("3", ((TextView) activity.findViewById(R.id.tv_pass_num)).getText().toString());

        GridView routes = activity.findViewById(R.id.gd_route_top);
        // There are twelve cells although only two routes exist: cell 1 has no route and is
        // hidden, while cell 4 holds the second route.
        assertEquals(12, routes.getAdapter().getCount());
        View sales = routes.getAdapter().getView(0, null, routes);
        View lead = routes.getAdapter().getView(4, null, routes);
        assertEquals(View.GONE, routes.getAdapter().getView(1, null, routes).getVisibility());
        assertTrue(texts(lead).contains("Lead path"));

        sales.performClick();
        Intent route = shadowOf(activity).getNextStartedActivity();
        assertEquals(LearningMapRouteListActivity.class.getName(), route.getComponent().getClassName());
        // Route id 7 travels inside the Bundle extra named bundle, as a String.
        assertEquals("7", route.getBundleExtra("bundle").getString("id"));

        activity.findViewById(R.id.rl_avatar).performClick();
        List<String> shown = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // The progress lines are joined into one text with a newline after each one, the last
        // included.
        assertTrue(shown.toString(), shown.contains("Joined\nPassed 3 phases\n") && shown.contains("Sales"));
    }

    @Test
    public void withoutAnAnswerTheAvatarOnlySaysTheNetworkFailed() {
        Server.seed("GET", "/api/study-route/list", 500, "{}");
        // An array so the anonymous observer can set it. It flips when the runtime dispatches the
        // learning map reply, whether or not the reply succeeded.
        boolean[] answered = {false};
        ((ElnRuntime) ElnApplication.getInstance().getAppRuntime()).addObserver(new ApiResponseDispatcher() {
            @Override
            public void respLearningMapInfo(boolean success, ResultHolder<RouteProgress> data) {
                answered[0] = true;
            }
        });
        LearningMapActivity activity = open();
        // A failed load changes no view, so the observer's flag is the only signal that the reply
        // was handled.
        Server.waitFor(() -> answered[0]);
        activity.findViewById(R.id.rl_avatar).performClick();
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
        // When the load failed, the grid view is never found.
        assertEquals(null, activity.findViewById(R.id.gd_route_top));
    }
}
