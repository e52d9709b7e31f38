/*
 * The screen is built as header entries with red dots above an XListView feed. On creation it
 * shows the cached first page, asks manager 2 for a fresh first page and asks manager 3 for the
 * first topic group and the topic unread count. Each answer arrives through a public on* method.
 * These methods change feedItems in place, since the adapter holds the same list, and then notify
 * it: either a full refresh, or a single row for likes and comments. Paging continues from the id
 * of the last shown item, and a page with fewer than PAGE_SIZE items marks the end.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ResultHolder;
import com.jalvidor.base.common.ActionSheet;
import com.jalvidor.base.common.entity.NotifyMessage;
import com.jalvidor.base.common.entity.TopicGroup;
import com.jalvidor.base.common.entity.UnreadNoticeCount;
import com.jalvidor.base.common.entity.UploadResult;
import com.jalvidor.base.common.helper.TitleBarHelper;
import com.jalvidor.base.common.util.PreferenceHelper;
import com.jalvidor.base.moment.ApiDataManager;
import com.jalvidor.base.moment.MomentManager;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.activity.BaseActivity;
import com.jalvidor.base.ui.activity.PushWeiboActivity;
import com.jalvidor.base.ui.activity.QaActivity;
import com.jalvidor.base.ui.activity.QuestionCreateActivity;
import com.jalvidor.base.ui.activity.TopicGroupDetailActivity;
import com.jalvidor.base.ui.activity.TopicGroupListActivity;
import com.jalvidor.base.ui.activity.WeiboListActivity;
import com.jalvidor.base.ui.adapter.CommunityListAdapter;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.ActionResult;
import com.jalvidor.base.ui.entity.FeedItem;
import com.jalvidor.base.ui.entity.NewMsgStatus;
import com.jalvidor.base.ui.lg.entity.CommentAddEn;
import com.jalvidor.base.ui.lg.entity.LGAnswerEn;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.jalvidor.base.ui.moment.entity.MomentEn;
import com.jalvidor.base.ui.moment.entity.UnReadNoticeCount;
import com.jalvidor.lib.util.GsonUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Home community tab: entries to the posts, the Q&A and the topic groups, each with a red dot for
 * unread messages, and the community feed of posts and questions, 20 a page. The "+" button posts
 * or asks. HomeActivity hears the managers and hands each answer to the on* methods here.
 */
public class HomeCommunityFragment extends BaseFragment implements View.OnClickListener,
        XListView.IXListViewListener {

    /**
     * The host hears when the add button is used, and refreshes its unread messages.
     */
    public interface OnAddClickListener {
        void onAddClick();
    }

    /**
     * Only used to tell whether a page was the last: a page shorter than this means there is
     * nothing more to load.
     */
    private static final int PAGE_SIZE = 20;

    private XListView listView;
    private EmptyEmbeddedContainer emptyContainer;
    private CommunityListAdapter adapter;
    /**
     * The adapter is built on this very list, so it must be changed in place and never replaced;
     * each change is followed by a notify.
     */
    private List<FeedItem> feedItems = new ArrayList<>();
    private View weiboDot, qaDot, topicDot;

    /**
     * Stays null until onFirstTopicGroup delivers one; until then the topic entry opens the group
     * list instead of a group.
     */
    private TopicGroup firstTopicGroup;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_community, container, false);
        TitleBarHelper.setTitle(view, getString(R.string.home_community_title));
        view.findViewById(R.id.left_btn).setVisibility(View.INVISIBLE);
        TitleBarHelper.setRightIcon(view, R.drawable.qa_add, false, false, new TitleBarHelper.TitleBarCallback() {
            @Override
            public void onClick() {
                showAddMenu();
            }
        });

        view.findViewById(R.id.fl_community_weibo).setOnClickListener(this);
        view.findViewById(R.id.fl_community_qa).setOnClickListener(this);
        view.findViewById(R.id.fl_community_topic).setOnClickListener(this);
        weiboDot = view.findViewById(R.id.dot_community_weibo);
        qaDot = view.findViewById(R.id.dot_community_qa);
        topicDot = view.findViewById(R.id.dot_community_topic);

        emptyContainer = (EmptyEmbeddedContainer) view.findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyInterface() {
            @Override
            public void onRetry() {
                // Retry shows the loading state, then asks for the first page again.
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
                onRefresh();
            }
        });
        listView = (XListView) view.findViewById(R.id.lv_community);
        listView.setPullRefreshEnable(true);
        // Pull-to-load is off at the start; after that, onLoadComplete is told after each page
        // whether the feed has ended.
        listView.setPullLoadEnable(false);
        adapter = new CommunityListAdapter(feedItems);
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);

        // The cache is shown before the request goes out, so the list is not blank while loading.
        // The loading state is set only when the cache gave nothing.
        showCachedFeed();
        if (feedItems.isEmpty()) {
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        }
        // The first request asks for page id 0, which later replaces the cached items.
        onRefresh();
        ((ApiDataManager) appRuntime.getManager(3)).getFirstTopicGroup();
        ((ApiDataManager) appRuntime.getManager(3)).getTopicNoticeUnread();
        return view;
    }

    @Override
    protected boolean isFixTransparentStatusBar() {
        return true;
    }

    @Override
    protected void fixTransparentStatusBar(View view) {
        BaseActivity.addTransparentStatusBarBgView(mActivity, view);
        View statusBar = view.findViewById(R.id.status_bar_background);
        if (statusBar != null) {
            // The status bar background takes the title bar colour. The null check covers a layout
            // that has no status_bar_background view.
            statusBar.setBackgroundColor(getResources().getColor(R.color.titlebar_bg));
        }
    }

    /**
     * The first page is kept from the last time it was loaded, and shown until the new one comes.
     */
    private void showCachedFeed() {
        String cache = PreferenceHelper.getInstance().getString("community_cache");
        if (TextUtils.isEmpty(cache)) {
            return;
        }
        // If the cache is missing, fails to parse or is empty, the list stays empty and the
        // loading state set by onCreateView stays on screen.
        List<FeedItem> cached = GsonUtil.fromJson2List(cache, FeedItem.class);
        if (cached != null && !cached.isEmpty()) {
            feedItems.addAll(cached);
            adapter.notifyDataSetChanged();
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        }
    }

    private void showAddMenu() {
        // The host hears about the tap before the menu opens, and only if it implements
        // OnAddClickListener.
        if (mActivity instanceof OnAddClickListener) {
            ((OnAddClickListener) mActivity).onAddClick();
        }
        ActionSheet.createBuilder(mActivity, getFragmentManager())
                .setCancelButtonTitle(getString(R.string.cancel))
                .setOtherButtonTitles(getString(R.string.push_weibo), getString(R.string.create_question))
                .setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        // The index follows the order given to setOtherButtonTitles: 0 posts, 1
                        // asks a question.
                        if (index == 0) {
                            PushWeiboActivity.start(mActivity);
                        } else if (index == 1) {
                            QuestionCreateActivity.start(mActivity);
                        }
                    }

                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                    }
                })
                .build()
                .show(getFragmentManager());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_community_weibo:
                WeiboListActivity.start(mActivity);
                break;
            case R.id.fl_community_qa:
                QaActivity.start(mActivity);
                break;
            case R.id.fl_community_topic:
                // Once the first topic group is known, the entry opens that group directly.
                if (firstTopicGroup != null) {
                    TopicGroupDetailActivity.start(mActivity, firstTopicGroup.topic_group_id);
                } else {
                    TopicGroupListActivity.start(mActivity);
                }
                break;
            default:
                break;
        }
    }

    // ------------------------------ feed ------------------------------

    @Override
    public void onRefresh() {
        ((MomentManager) appRuntime.getManager(2)).requestCommunityList(0);
    }

    /**
     * The next page starts after the last post or question shown.
     */
    @Override
    public void onLoadMore() {
        // With an empty list, lastId stays 0, the same as a refresh, and the answer then replaces
        // the list. Example: if the last row is a post with id 812, the next page is asked for
        // after 812.
        long lastId = 0;
        if (!feedItems.isEmpty()) {
            lastId = itemId(feedItems.get(feedItems.size() - 1));
        }
        ((MomentManager) appRuntime.getManager(2)).requestCommunityList(lastId);
    }

    @Override
    public void onRefreshStart() {
        // Any load-more that is running is stopped when a refresh begins, so the two never
        // overlap.
        listView.stopLoadMoreState();
    }

    /**
     * An item that carries a post is keyed by the post's id even if it also has a question. An
     * item with neither gives 0.
     */
    private static long itemId(FeedItem item) {
        if (item.getBlog() != null) {
            return item.getBlog().getBlogId();
        }
        if (item.getQuestion() != null) {
            return item.getQuestion().getId();
        }
        return 0;
    }

    /**
     * A page of the feed: id 0 is the first page, which replaces the list; any other id is the item
     * the page follows, and the page is added.
     */
    public void onMomentFeedList(boolean success, long id, ArrayList<FeedItem> list) {
        // If no view has been created, the answer is dropped.
        if (listView == null) {
            return;
        }
        if (success && list != null) {
            if (id == 0) {
                // The list is cleared only when id is 0; any other id appends the page to the end.
                feedItems.clear();
            }
            feedItems.addAll(list);
            adapter.notifyDataSetChanged();
            // Example: 20 items means more may follow, while 13 items means the feed has ended.
            listView.onLoadComplete(list.size() < PAGE_SIZE);
            emptyContainer.setType(feedItems.isEmpty() ? EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA
                    : EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        } else {
            // A failed page reports false, and the items already shown are kept.
            listView.onLoadComplete(false);
            if (feedItems.isEmpty()) {
                // Retry is offered only when nothing at all is on screen.
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            }
        }
    }

    private int indexOfBlog(long blogId) {
        for (int i = 0; i < feedItems.size(); i++) {
            MomentEn blog = feedItems.get(i).getBlog();
            if (blog != null && blog.getBlogId() == blogId) {
                return i;
            }
        }
        return -1;
    }

    private LGProblemEn findQuestion(long questionId) {
        for (FeedItem item : feedItems) {
            LGProblemEn question = item.getQuestion();
            if (question != null && question.getId() == questionId) {
                return question;
            }
        }
        return null;
    }

    /**
     * The row of the item at position, when it is on screen; the list's refresh header comes first.
     */
    private View rowAt(int position) {
        // Example: position 5 with one header and first visible position 3 gives child 3. When the
        // row is off screen, getChildAt returns null.
        return listView.getChildAt(position + listView.getHeaderViewsCount() - listView.getFirstVisiblePosition());
    }

    private void copyCounts(MomentEn target, MomentEn source) {
        target.setLikeCount(source.getLikeCount());
        target.setCommentCount(source.getCommentCount());
        target.setIsLiked(source.isIsLiked());
    }

    public void onMomentLike(boolean success, MomentEn moment, ActionResult result) {
        if (adapter == null || moment == null) {
            return;
        }
        // The tap may be sent again whether or not this one went through.
        adapter.releaseLikeRecord(true, moment);
        if (!success) {
            return;
        }
        int index = indexOfBlog(moment.getBlogId());
        if (index >= 0) {
            copyCounts(feedItems.get(index).getBlog(), moment);
            // Only that row is redrawn, not the whole list.
            adapter.updateLikeAndCommentAt(rowAt(index), index);
        }
    }

    public void onMomentComment(boolean success, MomentEn moment, ActionResult result) {
        if (!success || adapter == null || moment == null) {
            return;
        }
        int index = indexOfBlog(moment.getBlogId());
        if (index >= 0) {
            // Only the comment count is copied; likes keep their current value.
            feedItems.get(index).getBlog().setCommentCount(moment.getCommentCount());
            adapter.updateLikeAndCommentAt(rowAt(index), index);
        }
    }

    public void onMomentUpdate(boolean success, MomentEn moment) {
        if (!success || adapter == null || moment == null) {
            return;
        }
        int index = indexOfBlog(moment.getBlogId());
        if (index >= 0) {
            copyCounts(feedItems.get(index).getBlog(), moment);
            // The whole list is redrawn here, unlike like and comment, which redraw one row.
            adapter.notifyDataSetChanged();
        }
    }

    public void onMomentDelete(boolean success, MomentEn moment) {
        if (success && moment != null) {
            // A deleted post follows the same path as a removed one.
            onMomentRemove(true, moment.getBlogId());
        }
    }

    public void onMomentRemove(boolean success, long blogId) {
        if (!success || adapter == null) {
            return;
        }
        int index = indexOfBlog(blogId);
        if (index >= 0) {
            feedItems.remove(index);
            adapter.notifyDataSetChanged();
            // Removing the last item switches the screen to its no-data state.
            if (feedItems.isEmpty()) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
            }
        }
    }

    // ------------------------------ questions ------------------------------

    /**
     * A question followed ("question/follow/add") or no longer followed ("question/follow/delete").
     */
    public void onFollowChanged(String action, long questionId) {
        LGProblemEn question = findQuestion(questionId);
        if (question != null) {
            // Any action other than the add string turns the follow mark off.
            question.follow_flag = "question/follow/add".equals(action);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A new question comes with the feed's first page, which is loaded again.
     */
    public void onQuestionAdded(boolean success, UploadResult result, LGProblemEn problem) {
        if (success && listView != null) {
            onRefresh();
        }
    }

    public void onQuestionDeleted(long questionId) {
        if (adapter == null) {
            return;
        }
        Iterator<FeedItem> it = feedItems.iterator();
        while (it.hasNext()) {
            LGProblemEn question = it.next().getQuestion();
            if (question != null && question.getId() == questionId) {
                // Removing through the iterator avoids a ConcurrentModificationException. Only the
                // first matching question is removed.
                it.remove();
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * An answer held back with a notice (message not null) is not counted.
     */
    public void onAnswerAdded(boolean success, LGAnswerEn answer, NotifyMessage message) {
        if (!success || message != null || answer == null) {
            return;
        }
        LGProblemEn question = findQuestion(answer.getQuestion_id());
        if (question != null) {
            // The count changes locally, with no reload of the feed.
            question.answer_cnt++;
            adapter.notifyDataSetChanged();
        }
    }

    public void onQaAnswerDeleted(boolean success, long questionId, long answerId, int position) {
        if (!success) {
            return;
        }
        LGProblemEn question = findQuestion(questionId);
        // The count is never lowered below zero.
        if (question != null && question.answer_cnt > 0) {
            question.answer_cnt--;
            adapter.notifyDataSetChanged();
        }
    }

    public void onQaCommentAdded(boolean success, CommentAddEn comment, ActionResult result) {
        if (!success || comment == null) {
            return;
        }
        LGProblemEn question = findQuestion(comment.getQuestion_id());
        if (question != null) {
            question.comment_cnt++;
            adapter.notifyDataSetChanged();
        }
    }

    public void onQaCommentDeleted(boolean success, long questionId, long answerId, long commentId) {
        if (!success) {
            return;
        }
        LGProblemEn question = findQuestion(questionId);
        if (question != null && question.comment_cnt > 0) {
            question.comment_cnt--;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A question edited elsewhere: its text and pictures are taken, and its shown text made again.
     */
    public void onProblemModified(LGProblemEn problem) {
        LGProblemEn question = findQuestion(problem.getId());
        if (question != null) {
            question.setContent(problem.getContent());
            question.attachments = problem.attachments;
            question.question_appends = problem.getQuestionAppends();
            question.setFormatContent(new SpannableStringBuilder(""));
            adapter.notifyDataSetChanged();
        }
    }

    // ------------------------------ entries and red dots ------------------------------

    public void onFirstTopicGroup(boolean success, ResultHolder<TopicGroup> result) {
        if (success && result != null && result.data != null) {
            firstTopicGroup = result.data;
        }
    }

    public void onUnreadTopicNotice(boolean success, ResultHolder<UnreadNoticeCount> result) {
        if (!success || topicDot == null) {
            return;
        }
        UnreadNoticeCount count = result == null ? null : result.data;
        // The dot shows if either the likes or the comments have anything unread; a missing result
        // counts as nothing unread.
        boolean unread = count != null && (count.un_read_like_notice_count > 0 || count.un_read_comment_notice_count > 0);
        // GONE takes the dot out of the layout, rather than leaving an empty space.
        topicDot.setVisibility(unread ? View.VISIBLE : View.GONE);
    }

    /**
     * Topic notices were read: the unread count is asked for again.
     */
    public void refreshTopicNotice() {
        // appRuntime is set only on attach, so the request is skipped before that.
        if (appRuntime != null) {
            ((ApiDataManager) appRuntime.getManager(3)).getTopicNoticeUnread();
        }
    }

    public void onMomentUnread(boolean success, UnReadNoticeCount count) {
        if (success && weiboDot != null) {
            weiboDot.setVisibility(count != null && count.hasUnReadMessage() ? View.VISIBLE : View.GONE);
        }
    }

    public void onNewMsgStatus(boolean success, NewMsgStatus status) {
        if (success && qaDot != null) {
            // The Q&A dot shows if there are unread Q&A messages or questions waiting for an
            // answer.
            qaDot.setVisibility(status != null && (status.qa_msg || status.to_answer_msg) ? View.VISIBLE : View.GONE);
        }
    }
}
