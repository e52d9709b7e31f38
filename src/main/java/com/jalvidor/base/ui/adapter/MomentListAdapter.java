/*
 * Binds each MomentNotice row by drawing the notice's post: author, department, images, location,
 * formatted text and like and comment counts. If the notice has no post, an empty MomentEn is
 * drawn in its place. The adapter is the click listener of its own views. Each clickable view is
 * tagged with the object its tap needs, so onClick gets its data back from the view and not from a
 * position. requestedBlogIds is shared state: onClick adds a post's id when it sends a like
 * request, and releaseRequest removes it. refreshItemView and bindView both draw the counts
 * through bindCounts.
 */
package com.jalvidor.base.ui.adapter;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.common.util.ContentFormatter;
import com.jalvidor.base.common.util.DateUtils;
import com.jalvidor.base.common.util.ImageUrlUtil;
import com.jalvidor.base.common.view.NineGridlayout;
import com.jalvidor.base.moment.MomentManager;
import com.jalvidor.base.thirdpart.EllipsizingTextView;
import com.jalvidor.base.ui.activity.HomePageActivity;
import com.jalvidor.base.ui.activity.WeiboDetailActivity;
import com.jalvidor.base.ui.activity.WeiboReplyActivity;
import com.jalvidor.base.ui.moment.entity.MomentComment;
import com.jalvidor.base.ui.moment.entity.MomentEn;
import com.jalvidor.base.ui.moment.entity.MomentNotice;
import com.jalvidor.lib.util.NumberUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashSet;
import java.util.List;

/**
 * Notices that mention the user: each row shows the post the user was mentioned in, with its like
 * and comment counts. Liking is sent from here; a like request blocks further taps on that post
 * until updateLikeState or updateCommentState reports its result. When the mention was in a
 * comment, tapping the comment area goes to the MomentActionListener.
 */
public class MomentListAdapter extends BaseListAdapter<MomentNotice> implements View.OnClickListener {

    /**
     * Used only when the tapped notice carries a comment; otherwise the comment area opens the
     * reply screen.
     */
    public interface MomentActionListener {
        void onCommentClick(View view, MomentEn moment, MomentComment commentEn);
    }

    /**
     * Stays null until set; while it is null, comment taps fall through to the reply screen.
     */
    private MomentActionListener momentActionListener;
    /**
     * Blog ids of posts whose like or unlike request has been sent and whose result has not yet
     * come back through releaseRequest.
     */
    private final HashSet<Long> requestedBlogIds = new HashSet<>();

    public MomentListAdapter(List<MomentNotice> list) {
        super(list);
    }

    public void setMomentActionListener(MomentActionListener listener) {
        this.momentActionListener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_micro_blog_adapter;
    }

    @Override
    protected void bindView(ViewHolder holder, MomentNotice item, int position) {
        // The first row has no divider above it, so the list does not start with a line.
        holder.getView(R.id.iv_divider).setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        MomentEn moment = item.getMomentEntity();
        // An empty post lets every step below call its getters without a null check of its own.
        if (moment == null) {
            moment = new MomentEn();
        }
        SimpleDraweeView header = holder.getView(R.id.iv_author_header);
        header.setImageURI(Uri.parse(ImageUrlUtil.getImageUrl(moment.getHeaderUrl())));
        // The tag is set on every bind because rows are recycled, and onClick reads the author
        // from it.
        header.setTag(moment);
        header.setOnClickListener(this);

        TextView authorName = holder.getTextView(R.id.txt_author_name);
        authorName.setText(moment.getAuthorName());
        authorName.setTag(moment);
        authorName.setOnClickListener(this);

        holder.getTextView(R.id.txt_microblog_department).setText(moment.getAuthor_department());

        NineGridlayout images = holder.getView(R.id.txt_microblog_images);
        // Images are hidden when there are none and also when the post is flagged deleted.
        if (moment.getAttachments() != null && !moment.getAttachments().isEmpty() && !moment.isDelFlag()) {
            images.setVisibility(View.VISIBLE);
            images.setResourceList(moment.getAttachments());
        } else {
            images.setVisibility(View.GONE);
        }

        TextView location = holder.getTextView(R.id.txt_microblog_location);
        if (TextUtils.isEmpty(moment.getPosition())) {
            location.setVisibility(View.GONE);
        } else {
            location.setVisibility(View.VISIBLE);
            location.setText(moment.getPosition());
        }
        // The time shown is the notice's release time, not the post's.
        holder.getTextView(R.id.txt_microblog_time).setText(DateUtils.formatTime(item.getReleaseTime()));

        EllipsizingTextView content = holder.getView(R.id.txt_microblog_content);
        content.setIsQaContent(false);
        if (TextUtils.isEmpty(moment.getContent())) {
            content.setVisibility(View.GONE);
        } else {
            content.setVisibility(View.VISIBLE);
            // The next line reads the formatted text back from the moment, so format is relied on
            // to store it there. Later binds of the same post skip the formatting.
            if (TextUtils.isEmpty(moment.getFormatContent())) {
                ContentFormatter.format(content.getContext(), moment, false);
            }
            content.setText(moment.getFormatContent());
        }

        // Counts are drawn apart from the rest so that refreshItemView can redraw just them.
        bindCounts(holder.getConvertView(), moment);

        View likeLayout = holder.getView(R.id.layout_microblog_like);
        likeLayout.setTag(moment);
        likeLayout.setOnClickListener(this);
        View commentLayout = holder.getView(R.id.layout_microblog_comment);
        // This tag is the notice rather than the post, because onClick needs the notice's comment.
        commentLayout.setTag(item);
        commentLayout.setOnClickListener(this);

        // The plain tag of the row holds its ViewHolder, so the post is kept under a key instead.
        holder.getConvertView().setTag(R.id.layout_content, moment);
        holder.getConvertView().setOnClickListener(this);
    }

    /**
     * Works on the row view through findViewById, so it also serves a view passed to
     * refreshItemView. A liked post gets the done icon with color_f; any other post gets the
     * normal icon with color_b.
     */
    private void bindCounts(View row, MomentEn moment) {
        TextView likeCount = (TextView) row.findViewById(R.id.txt_microblog_like);
        ImageView likeIcon = (ImageView) row.findViewById(R.id.iv_microblog_like);
        likeCount.setText(NumberUtils.format(moment.getLikeCount()));
        if (moment.isIsLiked()) {
            likeIcon.setImageResource(R.drawable.icon_like_done);
            likeCount.setTextColor(row.getResources().getColor(R.color.color_f));
        } else {
            likeIcon.setImageResource(R.drawable.icon_like_normal);
            likeCount.setTextColor(row.getResources().getColor(R.color.color_b));
        }
        ((TextView) row.findViewById(R.id.txt_microblog_comment)).setText(NumberUtils.format(moment.getCommentCount()));
    }

    /** Redraws the like and comment counts of one visible row from the notice at position. */
    public void refreshItemView(View itemView, int position) {
        // A null view or a position outside the list is ignored.
        if (itemView == null || position < 0 || position >= getCount()) {
            return;
        }
        MomentEn moment = getItem(position).getMomentEntity();
        if (moment != null) {
            bindCounts(itemView, moment);
        }
    }

    /** Result of a like or unlike of the post: taps on it are taken again. */
    public void updateLikeState(boolean isSuccess, MomentEn moment) {
        // isSuccess is not read here, and nothing is redrawn. The row's counts must be redrawn
        // separately, for example through refreshItemView.
        releaseRequest(moment);
    }

    /** Result of a change to the post's counts: taps on it are taken again. */
    public void updateCommentState(boolean isSuccess, MomentEn moment) {
        releaseRequest(moment);
    }

    private void releaseRequest(MomentEn moment) {
        // A null post clears every pending id, so every post takes like taps again.
        if (moment == null) {
            requestedBlogIds.clear();
        } else {
            requestedBlogIds.remove(moment.getBlogId());
        }
    }

    @Override
    public void onClick(View v) {
        // The row view's id is none of these cases, so a tap on the row lands in default.
        switch (v.getId()) {
            case R.id.iv_author_header:
            case R.id.txt_author_name: {
                MomentEn moment = (MomentEn) v.getTag();
                HomePageActivity.start(v.getContext(), moment.getAuthorId(), moment.getAuthorName(), moment.getHeaderUrl());
                break;
            }
            case R.id.layout_microblog_like: {
                MomentEn moment = (MomentEn) v.getTag();
                // Example: a tap on post 42 adds 42, and a second tap before its result returns
                // here. After updateLikeState reports post 42, taps work again. A blog id of 0 is
                // never sent.
                if (moment.getBlogId() == 0 || requestedBlogIds.contains(moment.getBlogId())) {
                    return;
                }
                requestedBlogIds.add(moment.getBlogId());
                MomentManager manager = (MomentManager) ElnApplication.getInstance().getAppRuntime().getManager(2);
                // The request follows the current isLiked flag. This adapter changes neither the
                // flag nor the count itself.
                if (moment.isIsLiked()) {
                    manager.unlikeMoment(moment);
                } else {
                    manager.likeMoment(moment);
                }
                break;
            }
            case R.id.layout_microblog_comment: {
                MomentNotice notice = (MomentNotice) v.getTag();
                MomentEn moment = notice.getMomentEntity();
                // A notice without a post has nothing to comment on, so the tap does nothing.
                if (moment == null) {
                    return;
                }
                // With a comment and a listener, the listener decides. Otherwise the reply screen
                // opens, but only from an Activity context; if neither holds, the tap is dropped.
                if (notice.getCommentEntity() != null && momentActionListener != null) {
                    momentActionListener.onCommentClick(v, moment, notice.getCommentEntity());
                } else if (v.getContext() instanceof Activity) {
                    WeiboReplyActivity.startForMoment((Activity) v.getContext(), moment.getBlogId(), moment.getAuthorId(), 0L,
                            moment.getAuthorId(), moment.getAuthorName(), moment, 4);
                }
                break;
            }
            default: {
                // Views without this keyed tag get null here and are ignored.
                MomentEn moment = (MomentEn) v.getTag(R.id.layout_content);
                // Starting the detail screen needs an Activity context, and a post with blog id 0
                // is not opened.
                if (moment != null && moment.getBlogId() != 0 && v.getContext() instanceof Activity) {
                    WeiboDetailActivity.start((Activity) v.getContext(), moment);
                }
                break;
            }
        }
    }
}
