/*
 * Base activity that wraps each screen's layout under a status-bar placeholder and a title bar,
 * and adds a loading/empty-data overlay. setContentView builds the stack: placeholder at the top,
 * the title layout below it, then the caller's view and the overlay, both below the title.
 * initTitlebarIDs caches the title bar's child views, and the title, text, size, colour, drawable
 * and visibility setters work on those cached views. Most setters take a position code: 1 is the
 * left item, 2 the right item and 3 the centre title; setTitlebarVisibility uses 0 for the whole
 * bar.
 */
package com.jalvidor.base.ui.activity;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AndroidRuntimeException;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.TitlebarClickListener;

/**
 * Activity的基类，包含一个自定义的title bar。
 */
public class TitlebarActivity extends BaseActivity {
    /**
     * Title bar views are null until initTitlebarIDs has run on a layout that contains them.
     */
    protected TextView titleTv;
    protected RelativeLayout leftBtn;
    protected RelativeLayout titleRightRl;
    protected ImageView titleLeftIv;
    protected TextView titleLeftTv;
    protected ImageView rightBtn;
    protected TextView titleRightTv;
    protected RelativeLayout titleLayout;

    /**
     * The caller's own view, kept so showNoDataView and showContentLayout can hide or show it.
     */
    protected View contentView;
    /**
     * Overlay inflated in setContentView(View). It starts GONE and is then switched between
     * VISIBLE and INVISIBLE.
     */
    private View progressLayout;
    private View progressBar;
    private TextView loadingText;
    // 没有任何数据系统提示信息
    private TextView emptyNoDataView;

    /**
     * Read only inside setContentView(View), so setCustomTitleBar must be called before it to have
     * any effect.
     */
    private boolean hasCustomTitleBar;
    private int customTitleLayout;

    /** 标题栏左侧按钮的默认实现事件 */
    private View.OnClickListener backClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // This listener is attached only to leftBtn, so v is always leftBtn and the left_btn
            // branch is the one that runs.
            int id = v.getId();
            if (id == R.id.left_btn || id == R.id.title_left_iv
                    || id == R.id.title_left_tv) {
                onBackPressed();
            }
        }
    };

    /**
     * Only delegates; the view tree is built later, when the subclass calls setContentView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResId) {
        // Inflating with a null parent drops the layout's own root layout parameters.
        // setContentView(View) replaces them with MATCH_PARENT parameters below the title bar.
        View view = LayoutInflater.from(TitlebarActivity.this).inflate(
                layoutResId, null);
        setContentView(view);
    }

    @Override
    public void setContentView(View view) {
        // Keep the unwrapped view; rootLayout below is the real content view passed to the
        // activity.
        contentView = view;
        RelativeLayout rootLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams rootly = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(rootly);

        // 状态栏占位视图，字段定义在BaseActivity中
        statusBarBackground = getTransparentStatusBarView();
        // Height comes from a dimension resource, and the cast to int truncates any fraction of a
        // pixel.
        RelativeLayout.LayoutParams emptyly = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(
                        R.dimen.status_bar_height));
        emptyly.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rootLayout.addView(statusBarBackground, emptyly);

        int titleLayoutId;

        // A custom title layout is inflated in place of the default and placed the same way. Its
        // root must be a RelativeLayout with id title_rl, because the content and the overlay are
        // placed below that id.
        if (hasCustomTitleBar) {
            titleLayoutId = customTitleLayout;
        } else {
            // 包含titlebar
            titleLayoutId = R.layout.title_layout;
        }
        // Passing rootLayout with attachToRoot false makes the inflater build
        // RelativeLayout.LayoutParams from the XML attributes. The cast on the next statement
        // depends on that.
        titleLayout = (RelativeLayout) LayoutInflater.from(this).inflate(titleLayoutId,
                rootLayout, false);
        RelativeLayout.LayoutParams titlely = (RelativeLayout.LayoutParams) titleLayout
                .getLayoutParams();
        // This rule only positions the bar if the placeholder view carries the id
        // status_bar_background.
        titlely.addRule(RelativeLayout.BELOW, R.id.status_bar_background);
        rootLayout.addView(titleLayout, titlely);
        initTitlebarIDs(titleLayout);

        // content view
        RelativeLayout.LayoutParams viewly = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        viewly.addRule(RelativeLayout.BELOW, R.id.title_rl);
        rootLayout.addView(view, viewly);

        // The overlay is added after the content view, so where both are shown it is drawn on top
        // of the content.
        progressLayout = LayoutInflater.from(TitlebarActivity.this).inflate(
                R.layout.progress_bar_layout, rootLayout, false);
        progressLayout.setVisibility(View.GONE);
        // progress bar
        progressBar = progressLayout.findViewById(R.id.progress_bar);
        loadingText = (TextView) progressLayout.findViewById(R.id.loading_text);
        emptyNoDataView = (TextView) progressLayout.findViewById(R.id.empty_no_data);
        RelativeLayout.LayoutParams progressly = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        progressly.addRule(RelativeLayout.BELOW, R.id.title_rl);
        rootLayout.addView(progressLayout, progressly);

        // The RelativeLayout root, not the caller's view, becomes the activity content.
        super.setContentView(rootLayout);
    }

    @Override
    public void setTitle(int resId) {
        setTitle(getString(resId));
    }

    @Override
    public void setTitle(CharSequence title) {
        // titleTv is set only by initTitlebarIDs, so calling setTitle before the content view is
        // set fails here.
        if (titleTv == null) {
            throw new AndroidRuntimeException(
                    "titlebarName is null. Do u call setContentView() or setContentViewNoTitlebar()/initTitlebarIDs() first?");
        }
        titleTv.setText(title);
    }

    /**
     * Only stores the choice; the layout is inflated in the next setContentView call.
     */
    public void setCustomTitleBar(int titleLayoutId) {
        hasCustomTitleBar = true;
        customTitleLayout = titleLayoutId;
    }

    /**
     * 设置为没有title的layout
     */
    public void setContentViewNoTitlebar(int layoutResId) {
        View view = LayoutInflater.from(this).inflate(layoutResId, null);
        setContentViewNoTitlebar(view);
    }

    /**
     * The view is used as given. No status-bar placeholder and no overlay are built, so
     * progressLayout and its children stay null.
     */
    public void setContentViewNoTitlebar(View view) {
        super.setContentView(view);
        // If the view has no title_rl child, initTitlebarIDs returns at once and every title bar
        // field stays null.
        initTitlebarIDs((ViewGroup) view.findViewById(R.id.title_rl));
    }

    /**
     * 子类若有自定义title layout，可以调用此方法初始化title layout上的IDs（类似于findViewById()）。<br>
     * 一般的Activity子类应该使用setContentView()，包含自定义title的Activity才需要调用该方法<br>
     * 
     */
    protected void initTitlebarIDs(ViewGroup titleLayout) {
        // A null layout leaves all fields as they were. A non-null layout must contain left_btn,
        // because the back listener is attached to it without a null check.
        if (titleLayout == null) {
            return;
        }
        titleTv = (TextView) titleLayout.findViewById(R.id.title);
        leftBtn = (RelativeLayout) titleLayout.findViewById(R.id.left_btn);
        titleRightRl = (RelativeLayout) titleLayout.findViewById(R.id.title_right_rl);
        // 设置左右主要ui
        titleLeftIv = (ImageView) titleLayout.findViewById(R.id.title_left_iv);
        titleLeftTv = (TextView) titleLayout.findViewById(R.id.title_left_tv);
        // 设置左侧返回按钮
        leftBtn.setOnClickListener(backClickListener);
        rightBtn = (ImageView) titleLayout.findViewById(R.id.right_btn);
        titleRightTv = (TextView) titleLayout.findViewById(R.id.title_right_tv);
    }

    /**
     * 只支持右侧按钮(2)；左侧按钮(1)请重写onBackPressed()
     */
    public void setTitlebarClickListener(final int flag,
            final TitlebarClickListener listener) {
        // Flag 1 throws; flag 2 uses the right container; any other flag matches no case, so no
        // listener is set.
        View clickedView = null;
        switch (flag) {
            case 1:
                throw new AndroidRuntimeException(
                        "Please override 'onBackPressed()' instead.");
            case 2:
                clickedView = titleRightRl;
                break;
        }
        if (clickedView != null) {
            clickedView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The callback returns true to say it handled the click. If it returns false,
                    // or no callback was given, the keyboard is closed and the activity finishes.
                    if (listener == null || !listener.onTitlebarClick(v)) {
                        // 默认情况下，finish自身，同时隐藏软键盘
                        BaseActivity.closeInputMethod(TitlebarActivity.this);
                        finish();
                    }
                }
            });
        }
    }

    public void setTitlebarText(int type, int resid) {
        setTitlebarText(type, getString(resid));
    }

    /**
     * Type 3 goes through setTitle and so carries its null check; types 1 and 2 use the cached
     * views directly, and other types do nothing.
     */
    public void setTitlebarText(int type, CharSequence text) {
        switch (type) {
            case 3:
                setTitle(text);
                break;
            case 1:
                titleLeftTv.setText(text);
                break;
            case 2:
                titleRightTv.setText(text);
                break;
        }
    }

    /**
     * 设置标题栏文字大小
     */
    public void setTitlebarTextSize(int type, float size) {
        // Sizes are read in sp; for example, 18f gives 18sp whatever the device density.
        switch (type) {
            case 3:
                titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
                break;
            case 1:
                titleLeftTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
                break;
            case 2:
                titleRightTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
                break;
        }
    }

    /**
     * The left parameter is the image for either side: type 1 sets the left image view and type 2
     * the right image button. Unknown types and missing views are ignored.
     */
    public void setTitlebarDrawable(int type, Drawable left, Drawable background) {
        switch (type) {
            case 1:
                if (titleLeftIv != null) {
                    titleLeftIv.setImageDrawable(left);
                    titleLeftIv.setBackgroundDrawable(background);
                }
                break;
            case 2:
                if (rightBtn != null) {
                    rightBtn.setImageDrawable(left);
                    rightBtn.setBackgroundDrawable(background);
                }
                break;
        }
    }

    /**
     * Hiding uses INVISIBLE rather than the initial GONE; both leave the overlay undrawn.
     */
    private void setProgressVisible(boolean isVisible){
        if(progressLayout != null){
            progressLayout.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        }
    }
    
    /**
     * 该draw参数如果不大于0那么就重置成null
     * 
     * @param type
     * @param default_res 图片resource
     * @param clicked_res 背景resource
     */
    public void setTitlebarDrawable(int type, int default_res, int clicked_res) {
        // A resource id of 0 or less leaves the drawable null, so the image or background is
        // cleared. For example, (2, 0, id) clears the right image and sets its background.
        Drawable leftDrawable = null;
        Drawable rightDrawable = null;
        if (default_res > 0) {
            leftDrawable = getResources().getDrawable(default_res);
        }
        if (clicked_res > 0) {
            rightDrawable = getResources().getDrawable(clicked_res);
        }
        setTitlebarDrawable(type, leftDrawable, rightDrawable);
    }

    /**
     * Visibility is set only when it differs from the current value; unknown types change nothing.
     */
    public void setTitlebarVisibility(int type, int visibility) {
        View view = null;
        switch (type) {
            case 1:
                view = leftBtn;
                break;
            case 2:
                view = titleRightRl;
                break;
            case 0:
                view = titleLayout;
                break;
        }
        if (view != null && visibility != view.getVisibility()) {
            view.setVisibility(visibility);
        }
    }

    /**
     * @param type
     * @param mode 0->text drawable均为invisible ； 1->显示text；2->显示drawable
     */
    public void setTitlebarShowTextOrDrawable(int type, int mode) {
        // Only types 1 and 2 pair a text view with an image view. For other types, or if either
        // view is missing, nothing changes.
        View textView = null;
        View drawableView = null;
        switch (type) {
            case 1:
                textView = titleLeftTv;
                drawableView = titleLeftIv;
                break;
            case 2:
                textView = titleRightTv;
                drawableView = rightBtn;
                break;
        }
        // Mode 0 hides both views, mode 1 shows only the text and mode 2 shows only the image.
        // Each view is updated only when its state differs.
        if (textView != null && drawableView != null) {
            switch (mode) {
                case 0:
                    if (textView.getVisibility() != View.INVISIBLE) {
                        textView.setVisibility(View.INVISIBLE);
                    }
                    if (drawableView.getVisibility() != View.INVISIBLE) {
                        drawableView.setVisibility(View.INVISIBLE);
                    }
                    break;
                case 1:
                    if (textView.getVisibility() != View.VISIBLE) {
                        textView.setVisibility(View.VISIBLE);
                    }
                    if (drawableView.getVisibility() != View.INVISIBLE) {
                        drawableView.setVisibility(View.INVISIBLE);
                    }
                    break;
                case 2:
                    if (textView.getVisibility() != View.INVISIBLE) {
                        textView.setVisibility(View.INVISIBLE);
                    }
                    if (drawableView.getVisibility() != View.VISIBLE) {
                        drawableView.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    }

    /**
     * Sets a single colour for every state, unlike the ColorStateList overloads below.
     */
    public void setTitlebarTextColor(int type, int default_color) {
        switch (type) {
            case 1:
                titleLeftTv.setTextColor(default_color);
                break;
            case 2:
                titleRightTv.setTextColor(default_color);
                break;
            case 3:
                titleTv.setTextColor(default_color);
                break;
        }
    }

    /**
     * The resource is resolved into a ColorStateList, so the text colour can follow pressed or
     * disabled states.
     */
    public void setTitlebarTextColorStateList(int type, int default_color_resId) {
        setTitlebarTextColorStateList(type, getResources().getColorStateList(default_color_resId));
    }

    public void setTitlebarTextColorStateList(int type, ColorStateList default_color) {
        switch (type) {
            case 1:
                titleLeftTv.setTextColor(default_color);
                break;
            case 2:
                titleRightTv.setTextColor(default_color);
                break;
            case 3:
                titleTv.setTextColor(default_color);
                break;
        }
    }

    /** 显示进度条布局 */
    protected void showProgress() {
        // The content view is not hidden; the overlay covers it instead. The spinner and loading
        // text are restored only if they are INVISIBLE, so a child that is GONE stays hidden.
        setProgressVisible(true);
        if (emptyNoDataView.getVisibility() == View.VISIBLE) {
            emptyNoDataView.setVisibility(View.INVISIBLE);
        }
        if (progressBar.getVisibility() == View.INVISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
        }
        if (loadingText.getVisibility() == View.INVISIBLE) {
            loadingText.setVisibility(View.VISIBLE);
        }
    }

    /** 显示进度条布局 */
    protected void showProgress(CharSequence message) {
        showProgress();
        loadingText.setText(message);
    }

    /** 隐藏进度条布局 */
    protected void dismissProgress() {
        // Only the overlay is hidden. After showNoDataView, contentView stays INVISIBLE until
        // showContentLayout is called.
        setProgressVisible(false);
    }

    /** 没有加载到任何数据，显示提示信息 */
    protected void showNoDataView() {
        // Unlike showProgress, this hides the content itself, then shows the overlay with only the
        // empty-data text.
        contentView.setVisibility(View.INVISIBLE);
        setProgressVisible(true);
        if (emptyNoDataView.getVisibility() == View.INVISIBLE) {
            emptyNoDataView.setVisibility(View.VISIBLE);
        }
        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.INVISIBLE);
        }
        if (loadingText.getVisibility() == View.VISIBLE) {
            loadingText.setVisibility(View.INVISIBLE);
        }
    }

    /** 没有加载到任何数据，显示提示信息 */
    protected void showNoDataView(CharSequence message) {
        showNoDataView();
        emptyNoDataView.setText(message);
    }

    /** 显示内容布局，隐藏进度条布局 */
    protected void showContentLayout(){
        // The counterpart to showNoDataView: restores the content and hides the whole overlay.
        contentView.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.INVISIBLE);
    }
    
}
