/*
 * Checks the birthday screen. getBirthdayIndex returns the day, its lunar date and the people, and
 * the screen lays them out three to a list row under a header that holds the dates. Blessing
 * someone posts their staff_id to birthdayBless; on success it raises that person's count by one
 * and marks the button done. The title's right button opens BirthdayTimeListActivity, and a failed
 * load leaves the retry style.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.Server;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Today's birthdays, three to a row, and sending a blessing. */
@RunWith(RobolectricTestRunner.class)
public class BirthdayActivityTest {

    @Test
    public void listsTodaysBirthdaysAndSendsABlessing() {
        Server.seed("GET", "/api/birthday/getBirthdayIndex", "{\"new_day\":\"2020-05-17\",\"lunar_date\":\"4-25\",\"new_bless\":true,\"birth_list\":["
                + "{\"staff_id\":7,\"staff_name\":\"Bob\",\"dept_name\":\"HR\",\"blessing_count\":2},{\"staff_id\":8,\"staff_name\":\"Cy\",\"has_blessed\":true,\"blessing_count\":1},"
                + "{\"staff_id\":9,\"staff_name\":\"Di\"},{\"staff_id\":10,\"staff_name\":\"Ed\"}]}");
        Server.seed("POST", "/api/birthday/birthdayBless", "");
        Server.clearRequests();
        BirthdayActivity activity = Robolectric.buildActivity(BirthdayActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lv_birth);
        // Four people at three to a row make two rows: ceil(4 / 3) = 2.
        Server.waitFor(() -> KnowledgeBaseActivityTest.rows(list) == 2);

        // The header shows the date, then the lunar label and lunar date in parentheses. It is
        // found through the list because it is a header view.
        assertEquals("2020-05-17(" + activity.getString(R.string.lunar) + "4-25)",
                ((TextView) list.findViewById(R.id.birthday_main_tip_top_TV)).getText().toString());
        // The load asks for 15 people per page.
        assertTrue(Server.requests().contains("page_count=15"));
        View first = KnowledgeBaseActivityTest.row(list, 0);
        View bob = first.findViewById(R.id.birth_list_item_0);
        assertEquals("Bob", ((TextView) bob.findViewById(R.id.flowview_item_text_name)).getText().toString());
        // The second person has has_blessed true, so their button starts in the done state.
        assertEquals(activity.getString(R.string.blessDone),
                ((Button) first.findViewById(R.id.birth_list_item_1).findViewById(R.id.btn_bless)).getText().toString());
        // Row 1 holds only the fourth person, in its first slot; the empty second slot is
        // INVISIBLE rather than GONE, so it still takes up its space in the row.
        assertEquals(View.INVISIBLE, KnowledgeBaseActivityTest.row(list, 1).findViewById(R.id.birth_list_item_1).getVisibility());

        bob.findViewById(R.id.btn_bless).performClick();
        // Success shows a toast that joins the bless and success strings.
        Server.waitFor(() -> (activity.getString(R.string.bless) + activity.getString(R.string.success)).equals(ShadowToast.getTextOfLatestToast()));
        // The staff_id is inside a JSON body, so it appears escaped in the request log.
        assertTrue(Server.requests().contains("\\\"staff_id\\\":7"));
        // The row is rebuilt from the adapter to read the updated state: the count goes from 2 + 1
        // to 3.
        View again = KnowledgeBaseActivityTest.row(list, 0).findViewById(R.id.birth_list_item_0);
        assertEquals("3", ((TextView) again.findViewById(R.id.tv_bless_count)).getText().toString());
        assertEquals(activity.getString(R.string.blessDone), ((Button) again.findViewById(R.id.btn_bless)).getText().toString());

        activity.findViewById(R.id.title_right_rl).performClick();
        assertEquals(BirthdayTimeListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFailedLoadOffersRetry() {
        Server.seed("GET", "/api/birthday/getBirthdayIndex", 500, "{}");
        BirthdayActivity activity = Robolectric.buildActivity(BirthdayActivity.class).setup().get();
        EmptyEmbeddedContainer empty = (EmptyEmbeddedContainer) activity.findViewById(R.id.empty_container);
        // A 500 on the index ends in RETRY, not NODATA.
        Server.waitFor(() -> empty.getType() == EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
    }
}
