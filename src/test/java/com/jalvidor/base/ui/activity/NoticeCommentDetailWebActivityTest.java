/*
 * Checks the notice comments page. It loads its bundled HTML, and once the page has finished it
 * calls the page's initPage with the id from "articleId". Opening it with no id finishes the
 * screen at once.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The comments page of a notice. */
@RunWith(RobolectricTestRunner.class)
public class NoticeCommentDetailWebActivityTest {

    @Test
    public void thePageGetsItsNoticeAndNoIdClosesIt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoticeCommentDetailWebActivity.class).putExtra("articleId", "B-17");
        NoticeCommentDetailWebActivity activity = Robolectric.buildActivity(NoticeCommentDetailWebActivity.class, intent).setup().get();
        assertEquals("file:///android_asset/html/module/notice/comment/index.html", activity.url);
        // The shadow WebView never finishes a page by itself, so onPageFinished is called by hand;
        // that call is what loads the initPage URL.
        shadowOf(activity.webView).getWebViewClient().onPageFinished(activity.webView, activity.url);
        // A non-numeric id goes in quoted.
        assertEquals("javascript:initPage({announcement_id: \"B-17\"})", shadowOf(activity.webView).getLastLoadedUrl());

        Intent none = new Intent(RuntimeEnvironment.getApplication(), NoticeCommentDetailWebActivity.class);
        // An intent with no extras: the screen is already finishing right after setup instead of
        // showing a page.
        assertTrue(Robolectric.buildActivity(NoticeCommentDetailWebActivity.class, none).setup().get().isFinishing());
    }
}
