/*
 * Shows one microblog moment as a list header (author, text, images, location, like state and
 * counts) above its comments, and lets the user like, comment, reply, delete or report. The moment
 * arrives as the "EXTRA_DATA" parcelable and is saved and restored under the same key. Requests go
 * to the MomentManager from appRuntime. Their results come back to the registered momentListener,
 * which passes comment and like lists to CommentPresenter and ZanPresenter and updates the header
 * counts itself. Each change is reported to the launching screen through setResultData, with code
 * 1 for a deleted moment and 2 for an updated one.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.common.ActionSheet;
import com.jalvidor.base.common.util.ConfirmDialog;
import com.jalvidor.base.common.util.ContentFormatter;
import com.jalvidor.base.common.util.DateUtils;
import com.jalvidor.base.common.util.ImageUrlUtil;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.view.NineGridlayout;
import com.jalvidor.base.moment.MomentManager;
import com.jalvidor.base.moment.MomentResponseObserver;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.thirdpart.quickaction.ActionItem;
import com.jalvidor.base.thirdpart.quickaction.QuickAction;
import com.jalvidor.base.ui.entity.ActionResult;
import com.jalvidor.base.ui.moment.CommentPresenter;
import com.jalvidor.base.ui.moment.ZanPresenter;
import com.jalvidor.base.ui.moment.entity.MomentComment;
import com.jalvidor.base.ui.moment.entity.MomentEn;
import com.jalvidor.base.ui.moment.entity.MomentZanInfo;
import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.lib.util.NumberUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.network.NetworkUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the shared click listener for header views, comment row avatars and names, and the
 * add-comment button, and as the ActionSheet listener.
 */
public class WeiboDetailActivity extends TitlebarActivity implements View.OnClickListener, ActionSheet.ActionSheetListener {

    /**
     * Uses request code 1000 and passes the moment under "EXTRA_DATA". The caller gets the moment
     * back under "RESULT_DATA" and a code under "RESULT_WHATDO" from setResultData.
     */
    public static void start(Activity activity, MomentEn moment) {
        Intent i = new Intent(activity, WeiboDetailActivity.class);
        i.putExtra("EXTRA_DATA", moment);
        activity.startActivityForResult(i, 1000);
    }

    /**
     * Like and comment-added results replace this with a whole new object, while a detail load
     * only patches its like state and counts.
     */
    private MomentEn moment;
    private ZanPresenter zanPresenter;
    private CommentPresenter commentPresenter;
    private CommentAdapter commentAdapter;
    private XListView listView;
    private View headerView;
    private TextView timeText;
    private TextView likeCountText;
    private TextView commentTabText;
    private View likeLayout;
    private View commentTabView;
    /**
     * True when the moment's author id equals the signed-in user's id. It decides whether the
     * popup menu and confirm dialog offer delete or report.
     */
    private boolean isAuthor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weibo_detail_activity);
        setTitle(R.string.microblog_detail);
        // The observer is a field, so the same instance can be removed again in onDestroy.
        appRuntime.addObserver(momentListener);
        // initViews reads moment at once, so moment must already be set when this runs.
        initViews();
    }

    @Override
    protected void onResolveIntent(Intent intent) {
        Bundle b = intent.getExtras();
        // The extras must hold the moment. isAuthor is worked out here because the menu and
        // dialogs depend on it.
        moment = (MomentEn) b.getParcelable("EXTRA_DATA");
        String userId = UserInfo2.getInstance(this).user_id;
        isAuthor = moment.getAuthorId().equals(userId);
    }

    @Override
    protected void onRestoreData(Bundle bundle) {
        // Restores the moment written by onSaveData. isAuthor is not saved, so it is computed
        // again.
        moment = (MomentEn) bundle.getParcelable("EXTRA_DATA");
        String userId = UserInfo2.getInstance(this).user_id;
        isAuthor = moment.getAuthorId().equals(userId);
    }

    @Override
    protected void onSaveData(Bundle outState) {
        outState.putParcelable("EXTRA_DATA", moment);
    }

    /**
     * Builds the list and its two header views, then wires the presenters. The order matters:
     * bindHeader needs likeLayout, commentTabView and commentTabText, and it sets timeText and
     * likeCountText for the code that follows.
     */
    private void initViews() {
        listView = findViewById(R.id.detail_list);
        findViewById(R.id.txt_add_comment).setOnClickListener(this);
        // Pull-to-refresh and load-more are turned off; CommentPresenter loads the comments
        // instead.
        listView.setPullEnable(false);
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        // Inflated against listView without attaching, so the list's layout params apply; it joins
        // the list only through addHeaderView.
        headerView = LayoutInflater.from(this).inflate(R.layout.weibo_detail_header, listView, false);
        commentTabView = getLayoutInflater().inflate(R.layout.item_weibo_detail_comment, listView, false);
        commentTabText = commentTabView.findViewById(R.id.moment_detail_comment_tab);
        likeLayout = headerView.findViewById(R.id.layout_microblog_like);
        likeLayout.setOnClickListener(WeiboDetailActivity.this);
        bindHeader(headerView);
        listView.addHeaderView(headerView);
        // The moment header comes first, then the comment-count tab, then the adapter's comment
        // rows.
        listView.addHeaderView(commentTabView);
        commentPresenter = new CommentPresenter(this, listView, moment);
        // Both count callbacks store the new total on the moment, refresh the tab and set result
        // code 2, so the caller sees the new count.
        commentPresenter.setListener(new CommentPresenter.Listener() {
            @Override
            public void onCommentCountChanged(int total) {
                moment.setCommentCount(total);
                updateCommentCount(moment.getCommentCount());
                setResultData(2);
            }

            @Override
            public void onCommentCountRemoved(int total) {
                moment.setCommentCount(total);
                updateCommentCount(moment.getCommentCount());
                setResultData(2);
            }

            @Override
            public void onRefresh() {
                loadDetail();
            }
        });
        commentAdapter = new CommentAdapter(this, commentPresenter);
        // The adapter reads the presenter's comment list directly, so the presenter owns that
        // list.
        commentPresenter.setAdapter(commentAdapter);
        commentPresenter.load();
        likeCountText.setText(String.valueOf(moment.getLikeCount()));
        // No animation when the screen first opens; it plays only after a successful like.
        updateLikeState(moment.isIsLiked(), false);
        updateCommentCount(moment.getCommentCount());
        commentTabText.setOnClickListener(this);
        likeLayout.setOnClickListener(this);
        zanPresenter = new ZanPresenter(headerView, moment);
        // Asks the server for fresh detail; the reply comes back through onMomentLoaded.
        loadDetail();
    }

    /**
     * Swaps the icon between done and normal and plays the like_done animation when anim is true.
     * The count text's selected state follows isLiked.
     */
    private void updateLikeState(boolean isLiked, boolean anim) {
        ImageView ivLikeIcon = headerView.findViewById(R.id.iv_microblog_like);
        ivLikeIcon.setImageResource(isLiked ? R.drawable.icon_like_done : R.drawable.icon_like_normal);
        if (anim) {
            ivLikeIcon.startAnimation(AnimationUtils.loadAnimation(ivLikeIcon.getContext(), R.anim.like_done));
        }
        likeCountText.setSelected(isLiked);
    }

    /**
     * Receives MomentManager results for this screen. Callbacks that forward to a presenter check
     * for null first, since the presenter fields are only set inside initViews.
     */
    private MomentResponseObserver momentListener = new MomentResponseObserver() {

        @Override
        public void onComments(boolean success, long moment, ArrayList<MomentComment> list) {
            if (commentPresenter != null) {
                commentPresenter.onComments(success, moment, list);
            }
        }

        @Override
        public void onNewestComments(boolean success, long moment, ArrayList<MomentComment> list) {
            if (commentPresenter != null) {
                commentPresenter.onNewestComments(success, moment, list);
            }
        }

        @Override
        public void onCommentAdded(boolean success, MomentEn newMoment, ActionResult action) {
            // A failed or empty result leaves the screen unchanged. On success the returned moment
            // replaces the old one and the presenter reloads its comments.
            if (success && newMoment != null) {
                moment = newMoment;
                moment.setCommentCount(moment.getCommentCount());
                updateCommentCount(moment.getCommentCount());
                commentPresenter.refresh(true);
            }
        }

        @Override
        public void onCommentDeleted(boolean success, MomentComment deleted, MomentEn newMoment) {
            if (commentPresenter != null) {
                commentPresenter.onCommentDeleted(success, deleted, newMoment);
            }
        }

        @Override
        public void onInformed(boolean success) {
            if (success) {
                ToastUtil.showToast(WeiboDetailActivity.this, getString(R.string.report_success));
            }
        }

        @Override
        public void onDeleted(boolean success, long id) {
            // On success, code 1 tells the caller the moment is gone and the screen closes; a
            // failure shows nothing.
            if (success) {
                ToastUtil.showToast(WeiboDetailActivity.this, R.string.delete_success);
                setResultData(1);
                finish();
            }
        }

        @Override
        public void onLikeAdded(boolean success, MomentEn result) {
            // Puts back the click listener that onClick removed, whether or not the request
            // worked, so the user can tap again.
            likeLayout.setOnClickListener(WeiboDetailActivity.this);
            if (success && result != null) {
                // Also requests fresh detail; its later result refreshes counts and the likes list
                // through onMomentLoaded.
                loadDetail();
                moment = result;
                likeCountText.setText(String.valueOf(moment.getLikeCount()));
                updateLikeState(true, true);
            }
        }

        @Override
        public void onLikeDeleted(boolean success, MomentEn result) {
            likeLayout.setOnClickListener(WeiboDetailActivity.this);
            if (success && result != null) {
                loadDetail();
                moment = result;
                likeCountText.setText(String.valueOf(moment.getLikeCount()));
                // Unliking swaps the icon without animation.
                updateLikeState(false, false);
            }
        }


        @Override
        public void onMomentLoaded(boolean success, MomentEn aNew) {
            if (success) {
                // A successful load that returns no moment means it no longer exists. The toast
                // appears, and the screen closes 2000 ms later.
                if (aNew == null) {
                    ToastUtil.showToast(WeiboDetailActivity.this, getString(R.string.weibo_deleted));
                    ThreadPool.getUIHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 2000);
                } else {

                    // Only the like state and counts are copied onto the current moment; the other
                    // header fields keep the values from bindHeader.
                    moment.setIsLiked(aNew.isIsLiked());
                    moment.setLikeCount(aNew.getLikeCount());
                    moment.setCommentCount(aNew.getCommentCount());
                    timeText.setText(DateUtils.format(moment.getRelaseTime()));

                    likeCountText.setText(String.valueOf(moment.getLikeCount()));
                    if (moment.isIsLiked()) {
                        likeCountText.setSelected(true);
                    } else {
                        likeCountText.setSelected(false);
                    }

                    zanPresenter.refresh();
                    updateCommentCount(moment.getCommentCount());
                    // Code 2 marks the moment as updated for the caller.
                    setResultData(2);
                }
            }
        }

        @Override
        public void onLikes(boolean success, List<MomentZanInfo> result) {
            if (zanPresenter != null) {
                zanPresenter.setLikes(success, result);
            }
        }

        @Override
        public void onNewestLikes(boolean success, List<MomentZanInfo> result) {
            if (zanPresenter != null) {
                zanPresenter.setNewestLikes(success, result);
            }
        }

    };

    /**
     * Requests the moment by blog id from the manager that appRuntime returns for key 2. The
     * answer arrives asynchronously in onMomentLoaded.
     */
    private void loadDetail() {
        MomentManager momentMgr = (MomentManager) appRuntime.getManager(2);
        momentMgr.requestMoment(moment.getBlogId());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addObserver in onCreate, so the manager stops calling into this activity once
        // it is destroyed.
        appRuntime.removeObserver(momentListener);
    }

    /**
     * Fills the header from moment and stores timeText and likeCountText in fields so later
     * callbacks can update them.
     */
    private void bindHeader(View headerView) {
        SimpleDraweeView userHeader = headerView.findViewById(R.id.moment_detail_thumb);
        TextView nameText = headerView.findViewById(R.id.moment_detail_title);
        timeText = headerView.findViewById(R.id.txt_time);
        TextView departmentText = headerView.findViewById(R.id.moment_detail_department);
        View expandBtn = headerView.findViewById(R.id.iv_arrow_down);
        expandBtn.setOnClickListener(this);
        TextView contentText = headerView.findViewById(R.id.moment_detail_content);
        contentText.setMovementMethod(LinkMovementMethod.getInstance());
        likeCountText = headerView.findViewById(R.id.tv_agree);
        NineGridlayout imageLayout = headerView.findViewById(R.id.moment_detail_images);

        userHeader.setImageURI(Uri.parse(ImageUrlUtil.getImageUrl(moment.getHeaderUrl())));
        departmentText.setText(moment.author_department);
        nameText.setText(moment.getAuthorName());

        timeText.setText(DateUtils.format(moment.getRelaseTime()));

        // Empty content hides the text view. Otherwise ContentFormatter stores formatted link text
        // on the moment, and that text is shown.
        if (TextUtils.isEmpty(moment.getContent())) {
            contentText.setVisibility(View.GONE);
        } else {
            //内容的超链接格式化
            ContentFormatter.format(this, moment, false);
            contentText.setText(moment.getFormatContent());
        }
        // When the delete flag is set, the image grid is hidden and no attachments are bound.
        if (moment.isDelFlag()) {
            imageLayout.setVisibility(View.GONE);
        } else {
            imageLayout.setVisibility(View.VISIBLE);
            imageLayout.setResourceList(moment.getAttachments());
        }
        likeCountText.setText(NumberUtils.format(moment.getLikeCount()));
        // The liked state is shown on both the count text and the whole like layout.
        if (moment.isIsLiked()) {
            likeCountText.setSelected(true);
            likeLayout.setSelected(true);

        } else {
            likeCountText.setSelected(false);
            likeLayout.setSelected(false);

        }

        updateCommentCount(moment.getCommentCount());

        userHeader.setOnClickListener(this);
        nameText.setOnClickListener(this);

        // The location view is shown only when a position exists; otherwise it keeps its inflated
        // visibility.
        if (!TextUtils.isEmpty(moment.getPosition())) {
            TextView tvLocation = headerView.findViewById(R.id.location_text);
            tvLocation.setVisibility(View.VISIBLE);
            tvLocation.setText(moment.getPosition());
        }
    }

    /**
     * A count of zero or less hides the comment tab. For example, a count of 3 shows it with the
     * comment_number plural for 3, passing the NumberUtils-formatted count as the argument.
     */
    private void updateCommentCount(int count) {
        if (count <= 0) {
            commentTabView.setVisibility(View.GONE);
        } else {
            commentTabView.setVisibility(View.VISIBLE);
            commentTabText.setText(getResources().getQuantityString(R.plurals.comment_number, count, NumberUtils.format(count)));
        }
    }

    /**
     * Draws the presenter's comments. An entry with flag 0 is a real comment row; any other flag
     * gets an empty-state placeholder.
     */
    public class CommentAdapter extends BaseAdapter {
        CommentPresenter presenter;
        LayoutInflater inflater;
        FragmentActivity activity;

        CommentAdapter(FragmentActivity activity, CommentPresenter presenter) {
            inflater = LayoutInflater.from(activity);
            this.activity = activity;
            this.presenter = presenter;
        }

        @Override
        public int getCount() {
            // The size includes any placeholder entries the presenter puts in the list.
            return presenter.getComments().size();
        }

        @Override
        public Object getItem(int location) {
            return presenter.getComments().get(location);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MomentComment comment = (MomentComment) getItem(position);
            if (comment.getFlag() == 0) {
                ViewHolder holder = null;
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = inflater.inflate(R.layout.moment_detail_listitem, parent, false);
                    holder.avatar = convertView.findViewById(R.id.iv_author_header);
                    holder.nameText = convertView.findViewById(R.id.txt_author_name);
                    holder.timeText = convertView.findViewById(R.id.txt_time);
                    holder.contentText = convertView.findViewById(R.id.txt_problem_content);
                    holder.contentText.setMovementMethod(LinkMovementMethod.getInstance());
                    holder.departmentText = convertView.findViewById(R.id.txt_department);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                holder.avatar.setImageURI(Uri.parse(ImageUrlUtil.getImageUrl(comment.getUserHeaderUrl())));
                holder.nameText.setText(comment.getUserName());
                holder.departmentText.setText(comment.comment_author_department);
                holder.timeText.setText(DateUtils.format(comment.getRelaseTime()));
                // Formatting runs only while the comment has no formatted content; the result is
                // kept on the comment and reused on later rebinds.
                if (TextUtils.isEmpty(comment.getFormatContent())) {
                    ContentFormatter.format(WeiboDetailActivity.this.context, comment);
                }
                holder.contentText.setText(comment.getFormatContent());
                // The content text gets the same click handler as the row, but only the row gets
                // the long-click handler.
                bindClick(convertView, comment);
                bindClick(holder.contentText, comment);
                bindLongClick(convertView, comment);
                // The tags let the activity's onClick find the comment when an avatar or name is
                // tapped.
                holder.avatar.setTag(comment);
                holder.avatar.setOnClickListener(WeiboDetailActivity.this);
                holder.nameText.setOnClickListener(WeiboDetailActivity.this);
                holder.nameText.setTag(comment);
            } else {
                if (convertView == null) {
                    // The placeholder is built in code once. A recycled view is returned as it is,
                    // which depends on getItemViewType giving placeholder rows their own type.
                    TextView empty = new TextView(parent.getContext());
                    convertView = empty;
                    empty.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.empty, 0, 0);
                    empty.setText(R.string.no_data);
                    empty.setTextColor(parent.getContext().getResources().getColor(R.color.module_moment_list_time));
                    empty.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
                    // Turns 20 dip of drawable padding into pixels using the display metrics.
                    empty.setCompoundDrawablePadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
                    empty.setGravity(Gravity.CENTER);
                    int padding = parent.getContext().getResources().getDimensionPixelOffset(R.dimen.module_lg_empty_padding);
                    empty.setPadding(0, padding, 0, padding);
                    empty.setBackgroundResource(R.drawable.transparent);
                }
            }

            return convertView;
        }

        @Override
        public int getViewTypeCount() {
            return 3;
        }

        @Override
        public int getItemViewType(int position) {
            MomentComment comment = presenter.getComments().get(position);
            // Returns 0 for comments and 1 otherwise, so ViewHolder rows and placeholder TextViews
            // are never recycled into each other.
            return comment.getFlag() == 0 ? 0 : 1;
        }

        /**
         * Returns true for every comment, which consumes the long press. Only the current user's
         * own comments are passed to deleteComment.
         */
        private void bindLongClick(View view, final MomentComment comment) {
            String userId = UserInfo2.getInstance(activity).user_id;
            final boolean isSelf = comment.getUserId().equals(userId);
            view.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    if (isSelf) {
                        presenter.deleteComment(comment);
                    }
                    return true;
                }
            });
        }

        /**
         * Tapping your own comment asks the presenter to delete it. Tapping anyone else's opens
         * the reply screen aimed at that commenter, with the comment id and mode 2.
         */
        private void bindClick(View view, final MomentComment comment) {
            String userId = UserInfo2.getInstance(activity).user_id;
            final boolean isSelf = comment.getUserId().equals(userId);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (isSelf) {
                        presenter.deleteComment(comment);
                    } else {
                        WeiboReplyActivity.startForMoment(WeiboDetailActivity.this, moment.getBlogId(), moment.getAuthorId(), comment.getCommentId(), comment.getUserId(),
                                comment.getUserName(), moment, 2);
                    }
                }
            });
        }

        class ViewHolder {
            SimpleDraweeView avatar;
            TextView nameText;
            TextView timeText;
            TextView contentText;
            TextView departmentText;
        }

    }

    /**
     * Each call replaces the previous result, so the last one wins. For example, a like (2)
     * followed by a delete (1) returns 1.
     */
    public void setResultData(int whatDo) {
        Intent intent = new Intent();
        intent.putExtra("RESULT_DATA", moment);
        intent.putExtra("RESULT_WHATDO", whatDo);
        setResult(Activity.RESULT_OK, intent);
    }

    /**
     * Shows a one-item menu anchored to the arrow, titled delete for the author and report for
     * anyone else. Picking it closes the menu before asking for confirmation.
     */
    private void showPopupMenu(View anchorView) {
        String title = getString(isAuthor ? R.string.delete : R.string.tip_off);
        final QuickAction quickAction = new QuickAction(this, anchorView);
        quickAction.setAnimStyle(QuickAction.ANIM_REFLECT);
        quickAction.setPosition(QuickAction.POSITION_AUTO);
        quickAction.setBackgroundResource(R.drawable.icon_bg_dropdown);
        ActionItem itemDown = new ActionItem();
        itemDown.setTitle(title);
        itemDown.setTextColor(getResources().getColor(R.color.color_g));
        itemDown.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quickAction.dismiss();
                confirmDeleteOrReport();
            }
        });
        quickAction.addActionItem(itemDown);
        quickAction.show();
    }

    /**
     * Every button index leads to the same confirmation.
     */
    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        confirmDeleteOrReport();
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    /**
     * The title and message depend on isAuthor. The network is checked only when the user
     * confirms; offline, a toast appears and no request is sent.
     */
    private void confirmDeleteOrReport() {
        ConfirmDialog.show(this, getString(isAuthor ? R.string.text_community_microblog : R.string.dlg_title),
                getString(isAuthor ? R.string.is_delete_weibo : R.string.is_report_weibo),
                getString(R.string.okay),
                new ConfirmDialog.DialogClickListener() {
                    @Override
                    public void onClick(ConfirmDialog dialog, View view) {
                        if (!NetworkUtil.isNetworkConnected(ElnApplication.getInstance())) {
                            ToastUtil.showToast(WeiboDetailActivity.this, R.string.connect_network_to_do);
                            return;
                        }
                        if (isAuthor) {
                            deleteBlog(moment.getBlogId());
                        } else {
                            reportBlog(moment.getBlogId());
                        }
                    }
                }, getString(R.string.cancel), null);
    }

    /**
     * The reply arrives in onInformed, which shows a toast only on success.
     */
    private void reportBlog(long blogId) {
        MomentManager momentMgr = (MomentManager) appRuntime.getManager(2);
        momentMgr.informMoment(blogId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_author_header:
            case R.id.txt_author_name:
                // Comment avatars and names carry the comment as a tag; a view with no such tag
                // does nothing.
                if (v.getTag() instanceof MomentComment) {
                    MomentComment comment = (MomentComment) v.getTag();
                    String userId = comment.getUserId();
                    String userName = comment.getUserName();
                    HomePageActivity.start(this, userId, userName, "");
                }
                break;
            case R.id.iv_arrow_down:
                showPopupMenu(v);
                break;

            // These are the header's author avatar and name, so they open the moment author's home
            // page.
            case R.id.moment_detail_thumb:
            case R.id.moment_detail_title:
                HomePageActivity.start(this, moment.getAuthorId(),
                        moment.getAuthorName(), moment.getHeaderUrl());
                break;

            case R.id.layout_microblog_like:
                // Removing the listener blocks repeat taps until onLikeAdded or onLikeDeleted puts
                // it back.
                likeLayout.setOnClickListener(null);
                // The request depends on the current liked state: an unlike if liked, otherwise a
                // like.
                if (moment.isIsLiked()) {
                    MomentManager momentMgr = (MomentManager) appRuntime.getManager(2);
                    momentMgr.unlikeMoment(moment);
                } else {
                    MomentManager momentMgr = (MomentManager) appRuntime.getManager(2);
                    momentMgr.likeMoment(moment);
                }
                break;
            case R.id.txt_add_comment:
                // A top-level comment passes comment id 0, the moment author as target and mode 1;
                // replies to a comment use mode 2 from bindClick.
                WeiboReplyActivity.startForMoment(this, moment.getBlogId(), moment.getAuthorId(), 0L, moment.getAuthorId(),
                        moment.getAuthorName(), moment, 1);
                break;
            default:
                break;
        }
    }

    /**
     * The reply arrives in onDeleted, which sets code 1 and closes the screen on success.
     */
    public void deleteBlog(long id) {
        MomentManager momentManager = (MomentManager) appRuntime.getManager(2);
        momentManager.deleteMoment(id);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only calls the superclass; nothing is read from the returned intent here.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
