/*
 * Resizes an activity's content view to the visible part of the window when more than a quarter of
 * the root view is covered, and restores the full height otherwise. A global layout listener
 * re-checks the visible height after each layout pass.
 */
package com.jalvidor.base.common.helper;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 根据窗口可见区域调整内容视图高度；系统显示导航栏时不处理
 */

public class LayoutHeightFixer {
    private View contentView;
    private FrameLayout.LayoutParams contentParams;
    private int previousHeight;

    /**
     * 为activity的内容视图挂上高度调整
     */
    public static void attach(Activity act) {
        new LayoutHeightFixer(act);
    }

    private LayoutHeightFixer(Activity activity) {
        // With a navigation bar shown the constructor returns before registering anything, so
        // attach has no effect.
        if (hasNavigationBar(activity.getResources())) {
            return;
        }
        FrameLayout content = activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                adjustContentHeight();
            }
        });
        contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    // 可见高度变化时，按可见区域调整内容视图高度
    private void adjustContentHeight() {
        int currentHeight = getVisibleHeight();
        // previousHeight starts at 0, so the first layout always applies a height. Root 1920 with
        // 1100 visible gives a gap of 820 > 480, so the height becomes 1100; a gap of 60 restores
        // 1920.
        if (currentHeight != previousHeight) {
            int rootViewHeight = contentView.getRootView().getHeight();
            int heightInterval = rootViewHeight - currentHeight;
            //被遮挡部分超过根视图高度的四分之一时，内容高度缩为可见高度
            if (heightInterval > rootViewHeight / 4) {
                contentParams.height = rootViewHeight - heightInterval;
            } else {
                // 否则恢复为根视图高度
                contentParams.height = rootViewHeight;
            }
            contentView.requestLayout();
            previousHeight = currentHeight;
        }
    }

    private int getVisibleHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        return r.bottom - r.top;
    }

    private boolean hasNavigationBar(Resources resources) {
        // Reads the framework's config_showNavigationBar flag. A missing resource gives id 0 and
        // counts as no bar.
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && resources.getBoolean(id);
    }
}
