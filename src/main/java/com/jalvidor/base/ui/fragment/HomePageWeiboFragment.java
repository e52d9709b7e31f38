/*
 * Shows a user's posts in a pull-to-refresh list, and declares WeiboFragmentDelegate, through
 * which this fragment and its sibling home-page fragments request data. The first load and every
 * refresh call loadMoments, while load-more passes the last post's blog id to loadMomentsBefore.
 * The host replies with onMomentsLoaded, which replaces the list, or onMoreMomentsLoaded, which
 * appends to it. The moments list is shared with MicroblogAdapter, which reads it directly.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvidor.base.R;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.thirdpart.list.XListView.IXListViewListener;
import com.jalvidor.base.ui.adapter.MicroblogAdapter;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer.EmptyInterface;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer.EmptyStyle;
import com.jalvidor.base.ui.moment.entity.MomentEn;
import com.jalvidor.base.ui.moment.entity.MomentOwnerEn;

import java.util.ArrayList;

public class HomePageWeiboFragment extends BaseFragment<HomePageWeiboFragment.WeiboFragmentDelegate>
        implements IXListViewListener {
    private XListView listView;
    private EmptyEmbeddedContainer emptyContainer;
    private MicroblogAdapter adapter;
    /**
     * The adapter reads this same instance, so it is only cleared and refilled in place, then
     * announced with notifyDataSetChanged.
     */
    private ArrayList<MomentEn> moments = new ArrayList<>();


    public static HomePageWeiboFragment newInstance(String userId) {
        Bundle args = new Bundle();
        args.putString("userId", userId);
        HomePageWeiboFragment fragment = new HomePageWeiboFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_page_weibo, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        emptyContainer = (EmptyEmbeddedContainer) view.findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyInterface() {

            @Override
            public void onRetry() {
                requestMoments();
            }
        });


        listView = (XListView) view.findViewById(R.id.moments_list);
        listView.setPullRefreshEnable(true);
        // Load-more stays off until a loaded batch enables it through onLoadComplete.
        listView.setPullLoadEnable(false);
        adapter = new MicroblogAdapter(moments);
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
        emptyContainer.setType(EmptyStyle.EmptyStyle_LOADING);

        // load first page.
        requestMoments();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // A refresh carries no cursor; its result goes to onMomentsLoaded, which replaces the
        // whole list.
        requestMoments();
    }

    @Override
    public void onLoadMore() {
        // moments must be non-empty here; with an empty list the index below would be -1.
        final int listSize = moments.size();
        // The last post's blog id serves as the cursor for the next, earlier batch.
        long startId = moments.get(listSize - 1).getBlogId();
        requestMomentsBefore(startId);
    }


    @Override
    public void onRefreshStart() {
        listView.stopLoadMoreState();
    }

    private void requestMoments() {
        mDelegate.loadMoments(this);
    }

    private void requestMomentsBefore(long blogId) {
        mDelegate.loadMomentsBefore(this, blogId);
    }

    /**
     * 加载动态
     *
     * @param isSucceed
     * @param userId
     */
    public void onMomentsLoaded(boolean isSucceed, String userId, MomentOwnerEn owner) {
        // Starts from normal and switches to no-data or retry below only when there is nothing to
        // show.
        emptyContainer.setType(EmptyStyle.EmptyStyle_NORMAL);
        if (isSucceed) {
            if (owner != null && owner.getBlogs() != null) {
                // A full load replaces the list; for example, 30 old posts and 12 returned leave
                // 12.
                moments.clear();
                moments.addAll(owner.getBlogs());
                if (moments.isEmpty()) {
                    emptyContainer.setType(EmptyStyle.EmptyStyle_NODATA);
                }
                adapter.notifyDataSetChanged();
                // Decided by the size of the returned batch: 12 posts disable load-more, and 20 or
                // more keep it on.
                listView.onLoadComplete(
                        owner.getBlogs().size() >= 20 ? false : true);
            } else {
                // A missing owner or blog list keeps the current posts and judges load-more by how
                // many are already shown.
                listView.onLoadComplete(
                        moments.size() >= 20 ? false : true);
            }
        } else {
            if (moments.isEmpty()) {
                emptyContainer.setType(EmptyStyle.EmptyStyle_RETRY);
            }
            // On failure, load-more is switched off only when no posts are listed at all.
            listView.onLoadComplete(moments.isEmpty());
        }
    }

    public void onMoreMomentsLoaded(boolean isSucceed, String userId, long userTotal,
            ArrayList<MomentEn> blogs) {
        emptyContainer.setType(EmptyStyle.EmptyStyle_NORMAL);
        if (isSucceed) {
            // When blogs is null on success, onLoadComplete is not called, so the list's loading
            // state is left as it was.
            if (blogs != null) {
                moments.addAll(blogs);
                adapter.notifyDataSetChanged();
                // A batch shorter than 20 is the last one and turns load-more off; 20 or more keeps it on.
                listView.onLoadComplete(
                        blogs.size() >= 20 ? false : true);
            }
        } else {
            // A failed page-more keeps load-more on, so the user can pull again.
            listView.onLoadComplete(false);
        }
    }


    /**
     * Implemented by the host; both calls pass the requesting fragment so the host can send
     * results back to its callback methods.
     */
    public interface WeiboFragmentDelegate {
        /**
         * 加载动态列表
         */
        public void loadMoments(Fragment fragment);

        /**
         * The topic fragment also calls this with its page number, which widens from int to this
         * long parameter.
         */
        public void loadMomentsBefore(Fragment fragment, long blogId);
    }
}
