/*
 * Opens the all-courses screen, whose label grid comes from the classification list and whose two
 * tabs, newest at index 0 and hottest at 1, each load their own endpoint. Newest answers with a
 * course while hottest answers 500, so one run sees a filled tab and a retry state side by side.
 * Clicking a label reloads with that label's id, and clicking the course opens its detail. Text
 * lookup and clicks use the helpers from SearchCourseActivityTest.
 */
package com.jalvidor.base.ui.activity;

import static com.jalvidor.base.ui.activity.SearchCourseActivityTest.clickText;
import static com.jalvidor.base.ui.activity.SearchCourseActivityTest.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.jalvidor.base.R;
import com.jalvidor.base.Server;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** All optional courses, newest and hottest, filtered by a classification label. */
@RunWith(RobolectricTestRunner.class)
public class RecommendAllActivityTest {

    /**
     * Tabs are looked up by their place in the fragment manager's list.
     */
    private static View tab(RecommendAllActivity activity, int index) {
        return activity.getSupportFragmentManager().getFragments().get(index).getView();
    }

    @Test
    public void labelsFilterTheNewestAndHottestCourses() {
        Server.seed("GET", "/api/optional-course/classification/list", "[{\"id\":31,\"name\":\"Finance\"}]");
        Server.seed("GET", "/api/optional-course/search-newest-by-classification",
                "{\"optionalCourses\":[{\"id\":501,\"name\":\"Customer care\",\"type\":\"course\",\"plan\":{\"id\":8}}]}");
        Server.seed("GET", "/api/optional-course/search-hottest-by-classification", 500, "{}");
        Server.clearRequests();

        RecommendAllActivity activity = Robolectric.buildActivity(RecommendAllActivity.class).setup().get();
        View labels = activity.findViewById(R.id.egv_course_label);
        // Both tabs must settle: newest shows its course and hottest its retry state.
        Server.waitFor(() -> findText(tab(activity, 0), "Customer care") != null
                && ((EmptyEmbeddedContainer) tab(activity, 1).findViewById(R.id.empty_container)).getType()
                        == EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
        // An all_classification label is shown beside the seeded Finance label.
        assertNotNull(findText(labels, activity.getString(R.string.all_classification)));
        String sent = Server.requests();
        // On the first load no request carries classification_id.
        assertTrue(sent, !sent.contains("classification_id"));

        // Cleared so only requests from the label click are checked.
        Server.clearRequests();
        clickText(labels, "Finance");
        // Waits for the hottest request, then checks the newest request carries
        // classification_id=31, Finance's id.
        Server.waitFor(() -> Server.requests().contains("search-hottest-by-classification"));
        sent = Server.requests();
        assertTrue(sent, sent.contains("\"path\":\"/api/optional-course/search-newest-by-classification\",\"query\":\"")
                && sent.contains("classification_id=31"));

        // The course found in the newest tab opens the course detail screen.
        clickText(tab(activity, 0), "Customer care");
        assertEquals(CourseDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
