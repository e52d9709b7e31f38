/*
 * Shows topic notices in two tabs, comments first and likes second; onPreInit builds the fragments
 * and createFragments hands them to the tab base class. Notice responses arrive at topicCallback
 * and are routed to the matching fragment. Newest-list responses from the server also set the
 * matching unread counter held by ApiDataManager to zero. onPagerReady asks for tab 1, the likes
 * tab, passing whether unread likes exist, and activity results are passed on to both fragments.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ResultHolder;
import com.jalvidor.base.common.entity.TopicNoticeEntity;
import com.jalvidor.base.moment.ApiResponseDispatcher;
import com.jalvidor.base.moment.ApiDataManager;
import com.jalvidor.base.ui.fragment.TopicMessageCommentFragment;
import com.jalvidor.base.ui.fragment.TopicMessageLikeFragment;

import java.util.ArrayList;
import java.util.List;

public class TopicGroupMessageActivity extends TabPageBaseActivity {

    /**
     * The order must match createTitles: the comment fragment at index 0 and the like fragment at
     * index 1.
     */
    private List<Fragment> fragments = new ArrayList<>(2);
    private TopicMessageLikeFragment likeFragment;
    private TopicMessageCommentFragment commentFragment;

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, TopicGroupMessageActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onPreInit() {
        setTitle(R.string.msg_list);
        // Registered here and removed again in onDestroy.
        appRuntime.addObserver(topicCallback);
        likeFragment = TopicMessageLikeFragment.newInstance();
        commentFragment = TopicMessageCommentFragment.newInstance();
        fragments.add(commentFragment);
        fragments.add(likeFragment);
    }

    @Override
    protected void onPagerReady() {
        ApiDataManager dataManager = (ApiDataManager) appRuntime.getManager(3);
        // Missing unread info counts as 0; 2 unread likes give a count of 2 and so pass true.
        int count = dataManager.getUnReadNoticeInfo() == null ? 0 : dataManager.getUnReadNoticeInfo().un_read_like_notice_count;
        setCurrentTab(1, count > 0);
    }

    @Override
    protected void onDestroy() {
        appRuntime.removeObserver(topicCallback);
        super.onDestroy();
    }

    @Override
    protected String[] createTitles() {
        return new String[] {
                getString(R.string.comment),
                getString(R.string.zan)};
    }

    @Override
    protected List<? extends Fragment> createFragments() {
        // Returns the list filled in onPreInit, which is still empty if asked for before that.
        return fragments;
    }

    private ApiResponseDispatcher topicCallback = new ApiResponseDispatcher() {

        // Older pages of likes; cached and server results both reach the fragment together with
        // the isFromRemote flag.
        @Override
        public void respGetTopicMessageLikeList(boolean isFromRemote, ResultHolder<List<TopicNoticeEntity>> ret) {
            if (likeFragment != null) {
                likeFragment.onMoreLikesLoaded(isFromRemote, ret.data);
            }
        }

        @Override
        public void respGetTopicMessageCommentList(boolean isFromRemote, ResultHolder<List<TopicNoticeEntity>> ret) {
            if (commentFragment != null) {
                commentFragment.onMoreNoticesLoaded(isFromRemote, ret.data);
            }
        }

        @Override
        public void respGetTopicMessageLikeNewestList(boolean isFromRemote, ResultHolder<List<TopicNoticeEntity>> ret) {
            // Only a server response sets the unread like counter to zero, changing the object
            // that getUnReadNoticeInfo returns.
            if (isFromRemote) {
                ApiDataManager dataManager = (ApiDataManager) appRuntime.getManager(3);
                if (dataManager.getUnReadNoticeInfo() != null) {
                    dataManager.getUnReadNoticeInfo().un_read_like_notice_count = 0;
                }
            }
            if (likeFragment != null) {
                likeFragment.onLikesLoaded(isFromRemote, ret.data);
            }
        }

        @Override
        public void respGetTopicMessageCommentNewestList(boolean isFromRemote, ResultHolder<List<TopicNoticeEntity>> ret) {
            // Same as for likes: only a server response sets the unread comment counter to zero.
            if (isFromRemote) {
                ApiDataManager dataManager = (ApiDataManager) appRuntime.getManager(3);
                if (dataManager.getUnReadNoticeInfo() != null) {
                    dataManager.getUnReadNoticeInfo().un_read_comment_notice_count = 0;
                }
            }
            if (commentFragment != null) {
                commentFragment.onNoticesLoaded(isFromRemote, ret.data);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (likeFragment != null) {
            likeFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (commentFragment != null) {
            commentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

}
