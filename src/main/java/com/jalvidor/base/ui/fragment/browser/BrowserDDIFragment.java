package com.jalvidor.base.ui.fragment.browser;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.ui.course.entity.BrowserEvent;
import com.jalvidor.lib.thread.ThreadPool;

/**
 * H5 node (type 7) in the DDI player style: the node's page is a player that drives the course
 * itself. It tells when the node has been read through, and may open another node by its chapter
 * and node index, lock the screen orientation, or start the course over, through the host's
 * DDICallback. The host shows no side controls or progress toasts for it.
 * <p>
 * The course event is the one of an H5 node: the page address in content, the title, and the read
 * state in isRead.
 */
public class BrowserDDIFragment extends BaseBrowserWebFragment {

    /**
     * What the DDI player asks of the host beyond BrowserCallback.
     */
    public interface DDICallback {
        /**
         * Opens the node at the given chapter and node index; other indexes are ignored.
         */
        void openNodeByIndex(int chapter, int node);

        /**
         * Locks the screen in the orientation given (an ActivityInfo orientation), or in the
         * current one when null; unlocking lets the sensor turn it again.
         */
        void setScreenLocked(boolean locked, Integer orientation);

        /**
         * Opens the first node of the course.
         */
        void restartCourse();
    }

    private boolean mHasRead;

    @Override
    protected void initUrl() {
        BrowserEvent event = mDelegate.getShareEvent();
        // Empty when there is no event or the event has no content.
        localUrl = event == null || event.content == null ? "" : event.content;
        hostUrl = AppConfig.hostUrl;
        if (event != null) {
            setTitle(event.title);
            mHasRead = event.isRead;
        }
    }

    /**
     * A page finishing loading does not mark the node read.
     */
    @Override
    public void onPageFinishedEvent(WebView view, String url) {
    }

    @Override
    public void refreshView() {
        BrowserEvent event = mDelegate.getShareEvent();
        if (event != null) {
            setTitle(event.title);
            localUrl = event.content;
            mHasRead = event.isRead;
        }
        // Without an event, the address already held is loaded again.
        loadUrl(localUrl);
    }

    @Override
    public boolean hasRead() {
        return mHasRead;
    }

    @Override
    public void notifyCourseFinish(boolean isSuccess) {
        // A failed finish never clears a read state already set.
        if (isSuccess) {
            mHasRead = true;
        }
    }

    @Override
    public void pauseCourse() {
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    @Override
    public void resumeCourse() {
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment stays paused. onPause pauses in every case.
        if (!isHidden()) {
            resumeCourse();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseCourse();
    }

    @Override
    public boolean needHardwareAcceleration() {
        return true;
    }

    private DDICallback ddiCallback() {
        // Player requests are ignored unless the host activity implements DDICallback.
        return mActivity instanceof DDICallback ? (DDICallback) mActivity : null;
    }

    /**
     * Called by the player when the node has been read through: the node is reported read.
     */
    @JavascriptInterface
    public void finish() {
        // WebView calls JavascriptInterface methods on a background thread, so the work is posted
        // to the UI thread.
        ThreadPool.getUIHandler().post(new com.jalvidor.lib.thread.Runnable() {
            @Override
            public void run() {
                mDelegate.onCourseStop();
            }
        });
    }

    @JavascriptInterface
    public void openNode(final int chapter, final int node) {
        ThreadPool.getUIHandler().post(new com.jalvidor.lib.thread.Runnable() {
            @Override
            public void run() {
                DDICallback callback = ddiCallback();
                if (callback != null) {
                    callback.openNodeByIndex(chapter, node);
                }
            }
        });
    }

    /**
     * orientation is an ActivityInfo orientation; a negative one locks the current orientation.
     */
    @JavascriptInterface
    public void lockScreen(final boolean locked, final int orientation) {
        ThreadPool.getUIHandler().post(new com.jalvidor.lib.thread.Runnable() {
            @Override
            public void run() {
                DDICallback callback = ddiCallback();
                if (callback != null) {
                    // -1, or any negative value, becomes null, which locks the current
                    // orientation.
                    callback.setScreenLocked(locked, orientation < 0 ? null : Integer.valueOf(orientation));
                }
            }
        });
    }

    @JavascriptInterface
    public void restart() {
        ThreadPool.getUIHandler().post(new com.jalvidor.lib.thread.Runnable() {
            @Override
            public void run() {
                DDICallback callback = ddiCallback();
                if (callback != null) {
                    callback.restartCourse();
                }
            }
        });
    }

    /**
     * Called by the player to leave the course.
     */
    @JavascriptInterface
    public void quit() {
        ThreadPool.getUIHandler().post(new com.jalvidor.lib.thread.Runnable() {
            @Override
            public void run() {
                // Leaving goes through the activity's back handling, the same as the back key.
                mActivity.onBackPressed();
            }
        });
    }
}
