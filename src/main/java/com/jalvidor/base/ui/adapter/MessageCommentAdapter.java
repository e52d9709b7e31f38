/*
 * Builds rows for a list of topic notices, and draws each TopicNoticeEntity one of three ways by
 * its notice type: a reply to a comment, a comment on a topic, or any other type, which is shown
 * with the like text. The adapter is its own click listener. bindView tags the avatar, name,
 * department and related-name views with the item, and tags the whole row under
 * R.id.content_layout. onClick reads those tags back to open the sender's or author's home page or
 * the topic detail screen.
 */
package com.jalvidor.base.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.DateUtils;
import com.jalvidor.base.common.util.ImageUrlUtil;
import com.jalvidor.base.common.entity.TopicNoticeEntity;
import com.jalvidor.base.common.view.NineGridlayout;
import com.jalvidor.base.thirdpart.EllipsizingTextView;
import com.jalvidor.base.ui.activity.HomePageActivity;
import com.jalvidor.base.ui.activity.TopicDetailActivity;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class MessageCommentAdapter extends BaseListAdapter<TopicNoticeEntity> implements View.OnClickListener {

    public MessageCommentAdapter(List<TopicNoticeEntity> data) {
        super(data);
    }

    protected int getLayoutId() {
        return R.layout.fragment_weibo_message_comment;
    }

    protected void bindView(ViewHolder holder, TopicNoticeEntity item, int position) {
        SimpleDraweeView header = (SimpleDraweeView) holder.getView(R.id.moment_thumb);
        header.setImageURI(ImageUrlUtil.getImageUrl(item.getSender_header_url()));
        header.setOnClickListener(this);
        header.setTag(item);

        TextView name = holder.getTextView(R.id.moment_title);
        name.setText(item.getSender_name());
        name.setOnClickListener(this);
        name.setTag(item);

        holder.getTextView(R.id.moment_time).setText(DateUtils.formatTime(item.getOperate_time()));
        TextView department = holder.getTextView(R.id.moment_department);
        department.setText(item.getSender_depart_name());
        department.setOnClickListener(this);
        department.setTag(item);

        TextView content = (EllipsizingTextView) holder.getView(R.id.moment_content);
        TextView relativeName = holder.getTextView(R.id.moment_relname);
        relativeName.setOnClickListener(this);
        relativeName.setTag(item);
        TextView relativeContent = (EllipsizingTextView) holder.getView(R.id.moment_relcontent);
        NineGridlayout relativeImages = (NineGridlayout) holder.getView(R.id.moment_relimages);
        // Rows are recycled, so the image grid and location text are hidden on every bind, and
        // only the two topic branches show the grid again.
        relativeImages.setVisibility(View.GONE);
        holder.getTextView(R.id.location_reltext).setVisibility(View.GONE);

        String noticeType = item.getNotice_type();
        // For a reply notice the main text is the reply with a localized label in front, and the
        // quoted block shows the original comment and its author.
        if ("comment_replied".equals(noticeType)) {
            content.setText(header.getContext().getString(R.string.reply_comment) + item.getReply_content());
            relativeName.setText(item.getComment_author_name());
            relativeContent.setText(item.getComment_content());
        } else if ("topic_replied".equals(noticeType)) {
            content.setText(header.getContext().getString(R.string.comment_topic) + item.getComment_content());
            relativeName.setText(item.getTopic_author_name());
            // A null or empty title falls back to the topic body, so an untitled topic shows its
            // body instead.
            if (TextUtils.isEmpty(item.getTopic_title())) {
                relativeContent.setText(item.getTopic_content());
            } else {
                relativeContent.setText(item.getTopic_title());
            }
            List<String> imageList = item.getTopic_attachment_urls();
            if (imageList == null || imageList.size() == 0) {
                relativeImages.setVisibility(View.GONE);
            } else {
                relativeImages.setVisibility(View.VISIBLE);
                relativeImages.setResourceList(imageList);
            }
        } else {

            // With more than one sender, "..." and the R.string.et_al text are appended to the
            // first sender's name, for example when the count is 3. The name was reset to the
            // plain sender name earlier in this bind, so the suffix does not pile up on recycled
            // rows.
            if (item.getNotice_sender_count() > 1) {
                name.setText(item.getSender_name() + "..." + name.getResources().getString(R.string.et_al));
            }

            content.setText(R.string.like_your_topic);
            relativeName.setText(item.getTopic_author_name());

            if (TextUtils.isEmpty(item.getTopic_title())) {
                relativeContent.setText(item.getTopic_content());
            } else {
                relativeContent.setText(item.getTopic_title());
            }
            List<String> imageList = item.getTopic_attachment_urls();
            if (imageList == null || imageList.size() == 0) {
                relativeImages.setVisibility(View.GONE);
            } else {
                relativeImages.setVisibility(View.VISIBLE);
                relativeImages.setResourceList(imageList);
            }
        }

        // The row uses a keyed tag rather than the plain tag, and the default branch of onClick
        // reads it back with the same key to get the topic id.
        holder.getConvertView().setTag(R.id.content_layout, item);
        holder.getConvertView().setOnClickListener(this);
    }

    /**
     * Avatar, name and department clicks all open the sender's home page. The related-name view
     * opens the comment author's page for reply notices and the topic author's page otherwise. The
     * only other view given this listener is the row, which opens the topic.
     */
    @Override
    public void onClick(View v) {
        TopicNoticeEntity noticeEntity = null;
        switch (v.getId()) {
            case R.id.moment_thumb:
            case R.id.moment_title:
            case R.id.moment_department:
                noticeEntity = (TopicNoticeEntity) v.getTag();
                HomePageActivity.start(v.getContext(), noticeEntity.getSender_account_id() + "",
                        noticeEntity.getSender_name(), noticeEntity.getSender_header_url());
                break;

            case R.id.moment_relname:
                noticeEntity = (TopicNoticeEntity) v.getTag();
                if (noticeEntity.getNotice_type().equals("comment_replied")) {
                    HomePageActivity.start(v.getContext(), noticeEntity.getComment_author_account_id() + "", noticeEntity.getComment_author_name(), "");
                } else {
                    HomePageActivity.start(v.getContext(), noticeEntity.getTopic_author_account_id() + "", noticeEntity.getTopic_author_name(), "");
                }
                break;

            default:
                noticeEntity = (TopicNoticeEntity) v.getTag(R.id.content_layout);
                TopicDetailActivity.startById(v.getContext(), noticeEntity.getTopic_id());
                break;
        }
    }
}
