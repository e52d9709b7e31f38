/*
 * Top menu bar for the course browser. It inflates its own layout, sends restart and close taps to
 * a TopMenuListener set from outside, and, when its context is a FragmentActivity, places a
 * CourseChapterFragment in the menu container. reloadChapters lets the host refresh that embedded
 * chapter list. Taps are ignored until setBrowserTopMenuCallback has been called.
 */
package com.jalvidor.base.ui.course.ui;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.ui.fragment.CourseChapterFragment;

public class BrowserHomeTopMenuView extends LinearLayout implements View.OnClickListener {
    private TextView restartView;
    private ImageView closeView;
    private CourseChapterFragment chapterFragment;
    private TopMenuListener callback = null;

    public BrowserHomeTopMenuView(Context context) {
        super(context);
        initView(context);
    }

    public BrowserHomeTopMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BrowserHomeTopMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this as the root attaches the layout to the view itself, so root is this
        // view.
        View root = LayoutInflater.from(context).inflate(R.layout.browser_home_top_menu, this);
        restartView = (TextView) root.findViewById(R.id.tv_restart);
        closeView = (ImageView) root.findViewById(R.id.iv_close_menu);
        restartView.setOnClickListener(this);
        closeView.setOnClickListener(this);
        // Only a FragmentActivity can host the fragment; with any other context chapterFragment
        // stays null and reloadChapters does nothing.
        if (context instanceof FragmentActivity) {
            chapterFragment = new CourseChapterFragment();
            FragmentTransaction faction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
            faction.add(R.id.fl_menu_layout, chapterFragment);
            // commitAllowingStateLoss lets the add go through even if the activity's state has
            // already been saved, but the change may then be lost when the activity is restored.
            faction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == restartView) {
            if (callback != null) {
                callback.restartCourse();
            }
        } else if (v == closeView) {
            if (callback != null) {
                callback.onClose();
            }
        }
    }

    public void reloadChapters() {
        if (chapterFragment != null) {
            chapterFragment.refresh();
        }
    }

    public void setBrowserTopMenuCallback(TopMenuListener callback) {
        this.callback = callback;
    }

    /**
     * Implemented by the host: restartCourse runs on a tap of the restart text, onClose on a tap
     * of the close icon.
     */
    public interface TopMenuListener {
        public void restartCourse();

        public void onClose();
    }
}
