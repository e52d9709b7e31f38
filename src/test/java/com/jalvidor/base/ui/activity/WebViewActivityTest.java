/*
 * Robolectric tests for the in-app browser screen, which is opened with a url extra and a title
 * extra. The first test checks the title and the first page loaded, and that the progress bar
 * shows during loading and goes INVISIBLE at 100. It also checks that one outside host is refused
 * and replaced by the bundled 404 page, and that back walks the WebView history before it finishes
 * the screen. The second test shows that an empty url is refused with a toast and the screen
 * finishes.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.jalvidor.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The plain in-app browser: its page, progress bar, history and refused hosts. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /**
     * Names the target by package and class name instead of by a context, with the address under
     * "url" and the heading under "titleName".
     */
    private static WebViewActivity open(String url, String title) {
        Intent intent = new Intent().setClassName("com.jalvidor.base", WebViewActivity.class.getName())
                .putExtra("url", url).putExtra("titleName", title);
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    @Test
    public void showsThePageWithItsTitleAndBackWalksTheHistoryFirst() {
        WebViewActivity activity = open("http://127.0.0.1/news/1.html", "News");
        WebView view = (WebView) activity.findViewById(R.id.webview_layout_WV);
        ShadowWebView web = shadowOf(view);
        assertEquals("News", activity.titleTv.getText().toString());
        assertEquals("http://127.0.0.1/news/1.html", web.getLastLoadedUrl());

        View progress = activity.findViewById(R.id.webview_progress);
        // The chrome client's progress callback is called directly: 40 stands for a page still
        // loading and 100 for one that has finished.
        web.getWebChromeClient().onProgressChanged(view, 40);
        assertEquals(View.VISIBLE, progress.getVisibility());
        web.getWebChromeClient().onProgressChanged(view, 100);
        assertEquals(View.INVISIBLE, progress.getVisibility());

        // A link on the same host is left to the WebView (false), while the outside host is taken
        // over by the screen (true), which loads the 404 asset instead.
        assertFalse(web.getWebViewClient().shouldOverrideUrlLoading(view, "http://127.0.0.1/news/2.html"));
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(view, "http://wapsearch.114so.cn/x"));
        assertEquals("file:///android_asset/404.html", web.getLastLoadedUrl());

        // With two entries pushed, the first back press steps from the second page to the first;
        // with only one entry left, the second press finishes the screen.
        web.pushEntryToHistory("http://127.0.0.1/news/1.html");
        web.pushEntryToHistory("http://127.0.0.1/news/2.html");
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals("http://127.0.0.1/news/1.html", view.getUrl());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anEmptyAddressIsRefused() {
        // An empty string, not a missing extra, is what triggers the refusal here.
        WebViewActivity activity = open("", "Nothing");
        assertEquals(activity.getString(R.string.url_not_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
