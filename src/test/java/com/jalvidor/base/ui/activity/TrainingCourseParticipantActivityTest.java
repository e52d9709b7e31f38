/*
 * Robolectric tests for the participant screen of a training class, run against responses seeded
 * into the Server helper. The first test opens the class detail and waits until it has loaded its
 * approved count. It then opens the participant screen for the same class and checks the paging
 * query of the list request, the four-column rows and the empty container's style, and that
 * finishing the screen sends a new detail request. The second test covers an empty result, a
 * failed load and a retry from the retry button. Each response is seeded with Server.seed before
 * the screen that requests it opens.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.Server;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The approved participants of a training class, four to a row, opened from its detail. */
@RunWith(RobolectricTestRunner.class)
public class TrainingCourseParticipantActivityTest {

    /**
     * Puts the class id under the "training_id" extra and runs the screen through setup, so
     * create, start and resume have all run; the controller is returned so the caller can finish
     * or destroy the screen later.
     */
    private static ActivityController<TrainingCourseParticipantActivity> open(String trainingId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrainingCourseParticipantActivity.class);
        intent.putExtra("training_id", trainingId);
        return Robolectric.buildActivity(TrainingCourseParticipantActivity.class, intent).setup();
    }

    /**
     * Builds one student JSON object whose image path comes from the id, so student("3", name)
     * carries the image img/3.png.
     */
    private static String student(String id, String name) {
        return "{\"student_id\":\"" + id + "\",\"student_name\":\"" + name + "\",\"student_img\":\"img/" + id + ".png\"}";
    }

    /**
     * Asks the adapter wrapped inside the list's HeaderViewListAdapter for a fresh row view and
     * picks one of its four cells; the wrapped adapter counts rows, not students, and column must
     * be 0 to 3 or the array lookup throws.
     */
    private static View column(ListView list, int row, int column) {
        View rowView = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(row, null, list);
        int[] ids = {R.id.column0, R.id.column1, R.id.column2, R.id.column3};
        return rowView.findViewById(ids[column]);
    }

    @Test
    public void listsTheParticipantsFourToARowAndTellsTheDetailTheCountOnLeaving() {
        // Reuses the class 301 fixture with its quoted id swapped to 306, so the detail and the
        // participant screen refer to the same class.
        Server.seed("GET", "/api/training_class/detail", TrainingCourseDetailActivityTest.CLASS_301.replace("\"301\"", "\"306\""));
        // Five students at four per row give two rows: the first four fill row 0 and the fifth
        // sits alone in row 1.
        Server.seed("GET", "/api/training_class/list_student", "[" + student("1", "Ann") + "," + student("2", "Ben") + ","
                + student("3", "Cal") + "," + student("4", "Dee") + "," + student("5", "Eve") + "]");
        TrainingCourseDetailActivity detail = TrainingCourseDetailActivityTest.open("306", false);
        Button button = (Button) detail.findViewById(R.id.view_train_btn);
        // A non-null tag on the detail's button shows the detail response has been applied;
        // clearing the request log afterwards keeps the detail's own calls out of the checks that
        // follow.
        Server.waitFor(() -> button.getTag() != null);
        Server.clearRequests();

        ActivityController<TrainingCourseParticipantActivity> controller = open("306");
        TrainingCourseParticipantActivity activity = controller.get();
        ListView list = (ListView) activity.findViewById(R.id.lv_participant);
        // The list fills asynchronously, so the test waits for the two rows worked out above.
        Server.waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 2);
        // The first page is asked for with index 1 and size 20, with the class id sent as plan_id.
        assertTrue(Server.requests().contains("\"query\":\"plan_id=306&index=1&size=20\""));
        assertEquals("Ann", ((TextView) column(list, 0, 0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("Dee", ((TextView) column(list, 0, 3).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("Eve", ((TextView) column(list, 1, 0).findViewById(R.id.tv_name)).getText().toString());
        // The second row has only one student, so its unused cells are INVISIBLE, not GONE, and
        // still take up their space in the row.
        assertEquals(View.INVISIBLE, column(list, 1, 1).getVisibility());
        // NORMAL means the container has stepped aside because data arrived.
        assertEquals(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL,
                ((EmptyEmbeddedContainer) activity.findViewById(R.id.empty_container)).getType());

        // The detail said 3 were approved; 5 are listed, so the detail loads again.
        Server.clearRequests();
        activity.finish();
        // Finishing the screen is all it takes; the wait accepts any logged request that names the
        // detail path.
        Server.waitFor(() -> Server.requests().contains("/api/training_class/detail"));
        controller.destroy();
    }

    @Test
    public void emptyListSaysSoAndAFailedLoadOffersRetry() {
        // An empty array is a successful load with nothing in it, which gives the NODATA style
        // rather than RETRY.
        Server.seed("GET", "/api/training_class/list_student", "[]");
        ActivityController<TrainingCourseParticipantActivity> emptyOne = open("307");
        EmptyEmbeddedContainer empty = (EmptyEmbeddedContainer) emptyOne.get().findViewById(R.id.empty_container);
        Server.waitFor(() -> empty.getType() == EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
        emptyOne.destroy();

        // A 500 status, with any body, counts as a failed load and gives the RETRY style.
        Server.seed("GET", "/api/training_class/list_student", 500, "{}");
        TrainingCourseParticipantActivity failed = open("308").get();
        EmptyEmbeddedContainer failedEmpty = (EmptyEmbeddedContainer) failed.findViewById(R.id.empty_container);
        Server.waitFor(() -> failedEmpty.getType() == EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);

        // The success response is seeded before the click so the retry request finds it.
        Server.seed("GET", "/api/training_class/list_student", "[" + student("9", "Ivy") + "]");
        Server.clearRequests();
        failedEmpty.findViewById(R.id.empty_retry_btn).performClick();
        ListView list = (ListView) failed.findViewById(R.id.lv_participant);
        Server.waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 1);
        assertEquals(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL, failedEmpty.getType());
        // The retry asks again for the first page of the same class.
        assertTrue(Server.requests().contains("\"query\":\"plan_id=308&index=1&size=20\""));
    }
}
