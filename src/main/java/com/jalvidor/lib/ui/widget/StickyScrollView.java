/*
 * Pins section headers over a ScrollView's content. Layout and notifyStickyAttributeChanged
 * rebuild the list of tagged views by walking the tree of the single content child. Layout,
 * scrolling and that call then run updateSticky, which picks the header to pin and how far the
 * next header pushes it up, and invalidates only when either changes. dispatchDraw draws the
 * pinned view a second time, over the normal children, at the top of the visible area.
 */
package com.jalvidor.lib.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * A ScrollView that pins section headers: any descendant whose tag is a String containing
 * "sticky" stays drawn at the top once it has scrolled up to it, until the next such view pushes
 * it away. Tags are read when the view is laid out and on notifyStickyAttributeChanged.
 */
public class StickyScrollView extends ScrollView {

    private static final String STICKY_TAG = "sticky";

    /**
     * Tagged descendants in depth-first order, each parent before its children; cleared and
     * rebuilt on every layout.
     */
    private final List<View> stickyViews = new ArrayList<View>();
    /**
     * The view drawn pinned, or null when no visible tagged view has reached the top yet.
     */
    private View currentSticky;
    /**
     * Zero or negative: how many pixels the pinned view is drawn above the top, so the next header
     * can push it out.
     */
    private int stickyOffset;

    public StickyScrollView(Context context) {
        super(context);
    }

    public StickyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Re-reads which views are tagged "sticky"; call after changing their tags.
     */
    public void notifyStickyAttributeChanged() {
        findStickyViews();
        updateSticky();
        // Redraws even when updateSticky found the pinned view and offset unchanged.
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Positions can change on every layout, so the list and the pinned view are recomputed
        // after the children are placed.
        findStickyViews();
        updateSticky();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateSticky();
    }

    private void findStickyViews() {
        stickyViews.clear();
        // A ScrollView holds at most one child; with none there is nothing to pin.
        if (getChildCount() > 0) {
            collect(getChildAt(0));
        }
    }

    private void collect(View v) {
        Object tag = v.getTag();
        // Only String tags count, and "sticky" may appear anywhere in them, as in "sticky-header";
        // the children of a tagged group are still searched.
        if (tag instanceof String && ((String) tag).contains(STICKY_TAG)) {
            stickyViews.add(v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i));
            }
        }
    }

    /**
     * The view's top within the scrolled content.
     */
    private int topInContent(View v) {
        int top = 0;
        View view = v;
        // getTop is relative to each parent, so summing it up the chain until this view gives the
        // position in the scrolled content. Example: a header at top 40 inside a section at top
        // 300 gives 340.
        while (view != null && view != this) {
            top += view.getTop();
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return top;
    }

    private int leftInContent(View v) {
        int left = 0;
        View view = v;
        // The same walk as topInContent, summing horizontal offsets instead.
        while (view != null && view != this) {
            left += view.getLeft();
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return left;
    }

    private void updateSticky() {
        int scrollY = getScrollY();
        View pinned = null;
        int pinnedTop = Integer.MIN_VALUE;
        int nextTop = Integer.MAX_VALUE;
        // Pinned becomes the view with the greatest top at or above the scroll position; nextTop
        // becomes the smallest top still below it.
        for (View v : stickyViews) {
            // INVISIBLE or GONE views are neither pinned nor allowed to push the pinned one.
            if (v.getVisibility() != VISIBLE) {
                continue;
            }
            int top = topInContent(v);
            if (top <= scrollY) {
                if (top > pinnedTop) {
                    pinnedTop = top;
                    pinned = v;
                }
            } else if (top < nextTop) {
                nextTop = top;
            }
        }
        int offset = 0;
        if (pinned != null && nextTop != Integer.MAX_VALUE) {
            // The offset turns negative only once the next header enters the pinned view's height.
            // Example: scrollY 500, next top 530 and height 48 give min(0, 530 - 500 - 48) = -18,
            // so the view is drawn 18 px above the top.
            offset = Math.min(0, nextTop - scrollY - pinned.getHeight());
        }
        // This runs on every scroll step, so it invalidates only on a change.
        if (pinned != currentSticky || offset != stickyOffset) {
            currentSticky = pinned;
            stickyOffset = offset;
            invalidate();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The children are drawn first so the pinned copy covers whatever has scrolled under it.
        super.dispatchDraw(canvas);
        if (currentSticky != null) {
            canvas.save();
            // The canvas is in content coordinates here, so adding getScrollY places the view at
            // the visible top, lifted by stickyOffset.
            canvas.translate(leftInContent(currentSticky), getScrollY() + stickyOffset);
            // The clip limits the copy to the view's own size.
            canvas.clipRect(0, 0, currentSticky.getWidth(), currentSticky.getHeight());
            currentSticky.draw(canvas);
            canvas.restore();
        }
    }
}
