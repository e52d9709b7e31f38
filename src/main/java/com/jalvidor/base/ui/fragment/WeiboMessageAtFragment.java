/*
 * Shows a paged list of MomentNotice entries in an XListView and keeps it in step with later
 * changes to their moments. Loading starts the first time the fragment becomes visible to the
 * user, and again on pull-to-refresh, retry or certain activity results. Each of these only sends
 * a request through the manager, and fetched pages are applied through the public showFirstPage
 * and showMorePage. momentList is the same list object the adapter renders, so every change to it
 * is followed by notifyDataSetChanged or a single-row refresh. Like, comment and moment callbacks
 * copy counts into the matching row, while reply and detail results bump a count, remove a row or
 * reload.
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
import com.jalvidor.base.ui.activity.WeiboDetailActivity;
import com.jalvidor.base.ui.activity.WeiboReplyActivity;
import com.jalvidor.base.ui.adapter.MomentListAdapter;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.ActionResult;
import com.jalvidor.base.ui.moment.dlg.ListDialog;
import com.jalvidor.base.ui.moment.entity.MomentComment;
import com.jalvidor.base.ui.moment.entity.MomentEn;
import com.jalvidor.base.ui.moment.entity.MomentNotice;
import com.jalvidor.lib.util.ToastUtil;

import java.util.ArrayList;

public class WeiboMessageAtFragment extends BaseFragment implements
        XListView.IXListViewListener, MomentListAdapter.MomentActionListener {
    private EmptyEmbeddedContainer emptyContainer;
    private XListView momentsList;
    private MomentListAdapter adapter;
    /**
     * setupList passes this same instance to the adapter, and afterwards it is only mutated in
     * place, so the adapter always renders the current rows.
     */
    private ArrayList<MomentNotice> momentList;
    /**
     * Set on the first visible hint, so the automatic first load happens once per instance. Later
     * loads come from refresh, retry or activity results.
     */
    private boolean dataLoaded = false;
    /**
     * Holds the moment picked for a reply until the reply screen returns, so onActivityResult can
     * raise its comment count.
     */
    private MomentEn replyMoment = null;

    public static WeiboMessageAtFragment newInstance() {
        WeiboMessageAtFragment instance = new WeiboMessageAtFragment();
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

    public void showFirstPage(boolean isSuccess, ArrayList<MomentNotice> momentList) {
        // Resets the empty view first. The branches below switch it to no-data or retry only when
        // the list ends up empty.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);

        if (isSuccess) {
            if (momentList != null) {

                // size is taken before entries with notifyId 0 are dropped, so the fewer-than-20
                // test counts them too. A page of 20 with 3 such entries leaves 17 rows but still
                // passes false.
                int size = momentList.size();

                // Walks backwards so that removing index i does not shift the entries still to be
                // checked. It removes from the passed-in list itself.
                for (int i = size - 1; i >= 0; i--) {
                    if (momentList.get(i).getNotifyId() == 0) {
                        momentList.remove(i);
                    }
                }

                // Clears and refills rather than assigning a new list, because the adapter holds
                // this exact instance.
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

            // On failure the rows already shown are kept. true is passed only when nothing is
            // shown, and in that case the retry view replaces the empty list.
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

                // Appends after the existing rows. Unlike the first page, no empty-state check is
                // made here.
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

    /**
     * Only a successful callback with a moment changes the list, by copying its counts into the
     * matching row.
     */
    public void onMomentCallback(boolean isSuccess, MomentEn moment, ActionResult result) {

        if (isSuccess && moment != null) {
            refreshMoment(moment);
        }
    }

    public void updateLikeState(boolean isSuccess, MomentEn moment) {

        if (adapter != null) {
            // The adapter is told the outcome whether or not the action succeeded. Counts are
            // copied into the row only on success.
            adapter.updateLikeState(isSuccess, moment);
        }

        if (isSuccess) {
            refreshMoment(moment);
        }
    }

    public void updateCommentState(boolean isSuccess, MomentEn moment) {

        if (adapter != null) {
            adapter.updateCommentState(isSuccess, moment);
        }

        if (isSuccess) {
            refreshMoment(moment);
        }
    }

    void bindViews(View view) {
        momentsList = (XListView) view.findViewById(R.id.moments_list);
        emptyContainer = (EmptyEmbeddedContainer) view.findViewById(R.id.empty_container);

        emptyContainer.setNoDataDefault(mActivity.getString(R.string.no_data));

        // Retry in the empty view sends the same first-page request as pull-to-refresh.
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyInterface() {

            @Override
            public void onRetry() {
                loadFirstPage();
            }
        });
    }

    void setupList() {
        momentList = new ArrayList<MomentNotice>();
        adapter = new MomentListAdapter(momentList);
        adapter.setMomentActionListener(this);

        momentsList.setAdapter(adapter);

        momentsList.setPullRefreshEnable(true);
        momentsList.setPullLoadEnable(false);
        momentsList.setXListViewListener(this);

        // The loading style stays until showFirstPage resets it to normal.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The first request is sent lazily, only when the user first sees this fragment, and never
        // again from this hook.
        if (isVisibleToUser && !dataLoaded) {
            dataLoaded = true;

            loadFirstPage();

        }
    }

    private void loadFirstPage() {
        ((com.jalvidor.base.moment.MomentManager) appRuntime.getManager(2)).requestNewestAtNotices();
    }

    private void loadMoreAfter(long notifyId) {
        ((com.jalvidor.base.moment.MomentManager) appRuntime.getManager(2)).requestAtNotices(notifyId);
    }

    @Override
    public void onRefresh() {
        loadFirstPage();
    }

    @Override
    public void onLoadMore() {
        // Pages by the notifyId of the last row, so the next request continues after the last
        // entry currently shown.
        loadMoreAfter(momentList.get(momentList.size() - 1).getNotifyId());
    }

    @Override
    public void onRefreshStart() {
        // Starting a refresh stops any load-more state so the list is not in both at once.
        momentsList.stopLoadMoreState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 获取指定动态的位置并刷新
     */
    private void refreshMoment(MomentEn moment) {

        // isAdded stops callbacks that arrive after the fragment is detached from touching the
        // list views.
        if (moment == null || !isAdded()) {
            return;
        }

        int firstPosition = momentsList.getFirstVisiblePosition();
        // Only the first notice whose moment has the same blog_id is updated. Notices without a
        // moment entity are skipped.
        for (int i = 0; i < momentList.size(); i++) {
            MomentEn entity = momentList.get(i).getMomentEntity();

            if (entity == null) {
                continue;
            }

            if (entity.blog_id == moment.blog_id) {

                entity.setCommentCount(moment.getCommentCount());
                entity.setLikeCount(moment.getLikeCount());
                entity.setIsLiked(moment.isIsLiked());

                // +1 skips the list header
                View itemView = momentsList.getChildAt(i + 1 - firstPosition);
                // Example: a match at i = 5 with firstPosition 3 redraws child 3. Only comment
                // count, like count and liked flag are copied; the rest of the entity is left as
                // it was.
                adapter.refreshItemView(itemView, i);
                return;
            }
        }
    }

    @Override
    public void onCommentClick(View view, MomentEn moment, MomentComment commentEn) {

        // Nothing happens unless the fragment is on screen, so a hidden page does not open the
        // dialog.
        if (moment == null || commentEn == null || !isVisible()) {
            return;
        }

        final long blogId = moment.getBlogId();
        final String momentUserId = moment.getAuthorId();

        final long commentId = commentEn.getCommentId();
        final String commentUserId = commentEn.getUserId();
        final String userName = commentEn.getUserName();

        // Item order matters: onItemClick treats index 0 as reply and index 1 as viewing the
        // original moment.
        ArrayList<String> listStrings = new ArrayList<String>();
        listStrings.add(getActivity().getString(R.string.reply));
        listStrings.add(getActivity().getString(R.string.look_weibo));

        final ListDialog listDialog = ListDialog.newInstance(getActivity().getString(R.string.opt),
                listStrings);

        listDialog.setItemClickListener(new ListDialog.ItemClickListener() {
            @Override
            public void onItemClick(int index) {
                listDialog.dismissDialog();

                if (0 == index) {
                    // Stored for onActivityResult. The request code 3 given to the reply screen
                    // must match the check there.
                    replyMoment = moment;
                    WeiboReplyActivity.startForMoment(getActivity(), blogId, momentUserId, commentId,
                            commentUserId, userName, moment, 3);
                }
                else if (1 == index) {
                    // 查看原微博
                    WeiboDetailActivity.start(getActivity(), moment);
                }
            }
        });

        listDialog.showDialog(getChildFragmentManager(), "dialog");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A successful reply raises the stored moment's comment count by one locally and shows a
        // toast instead of reloading the list.
        if (requestCode == 3 && resultCode == Activity.RESULT_OK && replyMoment != null) {
            replyMoment.setCommentCount(replyMoment.getCommentCount() + 1);
            adapter.notifyDataSetChanged();

            ToastUtil.showToast(getActivity(), R.string.commit_success);
        }

        // Results with request code 1000 read RESULT_DATA and RESULT_WHATDO. A missing intent,
        // moment or mark reloads the first page, mark 1 removes the matching row, mark 2 keeps it
        // and only refreshes, and other marks do nothing.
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

            // Matching is by the blog id of each notice's moment entity; notices without an entity
            // never match.
            if (tempNotice.getMomentEntity() != null && blogId == tempNotice.getMomentEntity().getBlogId()) {
                isEqual = true;
            }

            if (isEqual) {
                if (isClear) {
                    momentList.remove(i);

                    if (momentList.size() == 0) {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                    }
                }

                // Stops at the first match, so later notices for the same blog stay. Breaking
                // right after remove(i) also avoids skipping the element that shifted into i.
                break;
            }
        }

        // Runs even when nothing matched. With isClear false this refresh is the only effect.
        adapter.notifyDataSetChanged();
    }
}
