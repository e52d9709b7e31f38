/*
 * Binds MomentEn posts into feed rows with the author header, department, images, location, time,
 * formatted content, and like and comment counts. Every clickable part shares one
 * MicroblogClickListener, which switches on the view id and reads the post back from the view's
 * tag. Like taps go through onLikeClicked, which records the blog id in requestedBlogIds and
 * ignores further taps on that post until a release method removes it. updateLikeView repaints one
 * visible row's like and comment views after the post changes.
 */
package com.jalvidor.base.ui.adapter;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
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
import com.jalvidor.base.ui.activity.BaseActivity;
import com.jalvidor.base.ui.activity.HomePageActivity;
import com.jalvidor.base.ui.activity.WeiboDetailActivity;
import com.jalvidor.base.ui.activity.WeiboReplyActivity;
import com.jalvidor.base.ui.moment.entity.MomentEn;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.NumberUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashSet;
import java.util.List;

public class MicroblogAdapter extends BaseListAdapter<MomentEn> {


    /**
     * Holds the blog ids whose like or unlike request is in flight. Entries are added only in
     * onLikeClicked and removed only by the two release methods.
     */
    private HashSet<Long> requestedBlogIds = new HashSet<>();
    /**
     * One listener instance serves every row and every clickable view, so all per-post data has to
     * travel in view tags.
     */
    private MicroblogClickListener clickListener = new MicroblogClickListener();

    public MicroblogAdapter(List<MomentEn> momentEns) {
        super(momentEns);
    }

    @Override
    protected void convert(ViewHolder holder, final MomentEn item, final int position) {
        View divider =  holder.getView(R.id.iv_divider);
        // The first row has no divider above it. Both branches are needed because row views are
        // recycled.
        if(position == 0){
            divider.setVisibility(View.GONE);
        }else{
            divider.setVisibility(View.VISIBLE);
        }
        SimpleDraweeView fv = (SimpleDraweeView) holder.getView(R.id.iv_author_header);
        fv.setImageURI(Uri.parse(ImageUrlUtil.getFullUrl(item.getHeaderUrl())));
        // The header, author name, like and comment views use the unkeyed setTag, which is what
        // the listener's getTag() reads for those ids.
        fv.setTag(item);
        fv.setOnClickListener(clickListener);

        TextView authorName = holder.getTextView(R.id.txt_author_name);
        authorName.setText(item.getAuthorName());
        authorName.setOnClickListener(clickListener);
        authorName.setTag(item);

        holder.getTextView(R.id.txt_microblog_department).setText(item.getAuthor_department());

        NineGridlayout gridLayout = (NineGridlayout) holder.getView(R.id.txt_microblog_images);
        // Images are shown only for a non-null, non-empty attachment list on a post that is not
        // flagged deleted.
        if (null != item.getAttachments() && item.getAttachments().size() != 0 && !item.isDelFlag()) {
            gridLayout.setVisibility(View.VISIBLE);
            gridLayout.setResourceList(item.getAttachments());
        } else {
            gridLayout.setVisibility(View.GONE);
        }

        TextView locationTv = (TextView) holder.getView(R.id.txt_microblog_location);
        if(TextUtils.isEmpty(item.getPosition())){
            locationTv.setVisibility(View.GONE);
        }else {
            locationTv.setVisibility(View.VISIBLE);
            locationTv.setText(item.getPosition());
        }
        TextView timeTv = holder.getTextView(R.id.txt_microblog_time);
        // Posts flagged hot or top show no release time.
        if(item.isHot() || item.isTop()){
            timeTv.setVisibility(View.GONE);
        }else{
            timeTv.setVisibility(View.VISIBLE);
            timeTv.setText(DateUtils.formatTime(item.getRelaseTime()));
        }
        TextView viewLiked = (TextView) holder.getView(R.id.txt_microblog_like);
        TextView viewComment = (TextView) holder.getView(R.id.txt_microblog_comment);

        EllipsizingTextView title = (EllipsizingTextView) holder.getView(R.id.txt_microblog_content);
        if (TextUtils.isEmpty(item.getContent())) {
            title.setVisibility(View.GONE);
        } else {
            title.setVisibility(View.VISIBLE);
        }
        title.setIsQaContent(false);
        // Formatting runs only while the post has no formatted content yet.
        // ContentFormatter.format receives the item, and the text shown is then read from
        // getFormatContent.
        if(TextUtils.isEmpty(item.getFormatContent())) {
            ContentFormatter.format(title.getContext(), item, false);
        }
        title.setText(item.getFormatContent());

        viewLiked.setVisibility(View.VISIBLE);

        viewComment.setVisibility(View.VISIBLE);

        // The is_like field picks both the like icon and the count's text color.
        viewLiked.setText(NumberUtils.format(item.getLikeCount()));
        if(item.is_like){
            holder.getImageView(R.id.iv_microblog_like).setImageResource(R.drawable.icon_like_done);
            viewLiked.setTextColor(viewLiked.getResources().getColor(R.color.color_f));
        }else {
            holder.getImageView(R.id.iv_microblog_like).setImageResource(R.drawable.icon_like_normal);
            viewLiked.setTextColor(viewLiked.getResources().getColor(R.color.color_b));
        }
        viewComment.setText(NumberUtils.format(item.getCommentCount()));

        View likeLayout = holder.getView(R.id.layout_microblog_like);
        likeLayout.setTag(item);
        likeLayout.setOnClickListener(clickListener);

        View commentLayout = holder.getView(R.id.layout_microblog_comment);
        commentLayout.setTag(item);
        commentLayout.setOnClickListener(clickListener);

        // The content and row tags use resource-id keys, so they do not clash with the unkeyed
        // tags; the listener reads them with the same keys.
        title.setTag(R.id.txt_microblog_content, item);

        holder.getItemView().setTag(R.id.layout_content, item);
        holder.getItemView().setOnClickListener(clickListener);
    }

    /**
     * Repaints one row that is already inflated, without rebinding it, using the post at position
     * in dataList. The like icon plays the like_done animation only when the post is liked, and
     * the counts are written as plain numbers. Any exception, such as a position outside dataList,
     * is logged rather than thrown.
     */
    public void updateLikeView(View view, int position) {
        if (view == null) {
            return;
        }

        try {
            TextView viewLiked = (TextView) view.findViewById(R.id.txt_microblog_like);
            viewLiked.setText(String.valueOf(dataList.get(position).getLikeCount()));
            ImageView ivLike = (ImageView)view.findViewById(R.id.iv_microblog_like);
            if(dataList.get(position).is_like){
                ivLike.setImageResource(R.drawable.icon_like_done);
                viewLiked.setTextColor(view.getResources().getColor(R.color.color_f));
                ivLike.startAnimation(AnimationUtils.loadAnimation(view.getContext(), R.anim.like_done));

            }else {
                ivLike.setImageResource(R.drawable.icon_like_normal);
                viewLiked.setTextColor(view.getResources().getColor(R.color.color_b));
            }

            TextView viewComment = (TextView) view.findViewById(R.id.txt_microblog_comment);
            viewComment.setText(String.valueOf(dataList.get(position).getCommentCount()));
        } catch (Exception e) {
            FLog.e("MicroblogAdapter", "notifyDataSetChangedAt error:" + e.getMessage());
        }
    }

    /**
     * With delAtLast false or no post given, all pending ids are cleared; otherwise only that
     * post's blog id is removed, so the post can be tapped again.
     */
    public void releaseLikeRecord(boolean delAtLast, MomentEn at) {
        if (!delAtLast || at == null) {
            requestedBlogIds.clear();
        } else {
            requestedBlogIds.remove(at.getBlogId());
        }
    }

    /**
     * Applies the same rule as releaseLikeRecord to requestedBlogIds.
     */
    public void releaseLikeRecordOnRefresh(boolean delAtLast, MomentEn at) {
        if (!delAtLast || at == null) {
            requestedBlogIds.clear();
        } else {
            requestedBlogIds.remove(at.getBlogId());
        }
    }



    /**
     * A blog id stays recorded until it is released, so without a later release call every tap on
     * that post is ignored.
     */
    private void onLikeClicked(MomentEn weiboEntity, View view) {
        if (null == weiboEntity) {
            return;
        }
        // Ignore repeated taps while a like request for this blog is pending
        if (requestedBlogIds.contains(weiboEntity.getBlogId())) {
            return;
        }
        // The id is recorded before the request is issued, so a second tap in the meantime is
        // dropped by the check above. isIsLiked() chooses between unlike and like.
        requestedBlogIds.add(weiboEntity.getBlogId());
        if(weiboEntity.isIsLiked()){
            ((MomentManager) ElnApplication.getInstance().getAppRuntime().getManager(2)).unlikeMoment(weiboEntity);
        }else {
            ((MomentManager) ElnApplication.getInstance().getAppRuntime().getManager(2)).likeMoment(weiboEntity);
        }

    }

    /**
     * Does nothing unless the view's context is an Activity. A post with comments opens its detail
     * screen, and a post without comments goes straight to the reply screen with the author's id
     * and name.
     */
    private void onCommentClicked(MomentEn weiboEntity, View view) {
        if(view.getContext() instanceof  Activity){
            if(weiboEntity.getCommentCount() > 0) {
                WeiboDetailActivity.start(((Activity) view.getContext()),weiboEntity);
            }else {
                WeiboReplyActivity.startForMoment(((Activity) view.getContext()), weiboEntity.getBlogId(), weiboEntity.getAuthorId(), 0L, weiboEntity.getAuthorId(), weiboEntity.getAuthorName(), weiboEntity, 4);
            }
        }
    }


    private class MicroblogClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            // Each case reads the post from the tag key that convert used for that view id.
            switch (v.getId()){
                case R.id.iv_author_header:
                case R.id.txt_author_name:
                case R.id.txt_microblog_department:
                    MomentEn momentEn = (MomentEn) v.getTag();
                    if(null != momentEn) {
                        HomePageActivity.start(v.getContext(), momentEn.getAuthorId(), momentEn.getAuthorName(), momentEn.getHeaderUrl());
                    }
                    break;
                case R.id.layout_microblog_comment:
                    onCommentClicked((MomentEn) v.getTag(),v);
                    break;
                case R.id.layout_microblog_like:
                    onLikeClicked((MomentEn)v.getTag(),v);

                    break;
                case R.id.txt_microblog_content:
                    MomentEn bean = (MomentEn) v.getTag(R.id.txt_microblog_content);
                    if(null != bean) {
                        WeiboDetailActivity.start((BaseActivity) v.getContext(), bean);
                    }
                    break;
                // The row's own view lands here and reads its post from the layout_content key to
                // open the detail screen.
                default:
                    bean = (MomentEn) v.getTag(R.id.layout_content);
                    WeiboDetailActivity.start((BaseActivity) v.getContext(), bean);
                    break;
            }
        }
    }
    @Override
    protected int getLayoutId() {
        return R.layout.item_micro_blog_adapter;
    }
}
