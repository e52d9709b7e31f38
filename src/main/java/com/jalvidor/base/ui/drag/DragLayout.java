/*
 * Keeps a menu panel (child 0) behind a main panel (child 1) and slides the main panel sideways
 * with a ViewDragHelper to reveal the menu on the left, the right or either side, for orientation
 * 0, 1 or 2. offset follows the main panel's left edge and is clamped to maxOffset, which
 * onSizeChanged derives from the menu width. Every position change goes through dispatchOffset,
 * which gives the listener a 0–1 fraction, scales and fades both panels and reports open and
 * closed changes. Touches reach the drag helper only while dragEnabled is true. open, close and
 * openSide start settle animations that computeScroll drives.
 */
package com.jalvidor.base.ui.drag;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

import com.animation.view.ViewPropertyHelper;
import com.jalvidor.base.R;

public class DragLayout extends FrameLayout {

    /**
     * Optional horizontally scrolling child. While it can still scroll in the drag direction, it
     * keeps the gesture.
     */
    private View targetView;
    /**
     * While this is false, intercepting is left to FrameLayout and onTouchEvent forwards events to
     * the main panel.
     */
    private boolean dragEnabled = false;
    /**
     * Result of the last getStatus call. dispatchOffset compares its value before and after to
     * detect state changes.
     */
    private DragState status = DragState.Close;
    private float downX, downY;
    /**
     * Set when the target view claims a move. The layout then does not intercept again until the
     * next ACTION_DOWN.
     */
    private boolean scrollBlocked;
    private boolean touchOutsideMain;
    private int orientation = 0;//0:左边  1:右边 2：两边

    private MyRelativeLayout mainView;
    private RelativeLayout leftView;
    private ViewDragHelper dragHelper;

    /**
     * Menu width. It is used as the width of both panels and as the helper's drag range.
     */
    private int dragRange;
    /**
     * Current left edge of the main panel. It is 0 when closed, positive for the left menu and
     * negative for the right one.
     */
    private int offset;
    private int contentHeight;
    /**
     * Largest distance the main panel may move. onSizeChanged and setOrientation set it.
     */
    private int maxOffset;
    private GestureDetectorCompat gestureDetector;
    private DragListener dragListener;

    public DragLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragLayout(Context context, AttributeSet attrs, int defStyles) {
        super(context, attrs, defStyles);
        // The gesture detector only reports whether a scroll is mostly horizontal. It decides
        // interception together with the helper.
        gestureDetector = new GestureDetectorCompat(context, new ScrollGestureListener());
        dragHelper = ViewDragHelper.create(this, dragCallback);
    }

    public void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    /**
     * 1. finish inflating the view
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The layout needs exactly this order and these types: a RelativeLayout menu first and a
        // MyRelativeLayout main panel second. A missing or differently typed child throws here.
        leftView = (RelativeLayout) getChildAt(0);
        mainView = (MyRelativeLayout) getChildAt(1);
        mainView.setDragLayout(this);
        // Both panels are made clickable so that touches on their empty areas are consumed by
        // them.
        leftView.setClickable(true);
        mainView.setClickable(true);
    }

    public ViewGroup getVg_main() {
        return mainView;
    }

    public ViewGroup getVg_left() {
        return leftView;
    }

    /**
     * 2. get the measured dimens
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The menu's measured size sets both the drag range and the height of both children.
        // maxOffset is 60% of the menu width (a 400 px menu gives 240), or the fixed width for a
        // right drawer.
        dragRange = leftView.getMeasuredWidth();
        contentHeight = leftView.getMeasuredHeight();
        maxOffset = orientation == 1
                ? getResources().getDimensionPixelOffset(R.dimen.rightdrawer_width)
                : (int) (dragRange * 0.6f);
    }

    /**
     * 3. layout the child views
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Both panels get the menu width rather than this layout's width. The main panel is
        // shifted by offset, so a relayout keeps the current drag position.
        leftView.layout(0, 0, dragRange, contentHeight);
        mainView.layout(offset, 0, offset + dragRange, contentHeight);
    }

    public void setTargetView(View targetView) {
        this.targetView = targetView;
    }

    private boolean isHorizontalTarget() {
        if (targetView == null) return false;
        return (targetView instanceof HorizontalScrollView)
                || (targetView instanceof ViewPager);
    }

    /**
     * True when there is nothing to scroll back to: a scroll view at x 0, or a ViewPager on page 0
     * or with no adapter or no pages. False when no target is set.
     */
    private boolean isTargetAtStart() {
        boolean result = false;
        if (targetView == null) {
            return result;
        }

        if (targetView instanceof HorizontalScrollView) {
            HorizontalScrollView scrollView = (HorizontalScrollView) targetView;
            result = scrollView.getScrollX() <= 0;
        } else if (targetView instanceof ViewPager) {
            ViewPager viewPager = (ViewPager) targetView;
            PagerAdapter adapter = viewPager.getAdapter();
            result = (adapter != null) && (adapter.getCount() > 0)
                    && (viewPager.getCurrentItem() > 0);
            result = !result;
        }

        return result;
    }

    /**
     * Does the same as isTargetAtStart for the far end. The scroll view's content width is
     * compared with this layout's width plus the scroll position. Content 1000, width 400 and
     * scroll 600 give 1000 <= 1000, so the target counts as at the end.
     */
    private boolean isTargetAtEnd() {
        boolean result = false;
        if (targetView == null) {
            return result;
        }

        if (targetView instanceof HorizontalScrollView) {
            HorizontalScrollView scrollView = (HorizontalScrollView) targetView;
            View potentialContainer = scrollView.getChildAt(0);
            if (potentialContainer != null) {
                result = potentialContainer.getMeasuredWidth() <= getWidth() + scrollView.getScrollX();
            }
        } else if (targetView instanceof ViewPager) {
            ViewPager viewPager = (ViewPager) targetView;
            PagerAdapter adapter = viewPager.getAdapter();
            result = (adapter != null) && (adapter.getCount() > 0)
                    && (viewPager.getCurrentItem() < adapter.getCount() - 1);
            result = !result;
        }

        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = MotionEventCompat.getActionMasked(ev);
        // While dragging is off, each ACTION_DOWN records whether it landed outside the main
        // panel.
        if (!dragEnabled && action == MotionEvent.ACTION_DOWN && getChildCount() > 1) {
            View mainContent = getChildAt(1);
            if (mainContent != null) {
                touchOutsideMain = !dragHelper.isViewUnder(mainContent,
                        (int) ev.getX(), (int) ev.getY());
            }
        }

        // Once the target has claimed a gesture, every later event of that gesture is passed on
        // until the next down resets scrollBlocked.
        if (!dragEnabled || (scrollBlocked && action != MotionEvent.ACTION_DOWN)) {
            dragHelper.cancel();
            return super.onInterceptTouchEvent(ev);
        }
        // The gesture ends here, so any capture in progress is dropped and nothing is intercepted.
        if ((action == MotionEvent.ACTION_CANCEL) || (action == MotionEvent.ACTION_UP)) {
            dragHelper.cancel();
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float x = ev.getX();
                float y = ev.getY();
                downX = x;
                downY = y;
                scrollBlocked = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dX = ev.getX() - downX;
                float dY = ev.getY() - downY;

                // With a horizontal target, the swipe direction decides. A right swipe on
                // ViewPager page 2 belongs to the pager and blocks the layout for the rest of the
                // gesture. The same swipe on page 0 is intercepted at once.
                if (isHorizontalTarget()) {
                    if ((dX >= 0 && !isTargetAtStart()) || (dX < 0 && !isTargetAtEnd())) {
                        dragHelper.cancel();
                        scrollBlocked = true;
                        return false;
                    } else {
                        return true;
                    }
                }

                float dx = Math.abs(ev.getX() - downX);
                float dy = Math.abs(ev.getY() - downY);

                // A mostly vertical move beyond the touch slop is left to the children.
                if (dx > dragHelper.getTouchSlop() && dy > dx) {
                    dragHelper.cancel();
                    return false;
                }
                break;
        }
        // Otherwise the layout intercepts only when the helper wants the event and the gesture
        // detector sees a scroll at least as horizontal as it is vertical.
        return (!dragEnabled
                || (dragHelper.shouldInterceptTouchEvent(ev) && gestureDetector.onTouchEvent(ev)));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            // When dragging is off, the event goes straight to the main panel. If that child is
            // missing, the call throws and FrameLayout's own handling is used instead.
            if (!dragEnabled) {
                try {
                    View view = getChildAt(1);
                    view.dispatchTouchEvent(event);
                    return true;
                } catch (Exception e) {
                    return super.onTouchEvent(event);
                }
            }
            // Any exception thrown by the helper is printed and swallowed.
            dragHelper.processTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void setOrientation(int or) {
        this.orientation = or;
        // Puts both panels in their fully shown look. The transform at fraction 1 gives the menu
        // full size and opacity, and the two calls below then undo the main panel's 0.7 scale.
        applyOffsetTransform(1.0f);
        ViewPropertyHelper.setScaleX(mainView, 1.0f);
        ViewPropertyHelper.setScaleY(mainView, 1.0f);
        // 右侧的菜单使用固定宽度
        if (or == 1) {
            maxOffset = getResources().getDimensionPixelOffset(R.dimen.rightdrawer_width);
        }
    }

    private ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {
        @Override
        public boolean tryCaptureView(View view, int i) {
            // Any child may be captured, including the menu. onViewPositionChanged keeps the menu
            // in place and moves the main panel instead.
            return true; // always capture
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // The bounds are checked against offset plus dx rather than the proposed left, so they
            // hold whichever panel was grabbed. With maxOffset 240, offset 230 and dx 20, the
            // result is 240. Orientation 2 is not clamped here, and onViewPositionChanged limits
            // it instead.
            if (orientation == 0) {
                // open support left
                if (offset + dx < 0) return 0;
                if (offset + dx > maxOffset) return maxOffset;
                return left;
            } else if (orientation == 1) {
                //open support right
                if (offset + dx > 0) return 0;
                if (-(offset + dx) > maxOffset) return -maxOffset;
                return left;
            }
            return left;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // ViewDragHelper only passes its touch-slop check for a child whose horizontal range
            // is above zero, so returning the menu width lets drags start.
            return dragRange;
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            super.onViewReleased(releasedChild, xvel, yvel);
            // Open or close according the velocity
            if (orientation == 0) {
                if (xvel > 0) {
                    open();
                } else if (xvel < 0) {
                    close();
                } else {
                    if (releasedChild == mainView && offset > 0.3 * maxOffset) {
                        open();
                    } else if (releasedChild == leftView && offset > 0.7 * maxOffset) {
                        open();
                    } else {  // just close it
                        close();
                    }
                }
            } else if (orientation == 1) {
                if (xvel < 0) {
                    open();
                } else if (xvel > 0) {
                    close();
                } else {
                    if (releasedChild == mainView && -offset > 0.3 * maxOffset) {
                        open();
                    } else if (releasedChild == leftView && -offset > 0.7 * maxOffset) {
                        open();
                    } else {  // just close it
                        close();
                    }
                }
            } else {
                // The sign of offset picks the side. A fling toward the centre closes the menu,
                // and a fling away from the centre opens that side.
                if (offset > 0 && xvel > 0) {
                    openSide(0);
                } else if (offset > 0 && xvel < 0) {
                    close();
                } else if (offset < 0 && xvel > 0) {
                    openSide(1);
                } else if (offset < 0 && xvel < 0) {
                    close();
                } else {
                    if (releasedChild == mainView && offset > 0.3 * maxOffset) {
                        openSide(0);
                    } else if (releasedChild == leftView && offset > 0.7 * maxOffset) {
                        openSide(0);
                    } else if (releasedChild == mainView && -offset > 0.3 * maxOffset) {
                        openSide(1);
                    } else if (releasedChild == leftView && -offset > 0.7 * maxOffset) {
                        openSide(1);
                    } else {  // just close it
                        close();
                    }
                }
            }
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            if (orientation == 0) {
                // Dragging the main panel gives its left edge directly. Dragging the menu adds its
                // new left to offset. Because the menu is laid back at 0 after every move, that
                // left is roughly the step since the last move, and only the main panel appears to
                // move.
                if (changedView == mainView) {
                    offset = left;
                } else {
                    offset = offset + left;
                }

                if (offset < 0) {
                    offset = 0;
                } else if (offset > maxOffset) {
                    offset = maxOffset;
                }
                // view dispatch drag event
                dispatchOffset(offset);
                if (changedView == leftView) {
                    leftView.layout(0, 0, dragRange, contentHeight);
                    mainView.layout(offset, 0, offset + dragRange, contentHeight);
                }
            } else if (orientation == 1) {
                if (changedView == mainView) {
                    offset = left;
                } else {
                    offset = offset + left;
                }

                if (offset > 0) {
                    offset = 0;
                } else if (-offset > maxOffset) {
                    offset = -maxOffset;
                }
                // view dispatch drag event
                dispatchOffset(0);
                if (changedView == leftView) {
                    leftView.layout(0, 0, dragRange, contentHeight);
                    mainView.layout(offset, 0, offset + dragRange, contentHeight);
                }
            } else {
                if (changedView == mainView) {
                    offset = left;
                } else {
                    offset = offset + left;
                }

                // Both sides are limited to maxOffset in size. Only a positive offset is reported,
                // so the right side yields fraction 0.
                if (Math.abs(offset) > maxOffset) {
                    offset = offset > 0 ? maxOffset : -maxOffset;
                }
                // view dispatch drag event
                dispatchOffset(offset > 0 ? offset : 0);
                if (changedView == leftView) {
                    leftView.layout(0, 0, dragRange, contentHeight);
                    mainView.layout(offset, 0, offset + dragRange, contentHeight);
                }
            }
        }
    };

    private void dispatchOffset(int offset) {
        // Without a listener nothing else happens here either: no transform and no open or closed
        // callbacks.
        if (dragListener == null) return;

        // For example, offset 120 with maxOffset 240 gives 0.5.
        float percent = offset / (float) maxOffset;
        dragListener.onDrag(percent);
        //如果是右边抽屉，不要跟随移动
        if (orientation != 1)
            applyOffsetTransform(percent);

        // getStatus updates status as a side effect, so last holds the old state and status the
        // new one. A callback fires only when the two differ.
        DragState last = status;
        if (last != getStatus() && status == DragState.Close) { // changed to close
            leftView.setEnabled(false);
            dragListener.onClosed();
        } else if (last != getStatus() && status == DragState.Open) { // changed to open
            leftView.setEnabled(true);
            dragListener.onOpened();
        }
    }

    private void applyOffsetTransform(float percent) {
        // At fraction 0 the main panel is full size, and the menu is shifted left by its width
        // divided by 2.2, at half size and invisible, over a black background tint. At 1 the main
        // panel is at 0.7 scale and the menu sits in its place, full size and opaque. A fraction
        // of 0.5 gives main 0.85 and menu 0.75.
        float scaleMain = 1 - 0.3f * percent;

        ViewPropertyHelper.setScaleX(mainView, scaleMain);

        ViewPropertyHelper.setScaleY(mainView, scaleMain);

        ViewPropertyHelper.setTranslationX(leftView, -leftView.getWidth() / 2.2f + (leftView.getWidth() / 2.2f) * percent);
        float scaleLeft = 0.5f + 0.5f * percent;

        ViewPropertyHelper.setScaleX(leftView, scaleLeft);

        ViewPropertyHelper.setScaleY(leftView, scaleLeft);

        ViewPropertyHelper.setAlpha(leftView, percent);

        // This layout needs a background drawable, because getBackground is dereferenced here.
        // ColorBlender picks the tint from the fraction, between black and transparent.
        int color = (Integer) ColorBlender.evaluate(percent, Color.BLACK, Color.TRANSPARENT);
        getBackground().setColorFilter(color, PorterDuff.Mode.SRC_OVER);

    }

    @Override
    public void computeScroll() {
        // Keeps redrawing while a settle started by smoothSlideViewTo is running.
        if (dragHelper.continueSettling(true)) {  // use for smooth scrolling
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public DragState getStatus() {
        // Open is reported only when the main panel's left edge is exactly maxOffset away from 0.
        // Any other nonzero edge counts as Drag.
        int leftEdge = mainView.getLeft();
        if (leftEdge == 0) {
            status = DragState.Close;
        } else if (Math.abs(leftEdge) == maxOffset) {
            status = DragState.Open;
        } else {
            status = DragState.Drag;
        }
        return status;
    }

    public void open() {
        openAnimated(true);
    }

    public void openSide(int side) {
        slideToSide(side);
    }

    /**
     * Nothing happens for orientation 2; openSide opens either side instead. Without animation the
     * panel is placed at once and dispatchOffset is called directly, because no helper callback
     * runs.
     */
    public void openAnimated(boolean animate) {
        if (orientation == 0) {
            if (animate) {
                if (dragHelper.smoothSlideViewTo(mainView, maxOffset, 0)) {
                    ViewCompat.postInvalidateOnAnimation(this);
                }
            } else {
                mainView.layout(maxOffset, 0, maxOffset + dragRange, 0 + contentHeight);
                dispatchOffset(maxOffset);
            }
        } else if (orientation == 1) {
            if (animate) {
                if (dragHelper.smoothSlideViewTo(mainView, -maxOffset, 0)) {
                    ViewCompat.postInvalidateOnAnimation(this);
                }
            } else {
                mainView.layout(-maxOffset, 0, -maxOffset + dragRange, 0 + contentHeight);
                dispatchOffset(0);
            }
        }
    }

    /**
     * Side 0 moves the main panel right by maxOffset and side 1 moves it left. Any other value
     * does nothing.
     */
    public void slideToSide(int side) {
        if (side == 0) {
            if (dragHelper.smoothSlideViewTo(mainView, maxOffset, 0)) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        } else if (side == 1) {
            if (dragHelper.smoothSlideViewTo(mainView, -maxOffset, 0)) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        }
    }

    public void close() {
        closeAnimated(true);
    }

    /**
     * The non-animated path depends on dispatchOffset(0) to reset the transform and report the
     * close, and both happen only when a listener is set.
     */
    public void closeAnimated(boolean animate) {
        if (animate) {
            if (dragHelper.smoothSlideViewTo(mainView, 0, 0)) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        } else {
            mainView.layout(0, 0, 0 + dragRange, 0 + contentHeight);
            dispatchOffset(0);
        }
    }

    /**
     * getStatus derives this from the main panel's left edge.
     */
    public enum DragState {
        Drag, Open, Close
    }

    class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // True when the scroll is at least as horizontal as it is vertical.
            // onInterceptTouchEvent requires this before it takes a drag.
            return Math.abs(distanceY) <= Math.abs(distanceX);
        }
    }

    /**
     * onDrag gets offset divided by maxOffset, between 0 and 1. onOpened and onClosed fire only
     * when the state actually changes.
     */
    public interface DragListener {
        void onOpened();

        void onDrag(float percent);

        void onClosed();
    }
}
