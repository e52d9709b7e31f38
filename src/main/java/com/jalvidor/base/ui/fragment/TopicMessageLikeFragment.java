/*
 * Shows the newest like notices the same way the comment-notice list does: nothing is requested
 * until the fragment first becomes visible. A fresh load through onLikesLoaded replaces the
 * topicLikes list, and an older page through onMoreLikesLoaded appends to it. Rows are drawn with
 * MessageCommentAdapter over that list. The empty container switches between loading, no-data and
 * retry, and retry asks for the newest likes again.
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

public class TopicMessageLikeFragment extends BaseFragment implements XListView.IXListViewListener {
    public static TopicMessageLikeFragment newInstance() {
        TopicMessageLikeFragment fragment = new TopicMessageLikeFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initViews runs first because initList uses the empty container to show LOADING.
        View view = inflater.inflate(R.layout.moment_msgfragment, container, false);
        initViews(view);
        initList();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Replaces the list with the newest likes. onLoadComplete gets true when fewer than 20 arrived
     * (5 gives true, 20 gives false).
     */
    public void onLikesLoaded(boolean bRet, List<TopicNoticeEntity> likeEntities) {
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        if (bRet) {
            if (likeEntities != null) {
                int nCount = likeEntities.size();
                topicLikes.clear();
                topicLikes.addAll(likeEntities);
                listView.onLoadComplete(nCount < 20);
                adapter.notifyDataSetChanged();

                if (topicLikes.size() == 0) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                }
            } else {
                // A null list on success only ends the load and leaves the empty view NORMAL.
                listView.onLoadComplete(false);
            }
        } else {
            // On failure the flag is true only when no likes are shown, and only then is retry
            // displayed.
            listView.onLoadComplete(topicLikes.isEmpty());
            if (topicLikes.isEmpty()) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            }
        }
    }

    /**
     * Appends an older page. The empty view is left alone, and failure or a null page ends the
     * load with false.
     */
    public void onMoreLikesLoaded(boolean bRet, List<TopicNoticeEntity> likeEntities) {
        if (bRet) {
            if (likeEntities != null) {
                int nCount = likeEntities.size();
                topicLikes.addAll(likeEntities);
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
    private ArrayList<TopicNoticeEntity> topicLikes;
    private MessageCommentAdapter adapter;

    void initViews(View view) {
        listView = (com.jalvidor.base.thirdpart.list.XListView) view.findViewById(R.id.moments_list);
        emptyContainer = view.findViewById(R.id.empty_container);
        // The no-data text comes from the inherited mActivity.
        emptyContainer.setNoDataDefault(mActivity.getString(R.string.no_data));
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyInterface() {
            @Override
            public void onRetry() {
                loadLikes();
            }
        });
    }

    void initList() {
        topicLikes = new ArrayList<TopicNoticeEntity>();
        adapter = new MessageCommentAdapter(topicLikes);
        listView.setAdapter(adapter);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        // Starts in LOADING, but the request is sent only from setUserVisibleHint.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
    }

    /**
     * Set on the first visible call and never cleared, so the automatic load happens once per
     * instance.
     */
    private boolean loaded = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Ignores hidden calls and every visible call after the first.
        if (isVisibleToUser && !loaded) {
            loaded = true;
            loadLikes();
        }
    }

    private void loadLikes() {
        ApiDataManager apiDataManager = (ApiDataManager) appRuntime.getManager(3);
        apiDataManager.getNewestLikeNotices();
    }

    private void loadLikesBefore(long time) {
        ApiDataManager apiDataManager = (ApiDataManager) appRuntime.getManager(3);
        apiDataManager.getLikeNotices(time);
    }

    @Override
    public void onRefresh() {
        loadLikes();
    }

    @Override
    public void onLoadMore() {
        // Uses the last row's topic_notice_id as the time argument for the older page, so it needs
        // at least one loaded like.
        loadLikesBefore(topicLikes.get(topicLikes.size() - 1).getTopic_notice_id());
    }

    @Override
    public void onRefreshStart() {
        listView.updateRefreshTime();
    }
}
