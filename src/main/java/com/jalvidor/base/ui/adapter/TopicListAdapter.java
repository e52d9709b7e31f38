/*
 * Renders a feed of topics, each row showing the author, time, optional title and body, location,
 * an image grid, and like and comment counts. One click listener serves the whole row. The avatar
 * or name opens the author's page, the like area sends a like request through ApiDataManager, the
 * comment area opens the detail or reply screen, and the row opens the topic detail. A topic with
 * its stick flag set gets a marker icon beside its title, or at the start of its body if it has no
 * title.
 */
package com.jalvidor.base.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.common.util.DateUtils;
import com.jalvidor.base.common.util.ImageUrlUtil;
import com.jalvidor.base.common.entity.TopicEn;
import com.jalvidor.base.common.view.NineGridlayout;
import com.jalvidor.base.moment.ApiDataManager;
import com.jalvidor.base.ui.activity.HomePageActivity;
import com.jalvidor.base.ui.activity.TopicDetailActivity;
import com.jalvidor.base.ui.activity.WeiboReplyActivity;
import com.jalvidor.lib.util.NumberUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 动态列表页面的Adapter BaseItemAdapter
 */
public class TopicListAdapter extends BaseItemAdapter<TopicEn> implements View.OnClickListener {
    private Context context;
    /**
     * Copied onto each topic as its manager flag when the row is opened; stays false until
     * setTopicFilterEnabled is called.
     */
    private boolean topicFilterEnabled = false;
    /**
     * Enables the like and comment controls in every row and is passed on to the detail screen;
     * true by default.
     */
    private boolean likeEnabled = true;
    public TopicListAdapter(Context context, List<TopicEn> data) {
        super(data);
        this.context = context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_topic_group_adapter;
    }

    public void setTopicFilterEnabled(boolean enabled) {
        this.topicFilterEnabled = enabled;
    }

    @Override
    protected void bindView(ViewHolder holder, TopicEn item, int position) {
        View divider = holder.getView(R.id.iv_divider);
        // The divider is hidden only on the first row, so there is no line above the list.
        if (0 == position) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }

        SimpleDraweeView header = (SimpleDraweeView) holder.getView(R.id.iv_author_header);
        header.setImageURI(Uri.parse(ImageUrlUtil.getImageUrl(item.getAuthorHeadUrl())));
        header.setTag(item);
        header.setOnClickListener(this);

        TextView name = holder.getTextView(R.id.txt_author_name);
        name.setText(item.getAuthorName());
        name.setOnClickListener(this);
        name.setTag(item);

        holder.getTextView(R.id.txt_time).setText(DateUtils.formatTime(item.getPublishTime()));

        //标题
        TextView tvTitle = (TextView) holder.getView(R.id.tv_title);
        if (!TextUtils.isEmpty(item.getTopicName())) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(item.getTopicName());
            setStickIcon(tvTitle, item.isStickFlag());
        } else {
            tvTitle.setVisibility(View.GONE);
        }

        TextView content = (TextView) holder.getView(R.id.txt_content);
        if (!TextUtils.isEmpty(item.getTopicContent())) {
            content.setVisibility(View.VISIBLE);
            // With no visible title, the stick icon goes into the body instead. A placeholder "a"
            // is put before the text, and an ImageSpan over index 0 to 1 draws the icon in its
            // place, so "Hello" shows as the icon followed by "Hello".
            if (tvTitle.getVisibility() == View.GONE && item.isStickFlag()) {
                String contentStr = "a" + item.getTopicContent();
                ImageSpan span = new ImageSpan(context, R.drawable.icon_micro_top);
                SpannableString ss = new SpannableString(contentStr);
                ss.setSpan(span, 0, 1, 0);
                content.setText(ss);
            } else {
                content.setText(item.getTopicContent());
            }
        } else {
            content.setVisibility(View.GONE);
        }

        TextView location = (TextView) holder.getView(R.id.txt_microblog_location);
        if (TextUtils.isEmpty(item.getPositionName())) {
            location.setVisibility(View.GONE);
        } else {
            location.setVisibility(View.VISIBLE);
            location.setText(item.getPositionName());
        }

        NineGridlayout nineGridlayout = (NineGridlayout) holder.getView(R.id.txt_images);
        if (item.getAttachmentUriList() == null
                || item.getAttachmentUriList().size() == 0) {
            nineGridlayout.setVisibility(View.GONE);
        } else {
            nineGridlayout.setVisibility(View.VISIBLE);
            nineGridlayout.setResourceList(item.getAttachmentUriList());
        }

        TextView like = (TextView) holder.getView(R.id.txt_like);
        TextView comment = (TextView) holder.getView(R.id.txt_comment);
        // Both controls follow the one flag, so turning likes off also turns off the comment
        // control.
        like.setEnabled(likeEnabled);
        comment.setEnabled(likeEnabled);
        like.setText(NumberUtils.format(item.getLikeCount()));
        if (item.isLikeFlag()) {
            holder.getImageView(R.id.iv_like).setImageResource(R.drawable.icon_like_done);
            like.setTextColor(like.getResources().getColor(R.color.color_f));
        } else {
            holder.getImageView(R.id.iv_like).setImageResource(R.drawable.icon_like_normal);
            like.setTextColor(like.getResources().getColor(R.color.color_b));
        }
        comment.setText(NumberUtils.format(item.getCommentCount()));

        View likeLayout = holder.getView(R.id.layout_like);
        likeLayout.setTag(item);
        likeLayout.setOnClickListener(this);

        View commentLayout = holder.getView(R.id.layout_comment);
        commentLayout.setTag(item);
        commentLayout.setOnClickListener(this);

        // The row gets a keyed tag so the default branch of onClick can find the topic, apart from
        // the plain tags on the child views.
        holder.getConvertView().setTag(R.id.layout_content, item);
        holder.getConvertView().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_author_header:
            case R.id.txt_author_name:

                TopicEn topic = (TopicEn) v.getTag();
                if (topic != null) {
                    HomePageActivity.start(v.getContext(), topic.getUserId() + "", topic.getAuthorName(), topic.getAuthorHeadUrl());
                }
                break;
            case R.id.layout_like:
                likeTopic((TopicEn) v.getTag(), v);
                break;
            case R.id.layout_comment:
                commentTopic((TopicEn) v.getTag(), v);
                break;

            default:
                // The manager flag is set on the topic just before it goes to the detail screen,
                // so it carries the current topicFilterEnabled value.
                TopicEn topicEn = (TopicEn) v.getTag(R.id.layout_content);
                topicEn.setManager(topicFilterEnabled);
                TopicDetailActivity.start(v.getContext(), topicEn, likeEnabled);

                break;
        }
    }

    /**
     * 单条动态点赞或取消赞
     */
    public void refreshLikeState(View convertView, int position) {
        // Updates the like count, icon and colour of one row already on screen, and plays the like
        // animation when the topic is now liked. A position at or beyond the list size does
        // nothing. Unlike bindView, this writes the count as a plain number.
        if (dataList.size() > position) {
            TopicEn topicEn = dataList.get(position);
            TextView like = (TextView) convertView.findViewById(R.id.txt_like);
            like.setText(String.valueOf(topicEn.getLikeCount()));
            ImageView likeImg = (ImageView) convertView.findViewById(R.id.iv_like);
            if (topicEn.isLikeFlag()) {
                likeImg.setImageResource(R.drawable.icon_like_done);
                like.setTextColor(convertView.getResources().getColor(R.color.color_f));
                Animation anim = AnimationUtils.loadAnimation(convertView.getContext(), R.anim.like_done);
                likeImg.startAnimation(anim);
            } else {
                likeImg.setImageResource(R.drawable.icon_like_normal);
                like.setTextColor(convertView.getResources().getColor(R.color.color_b));
            }
        }

    }

    private void likeTopic(TopicEn topicEn, View v) {
        if (topicEn == null) {
            return;
        }
        // A topic that already has a request running is skipped, so repeated taps do not send
        // duplicate like requests; the result is not applied here.
        if (topicEn.isRequesting()) {
            return;
        }
        ApiDataManager dataManager = (ApiDataManager) ElnApplication.getInstance().getAppRuntime().getManager(3);
        dataManager.likeTopic(topicEn);
    }

    /**
     * 根据评论数量 跳转到不同界面
     */
    private void commentTopic(TopicEn topicEn, View v) {
        // A topic with comments opens its detail screen, where they are listed. One with none goes
        // straight to the reply screen with comment id 0, passing the author's id and name.
        if (topicEn.getCommentCount() > 0) {
            TopicDetailActivity.start(v.getContext(), topicEn, likeEnabled);
        } else {
            WeiboReplyActivity.start((Activity) v.getContext(), topicEn.getTopicId(), topicEn.getAuthorId() + "", 0,
                    topicEn.getAuthorId() + "",
                    topicEn.getAuthorName(), 5);
        }
    }

    /**
     * 对stickFlag处理
     */
    private void setStickIcon(TextView tvTitle, boolean stickFlag) {
        // Bounds must be set for setCompoundDrawables to draw the icon, which goes on the left of
        // the title here. The false branch clears any icon left from a recycled row.
        Drawable drawable = context.getResources().getDrawable(R.drawable.icon_micro_top);// 获取图片
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());// 控制图片高度
        if (stickFlag) {
            tvTitle.setCompoundDrawables(drawable, null, null, null);// 加在左边
        } else {
            tvTitle.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * Rebinds the visible rows through notifyDataSetChanged so the new state takes effect at once.
     */
    public void setLikeEnabled(boolean likeEnabled) {
        this.likeEnabled = likeEnabled;
        notifyDataSetChanged();
    }
}
