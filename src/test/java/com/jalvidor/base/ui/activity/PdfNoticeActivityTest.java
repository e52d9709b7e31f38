/*
 * Tests the PDF attachment viewer from download to reopening. The file is fetched from the seeded
 * server into a cache path derived from its URL, and "k/n" is shown in the title bar. Reopening
 * reads the cached file and returns to the last page viewed, without requesting the file again.
 * PdfRenderer and its Page are replaced through @Config by shadows reporting three 600 by 800
 * pages. pager() finds the ViewPager inside the PDF view so the test can turn pages.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.nio.file.Files;

/**
 * A notice's PDF attachment: fetched into the cache under its node, paged, and reopened at
 * the page last read. The platform's PDF renderer is native (pdfium), which the JVM lacks; under
 * test it stands in with three blank pages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PdfNoticeActivityTest.ShadowPdfRenderer.class, PdfNoticeActivityTest.ShadowPage.class})
public class PdfNoticeActivityTest {

    // Constructor, render and both close methods do nothing; only the page count and a page object
    // matter to the paging.
    @Implements(PdfRenderer.class)
    public static class ShadowPdfRenderer {
        @Implementation
        protected void __constructor__(ParcelFileDescriptor input) {
        }

        @Implementation
        protected int getPageCount() {
            // Three pages, hence the counters 1/3 and 3/3 in the test.
            return 3;
        }

        @Implementation
        protected PdfRenderer.Page openPage(int index) {
            // Shadow.newInstanceOf builds a Page without running its real constructor.
            return Shadow.newInstanceOf(PdfRenderer.Page.class);
        }

        @Implementation
        protected void close() {
        }
    }

    @Implements(PdfRenderer.Page.class)
    public static class ShadowPage {
        @Implementation
        protected int getWidth() {
            // A fixed size lets the screen size each page's bitmap; render leaves that bitmap
            // untouched.
            return 600;
        }

        @Implementation
        protected int getHeight() {
            return 800;
        }

        @Implementation
        protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) {
        }

        @Implementation
        protected void close() {
        }
    }

    // Returns the controller rather than the activity, so the test can drive later lifecycle steps
    // such as pause and stop.
    private static ActivityController<PdfNoticeActivity> open(String url) {
        // As the notice page opens it (NoticeDetailWebActivity.attachmentPreview).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PdfNoticeActivity.class)
                .putExtra("EXTRA_NOTICE_PDF_NAME", "Rules").putExtra("EXTRA_NOTICE_PDF_URL", url).putExtra("EXTRA_NOTICE_PDF_NODE_ID", "9");
        return Robolectric.buildActivity(PdfNoticeActivity.class, intent).setup();
    }

    private static String pageText(PdfNoticeActivity a) {
        return ((TextView) a.findViewById(R.id.title_right_tv)).getText().toString();
    }

    // Depth-first search of the view tree: it returns the first ViewPager met, or null if there is
    // none.
    private static ViewPager pager(View v) {
        if (v instanceof ViewPager) {
            return (ViewPager) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ViewPager found = pager(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void fetchesTheAttachmentPagesItAndReopensAtTheLastPage() throws Exception {
        // The base URL comes from the eln.server system property; the seeded path must match what
        // is appended to it.
        String url = System.getProperty("eln.server") + "files/rules.pdf";
        Server.seed("GET", "/files/rules.pdf", "%PDF-1.4 rules");
        ActivityController<PdfNoticeActivity> controller = open(url);
        PdfNoticeActivity activity = controller.get();
        assertEquals("Rules", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        // The counter reads 1/3 only once the file has been fetched and opened, so it is awaited.
        Server.waitFor(() -> "1/3".equals(pageText(activity)));
        File cached = new File(activity.getCachePath(url));
        // The cache file holds exactly the bytes served, read back as UTF-8.
        assertEquals("%PDF-1.4 rules", new String(Files.readAllBytes(cached.toPath()), "UTF-8"));

        // Item 2 is the third page counting from zero, shown as 3/3.
        pager(activity.findViewById(R.id.pdf_view_notice)).setCurrentItem(2);
        assertEquals("3/3", pageText(activity));
        activity.findViewById(R.id.title_left_iv).performClick();
        assertTrue(activity.isFinishing());
        // Not destroyed: closing the file's descriptor needs java.io opened to Robolectric on this JVM.
        controller.pause().stop();

        // Opened again, the attachment comes from the cache at the page last read.
        Server.clearRequests();
        // This second screen uses the same url and node id as the first, so it finds the same
        // cache entry.
        PdfNoticeActivity again = open(url).get();
        Server.waitFor(() -> "3/3".equals(pageText(again)));
        // No request for the PDF was recorded the second time, so the file came from the cache.
        assertTrue(!Server.requests().contains("/files/rules.pdf"));
    }
}
