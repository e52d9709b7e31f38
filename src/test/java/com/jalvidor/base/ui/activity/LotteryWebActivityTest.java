/*
 * Loads the lottery page after a seeded activity list. The first test checks the title, the
 * javascript:initPage calls sent into the WebView, the title popup for switching activity, and the
 * page's calls back into the app for history and description. An empty list leaves the default
 * title and shows the no-data state.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.Server;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The lottery page, its activity picker, and the page's calls into the app. */
@RunWith(RobolectricTestRunner.class)
public class LotteryWebActivityTest {

    private static String title(LotteryWebActivity a) {
        return ((TextView) a.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void picksAnActivityAndHandsItToThePage() {
        // Reuses the sign-in helper of MallExchangeDetailActivityTest; the request query is then
        // expected to carry user_id=u1.
        MallExchangeDetailActivityTest.signIn(0);
        Server.seed("GET", "/api/lottery/getActivities", "[{\"activity_id\":1,\"activity_name\":\"Spring draw\",\"activity_info\":\"Win a mug\",\"begin_date\":\"2020-03-01\",\"end_date\":\"2020-03-31\"},"
                + "{\"activity_id\":2,\"activity_name\":\"Summer draw\",\"activity_info\":\"Win a cap\"}]");
        Server.clearRequests();
        LotteryWebActivity activity = Robolectric.buildActivity(LotteryWebActivity.class).setup().get();
        // The title switches to the first activity's name once the list arrives.
        Server.waitFor(() -> "Spring draw".equals(title(activity)));
        assertTrue(Server.requests().contains("user_id=u1"));
        // The list came: the page is told which activity to show, and again once it has loaded.
        assertEquals("javascript:initPage('{\"activity_id\":1}')", shadowOf(activity.webView).getLastLoadedUrl());

        // Simulating the page-finished callback sends initPage again with the selected activity,
        // still id 1.
        shadowOf(activity.webView).getWebViewClient().onPageFinished(activity.webView, activity.url);
        assertEquals("javascript:initPage('{\"activity_id\":1}')", shadowOf(activity.webView).getLastLoadedUrl());

        activity.findViewById(R.id.ll_title).performClick();
        // The popup is the latest one Robolectric tracked for the application; its content view is
        // the list of activities.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView choices = (ListView) popup.getContentView();
        // Clicking row 1 picks the second activity, which updates the title and sends initPage
        // with id 2.
        choices.getAdapter().getView(1, null, choices).performClick();
        assertEquals("Summer draw", title(activity));
        assertEquals("javascript:initPage('{\"activity_id\":2}')", shadowOf(activity.webView).getLastLoadedUrl());

        // gotoHistory is called directly, as the page would call it; it passes the selected
        // activity's id, now 2.
        activity.gotoHistory();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LotteryHistoryWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("activity_id", 0));
        // The right side of the title bar opens the description screen.
        activity.findViewById(R.id.title_right_rl).performClick();
        assertEquals(LotteryDescriptionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noActivitiesShowsNoData() {
        Server.seed("GET", "/api/lottery/getActivities", "[]");
        LotteryWebActivity activity = Robolectric.buildActivity(LotteryWebActivity.class).setup().get();
        EmptyEmbeddedContainer empty = (EmptyEmbeddedContainer) activity.findViewById(R.id.eec);
        Server.waitFor(() -> empty.getType() == EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
        // With no activity to pick, the title keeps its default text.
        assertEquals("抽奖中心", title(activity));
    }
}
