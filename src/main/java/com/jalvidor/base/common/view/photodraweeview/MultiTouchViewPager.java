package com.jalvidor.base.common.view.photodraweeview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager for zoomable pages. While a page has asked not to be intercepted (it is being
 * dragged or zoomed) a second finger still reaches the page, and the "pointerIndex out of range"
 * errors ViewPager throws on some multi-touch sequences are swallowed.
 */
public class MultiTouchViewPager extends ViewPager {

    /**
     * The last request made by a child, kept here because ViewPager does not expose it.
     */
    private boolean disallowIntercept;

    public MultiTouchViewPager(Context context) {
        super(context);
    }

    public MultiTouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // Recorded before passing it on, so dispatchTouchEvent sees the current request.
        this.disallowIntercept = disallowIntercept;
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // For this one event the pager's own interception is allowed again, then the child's
        // request is set back. Both calls go through the override above, so the field ends true.
        if (ev.getPointerCount() > 1 && disallowIntercept) {
            requestDisallowInterceptTouchEvent(false);
            boolean handled = super.dispatchTouchEvent(ev);
            requestDisallowInterceptTouchEvent(true);
            return handled;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A pointer-index IllegalArgumentException counts as not intercepting; the event goes on
        // to the child.
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The same error while paging drops the event as unhandled.
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
