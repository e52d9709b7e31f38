/*
 * A base panel that inflates a list layout into itself and lets a subclass build its data in
 * initView. It then wires the pull-to-refresh list to that subclass's adapter and listeners.
 * Scroll callbacks keep the list auto-scrolling only while its last row is on screen.
 * stopRefreshAndLoad ends both the refresh and the load-more indicators from a posted task, and
 * isMe compares sender ids with the one given to setUserId.
 */
package com.gensee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.jalvidor.lib.thread.ThreadPool;
import com.gensee.R;
import com.gensee.view.xlistview.XListView;

public abstract class GsVodAbsView extends FrameLayout implements
        AbsListView.OnScrollListener, XListView.IXListViewListener {
    protected XListView mListView;
    /**
     * Stays 0 until setUserId is called, so until then isMe matches only id 0.
     */
    private long mUserId = 0;

    public void setUserId(long userId) {
        this.mUserId = userId;
    }

    protected boolean isMe(long userId) {
        return mUserId == userId;
    }

    public GsVodAbsView(Context context) {
        super(context);
        addView();
    }

    public GsVodAbsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView();
    }

    public GsVodAbsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addView();
    }

    private void addView() {
        View view = inflate(getContext(), R.layout.vod_chat_view, null);
        addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // initView must run before getAdapter so that the adapter exists. This runs inside the
        // superclass constructor, so subclass fields set in initView must not have field
        // initializers, because those run afterwards and would overwrite them.
        initView();
        mListView = (XListView) findViewById(R.id.listview);
        mListView.setOnScrollListener(this);
        mListView.setXListViewListener(this);
        // Load-more starts off; subclasses turn it on when a result reports more pages.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);
        mListView.setHeaderDividersEnabled(false);
        mListView.setFooterDividersEnabled(false);
        mListView.setAdapter(getAdapter());
    }

    public abstract void initView();

    public abstract BaseAdapter getAdapter();

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // With rows 10 to 14 visible out of 15, 10 + 5 = 15, so rows added later scroll into view.
        // Otherwise the user's scroll position is kept.
        if (firstVisibleItem + visibleItemCount == totalItemCount) {
            mListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        } else {
            mListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
        }
    }

    protected void stopRefreshAndLoad() {
        ThreadPool.getUIHandler().post(new Runnable() {

            @Override
            public void run() {
                mListView.stopLoadMore();
                mListView.stopRefresh();
            }
        });
    }
}
