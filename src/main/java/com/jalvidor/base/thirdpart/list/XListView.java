package com.jalvidor.base.thirdpart.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A ListView with a pull-down refresh header and a load-more footer. It is its own scroll listener
 * and forwards events to the listener set by the caller.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * -1 means no reference point; the next touch event takes its y from getRawY.
     */
    private float lastY = -1; // save event y
    private Scroller scroller; // used for scroll back
    private OnScrollListener scrollListener; // user's scroll listener

    // the interface to trigger refresh and load more.
    private IXListViewListener listViewListener;

    // -- header view
    private XListViewHeader header;
    private RelativeLayout headerContent;
    private TextView headerTime;
    private int headerHeight; // header view's height
    private boolean pullRefreshEnabled = true; // enable or disable

    // -- footer view
    private XListViewFooter footer;
    private boolean pullLoadEnabled;
    private boolean loadingMore; // is loading more.
    private int totalItemCount;
    private int scrollTarget; // scroll back to which spot

    private boolean refreshing = false; // is refreshing.
    private boolean footerAdded = false;
    private final static int SCROLL_DURATION = 400; // scroll back duration
    private final static float OFFSET_RADIO = 1.8f; // damping of the pull distance

    String refreshTime = "";

    boolean touchActive = false; // will be set to true when touch event comes rather than event from scrollbar
    boolean scrollBusy = false; // has scroll event come

    public XListView(Context context) {
        super(context);
        initView(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        scroller = new Scroller(context, new DecelerateInterpolator());
        // super is called directly because the override below only stores the caller's listener.
        super.setOnScrollListener(this);
        // init header view
        header = new XListViewHeader(context);
        headerContent = (RelativeLayout) header.findViewById(R.id.xlistview_header_content);
        headerTime = (TextView) header.findViewById(R.id.xlistview_header_time);
        addHeaderView(header);
        // init footer view
        footer = new XListViewFooter(context);
        // init header height
        header.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                headerHeight = headerContent.getHeight();
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        // The net result is refresh enabled and load-more disabled.
        setPullEnable(true);
        setPullLoadEnable(false);
        setPullRefreshEnable(true);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // make sure XListViewFooter is added only once.
        if (!footerAdded) {
            // The footer is added before super.setAdapter and only once, even if the adapter is
            // replaced.
            footerAdded = true;
            addFooterView(footer);
        }
        super.setAdapter(adapter);
    }

    /**
     * Enable or disable pull down refresh feature
     * 
     * @param refreshable
     */
    public void setPullRefreshEnable(boolean refreshable) {
        pullRefreshEnabled = refreshable;
        if (!pullRefreshEnabled) { // disable, hide the content
            // INVISIBLE hides the content but keeps its space.
            headerContent.setVisibility(View.INVISIBLE);
        } else {
            headerContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Enable or disable pull up load more feature
     * 
     * @param loadable
     */
    public void setPullLoadEnable(boolean loadable) {
        pullLoadEnabled = loadable;
        if (!pullLoadEnabled) {
            footer.hideContent();
            footer.setOnClickListener(null);
        } else {
            // Enabling load-more resets any pending load state and shows the normal footer hint.
            loadingMore = false;
            footer.showContent();
            footer.setState(0);
            // both "pull up" and "click" will invoke load more.
            footer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!loadingMore) {
                        startLoadMore();
                    }
                }
            });
        }
    }

    public boolean getPullLoadEnable() {
        return pullLoadEnabled;
    }

    public void setPullEnable(boolean enable) {
        setPullRefreshEnable(enable);
        setPullLoadEnable(enable);
    }

    /**
     * Stop refresh, reset header view.
     */
    public void stopRefreshing() {
        if (refreshing) {
            refreshing = false;
            resetHeaderHeight();
        }
    }

    /**
     * Stop load more, reset footer view.
     */
    public void stopLoadMoreState() {
        if (loadingMore) {
            loadingMore = false;
            footer.setState(0);
        }
    }

    /**
     * Set refresh/ load time.
     * @param refreshTime time formatted
     */
    public void setRefreshTime(String refreshTime) {
        this.refreshTime = refreshTime;
        updateRefreshTime();
    }

    public void updateRefreshTime() {
        headerTime.setText(DateUtils.formatRefreshTime(refreshTime));
    }

    private void notifyXScroll() {
        // just forward notify to user's interface
        if (scrollListener instanceof OnXScrollListener) {
            ((OnXScrollListener) scrollListener).onXScroll(this);
        }
    }

    private void updateHeaderHeight(float delta) {
        header.setVisiableHeight((int) delta + header.getVisiableHeight());
        if (pullRefreshEnabled && !refreshing) {
            // Header state is 1 while the header is pulled past its full height and 0 otherwise.
            // This is left unchanged during a refresh, when the state is 2.
            if (header.getVisiableHeight() > headerHeight) {
                header.setState(XListViewHeader.STATE_READY);
            } else {
                header.setState(XListViewHeader.STATE_NORMAL);
            }
        }
        // Pins the list to the top while the header grows.
        setSelection(0); // scroll to top each time
    }

    /**
     * 
     * Reset header view's height.
     */
    public void resetHeaderHeight() {
        int height = header.getVisiableHeight();
        if (height == 0) { // not visible.
            return;
        }
        // refreshing and header isn't shown fully. do nothing.
        if (refreshing && height <= headerHeight) {
            return;
        }
        // If the header was pulled to 300 while refreshing and headerHeight is 200, it animates
        // from 300 by -100 back to 200 over 400 ms. Without a refresh it animates to 0.
        int finalHeight = 0; // default: scroll back to dismiss header.
        // is refreshing, just scroll back to show all the header.
        if (refreshing && height > headerHeight) {
            finalHeight = headerHeight;
        }
        scrollTarget = 0; // scroll the header.
        scroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        // trigger computeScroll
        invalidate();
    }
    /**
     * start load more at user invoke
     */
    private void startLoadMore() {
        // Both the footer click and an idle scroll at the end reach this, and neither does while
        // a load is running.
        loadingMore = true;
        footer.setState(2);
        if (listViewListener != null) {
            listViewListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                touchActive = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // The pull is damped by OFFSET_RADIO: a 90 px finger move grows the header by 50
                // px.
                final float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                if (getFirstVisiblePosition() == 0 && (header.getVisiableHeight() > 0 || deltaY > 0)
                        && pullRefreshEnabled) {
                    // touchActive is set on DOWN and cleared here, so onRefreshStart fires once
                    // per gesture.
                    if (touchActive) {
                        touchActive = false;
                        if (listViewListener != null) {
                            listViewListener.onRefreshStart();
                        }
                        updateRefreshTime();
                    }
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                    notifyXScroll();
                }
                break;
            default:
                // UP, CANCEL and every other action end the pull. A refresh starts only if the
                // header was released past its full height and no refresh is running.
                touchActive = true;
                lastY = -1; // reset
                if (getFirstVisiblePosition() == 0) {
                    if (pullRefreshEnabled && header.getVisiableHeight() > headerHeight && !refreshing) {
                        refreshing = true;
                        header.setState(XListViewHeader.STATE_REFRESHING);
                        if (listViewListener != null) {
                            listViewListener.onRefresh();
                        }
                    }
                    resetHeaderHeight();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Only 0 is assigned in this class, so the animation drives the header height; any
            // other value drives the footer margin.
            if (scrollTarget == 0) {
                header.setVisiableHeight(scroller.getCurrY());
            } else {
                footer.setBottomMargin(scroller.getCurrY());
            }
            // Re-invalidating keeps computeScroll running until the scroller finishes.
            postInvalidate();
            notifyXScroll();
        }
        super.computeScroll();
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
        scrollBusy = scrollState != SCROLL_STATE_IDLE;
        // totalItemCount includes the header and footer. With 20 rows it is 22, so loading starts
        // once position 21, the footer, is visible and scrolling is idle.
        if (getLastVisiblePosition() > totalItemCount - 2 && !loadingMore && scrollState == SCROLL_STATE_IDLE
                && pullLoadEnabled) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.totalItemCount = totalItemCount;
        // send to user's listener
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    public void onLoadComplete(boolean noMoreData) {
        stopRefreshing();
        stopLoadMoreState();
        setRefreshTime(formatDate(System.currentTimeMillis()));
        // When noMoreData is true, load-more is disabled and the footer collapses until it is
        // re-enabled.
        if (noMoreData) { // no more data
            setPullLoadEnable(false);
        } else {
            setPullLoadEnable(true);
        }
    }

    public static String formatDate(long time) {
        // A new formatter is created per call, using the device locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return sdf.format(new Date(time));
    }

    public void setXListViewListener(IXListViewListener l) {
        listViewListener = l;
    }

    public interface IXListViewListener {
        public void onRefresh();

        public void onLoadMore();

        public void onRefreshStart();
    }

    public interface OnXScrollListener extends OnScrollListener {
        public void onXScroll(View view);
    }

}
