/*
 * Follows a survey page from launch to answer. launch builds the survey URL from four ids, the
 * activity loads that URL, and the activity itself serves as the ndWeb script interface. result()
 * reports the course node as completed to the runtime's observers, and getAppTicket hands the
 * stored ticket to the page only while the finished page is on the app's own host. Each bridge
 * call is followed by idling the main looper before its effect is checked.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ElnRuntime;
import com.jalvidor.base.base.ResultHolder;
import com.jalvidor.base.common.util.PreferenceHelper;
import com.jalvidor.base.moment.DownloadListener2;
import com.jalvidor.lib.base.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/** A survey page opened from a course node: its address, the ticket it asks for, and its answer. */
@RunWith(RobolectricTestRunner.class)
public class Survey2WebActivityTest {

    @Test
    public void anAnsweredSurveyCompletesItsNodeAndOnlyTheAppsHostGetsTheTicket() {
        PreferenceHelper.getInstance().putString("ticket", "tk-9").commit();
        Activity node = Robolectric.buildActivity(Activity.class).setup().get();
        // The four ids land in the URL as plan_id 11, solution_id 22, chap_node_id 33 and id 44,
        // with course_id and chap_id left empty.
        Survey2WebActivity.launch(node, "11", "22", "33", "44");
        Intent intent = shadowOf(node).getNextStartedActivity();
        assertEquals("https://hybrid.app.example/survey/index.html?id=44&plan_id=11&solution_id=22&course_id=&chap_id=&chap_node_id=33",
                intent.getStringExtra("url"));
        Survey2WebActivity page = Robolectric.buildActivity(Survey2WebActivity.class, intent).setup().get();
        WebView view = (WebView) page.findViewById(R.id.webview_layout_WV);
        ShadowWebView web = shadowOf(view);
        assertEquals(intent.getStringExtra("url"), web.getLastLoadedUrl());
        assertEquals(page.getString(R.string.survey), page.titleTv.getText().toString());

        final List<ResultHolder> completed = new ArrayList<>();
        ElnRuntime runtime = (ElnRuntime) BaseApplication.getInstance().getAppRuntime();
        // The observer collects completion results and is removed after the call, so it cannot see
        // events from later tests.
        DownloadListener2 watcher = new DownloadListener2() {
            @Override
            public void onCourseCompleted(ResultHolder result) {
                completed.add(result);
            }
        };
        runtime.addObserver(watcher);
        // The object registered under "ndWeb" is the activity itself, so the bridge methods are
        // called on it as the page's script would.
        Survey2WebActivity bridge = (Survey2WebActivity) web.getJavascriptInterface("ndWeb");
        bridge.result();
        shadowOf(Looper.getMainLooper()).idle();
        runtime.removeObserver(watcher);
        assertEquals(1, completed.size());
        assertEquals(11L, completed.get(0).extras.getLong("planId"));
        assertEquals(22L, completed.get(0).extras.getLong("solutionId"));
        // The completion carries planId 11, solutionId 22 and courseId 44, the last taken from the
        // survey id.
        assertEquals(44L, completed.get(0).extras.getLong("courseId"));

        // The page-finished callback is invoked by hand so the activity sees a finished page on
        // the survey's own host before the ticket is asked for.
        web.getWebViewClient().onPageFinished(view, web.getLastLoadedUrl());
        bridge.getAppTicket();
        shadowOf(Looper.getMainLooper()).idle();
        // The stored ticket "tk-9" reaches the page as javascript:setAppTicket('tk-9').
        assertEquals("javascript:setAppTicket('tk-9')", web.getLastLoadedUrl());

        view.loadUrl("https://elsewhere.example/page.html");
        web.getWebViewClient().onPageFinished(view, web.getLastLoadedUrl());
        bridge.getAppTicket();
        shadowOf(Looper.getMainLooper()).idle();
        // On another host nothing is loaded in answer, so the last loaded URL is still that page
        // itself.
        assertEquals("https://elsewhere.example/page.html", web.getLastLoadedUrl());
        assertTrue(!page.isFinishing());
    }
}
