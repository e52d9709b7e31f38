/*
 * Shows one person's profile head above a three-tab pager of their posts, topics and Q&A counts,
 * for the user id passed in the intent. Each tab fragment calls back into loadMoments or
 * loadMomentsBefore, which picks the manager request by the fragment's type. The answers come to
 * three observers that are registered on appRuntime in onCreate and removed in onDestroy. Each
 * observer forwards to its fragment only once that fragment has a view, and the first posts answer
 * also refreshes the head through showOwner. The fragment fields are shared between onCreate, the
 * observers and TabAdapter, which points them at the fragments the pager actually attaches.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalvidor.base.R;
import com.jalvidor.base.base.ResultHolder;
import com.jalvidor.base.common.entity.TopicEn;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.entity.UserProfile;
import com.jalvidor.base.moment.ActivityInfoListener;
import com.jalvidor.base.moment.ApiDataManager;
import com.jalvidor.base.moment.ApiResponseDispatcher;
import com.jalvidor.base.moment.MomentManager;
import com.jalvidor.base.moment.MomentResponseObserver;
import com.jalvidor.base.moment.UserBusinessManager;
import com.jalvidor.base.thirdpart.pager.TabPageIndicator;
import com.jalvidor.base.ui.fragment.HomePageQaFragment;
import com.jalvidor.base.ui.fragment.HomePageTopicFragment;
import com.jalvidor.base.ui.fragment.HomePageWeiboFragment;
import com.jalvidor.base.ui.moment.entity.MomentEn;
import com.jalvidor.base.ui.moment.entity.MomentOwnerEn;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人主页: a person's head (picture, level, signature, post and like counts) and three tabs, their
 * posts, their topics and their Q&A counts. The tabs load through this screen
 * (HomePageWeiboFragment.WeiboFragmentDelegate), which sends each tab's requests and hands it the
 * answers.
 */
public class HomePageActivity extends TitlebarActivity implements HomePageWeiboFragment.WeiboFragmentDelegate {

    /**
     * Required: an empty id closes the screen in onCreate, and the posts observer and every
     * request use it.
     */
    private String userId;
    private String userName;
    private String headerUrl;

    private SimpleDraweeView headView;
    private TextView nameText, levelText, signText, countText;

    private HomePageWeiboFragment weiboFragment;
    private HomePageTopicFragment topicFragment;
    private HomePageQaFragment qaFragment;

    /**
     * The three values travel as extras and are read back in onCreate. The name and picture are
     * shown only until the first posts answer brings the owner's own.
     */
    public static void start(Context context, String userId, String userName, String headerUrl) {
        Intent intent = new Intent(context, HomePageActivity.class);
        intent.putExtra("user_id", userId);
        intent.putExtra("user_name", userName);
        intent.putExtra("header_url", headerUrl);
        context.startActivity(intent);
    }

    /**
     * The person's posts; the first page also fills the head.
     */
    private MomentResponseObserver momentListener = new MomentResponseObserver() {
        @Override
        public void onBlogHomePageLoaded(boolean success, String ownerId, MomentOwnerEn owner) {
            // Answers for other people's home pages, requested by other screens, are ignored.
            if (!TextUtils.equals(userId, ownerId)) {
                return;
            }
            if (success && owner != null) {
                showOwner(owner);
            }
            // A fragment without a view, for example one not yet created, gets nothing, though the
            // head above is still updated.
            if (weiboFragment.getView() != null) {
                weiboFragment.onMomentsLoaded(success, ownerId, owner);
            }
        }

        @Override
        public void onMoreBlogsLoaded(boolean success, String ownerId, long lastItemId, ArrayList<MomentEn> blogs) {
            if (!TextUtils.equals(userId, ownerId) || weiboFragment.getView() == null) {
                return;
            }
            weiboFragment.onMoreMomentsLoaded(success, ownerId, lastItemId, blogs);
        }
    };

    /**
     * The person's topics, and likes and comments given on them meanwhile.
     */
    private ApiResponseDispatcher topicListener = new ApiResponseDispatcher() {
        @Override
        public void respGetOwnerTopicList(boolean success, ResultHolder<List<TopicEn>> result) {
            // Topic answers carry no user id here, so any topic list, like or comment answer
            // reaches this person's topic fragment when it has a view.
            if (topicFragment.getView() != null) {
                topicFragment.onTopicsLoaded(success, result);
            }
        }

        @Override
        public void respPostTopicLike(boolean success, ResultHolder<Boolean> result) {
            if (topicFragment.getView() != null) {
                topicFragment.onLikeUpdated(success, result);
            }
        }

        @Override
        public void respPostTopicComment(boolean success, ResultHolder<Void> result) {
            if (topicFragment.getView() != null) {
                topicFragment.onCommentAdded(success, result);
            }
        }
    };

    /**
     * The person's Q&A counts.
     */
    private ActivityInfoListener profileListener = new ActivityInfoListener() {
        @Override
        public void onUserProfileLoaded(boolean success, UserProfile profile) {
            // Not filtered by user id; the answer is forwarded whenever the Q&A fragment has a
            // view.
            if (qaFragment.getView() != null) {
                qaFragment.onUserProfileLoaded(success, profile);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page);

        Intent intent = getIntent();
        userId = intent.getStringExtra("user_id");
        userName = intent.getStringExtra("user_name");
        headerUrl = intent.getStringExtra("header_url");
        // Without a user id there is nothing to load, so the screen closes before the views,
        // fragments and observers are set up.
        if (TextUtils.isEmpty(userId)) {
            finish();
            return;
        }
        // Falls back to the generic title when no name was passed.
        setTitle(TextUtils.isEmpty(userName) ? getString(R.string.home_page_title) : userName);

        initHead();

        // These are the instances TabAdapter.getItem hands to the pager; instantiateItem may swap
        // them for fragments the fragment manager restored.
        weiboFragment = HomePageWeiboFragment.newInstance(userId);
        topicFragment = HomePageTopicFragment.newInstance(userId);
        qaFragment = HomePageQaFragment.newInstance(userId);

        appRuntime.addObserver(momentListener);
        appRuntime.addObserver(topicListener);
        appRuntime.addObserver(profileListener);

        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_home_page);
        viewPager.setAdapter(new TabAdapter(getSupportFragmentManager()));
        // All three tabs stay alive, so each keeps what it has loaded.
        viewPager.setOffscreenPageLimit(2);
        ((TabPageIndicator) findViewById(R.id.tab_indicator)).setViewPager(viewPager);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.removeObserver(momentListener);
        appRuntime.removeObserver(topicListener);
        appRuntime.removeObserver(profileListener);
    }

    private void initHead() {
        headView = (SimpleDraweeView) findViewById(R.id.iv_home_page_head);
        nameText = (TextView) findViewById(R.id.tv_home_page_name);
        levelText = (TextView) findViewById(R.id.tv_home_page_level);
        signText = (TextView) findViewById(R.id.tv_home_page_sign);
        countText = (TextView) findViewById(R.id.tv_home_page_count);

        nameText.setText(userName);
        showHead(headerUrl);
        UserInfo2 currentUser = UserInfo2.getInstance(this);
        // The level is known locally only for the signed-in user; for anyone else it stays empty
        // until showOwner sets it.
        if (userId.equals(currentUser.user_id)) {
            levelText.setText(currentUser.level_name);
        }
        headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonInfoActivity.start(HomePageActivity.this, userId);
            }
        });
    }

    /**
     * An empty url clears the picture by passing a null Uri.
     */
    private void showHead(String url) {
        if (!TextUtils.isEmpty(url)) {
            headView.setImageURI(Uri.parse(url));
        } else {
            headView.setImageURI((Uri) null);
        }
    }

    private void showOwner(MomentOwnerEn owner) {
        // A blank picture or name from the server keeps what the intent supplied, while the level,
        // signature and counts are always overwritten.
        if (!TextUtils.isEmpty(owner.getHeaderUrl())) {
            showHead(owner.getHeaderUrl());
        }
        if (!TextUtils.isEmpty(owner.getPersonName())) {
            nameText.setText(owner.getPersonName());
        }
        levelText.setText(owner.getLevelName());
        boolean isMine = userId.equals(UserInfo2.getInstance(this).user_id);
        // With no signature, the placeholder text differs between the user's own page and someone
        // else's.
        signText.setText(TextUtils.isEmpty(owner.getPersonalSignature())
                ? getString(isMine ? R.string.sign_msg_owner : R.string.sign_msg_other) : owner.getPersonalSignature());
        // Each count picks its plural form and is also the number formatted into it; for example,
        // 1 post and 3 likes give the singular and plural strings joined by two spaces.
        countText.setText(getResources().getQuantityString(R.plurals.hint_weibo, owner.getBlogCount(), owner.getBlogCount())
                + "  " + getResources().getQuantityString(R.plurals.hint_zan, owner.getLikeCount(), owner.getLikeCount()));
    }

    @Override
    public void loadMoments(Fragment fragment) {
        // The fragment's class decides the request: the posts tab asks for the home page, the
        // topics tab for page 1, and the Q&A tab for the profile info.
        if (fragment instanceof HomePageWeiboFragment) {
            ((MomentManager) appRuntime.getManager(2)).requestBlogHomePage(userId);
        } else if (fragment instanceof HomePageTopicFragment) {
            requestTopics(1);
        } else if (fragment instanceof HomePageQaFragment) {
            ((UserBusinessManager) appRuntime.getManager(1)).loadHomePageInfo(userId);
        }
    }

    /**
     * For the posts, the id of the last post shown; for the topics, the page wanted.
     */
    @Override
    public void loadMomentsBefore(Fragment fragment, long blogId) {
        // The Q&A tab has no further pages, so it matches neither branch and nothing is sent.
        if (fragment instanceof HomePageWeiboFragment) {
            ((MomentManager) appRuntime.getManager(2)).requestMoreBlogsByAuthor(userId, blogId);
        } else if (fragment instanceof HomePageTopicFragment) {
            // The long is narrowed to int, since for the topics tab this parameter carries a page
            // number rather than a post id.
            requestTopics((int) blogId);
        }
    }

    private void requestTopics(int page) {
        // The topic request needs the user id as a number, and the catch hands the tab a new,
        // empty ResultHolder so that it still receives an answer.
        try {
            ((ApiDataManager) appRuntime.getManager(3)).getTopicsByUser(Long.parseLong(userId), page);
        } catch (NumberFormatException e) {
            // A user id that is not a number has no topics to ask for.
            topicFragment.onTopicsLoaded(false, new ResultHolder<List<TopicEn>>());
        }
    }

    /**
     * Positions 0, 1 and 2 are posts, topics and Q&A; any position past 1 falls to the Q&A tab.
     */
    private class TabAdapter extends FragmentPagerAdapter {

        TabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After the activity is recreated, the fragment manager can return a fragment it
            // restored instead of calling getItem. The fields are therefore pointed at whichever
            // instance is really attached; otherwise the observers would forward to fragments that
            // have no view.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            switch (position) {
                case 0:
                    weiboFragment = (HomePageWeiboFragment) fragment;
                    break;
                case 1:
                    topicFragment = (HomePageTopicFragment) fragment;
                    break;
                default:
                    qaFragment = (HomePageQaFragment) fragment;
                    break;
            }
            return fragment;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return weiboFragment;
                case 1:
                    return topicFragment;
                default:
                    return qaFragment;
            }
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getString(R.string.home_page_tab_weibo);
                case 1:
                    return getString(R.string.home_page_tab_topic);
                default:
                    return getString(R.string.question_answer);
            }
        }
    }
}
