/*
 * Shows a course chapter as a web page and counts how long the user stays on it, one second per
 * tick. The shared BrowserEvent supplies the title, the required count (timeCount) and the time
 * already spent (stayTime). When a page finishes loading while the fragment is visible and active,
 * sendMessage posts a TimeRunnable on the UI handler. Each tick advances stayTime, moves the
 * control bar and posts the next tick until the count is reached. Pausing and resuming remove or
 * repost the tick, and pause or play the page's first audio element through injected JavaScript.
 * On back press, a stay shorter than timeCount is passed to ApiDataManager with the chapter ids
 * from the event.
 */
package com.jalvidor.base.ui.fragment.browser;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.moment.ApiDataManager;
import com.jalvidor.base.ui.course.entity.BrowserEvent;
import com.jalvidor.base.ui.course.ui.H5ControlBarView;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.thread.ThreadPool;

public class BrowserH5Fragment extends BaseBrowserWebFragment implements H5ControlBarView.ControlBarCallback {

    public static final String TAG = "BrowserH5Fragment";
    private static final int VERSION = 1;
    /**
     * Evaluates to "is_first_look_h5_v1". getFirstUseKey returns it, so changing VERSION gives a
     * different first-use key.
     */
    private static final String KEY_FIRST_LOOK = "is_first_look_h5_v".concat(VERSION + "");
    private H5ControlBarView mControlBarView;
    private TimeRunnable mRunnable;
    /**
     * Required number of one-second ticks. It is the seek bar maximum and the stop condition in
     * TimeRunnable. It stays 10 until an event supplies its count.
     */
    private int timeCount;
    /**
     * Seconds counted so far for the current chapter. It starts from the event's total and grows
     * by one per tick.
     */
    private int stayTime;
    private boolean isHasAudio;

    public BrowserH5Fragment() {
        timeCount = 10;
        stayTime = 0;
        mRunnable = new TimeRunnable();
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no event, the constructor defaults (10 and 0) stay in force.
        BrowserEvent event = mDelegate.getShareEvent();
        if (event != null) {
            setTitle(event.title);
            setShareState(event.isCompleted);
            timeCount = event.count;
            stayTime = event.total;
        }
        return super.onCreateContentView(inflater, container, savedInstanceState);

    }


    @Override
    protected View onCreateControlBarView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The bar is built once; later calls return the same view with its old seek bar maximum.
        if (mControlBarView == null) {
            mControlBarView = new H5ControlBarView(mActivity);
            mControlBarView.setSeekBarMax(timeCount);
            // Assumes getShareEvent() is non-null here, unlike onCreateContentView, which checks
            // it.
            setProgress(mDelegate.getShareEvent().total);
            mControlBarView.setControlBarCallback(this);
        }
        return mControlBarView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registers H5JsInterface as window.appJs for pages loaded after this call. The pause and
        // resume scripts report through window.appJs.log.
        mWebView.addJavascriptInterface(new H5JsInterface(this.getActivity()), "appJs");

    }


    @Override
    protected void initUrl() {
        // A null content becomes an empty local URL.
        localUrl = mDelegate.getShareEvent().content == null ? "" : mDelegate.getShareEvent().content;
        hostUrl = AppConfig.hostUrl;
    }


    @Override
    public void onPageFinishedEvent(WebView view, String url) {
        // Counting starts only for a visible, active fragment, so a page that loads behind another
        // tab does not tick.
        if (!isHidden()) {
            if (isActive()) {  //切换tab时候页面加载完成
                sendMessage();
            }

        }
    }

    /**
     * 启动定时任务
     */
    private void sendMessage() {
        // Clearing first keeps at most one pending tick, because TimeRunnable calls back into this
        // method after every tick.
        removeMessage();
        // On first use the flag is cleared, playback is paused and the guide images go to the
        // delegate, and no tick is posted.
        if (isFirstUse()) {
            setFirstUseFalse();
            pauseCourse();
            mDelegate.updateProgress(R.drawable.icon_guide_browser_h5_land, R.drawable.icon_guide_browser_h5_port);
        } else if (!hasRead()) {
            ThreadPool.getUIHandler().postDelayed(mRunnable, 1000);
        } else {
            // An already-read chapter shows a full bar and never counts.
            setProgress(timeCount);
        }
    }

    /**
     * 清除job
     */
    private void removeMessage() {
        ThreadPool.getUIHandler().removeCallbacks(mRunnable);
    }

    /**
     * 更新进度条
     * @param time
     */
    private void setProgress(int time) {
        if (mControlBarView != null) {
            mControlBarView.setSeekBarProgress(time);
            // For example, stayTime 3 with timeCount 10 shows "3' / 10'".
            mControlBarView.setText(time + "\' / " + timeCount + "\'");
        }
    }


    @Override
    public void refreshView() {
        BrowserEvent event = mDelegate.getShareEvent();
        if (event != null) {
            setTitle(event.title);
            setShareState(event.isCompleted);
            // Another chapter starts from its own reading time; the same chapter reloaded keeps
            // counting.
            if (!TextUtils.equals(localUrl, event.content)) {
                stayTime = event.total;
            }
            localUrl = event.content;
            timeCount = event.count;
        }
        // Counting stops here and restarts from onPageFinishedEvent once the new page loads.
        removeMessage();
        if (hasRead()) {
            setProgress(timeCount);
        }
        loadUrl(localUrl);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            resumeCourse();
        }
    }

    @Override
    public void resumeCourse() {
        sendMessage();
        // Plays the first audio element only if it is paused. A page without audio throws inside
        // the outer try, and the script does nothing.
        mWebView.loadUrl("javascript:try{audioEty = document.getElementsByTagName('audio')[0]; if(audioEty.paused) {try{window.appJs.log('to resume audio'); audioEty.play();}catch(err){}} else {window.appJs.log('audio not paused');}}catch(err){}");
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseCourse();
    }


    @Override
    public void pauseCourse() {
        removeMessage();
        // The mirror of resumeCourse: pauses the first audio element only if it is playing.
        mWebView.loadUrl("javascript:try{audioEty = document.getElementsByTagName('audio')[0]; if(!audioEty.paused) {try{window.appJs.log('to pause audio'); audioEty.pause();}catch(err){}}}catch(err){}");
    }

    @Override
    public boolean hasRead() {
        // Read state comes only from the shared event, not from stayTime.
        return mDelegate.getShareEvent().isRead;
    }

    @Override
    public void onMenuClick() {
        mDelegate.onCourseStart();
    }

    @Override
    public void onFullScreenClick() {
        mDelegate.onCourseEnd();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
        if (mControlBarView != null) {
            mControlBarView.updateOrientation(orientation);
        }
    }

    @Override
    public void onRefreshClick() {
        mWebView.reload();
    }

    @Override
    public void onShowBar() {
        mDelegate.setBarsVisible(needFullScreen(), true);
    }

    @Override
    public void showFullScreen(boolean isFullScreen) {
        if (isFullScreen) {
            hideTitleBar();
            if (mControlBarView != null) {
                mControlBarView.setBarVisible(false);
            }
        } else {
            showTitleBar();
            if (mControlBarView != null) {
                mControlBarView.setBarVisible(true);
            }
        }
        // Builds a call such as "isShowDxHdkjBtn(true)" for the page.
        executeJs("isShowDxHdkjBtn(".concat(isFullScreen + "").concat(")"));
    }

    private void executeJs(final String jsScript) {
        // Posting to the WebView runs loadUrl on its own thread. The try/catch wrapper keeps a
        // missing page function from raising an error.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl("javascript:try{".concat(jsScript).concat("}catch(err){}"));
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        // Reports only when the required count was not reached. All four ids must be present, and
        // a non-numeric one makes Long.valueOf throw NumberFormatException.
        if (stayTime < timeCount) {
            BrowserEvent event = mDelegate.getShareEvent();
            String mStartTimeStr = event.startTime;
            String mEndTimeStr = event.endTime;
            String mOrgId = event.category;
            String mOrgType = event.label;

            if (mStartTimeStr == null || mEndTimeStr == null || mOrgId == null || mOrgType == null) {
                //没有获取正确的数据情况不上传
            } else {
                long mStartTime = Long.valueOf(mStartTimeStr).longValue();
                long mEndTime = Long.valueOf(mEndTimeStr).longValue();
                long mOrgIdTemp = Long.valueOf(mOrgId);
                long mOrgTypeTemp = Long.valueOf(mOrgType);
                ApiDataManager dataManager = (ApiDataManager) appRuntime.getManager(3);
                dataManager.updateChapterReadTime(mStartTime, mEndTime, mOrgIdTemp, mOrgTypeTemp, stayTime);
            }
        }
        return super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a pending tick so it cannot run after the fragment is gone.
        ThreadPool.getUIHandler().removeCallbacks(mRunnable);
    }

    @Override
    protected String getFirstUseKey() {
        return KEY_FIRST_LOOK;
    }

    @Override
    public boolean needCheckRead() {
        return false;
    }

    @Override
    public boolean needHardwareAcceleration() {
        return true;
    }

    @Override
    protected boolean isAddHeader() {
        return false;
    }

    /**
     * One tick per run. With timeCount 10 and stayTime 9, the run sets stayTime to 10, stops,
     * calls onCourseStop and displayRecommendTime. With stayTime 4 it sets 5 and posts the next
     * tick one second later.
     */
    private class TimeRunnable implements Runnable {

        @Override
        public void run() {
            stayTime++;
            FLog.d(TAG, "TimeRunnable---" + stayTime);
            if (mControlBarView != null) {
                setProgress(stayTime);
            }
            if (stayTime >= timeCount) {
                removeMessage();
                mDelegate.onCourseStop();
                displayRecommendTime(false, 0);
            } else {
                sendMessage();
            }
        }
    }

    /**
     * Page scripts call these methods as appJs.hasAudio() and appJs.log(message). WebView invokes
     * them on its own background thread, not the UI thread.
     */
    public class H5JsInterface {
        private Context context;

        public H5JsInterface(Context context) {
            this.context = context;
        }

        @android.webkit.JavascriptInterface
        public void hasAudio() {
            isHasAudio = true;
            Log.d("TAG", "this webview has audio");
        }

        // 记录Js 调试信息
        @android.webkit.JavascriptInterface
        public void log(String message) {
            // Null messages are dropped.
            if (message != null) {
                Log.i("TAG", "from webview log: " + message);
            }
        }


    }
}
