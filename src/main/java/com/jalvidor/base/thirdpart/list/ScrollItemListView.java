package com.jalvidor.base.thirdpart.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * An XListView whose rows can be swiped left to reveal a delete button. In each row the adapter
 * tags the sliding content view "nor_delete" and the button under it "delete"; a swipe moves the
 * content's left margin between 0 and minus the button's width (and its right margin the opposite
 * way). Released past half the width the row stays open, otherwise it closes. Only one row is
 * open at a time, and touching any row closes the open one.
 */
public class ScrollItemListView extends XListView {

    private static final String CONTENT_TAG = "nor_delete";
    private static final String DELETE_TAG = "delete";

    private int touchSlop;
    private float downX;
    private float downY;
    private View touchedContent;
    private int touchedDeleteWidth;
    private int startMargin;
    private boolean swiping;
    private View openedContent;

    public ScrollItemListView(Context context) {
        super(context);
        init(context);
    }

    public ScrollItemListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ScrollItemListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            swiping = false;
            // The row is found on DOWN, before any child takes the touch, so a later swipe knows
            // which content to move.
            findTouchedRow((int) ev.getX(), (int) ev.getY());
            // The open row is left alone only when the same row is touched, so it can be swiped
            // back.
            if (openedContent != null && openedContent != touchedContent) {
                setContentMargin(openedContent, 0);
                openedContent = null;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting here takes the gesture from the row's children once the move turns
        // sideways.
        if (ev.getAction() == MotionEvent.ACTION_MOVE && isHorizontalSwipe(ev)) {
            swiping = true;
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (!swiping && isHorizontalSwipe(ev)) {
                    swiping = true;
                    // The list stops tracking its own (vertical) gesture.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) {
                    // startMargin is the margin at DOWN, so an open row starts from where it was.
                    // With a 120 px button dragged right by 50, the margin is -120 + 50 = -70.
                    int margin = startMargin + (int) (ev.getX() - downX);
                    // Clamped to the range from minus the button width to 0, so the content never
                    // moves right or past the button.
                    setContentMargin(touchedContent, Math.max(-touchedDeleteWidth, Math.min(0, margin)));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    int margin = ((MarginLayoutParams) touchedContent.getLayoutParams()).leftMargin;
                    // With a 120 px button, a release at -61 opens the row and a release at -60
                    // closes it.
                    if (margin < -touchedDeleteWidth / 2) {
                        setContentMargin(touchedContent, -touchedDeleteWidth);
                        openedContent = touchedContent;
                    } else {
                        setContentMargin(touchedContent, 0);
                        openedContent = null;
                    }
                    // The release is consumed so the list does not also treat it as a tap.
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean isHorizontalSwipe(MotionEvent ev) {
        // A row without both tags, or whose button has no width yet, never swipes.
        if (touchedContent == null || touchedDeleteWidth <= 0) {
            return false;
        }
        float dx = Math.abs(ev.getX() - downX);
        float dy = Math.abs(ev.getY() - downY);
        // A diagonal move with equal dx and dy stays a vertical scroll.
        return dx > touchSlop && dx > dy;
    }

    private void findTouchedRow(int x, int y) {
        touchedContent = null;
        touchedDeleteWidth = 0;
        int position = pointToPosition(x, y);
        if (position == INVALID_POSITION) {
            return;
        }
        // pointToPosition counts from the start of the adapter, while child indexes count from the
        // first visible row.
        View row = getChildAt(position - getFirstVisiblePosition());
        if (row == null) {
            return;
        }
        View content = row.findViewWithTag(CONTENT_TAG);
        View delete = row.findViewWithTag(DELETE_TAG);
        if (content == null || delete == null || !(content.getLayoutParams() instanceof MarginLayoutParams)) {
            return;
        }
        touchedContent = content;
        touchedDeleteWidth = delete.getWidth();
        // 0 for a closed row and minus the button width for an open one.
        startMargin = ((MarginLayoutParams) content.getLayoutParams()).leftMargin;
    }

    private static void setContentMargin(View content, int margin) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) content.getLayoutParams();
        lp.leftMargin = margin;
        // The right margin moves with the left one, so a full-width content keeps its width and
        // slides off the delete button; a negative left margin alone only widens it to the left.
        lp.rightMargin = -margin;
        content.setLayoutParams(lp);
    }
}
