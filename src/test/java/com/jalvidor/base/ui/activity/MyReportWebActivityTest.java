/*
 * Checks the web page that shows the user's report. The activity loads a URL built from the base
 * address and the ticket stored in preferences. Once the page has finished loading, it injects a
 * script that reads the page title back through the ndWeb JavaScript interface. The back button
 * first walks the web view's history and finishes the activity only when no history is left.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.common.util.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

/** The user's report page: its signed address, the page title it takes over, and back. */
@RunWith(RobolectricTestRunner.class)
public class MyReportWebActivityTest {

    @Test
    public void loadsTheReportWithTheTicketTakesThePageTitleAndBackWalksHistory() {
        // The ticket has to be stored before the activity is built, because the report URL is read
        // from it when the activity is created.
        PreferenceHelper.getInstance().putString("ticket", "tk-5").commit();
        MyReportWebActivity page = Robolectric.buildActivity(MyReportWebActivity.class).setup().get();
        WebView view = (WebView) page.findViewById(R.id.webview_layout_WV);
        ShadowWebView web = shadowOf(view);
        assertEquals(AppConfig.BASE_URL + "report/my?ticket=tk-5", web.getLastLoadedUrl());
        assertEquals(page.getString(R.string.my_simple_report), page.titleTv.getText().toString());

        String report = web.getLastLoadedUrl();
        // Two finished-page callbacks plus 700 ms of idling still leave the report URL as the last
        // one loaded, so no title script has been injected yet.
        web.getWebViewClient().onPageFinished(view, report);
        web.getWebViewClient().onPageFinished(view, report);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals(report, web.getLastLoadedUrl());
        // After a third callback and another 700 ms, the title-reading script is the last URL
        // loaded.
        web.getWebViewClient().onPageFinished(view, report);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals("javascript:window.ndWeb.showTitle(document.getElementsByTagName('title')[0].innerHTML);",
                web.getLastLoadedUrl());
        ((MyReportWebActivity) web.getJavascriptInterface("ndWeb")).showTitle("Q3 report");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Q3 report", page.titleTv.getText().toString());

        // With two history entries, the first back press goes back within the page and the second
        // finishes the activity.
        web.pushEntryToHistory("a");
        web.pushEntryToHistory("b");
        page.findViewById(R.id.left_btn).performClick();
        assertFalse(page.isFinishing());
        page.findViewById(R.id.left_btn).performClick();
        assertTrue(page.isFinishing());
    }
}
