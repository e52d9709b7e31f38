/*
 * Shows one topic in detail: a list header with the author, text, images and location, a line of
 * names of users who liked it, a paged comment list, a like/comment bar, and a menu to report,
 * shield, stick or delete. The screen opens either with a full TopicEn object or with only an id,
 * and with only an id it first fetches the topic and then runs the same loads. Every request goes
 * through ApiDataManager, and the replies come back through the TopicCallback registered in
 * onCreate and removed in onDestroy. The handlers update the shared fields topic, likes, comments,
 * likePage and likesOverflow and redraw the header from them. bindHeader must run with a non-null
 * topic before the count and like helpers, because it looks up the header views they write to.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ApiResult;
import com.jalvidor.base.common.util.ConfirmDialog;
import com.jalvidor.base.common.util.DateUtils;
import com.jalvidor.base.common.util.ImageUrlUtil;
import com.jalvidor.base.common.entity.TopicEn;
import com.jalvidor.base.common.entity.TopicComment;
import com.jalvidor.base.common.entity.TopicCommentEn;
import com.jalvidor.base.common.entity.TopicGroupDetail;
import com.jalvidor.base.common.entity.TopicUser;
import com.jalvidor.base.common.entity.UserInfo;
import com.jalvidor.base.common.view.NineGridlayout;
import com.jalvidor.base.manager.TopicCallback;
import com.jalvidor.base.moment.ApiDataManager;
import com.jalvidor.base.thirdpart.quickaction.ActionItem;
import com.jalvidor.base.thirdpart.quickaction.QuickAction;
import com.jalvidor.base.ui.adapter.TopicDetailAdapter;
import com.jalvidor.base.ui.moment.UserNameSpan;
import com.jalvidor.lib.ui.widget.StickyListHeadView.XListView;
import com.jalvidor.lib.util.NumberUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题详情
 */
public class TopicDetailActivity extends TitlebarActivity implements View.OnClickListener, XListView.IXListViewListener {

    /**
     * Like users collected across the pages loaded so far. A reply for page 1 clears it before
     * appending, later pages append to it, and showLikeNames renders the names from it.
     */
    ArrayList<TopicUser> likes     = new ArrayList<>();
    private XListView listView;
    private TopicEn topic;

    private TextView commentText;
    private ImageView commentIcon;
    private TextView likeText;
    private ImageView likeIcon;

    /**
     * Read from the button_status extra and true when the extra is absent. It decides whether the
     * like and comment icons are enabled each time the counts or the like state are redrawn.
     */
    private boolean showButtons;

    /**
     * Only startById sets this, through the ID extra. A value of 0 means there is no id, and then
     * loadTopicIfNeeded never fetches.
     */
    private long topicId;

    private TextView likeNamesView;
    private TextView loadMoreLikeView;
    private View likeSpaceView;
    private View likeDividerView;
    private TextView commentTabView;
    private View commentDividerView;

    /**
     * The next like page to request, counted from 1. A load-more click increments it before
     * requesting, each successful like reply overwrites it with response.endTime, and onRefresh
     * resets it to 1.
     */
    private int likePage = 1;

    /**
     * Comments shown by the list. It is handed to TopicDetailAdapter in initViews and filled by
     * respGetTopicCommentList: a reply with endTime 0 replaces the contents and other replies
     * append.
     */
    private List<TopicCommentEn> comments = new ArrayList<>();
    private TopicDetailAdapter adapter;

    /**
     * Set by the measuring pass in showLikeNames when the names would not fit in the three-line
     * budget. Once it is true, later calls skip measuring and write every loaded name, followed by
     * the count suffix.
     */
    private boolean likesOverflow = false;

    /**
     * Kept so that respGetTopicInfo can bind the header once a topic fetched by id arrives.
     */
    private View headerView;

    /**
     * Opens the screen with a ready topic, so no topic fetch is needed. The show flag becomes
     * showButtons.
     */
    public static void start(Context context, TopicEn topic, boolean show) {
        Intent intent = new Intent(context, TopicDetailActivity.class);
        intent.putExtra("EXTRA_DATA", topic);
        intent.putExtra("button_status", show);
        context.startActivity(intent);
    }

    /**
     * Opens the screen with only an id. The topic stays null until respGetTopicInfo delivers it,
     * and the like and comment loads wait until then.
     */
    public static void startById(Context context, long topicId) {
        Intent intent = new Intent(context, TopicDetailActivity.class);
        intent.putExtra("ID", topicId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topic_detail_activity);
        setTitle(getString(R.string.title_topic_detail));
        // Registered before initViews issues its first requests, so that their replies can reach
        // callback.
        appRuntime.addObserver(callback);
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before the activity is torn down, so no reply handler touches views after
        // destroy.
        appRuntime.removeObserver(callback);
        super.onDestroy();
    }

    @Override
    protected void onResolveIntent(Intent intent) {
        // With startById the EXTRA_DATA extra is absent and topic stays null; with start the ID
        // extra is absent and topicId stays 0.
        topic = intent.getParcelableExtra("EXTRA_DATA");
        topicId = intent.getLongExtra("ID", 0);
        showButtons = intent.getBooleanExtra("button_status", true);
    }

    @Override
    protected void onSaveData(Bundle outData) {
        // Uses the same keys as the intent, so onRestoreData reads them back with the same
        // defaults.
        outData.putParcelable("EXTRA_DATA", topic);
        outData.putLong("ID", topicId);
    }

    @Override
    protected void onRestoreData(Bundle savedData) {
        topic = savedData.getParcelable("EXTRA_DATA");
        topicId = savedData.getLong("ID", 0);
    }

    /**
     * Wires the bottom bar and the list, adds the header, and starts the first loads. The adapter
     * must exist before bindHeader, because setProgressVisible and setCommentVisible call into it.
     */
    private void initViews() {
        findViewById(R.id.layout_comment).setOnClickListener(this);
        findViewById(R.id.layout_like).setOnClickListener(this);

        commentText = (TextView) findViewById(R.id.tv_comment);
        commentIcon = (ImageView) findViewById(R.id.iv_comment);
        likeText = (TextView) findViewById(R.id.tv_agree);
        likeIcon = (ImageView) findViewById(R.id.iv_like);

        listView = (XListView) findViewById(R.id.detail_list);
        // Pull-to-refresh is turned on and load-more is off. Pull gestures reach onRefresh through
        // the listener set below.
        listView.setPullEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);

        adapter = new TopicDetailAdapter(comments);
        listView.setAdapter(adapter);
        // Inflated with the list as parent so it gets matching layout params, but not attached,
        // because addHeaderView attaches it.
        headerView = LayoutInflater.from(this).inflate(R.layout.topic_detail_header, listView, false);
        listView.addHeaderView(headerView);
        // Returns at once when only an id was given. respGetTopicInfo calls it again later with
        // the fetched topic.
        bindHeader(headerView);

        // Hidden again by respGetTopicCommentList, or by respGetTopicInfo when the topic fetch
        // fails.
        showProgress();

        // With only an id, loadLikes and loadComments do nothing here because topic is null;
        // respGetTopicInfo issues them once the topic arrives.
        loadTopicIfNeeded();
        loadLikes(1);
        loadComments(0);
    }

    private void loadTopicIfNeeded() {
        // Fetches only when no topic object came in but an id did. On a refresh with a loaded
        // topic this is skipped.
        if (topic == null && topicId != 0) {
            ApiDataManager sManager = (ApiDataManager) appRuntime.getManager(3);
            sManager.getTopicInfo(topicId);
        }
    }

    /**
     * Fills the header from topic and caches the like and comment views that the later helpers
     * write to. It does nothing while topic is null, so those cached views stay unset until it
     * runs with a topic. It may run twice, once from initViews and once from respGetTopicInfo.
     */
    private void bindHeader(View head) {
        if (topic == null) {
            return;
        }
        // Passes the topic's own manager flag to the adapter's shield option.
        // respGetTopicGroupDetail later recomputes this flag from the group's admin list.
        setProgressVisible(topic.isManager());
        head.findViewById(R.id.iv_arrow_down).setOnClickListener(this);
        SimpleDraweeView headView = (SimpleDraweeView) head.findViewById(R.id.moment_detail_header);
        headView.setOnClickListener(this);
        TextView nameView = (TextView) head.findViewById(R.id.moment_detail_name);
        nameView.setOnClickListener(this);
        TextView timeView = (TextView) head.findViewById(R.id.txt_time);
        TextView departView = (TextView) head.findViewById(R.id.moment_detail_department);
        TextView titleView = (TextView) head.findViewById(R.id.moment_detail_title);
        TextView contentView = (TextView) head.findViewById(R.id.moment_detail_content);
        NineGridlayout resourceView = (NineGridlayout) head.findViewById(R.id.moment_detail_images);

        TextView locationView = (TextView) head.findViewById(R.id.location_text);

        headView.setImageURI(ImageUrlUtil.getUri(topic.getAuthorHeadUrl()));
        nameView.setText(topic.getAuthorName());
        timeView.setText(DateUtils.formatTime(topic.getPublishTime()));
        departView.setText(topic.getDepartmentName());
        // The title row is hidden when the topic name is empty or null, so the layout does not
        // keep a blank line.
        if (!TextUtils.isEmpty(topic.getTopicName())) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(topic.getTopicName());
        } else {
            titleView.setVisibility(View.GONE);
        }
        contentView.setText(topic.getTopicContent());
        // Same rule for the location: it is shown only when a position name exists.
        if (TextUtils.isEmpty(topic.getPositionName())) {
            locationView.setVisibility(View.GONE);
        } else {
            locationView.setVisibility(View.VISIBLE);
            locationView.setText(topic.getPositionName());
        }

        // 多媒体文件
        if (topic.getAttachmentUriList() == null || topic.getAttachmentUriList().size() == 0) {
            resourceView.setVisibility(View.GONE);
        } else {
            resourceView.setVisibility(View.VISIBLE);
            resourceView.setResourceList(topic.getAttachmentUriList());
        }

        // LinkMovementMethod lets clickable spans in the names text receive taps.
        likeNamesView = (TextView) head.findViewById(R.id.like_name_array);
        likeNamesView.setMovementMethod(LinkMovementMethod.getInstance());
        loadMoreLikeView = (TextView) head.findViewById(R.id.load_more_like);
        loadMoreLikeView.setOnClickListener(this);
        likeSpaceView = head.findViewById(R.id.v_space);
        likeDividerView = head.findViewById(R.id.iv_divider);

        commentTabView = (TextView) head.findViewById(R.id.moment_detail_comment_tab);
        commentDividerView = head.findViewById(R.id.iv_divider2);

        head.findViewById(R.id.iv_arrow_down).setOnClickListener(this);

        // Starting state: counts are drawn with no animation, and the names line and load-more
        // stay hidden until the first like reply fills them.
        showCommentCount(topic.getCommentCount());
        showLikeCount(false);
        setLikeNamesVisible(false);
        setLoadMoreVisible(false);
    }

    /**
     * Switches the adapter's shield setting and notifies it, so that rows already shown are
     * redrawn with the new setting.
     */
    private void setProgressVisible(boolean visible) {
        adapter.setShieldEnabled(visible);
        adapter.notifyDataSetChanged();
    }

    /**
     * A count of 0 or less calls setCommentVisible(true), which hides the comment tab and its
     * divider and turns on the adapter's empty state. A positive count does the opposite. The tab
     * text uses a plural resource chosen by count, and the bottom bar gets its own string.
     */
    private void showCommentCount(int count) {
        if (count <= 0) {
            setCommentVisible(true);
        } else {
            setCommentVisible(false);
        }
        commentTabView.setText(getResources().getQuantityString(R.plurals.comment_number, count,
                NumberUtils.format(count)));
        commentText.setText(getString(R.string.comment_text, count));
        commentIcon.setEnabled(showButtons);
    }

    /**
     * Reads both the count and the liked flag from topic, so callers must update topic first.
     * animate is true only after a like toggle reply.
     */
    private void showLikeCount(boolean animate) {
        int count = topic.getLikeCount();
        likeText.setText(getString(R.string.like_text, count));

        boolean liked = topic.isLikeFlag();
        setLikeState(liked, animate);
    }

    /**
     * startPage counts from 1. Nothing is requested until topic is known; the reply lands in
     * respGetTopicLikeList.
     */
    private void loadLikes(int startPage) {
        if (topic != null) {
            ApiDataManager sManager = (ApiDataManager) appRuntime.getManager(3);
            sManager.getTopicLikeUsers(topic.getTopicId(), startPage);
        }
    }

    /**
     * startCommentId is a cursor: 0 asks for the first page, and onLoadMore passes the id of the
     * last loaded comment. The reply lands in respGetTopicCommentList.
     */
    private void loadComments(long startCommentId) {
        if (topic != null) {
            ApiDataManager manager = (ApiDataManager) appRuntime.getManager(3);
            manager.getTopicComments(topic.getTopicId(), startCommentId);
        }
    }

    /**
     * Writes the names from likes into likeNamesView in one of two modes. While likesOverflow is
     * false, it waits for layout, estimates text widths and adds names only until about three
     * lines are filled. Once likesOverflow is true, it writes every loaded name at once and shows
     * load-more unless isAllLoad.
     */
    private void showLikeNames(boolean isAllLoad) {
        setLikeNamesVisible(true);
        likeNamesView.setText("");

        final String split = "、";

        // The people-count suffix is built from topic's like count, which respGetTopicLikeList may
        // just have corrected.
        final String suffix = likeNamesView.getResources().getString(R.string.et_people, topic.getLikeCount());

        // Full-list mode: no measuring, every name in likes is appended after the icon.
        if (likesOverflow) {
            Drawable drawableLike = getResources().getDrawable(R.drawable.icon_like_done);
            drawableLike.setBounds(0, 0, drawableLike.getIntrinsicWidth(), drawableLike.getIntrinsicHeight());
            ImageSpan spanImgLike = new ImageSpan(drawableLike, ImageSpan.ALIGN_BOTTOM);
            // The placeholder characters are only there to carry the ImageSpan, which draws the
            // like icon in their place.
            SpannableString charSequenceImg = new SpannableString("kimg");
            charSequenceImg.setSpan(spanImgLike, 0, "kimg".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            likeNamesView.append(charSequenceImg);

            int size = likes.size();
            for (int index = 0; index < size; index++) {
                TopicUser user = likes.get(index);
                // Each name is padded with a space on both sides and wrapped in a UserNameSpan
                // that carries the user id as a string.
                String title = " " + user.name + " ";
                String userId = "" + user.userId;
                UserNameSpan span = new UserNameSpan(title, userId);
                SpannableString sTitle = new SpannableString(title);
                sTitle.setSpan(span, 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                likeNamesView.append(sTitle);

                // The separator goes only between names, never after the last one.
                if (index + 1 < size) { // Not last
                    likeNamesView.append(split);
                }
            }

            // isAllLoad comes from the reply handler and is true when the last page was short
            // (fewer than 20 users). In that case load-more is hidden.
            if (isAllLoad) {
                setLoadMoreVisible(false);
            } else {
                setLoadMoreVisible(true);
            }

            likeNamesView.append(suffix);
        } else {
            // The width is only known after layout, so the measuring runs in a pre-draw listener
            // instead of straight away.
            likeNamesView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    TextView view = likeNamesView;
                    // While the width is still 0 the listener stays registered, and returning true
                    // lets the frame draw anyway. It then tries again on the next frame.
                    if (view.getWidth() > 0) {
                        likesOverflow = false;
                        TextPaint paint = view.getPaint();
                        int leftPadding = view.getPaddingLeft();
                        int rightPadding = view.getPaddingRight();
                        int width = 0;

                        float textSize = paint.getTextSize();
                        // Every character is estimated as textSize pixels wide, a rough upper
                        // bound used for the suffix, each name and each separator alike.
                        int textBoundLength = (int) (textSize);

                        int suffixLength = suffix.length();
                        int suffixWidth = suffixLength * textBoundLength;

                        Drawable drawableLike = getResources().getDrawable(R.drawable.icon_like_done);
                        drawableLike.setBounds(0, 0, drawableLike.getIntrinsicWidth(), drawableLike.getIntrinsicHeight());
                        ImageSpan spanImgLike = new ImageSpan(drawableLike, ImageSpan.ALIGN_BASELINE);
                        SpannableString charSequenceImg = new SpannableString("kimg");
                        charSequenceImg.setSpan(spanImgLike, 0, "kimg".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        likeNamesView.append(charSequenceImg);

                        // names may fill at most three lines, leaving room for the icon and the suffix
                        int maxWidth = (view.getWidth() - leftPadding - rightPadding) * 3 - suffixWidth
                                - drawableLike.getIntrinsicWidth();
                        int splitLength = split.length();

                        // Example: width 1000 with 20px padding on each side, textSize 40, a
                        // 5-character suffix and a 48px icon give maxWidth = 960*3 − 200 − 48 =
                        // 2632. The name "Ann" becomes " Ann " = 5 chars = 200px, plus 40px for
                        // the separator when more names follow.
                        int size = likes.size();
                        int index = 0;
                        while (index < size) {
                            // The budget is checked before appending, so the name that pushes
                            // width past maxWidth is still shown, and the loop stops on the next
                            // pass.
                            if (width <= maxWidth) {
                                if (index > 0) {
                                    likeNamesView.append(split);
                                }

                                TopicUser user = likes.get(index);
                                String title = " " + user.name + " ";
                                int titleLength = title.length();
                                int titleWidth = titleLength * textBoundLength;

                                String userId = "" + user.userId;
                                UserNameSpan span = new UserNameSpan(title, userId);
                                SpannableString sTitle = new SpannableString(title);
                                sTitle.setSpan(span, 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                likeNamesView.append(sTitle);

                                // The index moves forward here, and the separator width is counted
                                // only when another name follows.
                                if (++index < size) { // Not last
                                    titleWidth += splitLength * textBoundLength;
                                }
                                width += titleWidth;
                                continue;
                            }
                            // index is the first name not shown. When the budget runs out with
                            // exactly one name left, the flag stays false; with two or more left,
                            // it is set.
                            if (index != size - 1) {
                                likesOverflow = true;
                            }
                            break;
                        }

                        // In this mode the suffix appears only when names were cut off. Without
                        // overflow, the line ends with the last name.
                        if (likesOverflow) {
                            likeNamesView.append(suffix);
                        }

                        setLoadMoreVisible(likesOverflow);
                        // The listener removes itself after one measurement, so each call measures
                        // once.
                        view.getViewTreeObserver().removeOnPreDrawListener(this);
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Toggles the names line, its spacer and its divider together. It acts only when the names
     * view is not already in the target state, so the three views stay in step.
     */
    private void setLikeNamesVisible(boolean visible) {
        if (visible) {
            if (likeNamesView.getVisibility() != View.VISIBLE) {
                likeNamesView.setVisibility(View.VISIBLE);
                likeSpaceView.setVisibility(View.VISIBLE);
                likeDividerView.setVisibility(View.VISIBLE);
            }
        } else {
            if (likeNamesView.getVisibility() != View.GONE) {
                likeNamesView.setVisibility(View.GONE);
                likeSpaceView.setVisibility(View.GONE);
                likeDividerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Changes the load-more view only when it is not already in the requested state.
     */
    private void setLoadMoreVisible(boolean visible) {
        if (visible) {
            if (loadMoreLikeView.getVisibility() != View.VISIBLE) {
                loadMoreLikeView.setVisibility(View.VISIBLE);
            }
        } else {
            if (loadMoreLikeView.getVisibility() != View.GONE) {
                loadMoreLikeView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The flag is reversed for the header: true hides the comment tab and divider and turns on the
     * adapter's empty state, as showCommentCount uses it for a zero count.
     */
    private void setCommentVisible(boolean visible) {
        int visibility = visible ? View.GONE : View.VISIBLE;
        commentTabView.setVisibility(visibility);
        commentDividerView.setVisibility(visibility);
        adapter.setEmptyVisible(visible);
    }

    /**
     * Handles the header taps, the bottom bar and load-more. The like and comment buttons do
     * nothing until a topic is loaded.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.moment_detail_header:
        case R.id.moment_detail_name:
            // The user id is passed as a string, built by appending it to an empty string.
            HomePageActivity.start(this, topic.getUserId() + "", topic.getAuthorName(), topic.getAuthorHeadUrl());
            break;
        case R.id.iv_arrow_down:
            showMoreMenu(v);
            break;
        case R.id.layout_comment:
            if (topic == null) {
                break;
            }
            WeiboReplyActivity.start(this, topic.getTopicId(), topic.getAuthorId() + "", 0,
                    topic.getAuthorId() + "", topic.getAuthorName(), 5);
            break;
        case R.id.layout_like:
            if (topic == null) {
                break;
            }
            ApiDataManager sManager = (ApiDataManager) appRuntime.getManager(3);
            // The result comes back in respPostTopicLike, which stores the new liked flag,
            // animates the icon and reloads likes from page 1.
            sManager.toggleTopicLike(topic);
            break;
        case R.id.load_more_like:
            // Moves to the next page before requesting it. The reply then sets likePage from its
            // endTime.
            likePage++;
            loadLikes(likePage);
            break;
        }
    }

    /**
     * Builds the drop-down from the current user's role. Non-authors get report; managers who are
     * not the author also get shield; managers get stick or unstick; the author gets delete. Each
     * item closes the menu and asks for confirmation with an action code from 1 to 5.
     */
    private void showMoreMenu(View v) {
        String currentId = UserInfo.getInstance(this).user_id;
        // The author check compares the current user id with the topic's user id, both as strings.
        final boolean isAuthor = currentId.equals("" + topic.getUserId());
        final boolean isManager = topic.isManager();
        // Captured when the menu opens, so the stick item sends code 3 (stick) or 4 (unstick)
        // based on this snapshot rather than on a later reply.
        final boolean isTop = topic.isStickFlag();
        final QuickAction quickAction = new QuickAction(this, v);
        quickAction.setAnimStyle(QuickAction.ANIM_REFLECT);
        quickAction.setPosition(QuickAction.POSITION_AUTO);
        quickAction.setBackgroundResource(R.drawable.icon_bg_dropdown);

        if (!isAuthor) {
            ActionItem reportItem = new ActionItem();
            reportItem.setTitle(this.getString(R.string.tip_off));
            reportItem.setTextColor(getResources().getColor(R.color.color_g));
            reportItem.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    quickAction.dismiss();
                    confirmAction(1);
                }
            });
            quickAction.addActionItem(reportItem);
        }

        if (isManager) {
            if (!isAuthor) {
                ActionItem shieldItem = new ActionItem();
                shieldItem.setTitle(this.getString(R.string.shield));
                shieldItem.setTextColor(getResources().getColor(R.color.color_g));
                shieldItem.setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        quickAction.dismiss();
                        confirmAction(2);
                    }
                });
                quickAction.addActionItem(shieldItem);
            }

            ActionItem topItem = new ActionItem();
            String topStr = getString(isTop ? R.string.cancel_top : R.string.top);
            topItem.setTitle(topStr);
            topItem.setTextColor(getResources().getColor(R.color.color_g));
            topItem.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    quickAction.dismiss();
                    if (!isTop) {
                        confirmAction(3);
                    } else {
                        confirmAction(4);
                    }
                }
            });
            quickAction.addActionItem(topItem);
        }

        if (isAuthor) {
            ActionItem deleteItem = new ActionItem();
            deleteItem.setTitle(this.getString(R.string.delete));
            deleteItem.setTextColor(getResources().getColor(R.color.color_g));
            deleteItem.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    quickAction.dismiss();
                    confirmAction(5);
                }
            });
            quickAction.addActionItem(deleteItem);
        }

        quickAction.show();
    }

    /**
     * Maps the action code to a confirmation prompt and, on OK, to the matching ApiDataManager
     * call: 1 report, 2 shield, 3 stick, 4 unstick, 5 delete. Cancel passes a null listener.
     */
    private void confirmAction(final int action) {
        String tip = "";
        switch (action) {
        case 1:
            tip = getString(R.string.is_opt, getString(R.string.tip_off));
            break;
        case 2:
            tip = getString(R.string.is_opt, getString(R.string.shield));
            break;
        case 3:
            tip = getString(R.string.is_opt, getString(R.string.top));
            break;
        case 4:
            tip = getString(R.string.is_opt, getString(R.string.cancel_top));
            break;
        case 5:
            tip = getString(R.string.is_opt, getString(R.string.delete));
            break;
        // An unknown code leaves the prompt empty, and confirming it sends no request.
        default:
            break;
        }
        ConfirmDialog.show(this, getString(R.string.dlg_title), tip, getString(R.string.okay),
                new ConfirmDialog.DialogClickListener() {
                    @Override
                    public void onClick(ConfirmDialog dialog, View view) {
                        // Each outcome arrives in the matching resp handler below. Delete and
                        // shield close the screen on success.
                        ApiDataManager sManager = (ApiDataManager) appRuntime.getManager(3);
                        switch (action) {
                        case 1:
                            sManager.reportTopic(topic.getTopicId());
                            break;
                        case 2:
                            sManager.shieldTopic(topic.getTopicId());
                            break;
                        case 3:
                            sManager.stickTopic(topic.getTopicId(), true);
                            break;
                        case 4:
                            sManager.stickTopic(topic.getTopicId(), false);
                            break;
                        case 5:
                            sManager.deleteTopic(topic.getTopicId());
                            break;
                        default:
                            break;
                        }
                    }
                }, getString(R.string.cancel), null);
    }

    /**
     * Swaps between the two icon drawables and plays the like animation only when asked. It marks
     * the like text as selected when the topic is liked, so its selected-state styling applies.
     */
    private void setLikeState(boolean liked, boolean animate) {
        likeIcon.setImageResource(liked ? R.drawable.icon_like_done : R.drawable.icon_like_normal);
        if (animate) {
            likeIcon.startAnimation(AnimationUtils.loadAnimation(likeIcon.getContext(), R.anim.like_done));
        }

        likeIcon.setEnabled(showButtons);
        likeText.setSelected(liked);
    }

    @Override
    public void onRefresh() {
        likePage = 1;
        loadTopicIfNeeded();
        loadLikes(likePage);
        loadComments(0);
    }

    @Override
    public void onLoadMore() {
        int count = comments.size();
        loadComments(comments.get(count - 1).getCommentId());
    }

    @Override
    public void onStartPullDown() {
        listView.calculateTime();
    }

    /**
     * Receives every reply for the requests made on this screen and turns them into state and view
     * updates. Most handlers read topic, so they rely on it having been set before their request
     * was sent.
     */
    private TopicCallback callback = new TopicCallback() {
                           @Override
                           public void respGetTopicLikeList(boolean success, ApiResult<List<TopicUser>> response) {
                               List<TopicUser> users = response.data;
                               if (success) {
                                   likePage = (int) response.endTime;
                                   if (users != null) {
                                       int size = users.size();
                                       // Example: page 3 with 7 users gives (3 − 1) × 20 + 7 = 47
                                       // likes. This total is written back to topic and the bar
                                       // only when the page is short, since only then is it exact.
                                       int count = (int) ((response.endTime - 1) * 20 + users.size());
                                       if (size < 20) {
                                           topic.setLikeCount(count);
                                           likeText.setText(getString(R.string.like_text, count));
                                       }

                                       // Page 1 replaces the list, so a refresh or a like toggle
                                       // does not show the same users twice.
                                       if (likePage == 1) {
                                           likes.clear();
                                       }
                                       // True when the page was short, meaning no more pages
                                       // remain. It is passed to showLikeNames as isAllLoad.
                                       boolean hasMore = size < 20;
                                       if (size > 0) {
                                           likes.addAll(users);
                                           showLikeNames(hasMore);
                                       } else {
                                           // An empty page hides the names line only when the
                                           // worked-out total is zero. Load-more is always hidden
                                           // in this case.
                                           if (count == 0) {
                                               setLikeNamesVisible(false);
                                           }
                                           setLoadMoreVisible(false);
                                       }
                                   }
                               }
                           }

                           @Override
                           public void respGetTopicCommentList(boolean success, ApiResult<List<TopicComment>> response) {
                               dismissProgress();
                               List<TopicComment> data = response.data;
                               if (success && data != null) {
                                   listView.onLoadComplete(data.size() < 20);
                                   // An endTime of 0 marks a first-page reply, which replaces the
                                   // current comments instead of appending to them.
                                   if (response.endTime == 0) {
                                       comments.clear();
                                   }
                                   comments.addAll(data);
                               } else {
                                   if (comments.isEmpty()) {
                                       listView.onLoadComplete(true);
                                   } else {
                                       listView.onLoadComplete(false);
                                   }
                               }
                               // The comment count is taken from the topic's own count here, not
                               // from the loaded list.
                               int count = topic.getCommentCount();
                               showCommentCount(count);
                           }

                           @Override
                           public void respPostTopicLike(boolean success, ApiResult<Boolean> response) {
                               if (success) {
                                   // The server's reply sets the liked flag. Likes are then
                                   // reloaded from page 1, which recomputes the like count when
                                   // that page is the last one.
                                   boolean liked = response.data;
                                   int count = topic.getLikeCount();
                                   topic.setLikeFlag(liked);
                                   showLikeCount(true);
                                   loadLikes(1);
                               }
                           }

                           @Override
                           public void respPostTopicComment(boolean success, ApiResult<Void> response) {
                               if (success) {
                                   topic.setCommentCount(topic.getCommentCount() + 1);
                                   showCommentCount(topic.getCommentCount());
                                   loadComments(0);
                               }
                           }

                           @Override
                           public void respPostTopicCommentDelete(boolean success, ApiResult<Void> response) {
                               if (success) {
                                   ToastUtil.showToast(TopicDetailActivity.this, R.string.delete_success);
                                   topic.setCommentCount(topic.getCommentCount() - 1);
                                   showCommentCount(topic.getCommentCount());
                                   adapter.removeComment(response.endTime);
                               }
                           }

                           @Override
                           public void respPostTopicCommentShield(boolean success, ApiResult<Void> response) {
                               if (success) {
                                   ToastUtil.showToast(TopicDetailActivity.this, getString(R.string.shield_success));
                                   topic.setCommentCount(topic.getCommentCount() - 1);
                                   showCommentCount(topic.getCommentCount());
                                   adapter.removeComment(response.endTime);
                               }
                           }

                           @Override
                           public void respGetTopicInfo(boolean success, ApiResult<TopicEn> response) {
                               TopicEn data = response.data;
                               // Progress is hidden here only on failure or empty data. On success
                               // it stays up until the comment reply arrives.
                               if (!success || data == null) {
                                   dismissProgress();
                               }
                               if (success) {
                                   if (data != null) {
                                       topic = data;
                                       bindHeader(headerView);
                                       loadLikes(1);
                                       loadComments(0);
                                       ApiDataManager sManager = (ApiDataManager) appRuntime.getManager(3);
                                       sManager.getTopicGroup(topic.getTopicGroupId());
                                   }
                               }
                           }

                           @Override
                           public void respGetTopicGroupDetail(boolean success, ApiResult<TopicGroupDetail> response) {
                               if (success) {
                                   boolean isManager = false;
                                   String currentId = UserInfo.getInstance(TopicDetailActivity.this).user_id;
                                   List<TopicGroupDetail.TopicAdmin> manager = response.data.getAdminList();
                                   if (manager != null) {
                                       int count = manager.size();
                                       int index = 0;
                                       for (index = 0; index < count; index++) {
                                           // Admin ids are numbers and are turned into strings to
                                           // match the stored user id.
                                           if (String.valueOf(manager.get(index).userId).equals(currentId)) {
                                               isManager = true;
                                               break;
                                           }
                                       }
                                   }
                                   topic.setManager(isManager);

                                   setProgressVisible(isManager);
                               }
                           }

                           @Override
                           public void respPostTopicDelete(boolean success, ApiResult<Void> response) {
                               if (success) {
                                   ToastUtil.showToast(TopicDetailActivity.this, R.string.commit_success);
                                   finish();
                               } else {
                                   ToastUtil.showToast(TopicDetailActivity.this, R.string.commit_fail);
                               }
                           }

                           @Override
                           public void respPostTopicReport(boolean success, ApiResult<Void> response) {
                               if (success) {
                                   ToastUtil.showToast(TopicDetailActivity.this, R.string.commit_success);
                               } else {
                                   ToastUtil.showToast(TopicDetailActivity.this, R.string.commit_fail);
                               }
                           }

                           @Override
                           public void respPostTopicShield(boolean success, ApiResult<Void> response) {
                               if (success) {
                                   ToastUtil.showToast(TopicDetailActivity.this, R.string.commit_success);
                                   finish();
                               } else {
                                   ToastUtil.showToast(TopicDetailActivity.this, R.string.commit_fail);
                               }
                           }

                           @Override
                           public void respPostTopicTop(boolean success, ApiResult<Boolean> response) {
                               if (success) {
                                   ToastUtil.showToast(TopicDetailActivity.this, R.string.commit_success);
                                   if (topic != null) {
                                       topic.setStickFlag(response.data);
                                   }
                               } else {
                                   // The failure toast is skipped when the reply's extras set
                                   // doneToast to true.
                                   boolean handle = response.extras.getBoolean("doneToast");
                                   if (!handle) {
                                       ToastUtil.showToast(TopicDetailActivity.this, R.string.commit_fail);
                                   }
                               }
                           }
                       };

}
