/*
 * Shows a PDF from a URL or a local path as pages in a ViewPager, and reports page moves, errors
 * and full screen changes to a PdfViewCallback. loadPdf sends http and https URLs to download.
 * download fetches on a background thread into a .tmp file, renames it into place and posts back
 * to the main thread to call loadFile; other strings are opened directly. loadFile keeps the file
 * descriptor and PdfRenderer open while pages are shown, and PageAdapter renders each page on
 * demand. pause, resume, refreshLayout and destroy follow the host's lifecycle, and destroy ends
 * use of the view.
 */
package com.jalvidor.base.ui.course.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * PDF reader of course documents and notice attachments: the pages, drawn with PdfRenderer at the
 * view's width, are swiped one at a time in a pager; a tall page scrolls. A document given by URL
 * is downloaded first, into the file the PdfViewCallback names (reused when already there). A tap
 * on a page switches between full screen and the bars.
 */
public class ElnPdfView extends FrameLayout {
    /**
     * Negative codes passed to the callback; fetch returns 0 for success, so these codes must stay
     * non-zero.
     */
    private static final int ERROR_FAILED = -1;
    private static final int ERROR_NO_SPACE = -2;
    private static final int ERROR_NO_STORAGE = -3;

    private final ViewPager pager;
    private final PageAdapter adapter = new PageAdapter();
    /**
     * Posts download results to the main thread, where the pager and renderer are used; destroy
     * clears its queue.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PdfViewCallback callback;

    private ParcelFileDescriptor descriptor;
    private PdfRenderer renderer;
    /**
     * The adapter reports this as its count, so it is kept in step with the renderer;
     * closeDocument resets it to 0.
     */
    private int pageCount = 0;
    /** Page asked for before the document was open. */
    private int pendingPage = -1;
    private boolean fullScreen = false;
    /** While paused the pages hold no bitmaps. */
    private boolean paused = false;
    /**
     * Checked by the posted download result, so a download that ends after destroy opens nothing.
     */
    private volatile boolean destroyed = false;

    public ElnPdfView(Context context) {
        this(context, null);
    }

    public ElnPdfView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);
        pager = new ViewPager(context);
        // A generated id lets the pager save and restore its state like a view declared in a
        // layout.
        pager.setId(View.generateViewId());
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (callback != null) {
                    callback.onPageScrolled(position);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (callback != null) {
                    callback.onPageChanged(position, pageCount);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Only the start of a user drag hides the title; page changes made in code do not.
                if (state == ViewPager.SCROLL_STATE_DRAGGING && callback != null) {
                    callback.onHideTitle();
                }
            }
        });
        addView(pager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setPdfViewCallback(PdfViewCallback callback) {
        this.callback = callback;
    }

    /** Opens the document at url (downloading it) or at a file path. */
    public void loadPdf(String url) {
        // Null or empty input reports a failure instead of throwing.
        if (TextUtils.isEmpty(url)) {
            reportError(ERROR_FAILED);
        } else if (url.startsWith("http://") || url.startsWith("https://")) {
            download(url);
        } else {
            loadFile(new File(url));
        }
    }

    /** The course event's content: the document's URL or path. */
    public void loadContent(String content) {
        loadPdf(content);
    }

    public void loadFile(File file) {
        if (file == null || !file.exists()) {
            reportError(ERROR_FAILED);
            return;
        }
        // Any previous document is closed first, which also empties the pager until the new page
        // count is set.
        closeDocument();
        try {
            descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(descriptor);
        } catch (SecurityException e) {
            // A password-protected document, which PdfRenderer cannot open.
            closeDocument();
            // The callback hears that a password is needed and then also gets the general failure
            // code.
            if (callback != null) {
                callback.onPassword(null);
            }
            reportError(ERROR_FAILED);
            return;
        } catch (IOException e) {
            closeDocument();
            reportError(ERROR_FAILED);
            return;
        }
        pageCount = renderer.getPageCount();
        adapter.notifyDataSetChanged();
        // The start page comes from setDisplayPage if it was called early, else from the callback,
        // else 0. It is then clamped, so on a 10-page document a request for 15 shows page 9 and
        // -3 shows page 0.
        int page = pendingPage >= 0 ? pendingPage : (callback != null ? callback.getInitialPage() : 0);
        // Cleared so a later document does not reuse the page asked for this one.
        pendingPage = -1;
        page = Math.max(0, Math.min(page, pageCount - 1));
        // false jumps to the page without the swipe animation.
        pager.setCurrentItem(page, false);
        if (callback != null) {
            // Reported directly because setCurrentItem does not fire onPageSelected when the item
            // stays the same, such as page 0 on a fresh adapter.
            callback.onPageChanged(page, pageCount);
        }
    }

    public void setDisplayPage(int page) {
        // Before a document is open the page is only remembered; afterwards, out-of-range pages
        // are ignored rather than clamped.
        if (renderer == null) {
            pendingPage = page;
        } else if (page >= 0 && page < pageCount) {
            pager.setCurrentItem(page, false);
        }
    }

    /** The page shown, 0-based. */
    public int getDisplayPage() {
        return pager.getCurrentItem();
    }

    /** Draws the pages again, e.g. at the new width after a rotation. */
    public void refreshLayout() {
        adapter.notifyDataSetChanged();
    }

    /** Draws the pages again after pause. */
    public void resume() {
        if (paused) {
            paused = false;
            adapter.notifyDataSetChanged();
        }
    }

    /** Frees the page bitmaps while the host is not shown. */
    public void pause() {
        paused = true;
        // Only the pager's live children hold bitmaps; pages built later see paused and stay blank
        // until resume.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            ImageView image = (ImageView) page.findViewWithTag(PageAdapter.IMAGE_TAG);
            if (image != null) {
                image.setImageDrawable(null);
            }
        }
    }

    /** Closes the document; the view cannot be used afterwards. */
    public void destroy() {
        destroyed = true;
        // Drops any download result that has not run yet; a thread still fetching keeps going, but
        // its result is ignored through destroyed.
        handler.removeCallbacksAndMessages(null);
        closeDocument();
    }

    public void onActivityStart() {
        resume();
    }

    public void onActivityStop() {
        pause();
    }

    public void onActivityDestroy() {
        destroy();
    }

    public void onActivityConfigurationChanged() {
        refreshLayout();
    }

    private void closeDocument() {
        if (renderer != null) {
            renderer.close();
            renderer = null;
        }
        if (descriptor != null) {
            try {
                descriptor.close();
            } catch (IOException ignored) {
                // Nothing is left to release.
            }
            descriptor = null;
        }
        // The notify makes the pager drop the closed renderer's pages, since every page is rebuilt
        // on a change.
        pageCount = 0;
        adapter.notifyDataSetChanged();
    }

    private void reportError(int error) {
        if (callback != null) {
            callback.showDownloadError(error);
            callback.onLoadError(error);
        }
    }

    private void toggleFullScreen() {
        fullScreen = !fullScreen;
        if (callback != null) {
            if (fullScreen) {
                callback.requestFullScreen();
            } else {
                callback.exitFullScreen();
            }
            // The title is toggled both when entering and when leaving full screen.
            callback.onToggleTitle();
        }
    }

    private File targetFile(String url) {
        String cachePath = callback != null ? callback.getCachePath(url) : "";
        if (TextUtils.isEmpty(cachePath)) {
            // Without a path from the callback, the file is named from the URL's hashCode in hex
            // under the app cache, so the same URL maps to the same file and is reused the next
            // time.
            return new File(getContext().getCacheDir(), "pdf_" + Integer.toHexString(url.hashCode()));
        }
        return new File(cachePath);
    }

    private void download(final String url) {
        final File target = targetFile(url);
        // An existing non-empty file is opened without being checked against the server.
        if (target.exists() && target.length() > 0) {
            loadFile(target);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Does the blocking network work off the main thread; only the result is handed
                // back through the handler.
                final int result = fetch(url, target);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (destroyed) {
                            return;
                        }
                        if (result == 0) {
                            if (callback != null) {
                                // The callback learns the local path before the document opens.
                                callback.setLocalFile(target.getAbsolutePath());
                            }
                            loadFile(target);
                        } else {
                            reportError(result);
                        }
                    }
                });
            }
        }, "ElnPdfView-download").start();
    }

    /** Downloads url into target; 0 on success, else one of the error codes. */
    private static int fetch(String url, File target) {
        File dir = target.getParentFile();
        // Missing parent directories are created; if that fails, it is reported as no storage.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return ERROR_NO_STORAGE;
        }
        // Data is written to a side file and renamed only once complete, so an interrupted
        // download never leaves a partial file at target, which download would treat as finished.
        File partial = new File(target.getPath() + ".tmp");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // Any status outside 200–299 counts as failure; for example 404 / 100 is 4.
            if (connection.getResponseCode() / 100 != 2) {
                return ERROR_FAILED;
            }
            // getContentLength returns -1 when the length is unknown, and then the space check is
            // skipped.
            long length = connection.getContentLength();
            if (dir != null && length > 0 && dir.getUsableSpace() < length) {
                return ERROR_NO_SPACE;
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(partial);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                // Both streams are closed even if copying fails; the IOException then reaches the
                // catch below.
                out.close();
                in.close();
            }
            // If renameTo cannot move the file into place, this is reported as a general failure.
            return partial.renameTo(target) ? 0 : ERROR_FAILED;
        } catch (IOException e) {
            partial.delete();
            return ERROR_FAILED;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** One page per item: the rendered page in a scroll view. */
    private class PageAdapter extends PagerAdapter {
        static final String IMAGE_TAG = "pdf_page";

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Every page is built again on a change, so a new document or width takes effect.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // setFillViewport makes a short page fill the height, while a tall page scrolls
            // inside.
            ScrollView scroll = new ScrollView(getContext());
            scroll.setFillViewport(true);
            ImageView image = new ImageView(getContext());
            image.setTag(IMAGE_TAG);
            image.setAdjustViewBounds(true);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleFullScreen();
                }
            });
            // Pages created while paused get no bitmap; the notify in resume rebuilds them.
            if (!paused) {
                image.setImageBitmap(render(position));
            }
            scroll.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            container.addView(scroll);
            return scroll;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        private Bitmap render(int index) {
            // Returns no bitmap when no document is open or the index lies past the current page
            // count.
            if (renderer == null || index >= pageCount) {
                return null;
            }
            // Before layout the width is 0, so the screen width is used instead.
            int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
            PdfRenderer.Page page = renderer.openPage(index);
            try {
                // Keeps the page's aspect ratio at the chosen width: a 612×792 page at 1080 px
                // gives 1080×792/612 = 1397 px. The long product avoids int overflow, and the
                // Math.max calls prevent division by zero and a zero-height bitmap.
                int height = Math.max(1, (int) ((long) width * page.getHeight() / Math.max(1, page.getWidth())));
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                // Filled white first, since render draws onto the existing pixels and transparent
                // areas would otherwise show the gray background.
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                return bitmap;
            } finally {
                // PdfRenderer allows only one open page at a time, so closing it in finally keeps
                // the next openPage from failing.
                page.close();
            }
        }
    }
}
