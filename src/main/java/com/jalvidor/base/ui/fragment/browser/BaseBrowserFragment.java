/*
 * Builds a browser-style screen from three pieces stacked in a RelativeLayout: an inflated title
 * bar, a content view and an optional bottom control bar, with the last two supplied by subclasses
 * through hook methods. onCreateView asks the subclass for the content and the control bar, then
 * orders them by isActionBarCoverContent. In one layout the content fills the root and the title
 * draws over it; in the other the content sits below the title. Helpers toggle the bars for
 * full-screen mode, keep a first-use flag in preferences under a key the subclass supplies, and
 * launch sharing from the title's right button using the hosting BrowserHomeActivity's share
 * event. Subclasses must implement the course hooks hasRead, pauseCourse, resumeCourse and
 * refreshView.
 */
package com.jalvidor.base.ui.fragment.browser;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.PreferenceHelper;
import com.jalvidor.base.ui.activity.BrowserHomeActivity;
import com.jalvidor.base.ui.activity.InviteRegisterActivity;
import com.jalvidor.base.ui.course.entity.BrowserEvent;
import com.jalvidor.base.ui.fragment.BaseFragment;

/**
 * 界面搭建原则：
 * 1.处理标题部分
 * 2.处理中间部分，如果这部分要覆盖底部则不管，如果不覆盖底部，则要处理与底部的关系
 * 3.处理封面或者底部部分，如果没有额外加进这部分，则大小为0
 */
public abstract class BaseBrowserFragment<T> extends BaseFragment<T> implements View.OnClickListener {

    /**
     * Root returned from onCreateView. Children are added in drawing order, so views added later
     * draw on top of earlier ones.
     */
    protected RelativeLayout mRootView;
    protected View mTitleBar;
    protected View mContentView;
    protected View mControlBar;

    private TextView mTitleView;
    private ImageView mRightBtn;
    private TextView mTvRecommendTime;

    // 初始化标题布局背景
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the bar is added to mRootView below, not to
        // container.
        mTitleBar = inflater.inflate(R.layout.browser_title_layout, container, false);
        mTitleBar.findViewById(R.id.left_btn).setOnClickListener(this);
        mTitleView = (TextView) mTitleBar.findViewById(R.id.title);
        mRightBtn = (ImageView) mTitleBar.findViewById(R.id.right_btn);
        mTvRecommendTime = (TextView) mTitleBar.findViewById(R.id.tv_recommend_time);
        // The share button starts hidden; only setShareState makes it visible.
        mRightBtn.setBackgroundResource(R.drawable.btn_share);
        mRightBtn.setVisibility(View.GONE);
        mRightBtn.setOnClickListener(this);

        mRootView = new RelativeLayout(mActivity);
        mRootView.setBackgroundColor(getResources().getColor(R.color.browser_bg));
        // The content and control bar are created only after the title fields are assigned, so
        // subclass hooks can already call setTitle.
        mContentView = onCreateContentView(inflater, container, savedInstanceState);
        mControlBar = onCreateControlBarView(inflater, container, savedInstanceState);

        // Here the content is added first, so the title bar added after it draws over the content.
        if (isActionBarCoverContent()) {    //标题栏和底部都盖住了屏幕
            if (mContentView != null) {
                mRootView.addView(mContentView);
            }
            mRootView.addView(mTitleBar);
        } else {    //标题栏下面，底部上面的布局显示
            mRootView.addView(mTitleBar);
            if (mContentView != null) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // A RelativeLayout rule anchors only to a sibling, so this takes effect only if a
                // direct child of mRootView carries R.id.title_rl, which is expected to be the
                // inflated title bar.
                params.addRule(RelativeLayout.BELOW, R.id.title_rl);
                mRootView.addView(mContentView, params);
            }
        }

        // The control bar is added last and pinned to the bottom in both modes. The content is not
        // shortened for it, so the bar overlaps the bottom of the content.
        if (mControlBar != null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mRootView.addView(mControlBar, params);
        }
        return mRootView;
    }

    /*判断子界面会面所需第一次使用界面的key*/
    protected boolean isFirstUse() {
        String key = getFirstUseKey();
        // An empty key, which the default getFirstUseKey returns, never counts as first use.
        // Otherwise the flag reads true until setFirstUseFalse stores false.
        return !TextUtils.isEmpty(key) && PreferenceHelper.getInstance().getBoolean(key, true);
    }

    protected void setFirstUseFalse() {
        String key = getFirstUseKey();
        // Skipped for an empty key, matching isFirstUse, so the base class alone never writes a
        // preference.
        if (!TextUtils.isEmpty(key)) {
            PreferenceHelper.getInstance().putBoolean(key, false).commit();
        }
    }

    /**
     * 获取第一次使用，引导界面的key
     * 子类可覆盖即可
     */
    protected String getFirstUseKey() {
        return "";
    }

    protected boolean isActionBarCoverContent() {
        // Default true: the title bar overlays full-height content.
        return true;
    }

    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Null means no content; onCreateView checks for null before adding.
        return null;
    }

    protected View onCreateControlBarView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Null means no control bar, and the show and hide helpers then do nothing.
        return null;
    }

    public void showTitleBar() {
        if (mTitleBar != null && mTitleBar.getVisibility() != View.VISIBLE) {
            mTitleBar.setVisibility(View.VISIBLE);
        }

    }

    public void hideTitleBar() {
        // INVISIBLE rather than GONE keeps the bar's size in the layout, so content placed below
        // it keeps its position while the bar is hidden.
        if (mTitleBar != null && mTitleBar.getVisibility() != View.INVISIBLE) {
            mTitleBar.setVisibility(View.INVISIBLE);
        }
    }

    public void showControlBar() {
        if (mControlBar != null && mControlBar.getVisibility() != View.VISIBLE) {
            mControlBar.setVisibility(View.VISIBLE);
        }
    }

    public void hideControlBar() {
        if (mControlBar != null && mControlBar.getVisibility() != View.INVISIBLE) {
            mControlBar.setVisibility(View.INVISIBLE);
        }
    }

    public void setTitle(CharSequence cs) {
        if(null != mTitleView){
            mTitleView.setText(cs);
        }
    }

    public void showFullScreen(boolean fullscreen) {
        // true hides both bars and false shows both; each helper skips a bar that is null or
        // already in that state.
        if (fullscreen) {
            hideTitleBar();
            hideControlBar();
        } else {
            showTitleBar();
            showControlBar();
        }
    }

    protected boolean needFullScreen() {
        // True while the title bar is visible, that is, while the bars are showing. Call this only
        // after onCreateView, since mTitleBar is used without a null check.
        return mTitleBar.getVisibility() == View.VISIBLE;
    }

    protected void setShareState(boolean showShareButton) {
        if (showShareButton) {
            mRightBtn.setVisibility(View.VISIBLE);
        } else {
            mRightBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_btn) {
            // The back arrow uses the activity's own back handling.
            mActivity.onBackPressed();
        } else {
            if (v.getId() == R.id.right_btn) {
                // Sharing happens only when the delegate is a BrowserHomeActivity that currently
                // has a share event; otherwise the click does nothing.
                if (mDelegate instanceof BrowserHomeActivity) {
                    BrowserEvent event = ((BrowserHomeActivity) mDelegate).getShareEvent();
                    if (event == null) {
                        return;
                    }
                    String title = mActivity.getString(R.string.app_name);
                    // The node_share_content format receives the app name, the event title and the
                    // event content, in that order.
                    String content = String.format(mActivity.getString(R.string.node_share_content),
                            mActivity.getString(R.string.app_name), event.title, event.content);
                    InviteRegisterActivity.launch(mActivity, title, content);
                }
            }
        }
    }

    // 是否需要设置硬件加速
    public boolean needHardwareAcceleration() {
        return false;
    }

    /**
     * 内容类型界面需要实现这个接口来获取是否完成阅读
     */
    public boolean needCheckRead() {
        return true;
    }

    public abstract boolean hasRead();

    // 暂停
    public abstract void pauseCourse();

    // 继续
    public abstract void resumeCourse();

    // 刷新
    public abstract void refreshView();

    public void notifyCourseFinish(boolean flag) {
    }

    // 隐藏或显示页面推荐播放时长
    public void displayRecommendTime(boolean isShow, int recommendTime) {
        // Guarded by isAdded because getString needs an attached fragment. The text is updated
        // even when isShow is false.
        if (isAdded()) {
            mTvRecommendTime.setText(getString(R.string.finish_course_recommend_time, convertSecondsToFormat(recommendTime)));
            mTvRecommendTime.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Splits seconds into hours, minutes and seconds. For example, 3725 gives 1 hour, leaving 125,
     * which gives 2 minutes and 5 seconds: "01:02:05". Hours above 99 print with more than two
     * digits.
     */
    private String convertSecondsToFormat(int duration) {
        int hours = duration / (60 * 60);
        duration = duration - (hours * 60 * 60);
        int minutes = duration / 60;
        duration = duration - (minutes * 60);
        int seconds = duration;
        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }


    /**
     * Host-side callbacks. BaseBrowserWebFragment uses this interface as the type parameter, so
     * mDelegate is typed by it.
     */
    public interface BrowserCallback {
        void updateCourseEvent(BrowserEvent event);

        void setCourseEvent(BrowserEvent event);

        BrowserEvent getShareEvent();

        BrowserEvent getCourseEvent();

        void updateProgress(int progress, int total);

        void onCourseStart();

        void onCourseStop();


        void onCourseEnd();


        void setBarsVisible(boolean needFullScreen, boolean delayed);
    }

}
