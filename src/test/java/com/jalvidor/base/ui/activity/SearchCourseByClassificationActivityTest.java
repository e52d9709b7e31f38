/*
 * Opens the course list for one classification with a Classification Parcelable in the Intent, as
 * a caller that picked one would. It waits for the seeded course in the first tab, then checks the
 * classification name and the study_plan count of 1 from total_size somewhere in the window. The
 * logged requests must carry classification_id=21 for both the study_arrange and elective types.
 */
package com.jalvidor.base.ui.activity;

import static com.jalvidor.base.ui.activity.SearchCourseActivityTest.findText;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.jalvidor.base.R;
import com.jalvidor.base.Server;
import com.jalvidor.base.common.entity.Classification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The courses of one classification, as the home navigation and the tree open it. */
@RunWith(RobolectricTestRunner.class)
public class SearchCourseByClassificationActivityTest {

    @Test
    public void showsTheClassificationsCoursesInBothKinds() {
        Server.seed("GET", "/api/studyArrange/search-by-classification", "{\"page\":{\"current_index\":1,\"total_size\":1},\"items\":["
                + "{\"item_id\":301,\"item_type\":\"course\",\"item_name\":\"Safety basics\",\"plan\":{\"id\":7,\"name\":\"Onboarding plan\"}}]}");
        // Cleared after seeding so only this screen's requests are checked.
        Server.clearRequests();
        Classification classification = new Classification();
        classification.id = 21;
        classification.name = "Management";

        SearchCourseByClassificationActivity activity = Robolectric.buildActivity(SearchCourseByClassificationActivity.class,
                new Intent().putExtra("classification", classification)).setup().get();
        // Fragment 0 is the study tab whose course is awaited.
        View tab = activity.getSupportFragmentManager().getFragments().get(0).getView();
        Server.waitFor(() -> findText(tab, "Safety basics") != null);

        // Searches the whole window, so the name is found wherever the screen places it.
        assertNotNull(findText(activity.getWindow().getDecorView(), "Management"));
        assertNotNull(findText(activity.getWindow().getDecorView(), activity.getString(R.string.study_plan) + "(1)"));
        String sent = Server.requests();
        // One classification id is sent with both types.
        assertTrue(sent, sent.contains("classification_id=21") && sent.contains("type=study_arrange") && sent.contains("type=elective"));
    }
}
