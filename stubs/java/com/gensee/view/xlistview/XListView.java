// Stand-in for the Gensee SDK's XListView (com.gensee.view.xlistview): a list that asks its
// listener to refresh when the user pulls down past the top and to load more when the user
// scrolls to the end. Each stays busy until stopRefresh / stopLoadMore, and either can be off.
package com.gensee.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * The list keeps its own scroll listener, so one set through setOnScrollListener is stored and
 * called from inside it rather than replacing it. Load-more fires only while a scroll is under way
 * (state not idle) and the last item is visible, so a short list shown at rest never triggers it.
 * Refresh fires on a touch-driven overscroll with negative deltaY, that is dragging down at the
 * top. No header or footer views are drawn.
 */
public class XListView extends ListView {
    private IXListViewListener listener;
    private OnScrollListener clientScrollListener;
    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled = true;
    private boolean refreshing;
    private boolean loading;
    private int scrollState = OnScrollListener.SCROLL_STATE_IDLE;

    public XListView(Context context) {
        super(context);
        init();
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
                scrollState = state;
                if (clientScrollListener != null) {
                    clientScrollListener.onScrollStateChanged(view, state);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                if (clientScrollListener != null) {
                    clientScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                boolean atEnd = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
                if (atEnd && scrollState != SCROLL_STATE_IDLE && pullLoadEnabled && !loading
                        && listener != null) {
                    loading = true;
                    listener.onLoadMore();
                }
            }
        });
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        clientScrollListener = l;
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
                                   int scrollRangeX, int scrollRangeY, int maxOverScrollX,
                                   int maxOverScrollY, boolean isTouchEvent) {
        if (isTouchEvent && deltaY < 0 && pullRefreshEnabled && !refreshing && listener != null) {
            refreshing = true;
            listener.onRefresh();
        }
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnabled = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnabled = enable;
    }

    public void stopRefresh() {
        refreshing = false;
    }

    public void stopLoadMore() {
        loading = false;
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
