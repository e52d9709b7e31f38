/*
 * Runs the home screen signed in, with every server call answered from seeds keyed by method and
 * path. The first test waits for tasks, recommended courses, banners and the badge count together,
 * then checks clicks and tab switching by fragment tag. The second makes the calls fail or come
 * back empty and checks cached tasks and placeholders. It restores the default seeds afterwards,
 * because the seeds persist across tests in the JVM. The third removes the active network and
 * checks the no-network bar.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.Server;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.util.PreferenceHelper;
import com.jalvidor.base.moment.BadgeManager;
import com.jalvidor.base.ui.home.entity.HomeBannerEn;
import com.jalvidor.lib.base.BaseApplication;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home screen signed in, fed by the server stand-in; its tabs, banners, cards and badge. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * One course task and one exam task, both in plan 7. The course task's item_id 301 is what its
     * click must pass on.
     */
    private static final String TASKS = "[{\"item_type\":\"course\",\"item_id\":301,\"item_name\":\"Safety basics\",\"task_source\":\"training\","
            + "\"valid_status\":\"valid\",\"valid_time\":\"7 days left\",\"plan\":{\"id\":7,\"name\":\"Onboarding plan\"}},"
            + "{\"item_type\":\"exam\",\"item_id\":401,\"item_name\":\"Safety quiz\",\"task_source\":\"elective\",\"solution_id\":\"0\","
            + "\"valid_status\":\"valid\",\"valid_time\":\"7 days left\",\"plan\":{\"id\":7,\"name\":\"Onboarding plan\"}}]";
    /**
     * Only two recommended courses, so the third slot stays hidden.
     */
    private static final String COURSES = "{\"optionalCourses\":[{\"id\":501,\"name\":\"Customer care\",\"type\":\"course\",\"plan\":{\"id\":8}},"
            + "{\"id\":502,\"name\":\"Product tour\",\"type\":\"course\",\"plan\":{\"id\":8}}]}";
    /**
     * Banner 11 has its link switch on and points to course 302 in plan 9. Banner 12 has its link
     * switch off, so clicking it starts nothing.
     */
    private static final String BANNERS = "[{\"id\":11,\"image_url\":\"images/b1.png\",\"link_switch\":1,\"link_type\":1,\"link_course_id\":302,\"plan\":{\"id\":9}},"
            + "{\"id\":12,\"image_url\":\"images/b2.png\",\"link_switch\":0,\"link_type\":0}]";

    /** Signed in as the app stores a user after LoginProtocol.login and loadLoginInfo. */
    private HomeActivity startSignedIn() {
        // The ticket, online flag and user are stored before the activity is built, and both
        // account paths are seeded, so the start finds a signed-in state and gets replies from
        // those paths.
        PreferenceHelper.getInstance().put("ticket", "tk-1").put("key_isOnline", true).commit();
        UserInfo2 user = new UserInfo2();
        user.user_id = "u1";
        user.person_name = "Alice";
        UserInfo2.updateUserBean(user);
        Server.seed("GET", "/api/account/getLoginInfo", "{\"user_id\":\"u1\",\"person_name\":\"Alice\",\"level\":2,\"gold\":50}");
        Server.seed("GET", "/api/account/getBaseData", "{}");
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /**
     * Throws ClassCastException if the id is not a TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Only pages the pager has already created are its children, so a banner whose page does not
     * exist yet fails with AssertionError. A child without a HomeBannerEn tag would throw instead.
     */
    private static View bannerPage(ViewPager pager, long bannerId) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View image = pager.getChildAt(i).findViewById(R.id.iv_ad);
            if (((HomeBannerEn) image.getTag()).id == bannerId) {
                return image;
            }
        }
        throw new AssertionError("no page for banner " + bannerId);
    }

    @Test
    public void homeShowsTheSeededTasksCoursesBannersAndBadgeAndSwitchesTabs() {
        Server.seed("GET", "/api/studyArrange/index/list", TASKS);
        Server.seed("GET", "/api/optional-course/recommendation", COURSES);
        Server.seed("GET", "/api/advertisement/get", BANNERS);
        Server.seed("GET", "/api/message/badge", "{\"badge\":4}");
        // Cleared after seeding, so the query assertion below sees only this start's requests.
        Server.clearRequests();

        HomeActivity activity = startSignedIn();
        ListView tasks = activity.findViewById(R.id.lv_study_plan);
        ViewPager banners = activity.findViewById(R.id.vp_ad);
        BadgeManager badges = (BadgeManager) BaseApplication.getInstance().getAppRuntime().getManager(8);
        // The four answers can complete in any order, so one wait covers all of them. The badge
        // manager must reach the seeded 4.
        Server.waitFor(() -> tasks.getChildCount() == 2 && banners.getAdapter() != null && badges.getBadgeCount() == 4
                && text(activity.findViewById(R.id.home_recommend_course_2), R.id.opencourse_name_text).equals("Product tour"));

        assertEquals("Safety basics", text(tasks.getChildAt(0), R.id.tv_name));
        assertEquals("Onboarding plan", text(tasks.getChildAt(0), R.id.lptaskcell_type));
        assertEquals("Safety quiz", text(tasks.getChildAt(1), R.id.tv_name));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_task_layout_empty).getVisibility());
        assertEquals("Customer care", text(activity.findViewById(R.id.home_recommend_course_1), R.id.opencourse_name_text));
        // With two seeded courses, only the first two slots are filled.
        assertEquals(View.GONE, activity.findViewById(R.id.home_recommend_course_3).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_recommend_empty).getVisibility());
        // two banners page endlessly
        assertEquals(Integer.MAX_VALUE, banners.getAdapter().getCount());
        // Banners are requested with type=3.
        assertTrue(Server.requests().contains("\"path\":\"/api/advertisement/get\",\"query\":\"type=3\""));

        // a course banner and a course task open the course's detail
        bannerPage(banners, 11).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CourseDetailActivity.class.getName(), next.getComponent().getClassName());
        // course_id comes from banner 11's link_course_id 302, and plan_id from its plan 9.
        assertEquals(302, next.getLongExtra("course_id", 0));
        assertEquals(9, next.getLongExtra("plan_id", 0));
        bannerPage(banners, 12).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        tasks.getChildAt(0).performClick();
        next = shadowOf(activity).getNextStartedActivity();
        // A course task passes its item_id 301 and plan 7.
        assertEquals(301, next.getLongExtra("course_id", 0));
        assertEquals(7, next.getLongExtra("plan_id", 0));

        // tabs
        activity.findViewById(R.id.btn_apps).performClick();
        // The tab fragment is added asynchronously, so the wait covers both its existence and its
        // visibility.
        Server.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("tab_me") != null
                && activity.getSupportFragmentManager().findFragmentByTag("tab_me").isVisible());
        View me = activity.getSupportFragmentManager().findFragmentByTag("tab_me").getView();
        assertEquals("Alice", text(me, R.id.tv_name));
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("tab_main").isHidden());
        activity.findViewById(R.id.btn_community).performClick();
        activity.findViewById(R.id.btn_discover).performClick();
        Server.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("tab_discover") != null);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("tab_discover").isVisible());
        // Switching to discover hides the community tab shown by the click just before.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("tab_community").isHidden());
        activity.findViewById(R.id.btn_homepage).performClick();
        Server.waitFor(() -> true);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("tab_main").isVisible());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("tab_me").isHidden());
    }

    @Test
    public void failedAnswersKeepTheCachedTasksAndEmptyOnesShowThePlaceholders() throws IOException {
        // A cached task list is stored in preferences before the start, so it can be shown when
        // the live call fails.
        PreferenceHelper.getInstance().put("study_arrange", "[{\"item_type\":\"course\",\"item_id\":1,\"item_name\":\"Cached task\","
                + "\"valid_status\":\"valid\"}]").commit();
        Server.seed("GET", "/api/studyArrange/index/list", 500, "{\"message\":\"busy\"}");
        Server.seed("GET", "/api/optional-course/recommendation", "{\"optionalCourses\":[]}");
        Server.seed("GET", "/api/advertisement/get", 500, "{}");

        // The try/finally restores the default seeds even when an assertion fails.
        try {
            HomeActivity activity = startSignedIn();
            // The progress bar going INVISIBLE and the first course slot going GONE mark the
            // failed and empty answers as handled.
            Server.waitFor(() -> activity.findViewById(R.id.progress_bar).getVisibility() == View.INVISIBLE
                    && activity.findViewById(R.id.home_recommend_course_1).getVisibility() == View.GONE);

            ListView tasks = activity.findViewById(R.id.lv_study_plan);
            assertEquals(1, tasks.getChildCount());
            assertEquals("Cached task", text(tasks.getChildAt(0), R.id.tv_name));
            assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_recommend_empty).getVisibility());
            // A failed banner call leaves the pager with no adapter at all.
            assertNull(((ViewPager) activity.findViewById(R.id.vp_ad)).getAdapter());
        } finally {
            // later tests in this JVM get the start's seed answers back
            for (String path : new String[]{"/api/studyArrange/index/list", "/api/optional-course/recommendation", "/api/advertisement/get"}) {
                // Each default seed is read from a file named by method and path. For example,
                // "GET" + "/api/advertisement/get" reads
                // stubs/server/seed/GET/api/advertisement/get.json.
                Server.seed("GET", path, readSeed("GET" + path));
            }
        }
    }

    private static String readSeed(String name) throws IOException {
        // The path is relative to the working directory, so a missing file throws IOException out
        // of the finally block.
        return new String(Files.readAllBytes(Paths.get("stubs/server/seed/" + name + ".json")), StandardCharsets.UTF_8);
    }

    @Test
    public void offlineShowsTheNoNetworkBarThatOpensDownloads() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device appear offline to the app.
        shadowOf(cm).setActiveNetworkInfo(null);

        HomeActivity activity = startSignedIn();
        View noNet = activity.findViewById(R.id.home_no_net);
        // The bar is visible right after setup, with no wait, and a click on it starts the
        // downloads screen.
        assertEquals(View.VISIBLE, noNet.getVisibility());
        noNet.performClick();
        assertEquals(MyDownloadActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
