/*
 * Binds a post notice row in two parts. The top shows the sender's avatar, name and time from the
 * notice, with department and text supplied by the subclass hooks. The bottom shows the post the
 * notice refers to. Each clickable view carries the notice as its tag, and onClick picks the
 * action by view id. The avatar and name open the sender's home page, and the post's author name
 * opens that author's page. Any other tapped view, such as the row itself, is handed to
 * onItemClick with the notice stored under a key on the row.
 */
package com.jalvidor.base.ui.adapter;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.DateUtils;
import com.jalvidor.base.common.util.ImageUrlUtil;
import com.jalvidor.base.common.view.NineGridlayout;
import com.jalvidor.base.ui.activity.HomePageActivity;
import com.jalvidor.base.ui.moment.entity.MomentEn;
import com.jalvidor.base.ui.moment.entity.MomentNotice;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * Row of a post notice (a comment on or a like of the user's post): who sent it and when, what it
 * says, and below it the post it refers to. Subclasses give the notice's text and department and
 * handle a tap on the row.
 */
abstract class MomentNoticeAdapter extends BaseListAdapter<MomentNotice> implements View.OnClickListener {

    /**
     * Package-private, so only subclasses in this package can build it.
     */
    MomentNoticeAdapter(List<MomentNotice> list) {
        super(list);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_weibo_message_comment;
    }

    /** The text of the notice. */
    protected abstract CharSequence getNoticeText(MomentNotice notice);

    /** The sender's department. */
    protected abstract String getSenderDepartment(MomentNotice notice);

    /** A tap on the row. */
    protected abstract void onItemClick(View view, MomentNotice notice);

    @Override
    protected void bindView(ViewHolder holder, MomentNotice item, int position) {
        SimpleDraweeView header = holder.getView(R.id.moment_thumb);
        header.setImageURI(Uri.parse(ImageUrlUtil.getImageUrl(item.getHeaderUrl())));
        // The notice is the tag so that onClick can read the sender from it.
        header.setTag(item);
        header.setOnClickListener(this);

        TextView name = holder.getTextView(R.id.moment_title);
        name.setText(item.getAuthorName());
        name.setTag(item);
        name.setOnClickListener(this);

        // The time is the notice's release time.
        holder.getTextView(R.id.moment_time).setText(DateUtils.formatTime(item.getReleaseTime()));
        // Both hooks are called on every bind, so a subclass can derive their values from the
        // notice each time.
        holder.getTextView(R.id.moment_department).setText(getSenderDepartment(item));
        holder.getTextView(R.id.moment_content).setText(getNoticeText(item));

        TextView relativeName = holder.getTextView(R.id.moment_relname);
        TextView relativeContent = holder.getTextView(R.id.moment_relcontent);
        NineGridlayout relativeImages = holder.getView(R.id.moment_relimages);
        TextView location = holder.getTextView(R.id.location_reltext);
        MomentEn moment = item.getMomentEntity();
        // The tag is set even when there is no post, so onClick has to check for a null post
        // itself.
        relativeName.setTag(item);
        relativeName.setOnClickListener(this);
        // With no post, the texts are cleared and the rest is hidden; otherwise a recycled row
        // would still show the previous notice's post.
        if (moment == null) {
            relativeName.setText("");
            relativeContent.setText("");
            relativeImages.setVisibility(View.GONE);
            location.setVisibility(View.GONE);
        } else {
            relativeName.setText(moment.getAuthorName());
            relativeContent.setText(moment.getContent());
            List<String> images = moment.getAttachments();
            // Images are hidden when the list is null or empty, or when the post is flagged
            // deleted.
            if (images == null || images.isEmpty() || moment.isDelFlag()) {
                relativeImages.setVisibility(View.GONE);
            } else {
                relativeImages.setVisibility(View.VISIBLE);
                relativeImages.setResourceList(images);
            }
            if (TextUtils.isEmpty(moment.getPosition())) {
                location.setVisibility(View.GONE);
            } else {
                location.setVisibility(View.VISIBLE);
                location.setText(moment.getPosition());
            }
        }

        // The plain tag holds the ViewHolder, so the notice is stored under a key that the default
        // branch of onClick reads.
        holder.getConvertView().setTag(R.id.moment_content, item);
        holder.getConvertView().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        MomentNotice notice;
        switch (v.getId()) {
            case R.id.moment_thumb:
            case R.id.moment_title:
                notice = (MomentNotice) v.getTag();
                HomePageActivity.start(v.getContext(), notice.getAuthorId(), notice.getAuthorName(), notice.getHeaderUrl());
                break;
            case R.id.moment_relname:
                notice = (MomentNotice) v.getTag();
                MomentEn moment = notice.getMomentEntity();
                if (moment != null) {
                    HomePageActivity.start(v.getContext(), moment.getAuthorId(), moment.getAuthorName(), moment.getHeaderUrl());
                }
                break;
            default:
                // Reaches every view without one of the ids above, which in practice is the row
                // itself.
                notice = (MomentNotice) v.getTag(R.id.moment_content);
                onItemClick(v, notice);
                break;
        }
    }
}
