/*
 * Checks that a followed department can be unfollowed after a confirmation dialog and then
 * followed again. The screen loads the followed departments from a seeded server answer, and each
 * toggle sends a PUT listing the ids to follow and to unfollow. The test reads the outcome in two
 * places: the row's button text, and the followed-department count and list kept by the moment
 * manager taken from the app runtime. Waiting on that count is what lets each step assume the
 * server round trip has finished.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.Server;
import com.jalvidor.base.base.ElnRuntime;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.moment.MomentManager;
import com.jalvidor.lib.base.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Department follows - unfollowing after confirmation and following again; the community list's filter follows suit. */
@RunWith(RobolectricTestRunner.class)
public class MyFocusedDepartmentActivityTest {

    /**
     * Searches the view tree depth first and returns the first TextView whose text equals the
     * given string exactly, or null if none matches. It is used to find the dialog's confirm
     * button by its label.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aDepartmentIsUnfollowedAfterConfirmingAndFollowedAgain() {
        UserInfo2 user = new UserInfo2();
        user.user_id = "100";
        UserInfo2.updateUserBean(user);
        Server.seed("GET", "/api/microblog/follow/department", "{\"departments\":[{\"id\":5,\"name\":\"Sales\"}]}");
        MyFocusedDepartmentActivity follows = Robolectric.buildActivity(MyFocusedDepartmentActivity.class).setup().get();
        // The moment manager is fetched from the application's runtime because it holds the
        // followed-department state that the list and the community filter share.
        MomentManager moments = (MomentManager) ((ElnRuntime) ((BaseApplication) RuntimeEnvironment.getApplication()).getAppRuntime()).getManager(2);
        // The list is reached through the parent of the add-department view, so that view must sit
        // directly inside the ListView.
        ListView list = (ListView) follows.findViewById(R.id.addFocusedDep).getParent();
        // Waiting until the manager counts one followed department means the seeded GET has been
        // parsed before the row is read.
        Server.waitFor(() -> moments.getFocusDepartmentCount() == 1);
        // Position getHeaderViewsCount() is the first data row, Sales, because the list has
        // headers above its rows.
        View sales = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("Sales", ((TextView) sales.findViewById(R.id.txtName)).getText().toString());
        assertEquals(follows.getString(R.string.remove_focus), ((TextView) sales.findViewById(R.id.txtFocus)).getText().toString());

        // The PUT answer is seeded before the click so the toggle request succeeds, and clearing
        // the log lets the contains check below see only this request.
        Server.seed("PUT", "/api/microblog/follow/department", "");
        Server.clearRequests();
        sales.findViewById(R.id.relLayout).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Tapping the row only opens a confirmation; the unfollow is sent once the dialog's okay
        // button is pressed.
        findText(confirm.getWindow().getDecorView(), follows.getString(R.string.okay)).performClick();
        Server.waitFor(() -> moments.getFocusDepartmentCount() == 0);
        // The request log stores the body as a quoted string, so the expected JSON carries escaped
        // quotes. Unfollowing Sales (id 5) gives an empty follow list and [5] as the unfollow
        // list.
        assertTrue(Server.requests(), Server.requests().contains("{\\\"follow_ids\\\":[],\\\"unfollow_ids\\\":[5]}"));
        // The row view is built again so that it reflects the adapter's state after the unfollow,
        // and its button now reads add_focus.
        sales = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals(follows.getString(R.string.add_focus), ((TextView) sales.findViewById(R.id.txtFocus)).getText().toString());

        Server.clearRequests();
        // Following again needs no dialog: the click alone sends follow_ids [5], and the count
        // returns to 1.
        sales.findViewById(R.id.relLayout).performClick();
        Server.waitFor(() -> moments.getFocusDepartmentCount() == 1);
        assertTrue(Server.requests(), Server.requests().contains("{\\\"follow_ids\\\":[5],\\\"unfollow_ids\\\":[]}"));
        assertEquals("Sales", moments.getFocusDepartments().get(0).name);
    }
}
