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
import com.jalvidor.base.ui.course.entity.BrowserEvent;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.thread.ThreadPool;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Exam node of a course (node type 3): the bundled exam page runs the node's paper. The node is
 * read once the page reports the paper submitted; a node read before opens for review.
 * <p>
 * The course event carries the plan id in startTime, the solution id in endTime, the chapter node
 * id in label, the node name in subtitle, the course id in category and the read state in flagA.
 */
public class BrowserExamPaperWebFragment extends BaseBrowserWebFragment {
    /**
     * The paper's read state comes from flagA and is sent to the page as "review", so a node
     * already read opens its paper for review.
     */
    private static final String TAG = "BrowserExamPaperWebFragment";

    private boolean mHasRead;
    private View nextView;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateContentView(inflater, container, savedInstanceState);
        BrowserEvent event = mDelegate.getShareEvent();
        if (event != null) {
            setTitle(event.subtitle);
            // This is read only when an event is present; without one the fragment keeps its
            // previous read state.
            mHasRead = event.flagA;
        }
        // The bottom margin keeps the paper from sitting under the control bar.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mWebView.getLayoutParams();
        params.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.control_bar_height);
        mWebView.setLayoutParams(params);
        return rootView;
    }

    @Override
    protected View onCreateControlBarView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.browser_control_bar_exam, container, false);
        view.findViewById(R.id.control_menu).setOnClickListener(this);
        nextView = view.findViewById(R.id.control_next);
        nextView.setOnClickListener(this);
        setNextViewStatus();
        return view;
    }

    @Override
    public void initUrl() {
        localUrl = "file:///android_asset/html/module/exam/paper/index.html";
        hostUrl = AppConfig.apiBaseUrl;
    }

    @Override
    public void onPageFinishedEvent(WebView view, String url) {
        BrowserEvent event = mDelegate.getShareEvent();
        if (event == null) {
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("plan_id", event.startTime);
            params.put("solution_id", event.endTime);
            params.put("course_id", event.category);
            params.put("chapter_node_id", event.label);
            params.put("review", mHasRead);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This runs after every finished page load, so each reload gets the current ids. If a put
        // fails, the page still gets the keys added before the failure.
        loadUrl("javascript:initPage(" + params.toString() + ")");
    }

    @Override
    public void refreshView() {
        BrowserEvent event = mDelegate.getShareEvent();
        if (event != null) {
            setTitle(event.subtitle);
            mHasRead = event.flagA;
        }
        setNextViewStatus();
        // Reloading the local page makes onPageFinishedEvent run again and pass the new node's ids
        // and review flag to initPage.
        loadUrl(localUrl);
    }

    private void setNextViewStatus() {
        // nextView is null until the control bar has been inflated, so refreshes that arrive
        // earlier do nothing here.
        if (nextView != null && mActivity instanceof BrowserHomeActivity) {
            ((BrowserHomeActivity) mActivity).refreshNavigateStatus(nextView);
        }
    }

    /**
     * Called by the page when the paper has been submitted: the node is reported read.
     */
    @JavascriptInterface
    public void result() {
        FLog.d(TAG, "exam paper submitted");
        // Methods marked @JavascriptInterface run on a WebView background thread, so the delegate
        // and activity are reached only through the UI handler.
        ThreadPool.getUIHandler().post(new com.jalvidor.lib.thread.Runnable() {
            @Override
            public void run() {
                mDelegate.onCourseStop();
            }
        });
    }

    /**
     * Called by the page to leave the paper.
     */
    @JavascriptInterface
    public void quit() {
        // The activity is touched only on the UI thread, for the same reason as in result.
        ThreadPool.getUIHandler().post(new com.jalvidor.lib.thread.Runnable() {
            @Override
            public void run() {
                mActivity.onBackPressed();
            }
        });
    }

    @Override
    public void notifyCourseFinish(boolean isSuccess) {
        setNextViewStatus();
        // After a finish, the next page load sends review true, so the paper reopens for review.
        mHasRead = true;
    }

    @Override
    public boolean hasRead() {
        return mHasRead;
    }

    @Override
    public void pauseCourse() {
    }

    @Override
    public void resumeCourse() {
    }

    @Override
    public void showFullScreen(boolean isFullScreen) {
        // The paper always keeps its title and control bar.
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
                if (mActivity instanceof BrowserHomeActivity) {
                    ((BrowserHomeActivity) mActivity).playNext();
                }
                break;
        }
    }

    @Override
    public boolean isActionBarCoverContent() {
        return false;
    }
}
