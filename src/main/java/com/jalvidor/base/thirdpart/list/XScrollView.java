/*
 * Wraps the single child from the layout in a vertical column of header, content and footer, and
 * turns drags at either end into pull gestures. Dragging down at the top grows the header's
 * visible height, and dragging up at the bottom grows the footer's bottom margin, both divided by
 * OFFSET_RADIO. When the gesture ends, a header pulled past headerHeight starts a refresh and a
 * footer margin above PULL_LOAD_MORE_DELTA starts a load; each is reported to the
 * IXScrollViewListener. The Scroller then animates that end back, and computeScroll applies each
 * step to the end named by scrollBack. The refreshing and loading flags stay set until stopRefresh
 * or stopLoadMore is called.
 */
package com.jalvidor.base.thirdpart.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

import com.jalvidor.base.R;

/**
 * A ScrollView with the pull-down refresh header and load-more footer of XListView. The single
 * child given in the layout becomes the content between the header and the footer.
 */
public class XScrollView extends ScrollView {

    /**
     * Values of scrollBack, telling computeScroll whether the running animation sets the header's
     * visible height or the footer's bottom margin.
     */
    private static final int SCROLL_BACK_HEADER = 0;
    private static final int SCROLL_BACK_FOOTER = 1;
    private static final int SCROLL_DURATION = 400;
    /** Pulling up past this many px at the bottom starts a load. */
    private static final int PULL_LOAD_MORE_DELTA = 50;
    /** Damping of the pull distance, as in XListView. */
    private static final float OFFSET_RADIO = 1.8f;

    /**
     * Raw Y of the previous touch event; -1 means no gesture is being tracked, so the next event
     * seeds it before a delta is taken.
     */
    private float lastY = -1;
    private Scroller scroller;
    private int scrollBack;

    private LinearLayout layout;
    private LinearLayout contentLayout;
    private XListViewHeader header;
    private View headerContent;
    /**
     * Read once after the first layout and 0 until then; the header counts as ready once its
     * visible height passes this, and it settles at this height while refreshing.
     */
    private int headerHeight;
    private XListViewFooter footer;

    private IXScrollViewListener listener;

    private boolean pullRefreshEnabled = true;
    private boolean refreshing = false;
    private boolean pullLoadEnabled = true;
    private boolean loading = false;
    private boolean autoLoadEnabled = false;

    public XScrollView(Context context) {
        super(context);
        initView(context);
    }

    public XScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public XScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        scroller = new Scroller(context, new DecelerateInterpolator());
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        header = new XListViewHeader(context);
        headerContent = header.findViewById(R.id.xlistview_header_content);
        layout.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(contentLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        footer = new XListViewFooter(context);
        layout.addView(footer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        header.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                headerHeight = headerContent.getHeight();
                // The listener removes itself on the first layout pass, so later changes in the
                // header's height are not picked up.
                header.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        setPullRefreshEnable(true);
        setPullLoadEnable(false);
    }

    /**
     * Moves the child declared in the layout into the content area and puts the header, content
     * and footer column in its place.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        if (content != null) {
            // The child is detached before it is re-added, because a view can have only one parent
            // and a ScrollView holds one direct child, which the column then becomes.
            removeViewAt(0);
            contentLayout.addView(content);
        }
        addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnabled = enable;
        headerContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnabled = enable;
        if (!enable) {
            // Dropping the margin to 0 clears any partial pull, and removing the click listener
            // stops taps from starting loads.
            footer.setBottomMargin(0);
            footer.hideContent();
            footer.setOnClickListener(null);
        } else {
            // Enabling clears loading, so a tap or pull can start a new load.
            loading = false;
            footer.showContent();
            footer.setState(0);
            footer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignores taps while a load runs, so the listener gets no second onLoadMore.
                    if (!loading) {
                        startLoadMore();
                    }
                }
            });
        }
    }

    /**
     * With auto load on, reaching the bottom starts a load without pulling.
     */
    public void setAutoLoadEnable(boolean enable) {
        autoLoadEnabled = enable;
    }

    /**
     * Ends a refresh and hides the header.
     */
    public void stopRefresh() {
        // Extra calls do nothing; refreshing is cleared first so resetHeaderHeight closes the
        // header to 0 instead of keeping it at full height.
        if (refreshing) {
            refreshing = false;
            resetHeaderHeight();
        }
    }

    /**
     * Ends a load-more and puts the footer back to its normal hint.
     */
    public void stopLoadMore() {
        if (loading) {
            loading = false;
            footer.setState(0);
        }
    }

    public void setIXScrollViewListener(IXScrollViewListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Seeds lastY when no ACTION_DOWN was seen, so the first move gives a delta of 0.
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: the finger moves 36 px down, so deltaY is 36 and the header grows by 36
                // / 1.8 = 20 px.
                final float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // Returning true consumes the move, so ScrollView does not scroll as well. The
                // footer branch negates an upward delta so that the margin grows.
                if (isTop() && (header.getVisiableHeight() > 0 || deltaY > 0) && pullRefreshEnabled) {
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                    return true;
                } else if (isBottom() && (footer.getBottomMargin() > 0 || deltaY < 0) && pullLoadEnabled) {
                    updateFooterHeight(-deltaY / OFFSET_RADIO);
                    return true;
                }
                break;
            default:
                // Runs for release, cancel and any other action, ending the gesture.
                lastY = -1;
                if (isTop()) {
                    // Example: with headerHeight 60, a visible height of 75 starts a refresh,
                    // while 50 only closes the header.
                    if (pullRefreshEnabled && header.getVisiableHeight() > headerHeight && !refreshing) {
                        refreshing = true;
                        header.setState(XListViewHeader.STATE_REFRESHING);
                        if (listener != null) {
                            listener.onRefresh();
                        }
                    }
                    // Called after refreshing is set, so the header settles at full height rather
                    // than closing.
                    resetHeaderHeight();
                }
                if (isBottom()) {
                    // Example: a drag of 108 px up gives a margin of 60, which is above 50 and
                    // starts a load.
                    if (pullLoadEnabled && footer.getBottomMargin() > PULL_LOAD_MORE_DELTA && !loading) {
                        startLoadMore();
                    }
                    resetFooterHeight();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Runs on every scroll change; the loading check limits this to one request until
        // stopLoadMore.
        if (autoLoadEnabled && pullLoadEnabled && !loading && isBottom()) {
            startLoadMore();
        }
    }

    @Override
    public void computeScroll() {
        // While the animation runs, postInvalidate schedules another draw, which calls
        // computeScroll again until the Scroller finishes.
        if (scroller.computeScrollOffset()) {
            if (scrollBack == SCROLL_BACK_HEADER) {
                header.setVisiableHeight(scroller.getCurrY());
            } else {
                footer.setBottomMargin(scroller.getCurrY());
            }
            postInvalidate();
        }
        super.computeScroll();
    }

    private boolean isTop() {
        return getScrollY() <= 0;
    }

    private boolean isBottom() {
        // Bottom means the visible bottom edge has reached the column's height; with no child this
        // is false.
        return getChildCount() > 0 && getScrollY() + getHeight() >= getChildAt(0).getHeight();
    }

    private void updateHeaderHeight(float delta) {
        // The cast drops the fraction of each damped delta, so a move of 0.9 px adds nothing.
        header.setVisiableHeight((int) delta + header.getVisiableHeight());
        if (pullRefreshEnabled && !refreshing) {
            header.setState(header.getVisiableHeight() > headerHeight ? XListViewHeader.STATE_READY
                    : XListViewHeader.STATE_NORMAL);
        }
        // Keeps the content pinned at the top while the header grows.
        scrollTo(0, 0);
    }

    private void resetHeaderHeight() {
        int height = header.getVisiableHeight();
        if (height == 0) {
            return;
        }
        // During a refresh, a header at or below full height is left as it is; only an over-pulled
        // header animates back.
        if (refreshing && height <= headerHeight) {
            return;
        }
        // During a refresh the header settles at its full height, otherwise it closes.
        int finalHeight = refreshing ? headerHeight : 0;
        scrollBack = SCROLL_BACK_HEADER;
        // Example: at height 90 with headerHeight 60 while refreshing, the header animates from 90
        // to 60 over 400 ms.
        scroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        invalidate();
    }

    private void updateFooterHeight(float delta) {
        int height = footer.getBottomMargin() + (int) delta;
        if (pullLoadEnabled && !loading) {
            // State 1 once the margin passes 50 px, otherwise 0, updated only while idle.
            footer.setState(height > PULL_LOAD_MORE_DELTA ? 1 : 0);
        }
        footer.setBottomMargin(height);
        // Posted so the scroll runs after the new margin is laid out, keeping the grown footer in
        // view.
        post(new Runnable() {
            @Override
            public void run() {
                fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    private void resetFooterHeight() {
        int bottomMargin = footer.getBottomMargin();
        if (bottomMargin > 0) {
            scrollBack = SCROLL_BACK_FOOTER;
            // Animates the margin from its current value down to 0.
            scroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
            invalidate();
        }
    }

    private void startLoadMore() {
        // Set before the listener is called, so taps, pulls and auto-load checks are ignored until
        // stopLoadMore.
        loading = true;
        footer.setState(2);
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    /**
     * Both callbacks run on the touch or scroll path; the caller ends them with stopRefresh or
     * stopLoadMore.
     */
    public interface IXScrollViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
