/*
 * Wraps the list's adapter so each row becomes a SwipeRow: the adapter's view plus a strip of menu
 * buttons laid out off its right edge. The list handles touches itself. A down picks the row under
 * the finger and closes any other open row; moves past the touch slop decide once between swiping
 * that row and scrolling the list; the release snaps the row open or closed with a Scroller
 * animation. openRow is the single open row, shared by the touch code, the button click handlers
 * and the adapter, and each of them clears it when that row closes or is rebound.
 */
package com.jalvidor.lib.ui.widget.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import java.util.List;

/**
 * A ListView whose rows, swiped to the left, reveal a menu of buttons made by the
 * SwipeMenuCreator. Releasing a row swiped past half the menu's width leaves it open; one row is
 * open at a time. A tapped button is reported to the OnMenuItemClickListener, and the row closes
 * unless the listener returns true.
 */
public class SwipeMenuListView extends ListView {

    /**
     * A gesture stays NONE until decide sets it to SWIPE or SCROLL, and keeps that kind until the
     * next down or release.
     */
    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_SWIPE = 1;
    private static final int TOUCH_SCROLL = 2;

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;

    private final int touchSlop;
    private int touchState = TOUCH_NONE;
    private float downX;
    private float downY;
    /**
     * The touched row's scroll offset at the down, so a swipe on a row that is already open
     * continues from where it is.
     */
    private int downScrollX;
    private SwipeRow touchRow;
    /**
     * The row left open by the last swipe, or null; a down anywhere else closes it.
     */
    private SwipeRow openRow;

    public SwipeMenuListView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        this.menuCreator = creator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // No row of the old adapter stays open. The given adapter is wrapped, and null stays null.
        openRow = null;
        super.setAdapter(adapter == null ? null : new SwipeAdapter(adapter));
    }

    private void onDown(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        touchState = TOUCH_NONE;
        // Maps the touch to an adapter position, then to the visible child, whose index counts
        // from the first visible position.
        int position = pointToPosition((int) downX, (int) downY);
        View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
        touchRow = child instanceof SwipeRow ? (SwipeRow) child : null;
        // Touching anywhere else, including outside every row, closes the open row; touching the
        // open row itself leaves it to this gesture.
        if (openRow != null && openRow != touchRow) {
            openRow.smoothClose();
            openRow = null;
        }
        // Both onInterceptTouchEvent and onTouchEvent may call this for the same down; the second
        // call finds the same row and sets the same values.
        downScrollX = touchRow != null ? touchRow.getScrollX() : 0;
    }

    /**
     * Decides, once the finger has moved past the touch slop, whether this gesture swipes a row
     * (mostly sideways) or scrolls the list.
     */
    private void decide(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        float dy = Math.abs(ev.getY() - downY);
        if (touchState == TOUCH_NONE) {
            // A swipe needs more sideways than vertical movement and a row with a measured menu;
            // otherwise a vertical move past the slop scrolls. Example: with slop 8, dx 20 and dy
            // 5 swipe, while dx 5 and dy 20 scroll.
            if (dx > touchSlop && dx > dy && touchRow != null && touchRow.getMenuWidth() > 0) {
                touchState = TOUCH_SWIPE;
            } else if (dy > touchSlop) {
                touchState = TOUCH_SCROLL;
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                decide(ev);
                // Once the gesture is a swipe, taking it sends the row's child views a cancel and
                // routes the remaining moves to onTouchEvent here.
                if (touchState == TOUCH_SWIPE) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                decide(ev);
                if (touchState == TOUCH_SWIPE) {
                    // Moving the finger left raises the scroll offset. Example: a down at x 300 on
                    // a closed row, now at x 240, gives swipeTo(60); swipeTo clamps to the range 0
                    // to menu width.
                    touchRow.swipeTo(downScrollX + (int) (downX - ev.getX()));
                    // Every swipe move is withheld from ListView and a cancel is sent instead, so
                    // the list neither scrolls nor keeps the row pressed.
                    cancelListTouch(ev);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchState == TOUCH_SWIPE) {
                    // Snaps at the halfway point, and a cancel is handled like a release. Example:
                    // a 180px menu opens when released past 90px; otherwise it closes.
                    if (touchRow.getScrollX() > touchRow.getMenuWidth() / 2) {
                        touchRow.smoothOpen();
                        openRow = touchRow;
                    } else {
                        touchRow.smoothClose();
                        if (openRow == touchRow) {
                            openRow = null;
                        }
                    }
                    touchState = TOUCH_NONE;
                    cancelListTouch(ev);
                    return true;
                }
                // Gestures that are not swipes reset the state and are left to ListView.
                touchState = TOUCH_NONE;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Tells the list the gesture is not its own, so it neither scrolls nor clicks the row.
     */
    private void cancelListTouch(MotionEvent ev) {
        // A copy of the event is turned into a cancel so the original keeps its action; the copy
        // is recycled after use.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }

    private int dp(float value) {
        // Converts dp to pixels, truncated; used for the default button width.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Told when a button of a row's menu is tapped.
     */
    public interface OnMenuItemClickListener {

        /**
         * @param position the row's position in the adapter
         * @param menu     the row's menu
         * @param index    the button's index in the menu
         * @return true to keep the row open, false to close it
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /**
     * A row: the adapter's view, with the menu's buttons laid out just past its right edge. Swiping
     * scrolls the row to the left to bring the buttons in.
     */
    private class SwipeRow extends ViewGroup {

        /**
         * Animates the row's horizontal scroll when it snaps open or closed.
         */
        private final Scroller scroller;
        private final SwipeMenu menu;
        private final LinearLayout menuView;
        /**
         * The wrapped adapter's view, always at child index 0 so the menu comes after it.
         */
        private View content;
        /**
         * The adapter position of the current binding, read when a button is tapped.
         */
        private int position;

        SwipeRow(Context context, SwipeMenu menu) {
            super(context);
            this.menu = menu;
            scroller = new Scroller(context, new DecelerateInterpolator());
            menuView = new LinearLayout(context);
            menuView.setOrientation(LinearLayout.HORIZONTAL);
            List<SwipeMenuItem> items = menu.getMenuItems();
            for (int i = 0; i < items.size(); i++) {
                // Buttons are built once per row, in the menu's order, from the menu the creator
                // filled.
                menuView.addView(makeButton(context, items.get(i), i));
            }
            addView(menuView);
        }

        private View makeButton(Context context, SwipeMenuItem item, final int index) {
            TextView button = new TextView(context);
            button.setGravity(Gravity.CENTER);
            button.setText(item.getTitle());
            if (item.getTitleSize() > 0) {
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
            }
            button.setTextColor(item.getTitleColor());
            button.setBackground(item.getBackground());
            // An item width of 0 or less falls back to 90dp.
            int width = item.getWidth() > 0 ? item.getWidth() : dp(90);
            button.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener the row always closes. The listener gets the row's position
                    // at tap time and the button's index.
                    boolean keepOpen = menuItemClickListener != null
                            && menuItemClickListener.onMenuItemClick(position, menu, index);
                    if (!keepOpen) {
                        smoothClose();
                        if (openRow == SwipeRow.this) {
                            openRow = null;
                        }
                    }
                }
            });
            return button;
        }

        /**
         * Called on every getView; the content is swapped only when the adapter returned a
         * different view.
         */
        void bind(View newContent, int position) {
            this.position = position;
            if (content != newContent) {
                if (content != null) {
                    removeView(content);
                }
                // A view can have only one parent and addView throws if it already has one, so the
                // view is detached first.
                if (newContent.getParent() instanceof ViewGroup) {
                    ((ViewGroup) newContent.getParent()).removeView(newContent);
                }
                addView(newContent, 0);
                content = newContent;
            }
            // A recycled row starts closed.
            scroller.forceFinished(true);
            scrollTo(0, 0);
        }

        View getContent() {
            return content;
        }

        int getMenuWidth() {
            // This is the measured width, so it is 0 until the row has been measured and 0 for a
            // menu with no buttons; decide then never starts a swipe.
            return menuView.getMeasuredWidth();
        }

        void swipeTo(int x) {
            // Clamps to the range 0 to menu width, so the row cannot be pulled past either end.
            scrollTo(Math.max(0, Math.min(getMenuWidth(), x)), 0);
        }

        void smoothOpen() {
            // Scroller moves by a delta, so the distance left to the target is passed: opening
            // targets the menu width and closing targets 0. invalidate leads to computeScroll on
            // the next draw.
            scroller.startScroll(getScrollX(), 0, getMenuWidth() - getScrollX(), 0, 250);
            invalidate();
        }

        void smoothClose() {
            scroller.startScroll(getScrollX(), 0, -getScrollX(), 0, 250);
            invalidate();
        }

        @Override
        public void computeScroll() {
            // Steps the animation on each frame while it runs and asks for another frame; once it
            // has finished, nothing more is posted.
            if (scroller.computeScrollOffset()) {
                scrollTo(scroller.getCurrX(), 0);
                postInvalidate();
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = 0;
            if (content != null) {
                ViewGroup.LayoutParams lp = content.getLayoutParams();
                // A positive fixed height is used exactly. wrap_content and match_parent are
                // negative constants, so with either the content takes its natural height.
                int childHeightSpec = lp != null && lp.height > 0
                        ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), childHeightSpec);
                height = content.getMeasuredHeight();
            }
            // The menu's width is the sum of its buttons' widths, and the buttons are stretched to
            // the content's height.
            menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            int height = b - t;
            if (content != null) {
                content.layout(0, 0, width, height);
            }
            // With x at the row's width, a scroll of exactly the menu width shows all of the menu.
            menuView.layout(width, 0, width + menuView.getMeasuredWidth(), height);
        }
    }

    /**
     * Puts each of the adapter's views in a SwipeRow with a menu from the creator.
     */
    private class SwipeAdapter implements WrapperListAdapter {

        private final ListAdapter adapter;

        SwipeAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeRow row;
            // The list reuses rows of the same view type, which is the wrapped adapter's type, so
            // a reused row gets content of the matching type back as convertView.
            if (convertView instanceof SwipeRow) {
                row = (SwipeRow) convertView;
            } else {
                // Only new rows get a fresh menu. Reused rows keep the menu they were built with,
                // so the creator runs once per row object, not once per position.
                SwipeMenu menu = new SwipeMenu(parent.getContext());
                if (menuCreator != null) {
                    menuCreator.create(menu);
                }
                row = new SwipeRow(parent.getContext(), menu);
            }
            View content = adapter.getView(position, row.getContent(), parent);
            row.bind(content, position);
            // bind has closed the row, so it no longer counts as open.
            if (openRow == row) {
                openRow = null;
            }
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
