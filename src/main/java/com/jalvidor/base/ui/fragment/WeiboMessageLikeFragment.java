/*
 * Shows a paged list of MomentNotice entries through a LikeListAdapter with pull-to-refresh and
 * load-more, but with no per-row actions. The first request is sent when the fragment first
 * becomes visible, and again on refresh, retry or a reload-type activity result. Fetched pages are
 * applied through the public showFirstPage and showMorePage, which drop entries whose notifyId is
 * 0. The adapter renders momentList directly, so it is only mutated in place and followed by
 * notifyDataSetChanged.
 */
package com.jalvidor.base.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvidor.base.R;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.adapter.LikeListAdapter;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.moment.entity.MomentEn;
import com.jalvidor.base.ui.moment.entity.MomentNotice;

import java.util.ArrayList;

public class WeiboMessageLikeFragment extends BaseFragment implements
        XListView.IXListViewListener {
    private XListView momentsList;
    private EmptyEmbeddedContainer emptyContainer;
    private LikeListAdapter adapter;
    /**
     * The adapter built in setupList holds this instance, so it is changed in place rather than
     * reassigned.
     */
    private ArrayList<MomentNotice> momentList;
    /**
     * Guards setUserVisibleHint so its automatic first load runs only once per instance.
     */
    private boolean dataLoaded = false;

    public static WeiboMessageLikeFragment newInstance() {
        WeiboMessageLikeFragment instance = new WeiboMessageLikeFragment();
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.moment_msgfragment, container, false);

        bindViews(view);
        setupList();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void showFirstPage(boolean isSuccess, ArrayList<MomentNotice> momentList) {

        // Reset first. Only an empty list switches it to no-data, or to retry after a failure.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);

        if (isSuccess) {
            if (momentList != null) {

                // size is taken before filtering, so dropped entries still count toward 20. A page
                // of 20 with 2 zero-id entries shows 18 rows and still passes false.
                int size = momentList.size();

                // Backwards so removals do not shift unchecked entries. This edits the caller's
                // list in place.
                for (int i = size - 1; i >= 0; i--) {
                    if (momentList.get(i).getNotifyId() == 0) {
                        momentList.remove(i);
                    }
                }

                // Cleared and refilled rather than replaced, because the adapter shares this list.
                this.momentList.clear();
                this.momentList.addAll(momentList);

                momentsList.onLoadComplete(size < 20);
                adapter.notifyDataSetChanged();

                if (this.momentList.size() == 0) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                }

            } else {

                momentsList.onLoadComplete(false);
            }

        } else {

            // A failed refresh keeps existing rows. The retry view is shown only when there is
            // nothing to show.
            momentsList.onLoadComplete(this.momentList.isEmpty());

            if (this.momentList.isEmpty()) {

                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            }
        }
    }

    public void showMorePage(boolean isSuccess, ArrayList<MomentNotice> momentList) {

        if (isSuccess) {
            if (momentList != null) {

                int size = momentList.size();

                for (int i = size - 1; i >= 0; i--) {
                    if (momentList.get(i).getNotifyId() == 0) {
                        momentList.remove(i);
                    }
                }

                // New entries go after the current rows. No empty-state update is made for later
                // pages.
                this.momentList.addAll(momentList);
                momentsList.onLoadComplete(size < 20);

                adapter.notifyDataSetChanged();
            } else {
                momentsList.onLoadComplete(false);
            }
        } else {

            momentsList.onLoadComplete(false);
        }
    }

    void bindViews(View view) {
        momentsList = (XListView) view.findViewById(R.id.moments_list);
        emptyContainer = (EmptyEmbeddedContainer) view.findViewById(R.id.empty_container);

        emptyContainer.setNoDataDefault(mActivity.getString(R.string.no_data));

        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyInterface() {

            @Override
            public void onRetry() {
                loadFirstPage();
            }
        });
    }

    void setupList() {
        momentList = new ArrayList<MomentNotice>();
        // No action listener is set on this adapter, unlike the other notice lists; rows only
        // display.
        adapter = new LikeListAdapter(momentList);

        momentsList.setAdapter(adapter);

        momentsList.setPullRefreshEnable(true);
        momentsList.setPullLoadEnable(false);
        momentsList.setXListViewListener(this);

        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Sends the first request only on the first time the user sees this fragment.
        if (isVisibleToUser && !dataLoaded) {
            dataLoaded = true;

            loadFirstPage();

        }
    }

    private void loadFirstPage() {
        ((com.jalvidor.base.moment.MomentManager) appRuntime.getManager(2)).requestNewestLikeNotices();
    }

    private void loadMoreAfter(long notifyId) {
        ((com.jalvidor.base.moment.MomentManager) appRuntime.getManager(2)).requestLikeNotices(notifyId);
    }

    @Override
    public void onRefresh() {
        loadFirstPage();
    }

    @Override
    public void onLoadMore() {
        // The next page is requested after the notifyId of the last row currently listed.
        loadMoreAfter(momentList.get(momentList.size() - 1).getNotifyId());
    }

    @Override
    public void onRefreshStart() {
        momentsList.stopLoadMoreState();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For request code 1000, a missing intent, moment or RESULT_WHATDO mark reloads the first
        // page. Mark 1 removes the matching row, mark 2 only refreshes, and other marks are
        // ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 1000) {
            if (data == null) {
                loadFirstPage();
            } else {
                MomentEn moment = (MomentEn) data.getParcelableExtra("RESULT_DATA");
                int mark = data.getIntExtra("RESULT_WHATDO", -1);

                if (moment == null || mark == -1) {
                    loadFirstPage();
                } else if (mark == 1) {
                    removeMoment(moment, true);
                } else if (mark == 2) {
                    removeMoment(moment, false);
                }
            }
        }
    }

    private void removeMoment(MomentEn temp, boolean isClear) {

        if (temp == null || momentList == null || momentList.isEmpty()) {
            return;
        }

        for (int i = 0; i < momentList.size(); i++) {
            com.jalvidor.base.ui.moment.entity.MomentNotice tempNotice = momentList.get(i);
            long blogId = temp.getBlogId();

            boolean isEqual = false;

            // Rows here are matched through the blog id of the notice's reply comment, not a
            // moment entity. Notices with no reply comment never match.
            if (tempNotice.getReplyComment() != null && blogId == tempNotice.getReplyComment().getBlogId()) {
                isEqual = true;
            }

            if (isEqual) {
                if (isClear) {
                    momentList.remove(i);

                    if (momentList.size() == 0) {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                    }
                }

                // Stops at the first match, which also keeps remove(i) from skipping the element
                // that shifted into i.
                break;
            }
        }

        // Runs even when no row matched. With isClear false it is the only effect.
        adapter.notifyDataSetChanged();
    }
}
