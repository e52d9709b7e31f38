/*
 * Shows a survey page in a WebView under a control bar with menu and next buttons, and marks the
 * chapter read only when notifyCourseFinish is called. The URL is rebuilt from the shared
 * BrowserEvent by makeUrl on initUrl and on every refreshView. The page can call quit and result,
 * which post back to the UI thread to leave the screen or to tell the delegate that the course
 * stopped. No timer runs here, so pauseCourse and resumeCourse do nothing.
 */
package com.jalvidor.base.ui.fragment.browser;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.jalvidor.base.R;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.ui.activity.BrowserHomeActivity;
import com.jalvidor.base.ui.activity.Survey2WebActivity;
import com.jalvidor.base.ui.course.entity.BrowserEvent;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.thread.ThreadPool;

public class BrowserSurveyWebFragment extends BaseBrowserWebFragment {
    private static final String TAG = "BrowserSurveyWebFragment";
    /**
     * Becomes true only in notifyCourseFinish; refreshView clears it for the next survey.
     */
    private boolean mHasRead;
    private View nextView;
    /**
     * The five positional slots are filled in makeUrl from startTime, endTime, category, extra and
     * summary, in that order. The string starts with '&' and is joined straight after the URL that
     * Survey2WebActivity.getUrl returns.
     */
    private String URL_APPEND = "&plan_id=%1$s&solution_id=%2$s&course_id=%3$s&chap_id=%4$s&chap_node_id=%5$s";


    public BrowserSurveyWebFragment() {
        mHasRead = false;
    }

    @Override
    public void refreshView() {
        mHasRead = false;
        BrowserEvent event = mDelegate.getShareEvent();
        // Re-checks the next button for the new chapter.
        setNextViewStatus();
        if (event != null) {
            setTitle(event.title);
        }
        // A null event leaves localUrl as it was, so the previous survey reloads.
        makeUrl(event);
        loadUrl(localUrl);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public boolean hasRead() {
        return mHasRead;
    }

    @Override
    public void onPageFinishedEvent(WebView view, String Url) {

    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateContentView(inflater, container, savedInstanceState);
        BrowserEvent event = mDelegate.getShareEvent();
        if (event != null) {
            setTitle(event.title);
        }
        //设置WebView底部Margin
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mWebView.getLayoutParams();
        // The bottom margin equals the control bar height, so the bar does not cover the end of
        // the page.
        params.bottomMargin = this.getResources().getDimensionPixelOffset(R.dimen.control_bar_height);
        mWebView.setLayoutParams(params);
        return rootView;
    }

    @Override
    protected View onCreateControlBarView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.browser_control_bar_exam, container, false);
        view.findViewById(R.id.control_menu).setOnClickListener(this);
        nextView = view.findViewById(R.id.control_next);
        nextView.setOnClickListener(this);
        // nextView exists only from this point on; earlier setNextViewStatus calls do nothing.
        setNextViewStatus();

        return view;
    }

    private void setNextViewStatus() {
        if (nextView != null) {
            // Only BrowserHomeActivity decides whether next is available; other hosts leave the
            // button as inflated.
            if (mActivity instanceof BrowserHomeActivity) {
                ((BrowserHomeActivity) mActivity).refreshNavigateStatus(nextView);
            }
        }
    }

    @JavascriptInterface
    public void quit() {
        FLog.d(TAG, "BrowserSurveyWebFragment quit");
        // JavaScript interface calls arrive off the UI thread, so the back press is posted to the
        // UI handler.
        ThreadPool.getUIHandler().post(new com.jalvidor.lib.thread.Runnable() {
            @Override
            public void run() {
                mActivity.onBackPressed();
            }
        });
    }

    @JavascriptInterface
    public void result() {
        FLog.d(TAG, "BrowserSurveyWebFragment readCourseWare");
        ThreadPool.getUIHandler().post(new com.jalvidor.lib.thread.Runnable() {
            @Override
            public void run() {
                mDelegate.onCourseStop();
            }
        });
    }


    @Override
    public void initUrl() {
        BrowserEvent event = mDelegate.getShareEvent();
        makeUrl(event);
        hostUrl = AppConfig.hostUrl;
    }

    private void makeUrl(BrowserEvent event) {
        if (event != null) {
            // A null field is formatted as the text "null". With category 0, the query gets
            // "solution_id=0", which the next lines turn into an empty "solution_id=".
            localUrl = Survey2WebActivity.getUrl(event.label) + String.format(URL_APPEND, event.startTime, event.endTime, event.category, event.extra, event.summary);
            if (localUrl.contains("solution_id=0")) {
                localUrl = localUrl.replace("solution_id=0", "solution_id=");
            }
        }
    }

    @Override
    public void showFullScreen(boolean isFullScreen) {
        // Always passes false, so this survey never enters full screen.
        super.showFullScreen(false);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.control_menu:
                mDelegate.onCourseStart();
                break;
            case R.id.control_next:
                // Next works only inside BrowserHomeActivity.
                if (mActivity instanceof BrowserHomeActivity) {
                    ((BrowserHomeActivity) mActivity).playNext();
                }
                break;
        }
    }

    @Override
    public void notifyCourseFinish(boolean isSuccess) {
        setNextViewStatus();
        // Marks the survey read whatever isSuccess says.
        mHasRead = true;
    }

    @Override
    public void pauseCourse() {

    }

    @Override
    public void resumeCourse() {

    }

    @Override
    public boolean isActionBarCoverContent() {
        return false;
    }
}
