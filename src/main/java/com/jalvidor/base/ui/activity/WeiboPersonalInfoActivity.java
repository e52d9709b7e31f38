/*
 * Shows one user's microblog home page: a list of that user's posts under a header with avatar,
 * level name, signature and post and like counts, below a title bar that turns opaque as the
 * header scrolls away. The user id comes from the launching intent. onCreate registers a
 * MomentResponseObserver and asks MomentManager for the home page. Results arrive through that
 * observer, which fills or edits the moments list that the MicroblogAdapter reads. When the page
 * belongs to the signed-in user, the signature can be tapped to edit it and is reloaded from local
 * user info on each resume.
 */
package com.jalvidor.base.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.moment.MomentManager;
import com.jalvidor.base.moment.MomentResponseObserver;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.adapter.MicroblogAdapter;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.ActionResult;
import com.jalvidor.base.ui.moment.entity.MomentEn;
import com.jalvidor.base.ui.moment.entity.MomentOwnerEn;
import com.jalvidor.lib.util.StatusbarColorUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class WeiboPersonalInfoActivity extends TitlebarActivity implements XListView.IXListViewListener {
    /**
     * The adapter is built on this same list object, so every change is made in place and followed
     * by notifyDataSetChanged; assigning a new list would leave the adapter showing the old one.
     */
    private ArrayList<MomentEn> moments = new ArrayList<>();
    private XListView momentsList;
    private MicroblogAdapter adapter; // 列表的适配器
    private SimpleDraweeView avatarView;
    private TextView levelNameView, likeView, blogCountView, signView;
    private String userId; // 个人主页所属用户的id。

    private UserInfo2 currentUser;

    private View titleBarLayout;
    private TextView titleView; // 个人微博的title
    private EmptyEmbeddedContainer emptyContainer;
    private ImageView titleLeftIcon;
    private int likeCount = 0; // 赞的个数
    private int blogCount = 0; // 博客个数

    /**
     * Receives MomentManager results for as long as the activity lives: it is registered in
     * onCreate and removed in onDestroy.
     */
    private MomentResponseObserver callback = new MomentResponseObserver() {

        @Override
        public void onMomentPosted(boolean isSucceed, MomentEn mn, ActionResult actionResult) {
            // A new post is put at the top only when this page belongs to the signed-in user;
            // posts made while viewing someone else's page are ignored.
            if (isSucceed && mn != null && userId != null && userId.equals(currentUser.user_id)) {
                if (moments == null) {
                    moments = new ArrayList<>();
                }
                moments.add(0, mn);
                hideEmptyHint();
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onCommentAdded(boolean isSuccess, MomentEn mn, ActionResult actionResult) {
            if (isSuccess && mn != null) {
                updateBlog(mn);
            }
        }

        @Override
        public void onBlogHomePageLoaded(boolean isSucceed, String userId, final MomentOwnerEn owner) {
            // Replies for any other user id are ignored, so they cannot overwrite this page.
            if (!TextUtils.equals(userId, WeiboPersonalInfoActivity.this.userId)) {
                return;
            }
            // Any matching reply ends the loading state; only a failure before the first
            // successful load switches to the retry style below.
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
            if (isSucceed) {
                if (owner == null) {
                    return;
                }
                // Once set, later failed refreshes keep the data already shown instead of showing
                // the retry screen.
                ownerInfoLoaded = true;
                if (!TextUtils.isEmpty(owner.getHeaderUrl())) {
                    avatarView.setImageURI(Uri.parse(owner.getHeaderUrl()));
                } else {
                    avatarView.setImageURI((Uri) null);
                }
                levelNameView.setText(owner.getLevelName());
                signView.setText(TextUtils.isEmpty(owner.getPersonalSignature()) ? getString(R.string.sign_msg_other) : owner.getPersonalSignature());
                // The owner's id is turned into a string by appending "" so it can be compared
                // with the stored id. On the user's own page, tapping the signature opens
                // SignatureActivity with request code 2184; an OK result from it calls onRefresh
                // in onActivityResult.
                if (currentUser.user_id != null && currentUser.user_id.equals(owner.getUserId() + "")) { // 如果点击的是自己的头像
                    signView.setText(TextUtils.isEmpty(owner.getPersonalSignature()) ? getString(R.string.sign_msg_owner) : owner.getPersonalSignature());
                    signView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SignatureActivity.start(WeiboPersonalInfoActivity.this, TextUtils.isEmpty(owner.getPersonalSignature()) ? "" : owner.getPersonalSignature(), 2184);
                        }
                    });
                }
                likeCount = owner.getLikeCount();
                blogCount = owner.getBlogCount();
                // getQuantityString chooses the plural form from the count and also formats it
                // into the text, e.g. a blogCount of 1 selects the singular form.
                blogCountView.setText(getResources().getQuantityString(R.plurals.hint_weibo, blogCount, blogCount));
                likeView.setText(getResources().getQuantityString(R.plurals.hint_zan, likeCount, likeCount));

                if (owner.getBlogs() == null || owner.getBlogs().isEmpty()) {

                    // With no posts returned, the list already held is left as is, and the flag is
                    // computed from its size: 25 posts held gives false, 0 gives true.
                    momentsList.onLoadComplete(moments.size() >= 20 ? false : true);
                    showEmptyHint();
                } else {
                    hideEmptyHint();
                    // Clearing and refilling keeps the same list object that the adapter holds.
                    moments.clear();
                    moments.addAll(owner.getBlogs());
                    adapter.notifyDataSetChanged();
                    // True when fewer than 20 posts came back, e.g. 12 gives true and 20 gives
                    // false; onMoreBlogsLoaded uses the same threshold.
                    momentsList.onLoadComplete(owner.getBlogs().size() >= 20 ? false : true);
                }
            } else {
                if (!ownerInfoLoaded) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }
            }
        }

        @Override
        public void onMoreBlogsLoaded(boolean isSucceed, String userId, long blogId, ArrayList<MomentEn> mns) {
            if (isSucceed) {
                if (mns != null) {
                    moments.addAll(mns);
                    adapter.notifyDataSetChanged();
                    // On success with a null list, neither the list nor onLoadComplete is touched.
                    momentsList.onLoadComplete(mns.size() < 20 ? true : false);
                }
            } else {
                momentsList.onLoadComplete(false);
            }
        }

        @Override
        public void onLikeAdded(boolean isSuccess, MomentEn mn) {
            if (adapter != null) {
                // Called whether or not the like succeeded.
                adapter.releaseLikeRecordOnRefresh(isSuccess, mn);
            }
            if (isSuccess) {
                updateBlog(mn);
                if (likeView != null) {
                    // ++likeCount is evaluated before the second argument is read, so both see the
                    // new value, e.g. 4 becomes 5 for both the plural form and the text.
                    likeView.setText(getResources().getQuantityString(R.plurals.hint_zan, ++likeCount, likeCount));
                }
            }
        }

        @Override
        public void onLikeDeleted(boolean isSuccess, MomentEn mn) {
            if (adapter != null) {
                adapter.releaseLikeRecord(isSuccess, mn);
            }
            if (isSuccess) {
                updateBlog(mn);

                if (likeView != null) {
                    // Same as for likes, but lowered first: 5 becomes 4 for both arguments.
                    likeView.setText(getResources().getQuantityString(R.plurals.hint_zan, --likeCount, likeCount));
                }
            }
        }

        @Override
        public void onDeleted(boolean isSuccess, long blogId) {
            if (isSuccess) {
                // Only the first post with that id is removed. The method returns right after the
                // remove, because continuing a for-each loop over a list that has just been
                // modified throws ConcurrentModificationException.
                for (MomentEn mn : moments) {
                    if (mn.blog_id == blogId) {
                        moments.remove(mn);
                        adapter.notifyDataSetChanged();
                        return;
                    }
                }
            }
        }
    };

    private boolean ownerInfoLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewNoTitlebar(R.layout.moment_listactivity_owner);
        // Registered before initViews, which sends the first request, so the reply has a receiver.
        appRuntime.addObserver(callback);
        initViews();
    }

    @Override
    protected void fixTransparentStatusBar(View parent) {
        // Moves the title bar down by the status bar height and starts its background fully
        // transparent; setTitleAlpha drives that alpha later.
        View titleBarLayout = parent.findViewById(R.id.title_rl);
        // 处理一下透明状态栏
        if (StatusbarColorUtils.isFixWhiteTextColor()) {
            titleBarLayout.setBackgroundResource(R.drawable.bg_title_layout_status_bar);
        } else {
            titleBarLayout.setBackgroundResource(R.color.titlebar_bg);
        }
        titleBarLayout.setPadding(0, (int) getResources().getDimension(R.dimen.status_bar_height), 0, 0);
        titleBarLayout.getBackground().setAlpha(0);
    }

    /**
     * The order matters: currentUser must be set before initHeader compares ids with it, and
     * initHeader sets userId, which requestOwnerInfo then sends.
     */
    private void initViews() {
        currentUser = UserInfo2.getInstance(this);
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyInterface() {

            @Override
            public void onRetry() {
                requestOwnerInfo();
            }
        });
        momentsList = (XListView) findViewById(R.id.moments_list);

        View header = View.inflate(this, R.layout.item_person_info_header, null);
        initTitleBar(header);
        // The header is added before setAdapter, because older Android ListViews accept header
        // views only before an adapter is set.
        momentsList.addHeaderView(header);
        momentsList.setPullRefreshEnable(false);
        momentsList.setPullLoadEnable(false);
        adapter = new MicroblogAdapter(moments);
        momentsList.setAdapter(adapter);
        momentsList.setXListViewListener(this);
        initHeader(header);
        // Stays in the loading style until onBlogHomePageLoaded gets a reply for this user.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        requestOwnerInfo();
    }

    private void initTitleBar(final View header) {
        titleBarLayout = findViewById(R.id.title_rl);
        titleBarLayout.findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView = (TextView) titleBarLayout.findViewById(R.id.title);
        titleView.setText(R.string.title_personal_weibo);
        titleLeftIcon = (ImageView) titleBarLayout.findViewById(R.id.title_left_iv);

        // Starts with a transparent bar and the back icon used over the header image.
        setTitleAlpha(0);

        momentsList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                //header.getTop的修改是通过父ListView对子View的scrollBy操作，所以移动方向为负，所以取绝对值
                int currentScrollY = Math.abs(header.getTop());
                // The scroll distance over which the bar fades in, e.g. a 600 px header and a 150
                // px bar give 450; a 225 px scroll gives alpha 0.5, and 450 or more gives 1. If
                // this is zero or negative, alpha is 1 and there is no division by zero.
                int maxCanScrollY = header.getHeight() - titleBarLayout.getHeight();
                float relativeAlpha; // 标题的alpha
                relativeAlpha = currentScrollY < maxCanScrollY ? (float) ((currentScrollY * 1.0) / maxCanScrollY) : 1;
                setTitleAlpha(relativeAlpha);
            }
        });
    }

    /**
     * 设置标题栏的alpha。
     */
    private void setTitleAlpha(float relativeAlpha) {
        // Drawable alpha runs from 0 to 255 and the cast truncates, e.g. 0.5 gives 127.
        titleBarLayout.getBackground().setAlpha((int) (255 * relativeAlpha)); // 修改标题栏背景的alpha
        titleView.setAlpha(relativeAlpha); // 修改标题的alpha
        // The icon changes only at exactly 0 or 1; values in between keep whichever icon was set
        // last.
        if (relativeAlpha == 0) {
            titleLeftIcon.setImageResource(R.drawable.icon_personal_back_normal);
        } else if (relativeAlpha == 1) {
            titleLeftIcon.setImageResource(R.drawable.top_bar_left_btn_nor);
        }
    }

    /**
     * 初始化header。
     */
    private void initHeader(final View header) {
        // header的内容
        avatarView = (SimpleDraweeView) header.findViewById(R.id.civ_user);
        TextView nameView = (TextView) header.findViewById(R.id.tv_name);
        levelNameView = (TextView) header.findViewById(R.id.tv_level_name);
        blogCountView = (TextView) header.findViewById(R.id.tv_answer);
        likeView = (TextView) header.findViewById(R.id.tv_like);
        signView = (TextView) header.findViewById(R.id.tv_sign_text);
        // The intent must carry user_id, because equals is called on it two lines below.
        userId = getIntent().getStringExtra("user_id");
        String userName = getIntent().getStringExtra("user_name");
        String headUrl = getIntent().getStringExtra("header_url");
        boolean isCurrentUser = userId.equals(currentUser.user_id); // 判断是否为当前用户
        nameView.setText(userName);
        if (!TextUtils.isEmpty(headUrl)) {
            avatarView.setImageURI(Uri.parse(headUrl));
        } else {
            avatarView.setImageURI((Uri) null);
        }
        // Only the signed-in user's level name is shown right away, from local data; for other
        // users it waits for onBlogHomePageLoaded.
        if (isCurrentUser) {
            // 如果是当前用户则设置levelName。
            levelNameView.setText(currentUser.level_name);
        }

        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonInfoActivity.start(WeiboPersonalInfoActivity.this, userId);
            }
        });
    }

    @Override
    public void onRefresh() {
        // 刷新
        requestOwnerInfo();
    }

    /**
     * Reads the last post held, so it needs a non-empty list; the reply arrives in
     * onMoreBlogsLoaded.
     */
    @Override
    public void onLoadMore() {
        // 加载
        requestBlogsBefore(moments.get(moments.size() - 1).getBlogId());
    }

    @Override
    public void onRefreshStart() {
        momentsList.updateRefreshTime();
    }

    /**
     * The reply arrives in onBlogHomePageLoaded; it is used for the first load, for retry, and
     * after a signature edit.
     */
    private void requestOwnerInfo() {
        ((MomentManager) appRuntime.getManager(2)).requestBlogHomePage(userId);
    }

    private View emptyHintView;

    /**
     * 显示“空”提示。
     */
    private void showEmptyHint() {
        // The hint is added as a non-selectable header only when no posts are held and no hint is
        // already shown, so repeated calls add at most one.
        if (moments.isEmpty() && emptyHintView == null) {
            emptyHintView = View.inflate(this, R.layout.empty_layout, null);
            emptyHintView.findViewById(R.id.empty_not_web_rl).setVisibility(View.GONE);
            emptyHintView.findViewById(R.id.empty_loading_pb).setVisibility(View.GONE);
            emptyHintView.findViewById(R.id.empty_no_data).setVisibility(View.VISIBLE);
            momentsList.addHeaderView(emptyHintView, null, false);
        }
    }

    /**
     * 隐藏“空”提示。
     */
    private void hideEmptyHint() {
        if (emptyHintView != null) {
            momentsList.removeHeaderView(emptyHintView);
            // Clearing the reference lets showEmptyHint add a fresh hint later.
            emptyHintView = null;
        }
    }

    /**
     * 加载更多时请求指定博客之前的博客列表。
     */
    private void requestBlogsBefore(long blogId) {
        ((MomentManager) appRuntime.getManager(2)).requestMoreBlogsByAuthor(userId, blogId);
    }

    /**
     * 更新界面上与MomentEn相对应的已回答数量/赞的数量。
     */
    private void updateBlog(MomentEn moment) {
        if (moment != null) {
            // Updates the matching post's counts in place and redraws only its row, not the whole
            // list.
            int i = 0, visiblePos = momentsList.getFirstVisiblePosition();
            for (MomentEn mn : moments) {
                if (mn.blog_id == moment.blog_id) {
                    mn.setCommentCount(moment.getCommentCount());
                    mn.setLikeCount(moment.getLikeCount());
                    mn.setIsLiked(moment.isIsLiked());
                    // The child index shifts the post index i by 2 and subtracts the first visible
                    // position, e.g. post 3 with first visible position 1 is child 4; getChildAt
                    // returns null when that row is off screen.
                    View view = momentsList.getChildAt(i + 2 - visiblePos);
                    adapter.updateLikeView(view, i);
                    return;
                }
                i++;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the observer stops later results from reaching this activity's views after it
        // is destroyed.
        appRuntime.removeObserver(callback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request code 4 only redraws the list; 2184 comes from the signature editor and
                // reloads the whole home page.
                case 4:
                    adapter.notifyDataSetChanged();
                    break;
                case 2184:
                    onRefresh();
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the user's own avatar and signature follow the local user info
        // even after the server data has been shown.
        refreshSignature();
    }

    private void refreshSignature() {
        // Skips the update when no user id was passed.
        if (TextUtils.isEmpty(userId) || currentUser == null) {
            return;
        }
        if (userId.equals(currentUser.user_id)) {
            if (!TextUtils.isEmpty(currentUser.header_url)) {
                avatarView.setImageURI(Uri.parse(currentUser.header_url));
            } else {
                avatarView.setImageURI((Uri) null);
            }
            signView.setText(TextUtils.isEmpty(currentUser.personal_signature) ? getString(R.string.sign_msg_owner) : currentUser.personal_signature);
        }
    }
}
