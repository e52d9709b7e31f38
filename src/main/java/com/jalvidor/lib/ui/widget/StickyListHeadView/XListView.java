/*
 * Follows a pull gesture in onTouchEvent and grows a zero-height header container by the damped
 * finger movement. Releasing past the header content's measured height starts a refresh through
 * IXListViewListener, and a Scroller then animates the container to full or zero height, frame by
 * frame, in computeScroll. Load-more starts when scrolling comes to rest with the last item (the
 * footer) in view, or when the footer is tapped, and the caller ends a refresh or a load with
 * onLoadComplete. A StickyListHeadersAdapter is wrapped so that each group's first row carries its
 * header, and dispatchDraw paints the pinned header over the rows.
 */
package com.jalvidor.lib.ui.widget.StickyListHeadView;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A ListView with a pull-down refresh header, a load-more footer and, when its adapter is a
 * StickyListHeadersAdapter, group headers: each group's header is shown above its first row, and
 * the header of the group at the top stays pinned there, pushed up by the next group's header.
 * Header and footer are built in code.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Length in milliseconds of the animation that folds the header or brings it back to full
     * height.
     */
    private static final int SCROLL_DURATION = 400;
    /**
     * Damping of the pull: the header grows by the finger's move divided by this.
     */
    private static final float OFFSET_RATIO = 1.8f;

    /**
     * headerState becomes READY while the header is pulled beyond headerHeight and LOADING once it
     * is released there; the value only selects the hint text and the spinner.
     */
    private static final int STATE_NORMAL = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_LOADING = 2;

    private static final int COLOR_HINT = Color.parseColor("#999999");

    private IXListViewListener listViewListener;
    private OnScrollListener scrollListener;
    private Scroller scroller;
    /**
     * -1 marks that no touch is being followed; the next event seen then sets the starting point.
     */
    private float lastY = -1;
    /**
     * Makes onStartPullDown fire once per gesture; it is reset on ACTION_DOWN and on release.
     */
    private boolean pullStarted = false;

    // pull-down header
    private LinearLayout headerContainer;
    private LinearLayout headerContent;
    private TextView headerHint;
    private TextView headerTime;
    private ProgressBar headerProgress;
    /**
     * Natural height of the header content, measured once; it is both the pull threshold and the
     * height held while refreshing.
     */
    private int headerHeight;
    private int headerState = STATE_NORMAL;
    private boolean pullRefreshEnabled = true;
    private boolean refreshing = false;
    /**
     * Zero means no load has completed yet, and calculateTime then hides the time line.
     */
    private long lastRefreshTime = 0;

    // load-more footer
    private LinearLayout footer;
    private LinearLayout footerContent;
    private TextView footerHint;
    private ProgressBar footerProgress;
    /**
     * Ensures the footer is added only once, on the first setAdapter.
     */
    private boolean footerAdded = false;
    private boolean pullLoadEnabled = false;
    private boolean loadingMore = false;
    /**
     * Item total from the latest onScroll, which counts the pull header and the footer as items.
     */
    private int totalItemCount;

    // sticky group headers
    private StickyListHeadersAdapter stickyAdapter;
    private View stickyHeader;
    /**
     * Group id of the cached stickyHeader view; Long.MIN_VALUE means none, so the next draw
     * fetches a new header view.
     */
    private long stickyHeaderId = Long.MIN_VALUE;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        scroller = new Scroller(context, new DecelerateInterpolator());
        // The superclass gets this object as its scroll listener, while the public override below
        // only stores the caller's listener, which this class forwards to.
        super.setOnScrollListener(this);
        buildHeader(context);
        // Added here, before any adapter, because ListView on older platform versions accepts
        // header views only before setAdapter.
        addHeaderView(headerContainer);
        buildFooter(context);
        setPullRefreshEnable(true);
        setPullLoadEnable(false);
    }

    private void buildHeader(Context context) {
        headerContainer = new LinearLayout(context);
        // BOTTOM gravity keeps the content against the container's bottom edge, so a partly pulled
        // header reveals the bottom of its content first.
        headerContainer.setGravity(Gravity.BOTTOM);
        headerContent = new LinearLayout(context);
        headerContent.setOrientation(LinearLayout.HORIZONTAL);
        headerContent.setGravity(Gravity.CENTER);
        int pad = dp(10);
        headerContent.setPadding(0, pad, 0, pad);
        headerProgress = new ProgressBar(context);
        headerProgress.setVisibility(GONE);
        headerContent.addView(headerProgress, new LinearLayout.LayoutParams(dp(24), dp(24)));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        texts.setPadding(pad, 0, 0, 0);
        headerHint = new TextView(context);
        headerHint.setTextColor(COLOR_HINT);
        headerHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        headerTime = new TextView(context);
        headerTime.setTextColor(COLOR_HINT);
        headerTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        texts.addView(headerHint);
        texts.addView(headerTime);
        headerContent.addView(texts);
        headerContainer.addView(headerContent, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The container starts folded; pulling gives it height.
        headerContainer.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        // Starts on the pull hint, and calculateTime hides the time line because nothing has
        // completed yet.
        setHeaderState(STATE_NORMAL);
        calculateTime();
        // Measured unconstrained before any layout, so headerHeight is the content's full height
        // even though the container is folded.
        headerContent.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        headerHeight = headerContent.getMeasuredHeight();
    }

    private void buildFooter(Context context) {
        footer = new LinearLayout(context);
        footerContent = new LinearLayout(context);
        footerContent.setOrientation(LinearLayout.HORIZONTAL);
        footerContent.setGravity(Gravity.CENTER);
        int pad = dp(12);
        footerContent.setPadding(0, pad, 0, pad);
        footerProgress = new ProgressBar(context);
        footerProgress.setVisibility(GONE);
        footerContent.addView(footerProgress, new LinearLayout.LayoutParams(dp(20), dp(20)));
        footerHint = new TextView(context);
        footerHint.setTextColor(COLOR_HINT);
        footerHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        footerHint.setPadding(dp(8), 0, 0, 0);
        footerContent.addView(footerHint);
        footer.addView(footerContent, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // A tap starts a load unless load-more is off or a load is already running.
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pullLoadEnabled && !loadingMore) {
                    startLoadMore();
                }
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Added before super.setAdapter so the footer becomes part of the list's wrapped adapter;
        // later calls keep the same footer.
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footer);
        }
        // Clears the pinned-header cache, since the new adapter's ids and header views need not
        // match the old ones.
        stickyHeader = null;
        stickyHeaderId = Long.MIN_VALUE;
        if (adapter instanceof StickyListHeadersAdapter) {
            stickyAdapter = (StickyListHeadersAdapter) adapter;
            super.setAdapter(new GroupAdapter(stickyAdapter));
        } else {
            stickyAdapter = null;
            super.setAdapter(adapter);
        }
    }

    /**
     * Turns pull-down refresh on or off; off hides the header.
     */
    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnabled = enable;
        // Only the content is hidden; with refresh off, pulls no longer grow the container.
        headerContent.setVisibility(enable ? VISIBLE : INVISIBLE);
    }

    /**
     * Turns load-more (scrolling to the end, or tapping the footer) on or off; off hides the
     * footer's content.
     */
    public void setPullLoadEnable(boolean enable) {
        pullLoadEnabled = enable;
        // Any running load is dropped and the footer returns to its idle text, so calling this
        // with true also re-arms load-more after a load.
        loadingMore = false;
        setFooterLoading(false);
        footerContent.setVisibility(enable ? VISIBLE : GONE);
    }

    /**
     * Turns both pull-down refresh and load-more on or off.
     */
    public void setPullEnable(boolean enable) {
        setPullRefreshEnable(enable);
        setPullLoadEnable(enable);
    }

    public void setXListViewListener(IXListViewListener listener) {
        listViewListener = listener;
    }

    /**
     * Ends a refresh or load-more: folds the header, records now as the last refresh time, and
     * keeps load-more on only while more data may follow.
     */
    public void onLoadComplete(boolean noMoreData) {
        // The header folds only when a refresh was running; a finished load-more only clears
        // loadingMore.
        if (refreshing) {
            refreshing = false;
            setHeaderState(STATE_NORMAL);
            resetHeaderHeight();
        }
        loadingMore = false;
        lastRefreshTime = System.currentTimeMillis();
        calculateTime();
        // noMoreData true turns load-more off and hides the footer content; false keeps it on with
        // an idle footer.
        setPullLoadEnable(!noMoreData);
    }

    /**
     * Updates the header's "last refreshed" line from the time of the last onLoadComplete, e.g.
     * "刚刚", "5分钟前", "2小时前", or the date for older ones.
     */
    public void calculateTime() {
        if (lastRefreshTime <= 0) {
            headerTime.setVisibility(GONE);
            return;
        }
        // Whole minutes since the last completion, rounded down: 59 s gives 0 and the first text,
        // 150 minutes gives 2 hours, and 1440 minutes or more gives the formatted date.
        long minutes = (System.currentTimeMillis() - lastRefreshTime) / 60000L;
        String text;
        if (minutes < 1) {
            text = "刚刚";
        } else if (minutes < 60) {
            text = minutes + "分钟前";
        } else if (minutes < 24 * 60) {
            text = (minutes / 60) + "小时前";
        } else {
            text = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(lastRefreshTime));
        }
        headerTime.setText("上次更新：" + text);
        headerTime.setVisibility(VISIBLE);
    }

    /**
     * Only LOADING shows the spinner; NORMAL and READY differ only in their hint text.
     */
    private void setHeaderState(int state) {
        headerState = state;
        switch (state) {
            case STATE_READY:
                headerHint.setText("松开刷新");
                headerProgress.setVisibility(GONE);
                break;
            case STATE_LOADING:
                headerHint.setText("正在刷新…");
                headerProgress.setVisibility(VISIBLE);
                break;
            default:
                headerHint.setText("下拉刷新");
                headerProgress.setVisibility(GONE);
                break;
        }
    }

    private void setFooterLoading(boolean loading) {
        footerHint.setText(loading ? "正在加载…" : "查看更多");
        footerProgress.setVisibility(loading ? VISIBLE : GONE);
    }

    private int getVisibleHeaderHeight() {
        return headerContainer.getLayoutParams().height;
    }

    private void setVisibleHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = headerContainer.getLayoutParams();
        // Clamped at zero, so an upward move over a folded header cannot make the height negative.
        lp.height = Math.max(0, height);
        headerContainer.setLayoutParams(lp);
    }

    private void updateHeaderHeight(float delta) {
        setVisibleHeaderHeight((int) delta + getVisibleHeaderHeight());
        // While refreshing, the state stays LOADING however far the header is pulled.
        if (!refreshing) {
            setHeaderState(getVisibleHeaderHeight() > headerHeight ? STATE_READY : STATE_NORMAL);
        }
        // Keeps the list on its first item while the header changes height.
        setSelection(0);
    }

    /**
     * Animates the header back: to its full height while refreshing, else to nothing.
     */
    private void resetHeaderHeight() {
        int height = getVisibleHeaderHeight();
        // A folded header has nothing to animate.
        if (height == 0) {
            return;
        }
        // During a refresh, a header at or below full height is left where it is.
        if (refreshing && height <= headerHeight) {
            return;
        }
        int finalHeight = refreshing ? headerHeight : 0;
        // For example, with headerHeight 120 and a release at 200, a refresh animates from 200 to
        // 120 and anything else from 200 to 0, over 400 ms.
        scroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        invalidate();
    }

    private void startLoadMore() {
        // loadingMore stops both the scroll-end check and the footer tap from starting another
        // load until onLoadComplete or setPullLoadEnable clears it.
        loadingMore = true;
        setFooterLoading(true);
        if (listViewListener != null) {
            listViewListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When the gesture's ACTION_DOWN was not seen, the current event becomes the start point,
        // so its move delta is 0.
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                pullStarted = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // A pull counts only while the first list position (the header container) is
                // visible and either the header is already open or the finger moves down, so an
                // upward move shrinks an open header.
                if (pullRefreshEnabled && getFirstVisiblePosition() == 0
                        && (getVisibleHeaderHeight() > 0 || deltaY > 0)) {
                    if (!pullStarted) {
                        pullStarted = true;
                        if (listViewListener != null) {
                            listViewListener.onStartPullDown();
                        }
                    }
                    // Damped by OFFSET_RATIO: a 36 px finger move grows the header by 20 px.
                    updateHeaderHeight(deltaY / OFFSET_RATIO);
                }
                break;
            // ACTION_UP, ACTION_CANCEL and every other action end the gesture here.
            default:
                lastY = -1;
                pullStarted = false;
                if (getFirstVisiblePosition() == 0) {
                    // Released with the header taller than its content, a refresh starts, and the
                    // animation below then settles the header at full height.
                    if (pullRefreshEnabled && !refreshing && getVisibleHeaderHeight() > headerHeight) {
                        refreshing = true;
                        setHeaderState(STATE_LOADING);
                        if (listViewListener != null) {
                            listViewListener.onRefresh();
                        }
                    }
                    resetHeaderHeight();
                }
                break;
        }
        // The superclass still receives every event, so normal scrolling and item clicks keep
        // working.
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // Each frame of a running animation sets the header's height and requests another frame
        // until the Scroller finishes.
        if (scroller.computeScrollOffset()) {
            setVisibleHeaderHeight(scroller.getCurrY());
            postInvalidate();
        }
        super.computeScroll();
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // Does not replace the internal listener set in init; onScroll and onScrollStateChanged
        // forward events to this one.
        scrollListener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
        // The footer is the last item: reaching it with the scroll at rest loads more.
        if (scrollState == SCROLL_STATE_IDLE && pullLoadEnabled && !loadingMore
                && getLastVisiblePosition() >= totalItemCount - 1) {
            // For example, a header, 20 rows and the footer make 22 items, so last visible
            // position 21 starts a load.
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Kept for onScrollStateChanged, which receives no item counts.
        this.totalItemCount = totalItemCount;
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the rows so that the pinned header covers them.
        super.dispatchDraw(canvas);
        if (stickyAdapter != null) {
            drawStickyHeader(canvas);
        }
    }

    /**
     * Pins the header of the group at the top of the list. When the next group's first row
     * reaches it, the pinned header is pushed up out of the way.
     */
    private void drawStickyHeader(Canvas canvas) {
        int count = stickyAdapter.getCount();
        // Adapter position of the top row; it is negative while the pull header is the top row,
        // and then nothing is pinned.
        int first = getFirstVisiblePosition() - getHeaderViewsCount();
        if (first < 0 || first >= count || getChildCount() == 0) {
            return;
        }
        View firstRow = getChildAt(0);
        int top = getPaddingTop();
        // A group's own first row shows its header in place; pinning starts once that row has
        // begun to scroll away.
        if (isGroupStart(first) && firstRow.getTop() >= top) {
            return;
        }
        long id = stickyAdapter.getHeaderId(first);
        // A new header view is requested only when the top row's group changes, and the previous
        // view is offered to the adapter for reuse.
        if (stickyHeader == null || id != stickyHeaderId) {
            stickyHeader = stickyAdapter.getHeaderView(first, stickyHeader, this);
            stickyHeaderId = id;
        }
        // The header view is not a child of the list, so it is measured and laid out by hand on
        // each draw, at the list's inner width.
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        stickyHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int height = stickyHeader.getMeasuredHeight();
        stickyHeader.layout(0, 0, width, height);
        int offset = 0;
        // The pinned header is pushed up only when the next row begins another group.
        if (getChildCount() > 1 && first + 1 < count && stickyAdapter.getHeaderId(first + 1) != id) {
            int nextTop = getChildAt(1).getTop();
            if (nextTop < top + height) {
                // For example, with top 0, header height 40 and the next row's top at 25, the
                // offset is -15, so the header is drawn from -15 and clipped at 25.
                offset = nextTop - (top + height);
            }
        }
        canvas.save();
        // The clip ends where the next group's row begins, so the pinned header never covers that
        // row.
        canvas.clipRect(getPaddingLeft(), top, getPaddingLeft() + width, top + height + offset);
        canvas.translate(getPaddingLeft(), top + offset);
        stickyHeader.draw(canvas);
        canvas.restore();
    }

    private boolean isGroupStart(int position) {
        // A group starts at position 0 or wherever the id differs from the previous row's id.
        return position == 0 || stickyAdapter.getHeaderId(position) != stickyAdapter.getHeaderId(position - 1);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Told of pulls on the list.
     */
    public interface IXListViewListener {

        /**
         * The header was pulled past its full height and let go.
         */
        void onRefresh();

        /**
         * The list was scrolled to its end, or the footer tapped, while load-more is on.
         */
        void onLoadMore();

        /**
         * A pull on the header has just begun.
         */
        void onStartPullDown();
    }

    /**
     * Wraps a StickyListHeadersAdapter so that the first row of each group carries the group's
     * header above it.
     */
    private class GroupAdapter implements ListAdapter {

        /**
         * Every call except getView goes to the delegate; because view types are passed on too, a
         * recycled GroupRow holds an item view of the matching type.
         */
        private final StickyListHeadersAdapter delegate;

        GroupAdapter(StickyListHeadersAdapter delegate) {
            this.delegate = delegate;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Anything that is not a GroupRow, including a null convertView, is replaced with a
            // new GroupRow.
            GroupRow row = convertView instanceof GroupRow ? (GroupRow) convertView : new GroupRow(parent.getContext());
            // The row's current item view is offered to the delegate as its convertView.
            View item = delegate.getView(position, row.item, parent);
            row.setItem(item);
            // Rows that do not start a group drop any header left from an earlier use of the
            // recycled row.
            if (isGroupStart(position)) {
                row.setHeader(delegate.getHeaderView(position, row.header, parent));
            } else {
                row.setHeader(null);
            }
            return row;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return delegate.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return delegate.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers go straight to the delegate, so its notifyDataSetChanged reaches the list.
            delegate.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            delegate.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return delegate.getCount();
        }

        @Override
        public Object getItem(int position) {
            return delegate.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return delegate.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return delegate.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return delegate.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return delegate.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return delegate.isEmpty();
        }
    }

    /**
     * A list row: the group's header (first row of a group only) above the adapter's item view.
     */
    private static class GroupRow extends LinearLayout {

        /**
         * Null in rows that do not start a group.
         */
        View header;
        View item;

        GroupRow(Context context) {
            super(context);
            setOrientation(VERTICAL);
        }

        void setItem(View newItem) {
            // The view is re-added only when the delegate returns a different one; a reused view
            // stays in place.
            if (item != newItem) {
                if (item != null) {
                    removeView(item);
                }
                // addView throws when the view still has a parent, so the view is first taken out
                // of any former parent.
                detach(newItem);
                addView(newItem, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                item = newItem;
            }
        }

        void setHeader(View newHeader) {
            if (header != newHeader) {
                if (header != null) {
                    removeView(header);
                }
                if (newHeader != null) {
                    detach(newHeader);
                    // Index 0 puts the header above the item view.
                    addView(newHeader, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                header = newHeader;
            }
        }

        private static void detach(View v) {
            if (v.getParent() instanceof ViewGroup) {
                ((ViewGroup) v.getParent()).removeView(v);
            }
        }
    }
}
