/*
 * Hosts three notice tabs, for comments, mentions and likes, and routes MomentManager responses to
 * the matching fragment. onPreInit creates the fragments, stores them in the same order as
 * createTitles, registers messageListener with appRuntime and asks for unread counts. The listener
 * sends "newest" responses to each fragment's first page and the others to its next page. When the
 * unread counts arrive, tabs are selected from them. onDestroy removes the listener.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.jalvidor.base.R;
import com.jalvidor.base.moment.MomentManager;
import com.jalvidor.base.moment.MomentResponseObserver;
import com.jalvidor.base.ui.entity.ActionResult;
import com.jalvidor.base.ui.fragment.WeiboMessageAtFragment;
import com.jalvidor.base.ui.fragment.WeiboMessageCommentFragment;
import com.jalvidor.base.ui.fragment.WeiboMessageLikeFragment;
import com.jalvidor.base.ui.moment.entity.MomentEn;
import com.jalvidor.base.ui.moment.entity.MomentNotice;
import com.jalvidor.base.ui.moment.entity.UnReadNoticeCount;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心：通知消息(评论、@、赞)
 */
public class WeiboMessageActivity extends TabPageBaseActivity {
    private WeiboMessageLikeFragment likeFragment;
    private WeiboMessageCommentFragment commentFragment;
    private WeiboMessageAtFragment atFragment;

    /**
     * createFragments returns this list as it stands, so it holds the fragments only once
     * onPreInit has filled it; its order must match createTitles.
     */
    private List<Fragment> fragments = new ArrayList<>(3);

    public static void start(Context context) {
        Intent i = new Intent();
        i.setClass(context, WeiboMessageActivity.class);
        context.startActivity(i);
    }

    @Override
    protected String[] createTitles() {
        // Index 0 is comments, 1 mentions and 2 likes; the fragment list and the setCurrentTab
        // calls below use the same indexes.
        return new String[]{getString(R.string.comment), getString(R.string.at_me), getString(R.string.zan)};
    }

    @Override
    protected List<? extends Fragment> createFragments() {
        return fragments;
    }

    @Override
    protected void onPreInit() {
        setTitle(R.string.msg_list);
        likeFragment = WeiboMessageLikeFragment.newInstance();
        commentFragment = WeiboMessageCommentFragment.newInstance();
        atFragment = WeiboMessageAtFragment.newInstance();
        // The add order sets which fragment sits under which title: comment, then at, then like.
        fragments.add(commentFragment);
        fragments.add(atFragment);
        fragments.add(likeFragment);

        // Registered here and removed in onDestroy, so the listener receives responses for the
        // whole life of the screen.
        appRuntime.addObserver(messageListener);
        ((MomentManager)appRuntime.getManager(2)).requestUnreadNotices(false);
    }

    /**
     * Every callback checks its fragment for null before forwarding, so a response that arrives
     * before onPreInit has run is dropped.
     */
    private MomentResponseObserver messageListener = new MomentResponseObserver() {
        @Override
        public void onLikeNotices(boolean result, ArrayList<MomentNotice> data) {
            if (likeFragment != null) {
                likeFragment.showMorePage(result, data);
            }
        }

        @Override
        public void onNewestLikeNotices(boolean result, ArrayList<MomentNotice> data) {
            if (likeFragment != null) {
                likeFragment.showFirstPage(result, data);
            }
        }

        @Override
        public void onNewestAtNotices(boolean result, ArrayList<MomentNotice> data) {
            if (atFragment != null) {
                atFragment.showFirstPage(result, data);
            }
        }

        @Override
        public void onAtNotices(boolean result, ArrayList<MomentNotice> data) {
            if (atFragment != null) {
                atFragment.showMorePage(result, data);
            }
        }

        // Posted moments and like additions or removals go only to the mentions fragment, since it
        // alone is given these calls.
        @Override
        public void onMomentPosted(boolean result, MomentEn data, ActionResult actionResult) {
            if (atFragment != null) {
                atFragment.onMomentCallback(result, data, actionResult);
            }
        }

        @Override
        public void onLikeDeleted(boolean result, MomentEn moment) {
            if (atFragment != null) {
                atFragment.updateLikeState(result, moment);
            }
        }

        @Override
        public void onLikeAdded(boolean result, MomentEn moment) {
            if (atFragment != null) {
                atFragment.updateLikeState(result, moment);
            }
        }

        @Override
        public void onNewestCommentNotices(boolean result, ArrayList<MomentNotice> notices) {
            if (commentFragment != null) {
                commentFragment.showFirstPage(result, notices);
            }
        }

        @Override
        public void onCommentNotices(boolean result, ArrayList<MomentNotice> notices) {
            if (commentFragment != null) {
                commentFragment.showMorePage(result, notices);
            }
        }

        @Override
        public void onUnReadNoticeCount(boolean result, UnReadNoticeCount count) {
            // On success tab 0 is always set first, then tab 1 if there are unread mentions and
            // tab 2 if there are unread likes; with both counts above zero the calls run for tabs
            // 0, 1 and 2 in that order.
            if (result) {
                setCurrentTab(0, false);
                if (count.getHas_at_notice() > 0) {
                    setCurrentTab(1, true);
                }
                if (count.getHas_like_notice() > 0) {
                    setCurrentTab(2, true);
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to all three fragments whatever its request code, so each fragment
        // must filter by request code itself.
        if (likeFragment != null) {
            likeFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (commentFragment != null) {
            commentFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (atFragment != null) {
            atFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the listener stops responses from reaching fragments of a destroyed screen.
        appRuntime.removeObserver(messageListener);
    }
}
