/*
 * Shows the newest comment notices in a pull-to-refresh list and requests nothing until the
 * fragment first becomes visible. Requests go through ApiDataManager. A fresh load lands in
 * onNoticesLoaded, which replaces the topicNotices list, and an older page lands in
 * onMoreNoticesLoaded, which appends to it. Both redraw the MessageCommentAdapter built over that
 * list, and the empty container shows loading, no-data or retry, with retry repeating the
 * newest-notices request.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.TopicNoticeEntity;
import com.jalvidor.base.moment.ApiDataManager;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.adapter.MessageCommentAdapter;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;

import java.util.ArrayList;
import java.util.List;

public class TopicMessageCommentFragment extends BaseFragment implements XListView.IXListViewListener {

    public static TopicMessageCommentFragment newInstance() {
        TopicMessageCommentFragment fragment = new TopicMessageCommentFragment();
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container
            , Bundle savedInstanceState) {
        // Views are wired before initList because initList sets the empty container to LOADING.
        View view = inflater.inflate(R.layout.moment_msgfragment, container, false);
        initViews(view);
        initList();
        return view;
    }

    /**
     * Replaces the whole list with the newest notices. The onLoadComplete flag is true when fewer
     * than 20 notices came back (12 gives true, 20 gives false).
     */
    public void onNoticesLoaded(boolean bRet, List<TopicNoticeEntity> noticeEntities) {
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        if (bRet) {
            if (noticeEntities != null) {
                int nCount = noticeEntities.size();
                topicNotices.clear();
                topicNotices.addAll(noticeEntities);
                listView.onLoadComplete(nCount < 20);
                adapter.notifyDataSetChanged();

                if (topicNotices.size() == 0) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                }
            } else {
                // A null list on success only ends the load; the empty view stays NORMAL.
                listView.onLoadComplete(false);
            }
        } else {
            // On failure existing rows are kept, and the flag is true only when there are none.
            // Retry is shown in that case.
            listView.onLoadComplete(topicNotices.isEmpty());
            if (topicNotices.isEmpty()) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            }
        }
    }

    /**
     * Appends an older page without touching the empty view. A failure or a null page just ends
     * the load with false.
     */
    public void onMoreNoticesLoaded(boolean bRet, List<TopicNoticeEntity> noticeEntities) {
        if (bRet) {
            if (noticeEntities != null) {
                int nCount = noticeEntities.size();
                topicNotices.addAll(noticeEntities);
                listView.onLoadComplete(nCount < 20);
                adapter.notifyDataSetChanged();
            } else {
                listView.onLoadComplete(false);
            }
        } else {
            listView.onLoadComplete(false);
        }
    }

    private XListView listView;
    private EmptyEmbeddedContainer emptyContainer;
    private ArrayList<TopicNoticeEntity> topicNotices;
    private MessageCommentAdapter adapter;
    void initViews(View view) {
        listView = (com.jalvidor.base.thirdpart.list.XListView) view.findViewById(R.id.moments_list);
        emptyContainer = view.findViewById(R.id.empty_container);
        // The no-data text is read through the inherited mActivity.
        emptyContainer.setNoDataDefault(mActivity.getString(R.string.no_data));
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyInterface() {
            @Override
            public void onRetry() {
                loadNotices();
            }
        });
    }

    void initList() {
        topicNotices = new ArrayList<TopicNoticeEntity>();
        adapter = new MessageCommentAdapter(topicNotices);
        listView.setAdapter(adapter);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        // Starts in LOADING although no request has been sent yet; the first request waits for
        // setUserVisibleHint.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
    }

    /**
     * Guards the one-time initial load. Once set it is never cleared, so later loads come only
     * from pull refresh or retry.
     */
    private boolean loaded = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the first call that reports the fragment as visible starts a load.
        if (isVisibleToUser && !loaded) {
            loaded = true;
            loadNotices();
        }
    }

    private void loadNotices() {
        ApiDataManager apiDataManager = (ApiDataManager) appRuntime.getManager(3);
        apiDataManager.getNewestCommentNotices();
    }

    private void loadNoticesBefore(long time) {
        ApiDataManager apiDataManager = (ApiDataManager) appRuntime.getManager(3);
        apiDataManager.getCommentNotices(time);
    }

    @Override
    public void onRefresh() {
        loadNotices();
    }

    @Override
    public void onLoadMore() {
        // Pages back from the last loaded row by passing its topic_notice_id as the time argument.
        // It indexes the last element, so the list must be non-empty when this runs.
        loadNoticesBefore(topicNotices.get(topicNotices.size() - 1).getTopic_notice_id());
    }

    @Override
    public void onRefreshStart() {
        listView.updateRefreshTime();
    }
}
