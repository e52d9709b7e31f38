/*
 * Wraps a RelativeLayout so that, while the linked DragLayout is not in its Close state, every
 * touch is taken away from the children and a finger lift closes the drag layout; in the Close
 * state touches pass through normally.
 */
package com.jalvidor.base.ui.drag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class MyRelativeLayout extends RelativeLayout {

    private DragLayout dragLayout;

    public MyRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This must be called before any touch arrives, because both touch handlers dereference
     * dragLayout without a null check.
     */
    public void setDragLayout(DragLayout dragLayout) {
        this.dragLayout = dragLayout;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (dragLayout.getStatus() != DragLayout.DragState.Close) { // 关闭状态允许子view处理
            // Returning true sends the whole gesture to this view's onTouchEvent instead of to the
            // children.
            return true;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dragLayout.getStatus() != DragLayout.DragState.Close) { // 关闭状态允许子view处理
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Only ACTION_UP triggers close, so DOWN and MOVE events are consumed without
                // effect, and a tap anywhere on the layout closes the open drag state.
                dragLayout.close();
            }

            return true;
        }

        return super.onTouchEvent(event);
    }

}
