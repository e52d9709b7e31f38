/*
 * Shows a pull-to-refresh list of topics held in the topics list, which TopicListAdapter reads
 * directly. The first page is requested through the delegate's loadMoments, and later pages
 * through loadMomentsBefore with the page number. The host answers with onTopicsLoaded, which
 * replaces the list on page 1 and appends otherwise, and it moves the empty container between
 * loading, normal, no-data and retry. onLikeUpdated and onCommentAdded patch a single topic, found
 * by the id carried in the result holder's startTime.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ResultHolder;
import com.jalvidor.base.common.entity.TopicEn;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.thirdpart.list.XListView.IXListViewListener;
import com.jalvidor.base.ui.adapter.TopicListAdapter;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer.EmptyInterface;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer.EmptyStyle;

import java.util.ArrayList;
import java.util.List;

public class HomePageTopicFragment extends BaseFragment<HomePageWeiboFragment.WeiboFragmentDelegate>
    implements IXListViewListener {
  private XListView listView;
  private EmptyEmbeddedContainer emptyContainer;
  private TopicListAdapter topicListAdapter;
  /**
   * The adapter holds this same list instance, so it is changed in place and followed by
   * notifyDataSetChanged; assigning a new list would leave the adapter showing the old one.
   */
  private ArrayList<TopicEn> topics = new ArrayList<TopicEn>();
  /**
   * 1-based page counter; page 1 means the next result replaces the list rather than extending it.
   */
  private int page = 1;

  public static HomePageTopicFragment newInstance(String userId) {
    Bundle args = new Bundle();
    args.putString("userId", userId);
    HomePageTopicFragment fragment = new HomePageTopicFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_home_page_topic, container, false);
    return view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    emptyContainer = (EmptyEmbeddedContainer) view.findViewById(R.id.empty_container);
    emptyContainer.setEmptyInterface(new EmptyInterface() {

      @Override
      public void onRetry() {
        requestTopics();
      }
    });
    topicListAdapter = new TopicListAdapter(getActivity(), topics);
    listView = (XListView) view.findViewById(R.id.moments_list);
    listView.setPullRefreshEnable(true);
    // Load-more starts off; onTopicsLoaded turns it on only after a full batch arrives.
    listView.setPullLoadEnable(false);
    listView.setXListViewListener(this);
    listView.setAdapter(topicListAdapter);
    emptyContainer.setType(EmptyStyle.EmptyStyle_LOADING);

    requestTopics();
  }

  private void requestTopics() {
    mDelegate.loadMoments(this);
  }

  @Override
  public void onRefresh() {
    // Resetting to 1 makes onTopicsLoaded clear the old topics instead of appending to them.
    page = 1;
    requestTopics();
  }

  @Override
  public void onLoadMore() {
    // The page is advanced before the request and is rolled back in onTopicsLoaded if the load fails.
    page++;
    requestTopicsPage(page);
  }

  @Override
  public void onRefreshStart() {
    listView.stopLoadMoreState();
  }

  /**
   * 话题列表
   * 
   * @param topicsResultHolder
   */
  public void onTopicsLoaded(boolean isSucceed, ResultHolder<List<TopicEn>> topicsResultHolder) {
    emptyContainer.setType(EmptyStyle.EmptyStyle_NORMAL);
    // The holder itself must be non-null even on failure, because its data is read before
    // isSucceed is checked.
    List<TopicEn> resultHolder = topicsResultHolder.data;
    if (isSucceed) {
      if (resultHolder != null) {
        if (page == 1) {
          topics.clear();
        }
        topics.addAll(resultHolder);

        topicListAdapter.notifyDataSetChanged();

        // Load-more is switched off when a batch has fewer than 20 items and left on when it has
        // 20 or more.
        listView.onLoadComplete(
            resultHolder.size() >= 20 ? false : true);
        // Checked after the append, so no-data shows only when page 1 came back empty and nothing
        // remains.
        if (topics.isEmpty()) {
          emptyContainer.setType(EmptyStyle.EmptyStyle_NODATA);
        }
      } else {
        // A success with null data keeps the current topics; load-more is then judged by the total
        // size, so 25 topics already listed keeps it on.
        listView.onLoadComplete(
            topics.size() >= 20 ? false : true);
      }
    } else {
      // Undoes the increment made in onLoadMore so a retry asks for the same page; a failed page-1
      // refresh stays at 1.
      if (page > 1) {
        page--;
      }
      listView.onLoadComplete(
          topics.size() >= 20 ? false : true);

      if (topics.isEmpty()) {
        emptyContainer.setType(EmptyStyle.EmptyStyle_RETRY);
      }
    }
  }

  /**
   * 点赞状态
   * 
   * @param booleanResultHolder
   */
  public void onLikeUpdated(boolean isSucceed, ResultHolder<Boolean> booleanResultHolder) {
    if (isSucceed) {
      // The holder's startTime field carries the id of the liked topic, not a time.
      long targetTopicId = booleanResultHolder.startTime;
      boolean flag = booleanResultHolder.data;
      final int listSize = topics.size();

      for (int i = 0; i < listSize; i++) {
        TopicEn topicEn = topics.get(i);
        if (targetTopicId == topicEn.getTopicId()) {

          topicEn.setLikeFlag(flag);

          topicEn.getLikeCount();

          if (isVisible()) {
            int startPosition = listView.getFirstVisiblePosition();
            // Converts the adapter index to a visible child index, assuming one row sits before
            // adapter item 0: topic 5 with first visible position 3 maps to child 3.
            View convertView = listView.getChildAt(i + 1 - startPosition);
            topicListAdapter.refreshLikeState(convertView, i);
          } else {
            // While the fragment is hidden there is no on-screen row to patch, so the whole list
            // is redrawn.
            topicListAdapter.notifyDataSetChanged();
          }
          break;
        }
      }

    }
  }

  public void onCommentAdded(boolean isSucceed, ResultHolder<Void> enResultHolder) {
    if (isSucceed) {
      // As with likes, startTime holds the topic id; only the first matching topic gets its
      // comment count raised by one.
      long targetTopicId = enResultHolder.startTime;
      for (TopicEn topicEn : topics) {
        if (targetTopicId == topicEn.getTopicId()) {

          topicEn.setCommentCount(topicEn.getCommentCount() + 1);
          topicListAdapter.notifyDataSetChanged();
          break;
        }
      }

    }
  }

  /**
   * The parameter shadows the field; the value comes from onLoadMore, which passes the already
   * advanced field.
   */
  private void requestTopicsPage(int page) {
    mDelegate.loadMomentsBefore(this, page);
  }

}
