/*
 * Checks the teaching screen as a tutor sees it and as an apprentice sees it. A tutor gets two
 * pager pages, opens on the second (the tutor task list), and sees the title bar and the
 * release-task button. An apprentice gets one page with both hidden, and the
 * apprenticeship-relation button appears once the learner list has answered. A tap on a task row
 * opens its detail with the plan id, the learner's user id and a type of "tutor" or "learner".
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.Server;
import com.jalvidor.base.common.entity.UserInfo2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The teaching screen for a tutor (two pages, tutor tasks) and for an apprentice (one page). */
@RunWith(RobolectricTestRunner.class)
public class MyTeachingActivityTest {

    /**
     * Stores the signed-in user; is_tutor decides which pages and buttons the screen builds.
     */
    static void signIn(String userId, boolean tutor) {
        UserInfo2 user = new UserInfo2();
        user.user_id = userId;
        user.person_name = "User " + userId;
        user.is_tutor = tutor;
        UserInfo2.updateUserBean(user);
    }

    /** The row view the list shows for item i (the list's header is left out). */
    static View row(ListView list, int i) {
        // Going through the wrapped adapter makes i a plain item index with no header offset. The
        // cast fails if the list has no header or footer wrapper.
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        return adapter.getWrappedAdapter().getView(i, null, list);
    }

    /**
     * Returns the ListView on the given pager page after asserting that the page exists. It relies
     * on the fragment's view having been created by the activity's setup.
     */
    private static ListView pageList(MyTeachingActivity activity, int page) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.practice_report_vp);
        assertTrue(pager.getAdapter().getCount() > page);
        View pageView = ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView();
        return (ListView) pageView.findViewById(R.id.lv_master_list);
    }

    @Test
    public void tutorSeesTheTutorTasksAndOpensOneAsViewOnly() {
        signIn("10", true);
        // The learner list is seeded empty even for the tutor, because the tutor screen also has
        // the learner page.
        Server.seed("GET", "/api/teaching/learner/task/list", "[]");
        Server.seed("GET", "/api/teaching/tutor/task/list",
                "[{\"plan_id\":501,\"name\":\"Forklift basics\",\"user_id\":77,\"user_name\":\"Bob\",\"status\":\"passed\"},"
                        + "{\"plan_id\":502,\"name\":\"Safety walk\",\"user_id\":78,\"user_name\":\"Carol\",\"status\":\"doing\"}]");
        Server.clearRequests();

        MyTeachingActivity activity = Robolectric.buildActivity(MyTeachingActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.practice_report_vp);
        // A tutor gets two pages, and the pager opens at index 1, the tutor task page.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_title).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_release_task).getVisibility());

        // Waiting for the tutor list request to appear in the log comes before reading the page's
        // list.
        Server.waitFor(() -> Server.requests().contains("teaching/tutor/task/list"));
        ListView list = pageList(activity, 1);
        // Header and footer views are subtracted so that the count compares with the two seeded
        // tasks.
        Server.waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
        View first = row(list, 0);
        assertEquals("Forklift basics", ((TextView) first.findViewById(R.id.tv_task_title)).getText().toString());
        // Status "passed" is shown as 已完成, and "doing" as 未完成.
        assertEquals("已完成", ((TextView) first.findViewById(R.id.tv_task_statue)).getText().toString());
        assertEquals("未完成", ((TextView) row(list, 1).findViewById(R.id.tv_task_statue)).getText().toString());
        assertTrue(Server.requests().contains("page=1&page_count=20"));

        // The click goes to ll_task_item inside the row, and the detail screen receives the row's
        // user_id 77 and plan_id 501, with type "tutor".
        first.findViewById(R.id.ll_task_item).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MasterTaskDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("77", next.getStringExtra("user_id"));
        assertEquals("501", next.getStringExtra("plan_id"));
        assertEquals("tutor", next.getStringExtra("type"));

        // Release-task opens MasterSueTaskActivity, and the title bar's right area opens
        // QrCodeActivity.
        activity.findViewById(R.id.btn_release_task).performClick();
        assertEquals(MasterSueTaskActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.titleRightRl.performClick();
        assertEquals(QrCodeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void apprenticeGetsOnePageAndTheRelationButtonOnceTheListAnswers() {
        // A non-tutor is signed in, and only the learner list is seeded.
        signIn("11", false);
        Server.seed("GET", "/api/teaching/learner/task/list",
                "[{\"plan_id\":601,\"name\":\"Welding\",\"user_id\":11,\"user_name\":\"Dan\",\"status\":\"failed\"}]");
        Server.clearRequests();

        MyTeachingActivity activity = Robolectric.buildActivity(MyTeachingActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.practice_report_vp);
        // One page at index 0, with the title bar and the release button GONE.
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_title).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_release_task).getVisibility());

        ListView list = pageList(activity, 0);
        // The relation button is made visible only after the learner list has answered, so its
        // visibility works as the load signal.
        Server.waitFor(() -> activity.findViewById(R.id.btn_apprenticeship_relation).getVisibility() == View.VISIBLE);
        // Status "failed" is shown as 失败.
        assertEquals("失败", ((TextView) row(list, 0).findViewById(R.id.tv_task_statue)).getText().toString());
        row(list, 0).findViewById(R.id.ll_task_item).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // A row tapped from the learner page passes type "learner".
        assertEquals("learner", next.getStringExtra("type"));
        assertEquals("601", next.getStringExtra("plan_id"));

        activity.findViewById(R.id.btn_apprenticeship_relation).performClick();
        assertEquals(MasterCaptureActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
