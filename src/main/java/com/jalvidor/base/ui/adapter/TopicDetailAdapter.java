/*
 * Lists the comments under a topic and handles taps on them. The avatar or name opens the
 * commenter's home page, the row opens the reply screen aimed at that comment, and a down arrow
 * opens a popup to shield or delete it. Whether the arrow appears depends on shieldEnabled and on
 * whether the current user, read once in the constructor, wrote the comment. Shield and delete
 * each ask for confirmation and then pass the request to ApiDataManager. removeComment drops a
 * comment from the list and refreshes it.
 */
package com.jalvidor.base.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.common.util.ConfirmDialog;
import com.jalvidor.base.common.util.ContentFormatter;
import com.jalvidor.base.common.util.DateUtils;
import com.jalvidor.base.common.util.ImageUrlUtil;
import com.jalvidor.base.common.entity.TopicCommentEn;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.moment.ApiDataManager;
import com.jalvidor.base.thirdpart.quickaction.ActionItem;
import com.jalvidor.base.thirdpart.quickaction.QuickAction;
import com.jalvidor.base.ui.activity.HomePageActivity;
import com.jalvidor.base.ui.activity.WeiboReplyActivity;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 动态详情页面的Adapter
 * TopicDetailAdapter
 */
public class TopicDetailAdapter extends BaseItemAdapter<TopicCommentEn> implements View.OnClickListener, View.OnLongClickListener {
    /**
     * When true, each comment not written by the current user gets the arrow and a shield choice;
     * it stays false until setShieldEnabled is called.
     */
    private boolean shieldEnabled = false;
    private String currentUserId;


    public TopicDetailAdapter(List<TopicCommentEn> data) {
        super(data);
        // The user id is read only here, so an adapter that already exists does not see a later
        // change of signed-in user.
        currentUserId = UserInfo2.getInstance(null).user_id;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_topic_detail_adapter;
    }

    public void setShieldEnabled(boolean shieldEnabled) {
        this.shieldEnabled = shieldEnabled;
    }

    @Override
    protected void bindView(ViewHolder holder, TopicCommentEn item, int position) {
        SimpleDraweeView header = (SimpleDraweeView) holder.getView(R.id.moment_detail_header);
        header.setImageURI(Uri.parse(ImageUrlUtil.getImageUrl(item.getPhotoUrl())));
        header.setOnClickListener(this);
        header.setTag(item);

        TextView name = holder.getTextView(R.id.moment_detail_name);
        name.setText(item.getCommentByName());
        name.setOnClickListener(this);
        name.setTag(item);

        holder.getTextView(R.id.txt_time).setText(DateUtils.formatTime(item.getCommentTime()));

        holder.getTextView(R.id.moment_detail_department).setText(item.getDepartmentName());
        TextView txtContent = holder.getTextView(R.id.moment_detail_content);
        // LinkMovementMethod lets clickable spans in the formatted content respond to taps.
        txtContent.setMovementMethod(LinkMovementMethod.getInstance());
        // Formatting runs only when the item has no formatted content yet; the next line reads the
        // formatted content back from the item, so later binds skip the formatter.
        if (TextUtils.isEmpty(item.getFormatContent())) {
            ContentFormatter.format(txtContent.getContext(), item);
        }
        txtContent.setText(item.getFormatContent());

        View arrow = holder.getView(R.id.iv_arrow_down);
        // The numeric commenter id is turned into text with "" so it can be compared with the
        // String user id.
        boolean isCommenter = currentUserId.equals(item.getCommentUserId() + "");
        if (shieldEnabled || isCommenter) {
            arrow.setVisibility(View.VISIBLE);
            arrow.setOnClickListener(this);
            arrow.setTag(item);
        } else {
            // INVISIBLE rather than GONE keeps the arrow's space in the row while hiding it.
            arrow.setVisibility(View.INVISIBLE);
        }
        View layout = holder.getConvertView();
        layout.setOnClickListener(this);
        layout.setTag(R.id.layout_root, item);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.moment_detail_header:
            case R.id.moment_detail_name:
                TopicCommentEn author = (TopicCommentEn) v.getTag();
                HomePageActivity.start(v.getContext(), "" + author.getCommentUserId(), author.getCommentByName(), author.getPhotoUrl());
                break;
            case R.id.iv_arrow_down:
                showPopupMenu(v);
                break;

            // The only other view given this listener is the row, which opens the reply screen for
            // this comment. Exceptions, such as one from a context that is not an Activity, are
            // caught, and the tap then does nothing.
            default:
                try {
                    TopicCommentEn m = (TopicCommentEn) v.getTag(R.id.layout_root);
                    Activity activity = (Activity) v.getContext();
                    WeiboReplyActivity.start(activity, m.getTopicId(), m.getCommentBy() + "", m.getCommentId(),
                            m.getCommentBy() + "", m.getCommentByName(), 6);
                } catch (Exception e) {
                }
                break;

        }
    }

    /**
     * 显示弹出窗口
     */
    private void showPopupMenu(View anchor) {
        // The shield and delete conditions below exclude each other, so the popup holds exactly
        // one item whenever the arrow is shown: delete for the user's own comment, and shield for
        // other people's comments when shieldEnabled is set.
        final TopicCommentEn commentEn = (TopicCommentEn) anchor.getTag();

        final QuickAction quickAction = new QuickAction(anchor.getContext(), anchor);
        quickAction.setAnimStyle(QuickAction.ANIM_REFLECT);
        quickAction.setPosition(QuickAction.POSITION_AUTO);
        quickAction.setBackgroundResource(R.drawable.icon_bg_dropdown);

        boolean isCommenter = currentUserId.equals(commentEn.getCommentUserId() + "");
        if (shieldEnabled && !isCommenter) {
            ActionItem shieldItem = new ActionItem();
            shieldItem.setTitle(anchor.getResources().getString(R.string.shield));
            shieldItem.setTextColor(EnvironmentUtils.getResources().getColor(R.color.color_g));
            shieldItem.setClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    quickAction.dismiss();
                    showShieldDialog(v.getContext(), commentEn.getTopicId(), commentEn.getCommentId());
                }
            });
            quickAction.addActionItem(shieldItem);
        }

        if (isCommenter) {
            ActionItem deleteItem = new ActionItem();
            deleteItem.setTitle(anchor.getResources().getString(R.string.delete));
            deleteItem.setTextColor(EnvironmentUtils.getResources().getColor(R.color.color_g));
            deleteItem.setClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    quickAction.dismiss();
                    showDeleteDialog(v.getContext(), commentEn.getTopicId(), commentEn.getCommentId());
                }
            });
            quickAction.addActionItem(deleteItem);
        }

        quickAction.show();
    }

    /**
     * 弹出屏蔽评论的对话框
     */
    private void showShieldDialog(Context context, final long topicId, final long commentId) {
        // Only the confirm button has a listener; it closes the dialog and asks ApiDataManager to
        // shield the comment, while cancel passes null.
        ConfirmDialog.showDialog(context, context.getString(R.string.dlg_title), context.getString(R.string.is_shield_comment),
                context.getString(R.string.okay),
                new ConfirmDialog.DialogClickListener() {
                    public void onClick(ConfirmDialog dialog, View v) {
                        dialog.dismiss();
                        ApiDataManager dataManager = (ApiDataManager) ElnApplication.getInstance()
                                .getAppRuntime().getManager(3);
                        dataManager.shieldComment(topicId, commentId);
                    }
                },
                context.getString(R.string.cancel), null);
    }

    /**
     * 移除一个评论
     */
    public void removeComment(long commentId) {
        // The loop stops right after the first matching comment is removed, so iteration never
        // continues over the changed list. A duplicate id is left in place, and an unknown id
        // changes nothing.
        for (TopicCommentEn cmt : dataList) {
            if (commentId == cmt.getCommentId()) {
                dataList.remove(cmt);
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Returns true so a long press counts as handled; no other action is taken.
     */
    @Override
    public boolean onLongClick(View v) {
        Context context = v.getContext();
        TopicCommentEn commentEn = (TopicCommentEn) v.getTag(R.id.layout_root);
        return true;
    }

    /**
     * 弹出删除评论的对话框
     */
    private void showDeleteDialog(Context context, final long topicId, final long commentId) {
        // Follows the same flow as the shield dialog, but confirm asks ApiDataManager to delete
        // the comment; the list itself changes only through removeComment.
        ConfirmDialog.showDialog(context, context.getString(R.string.dlg_title), context.getString(R.string.is_delete_comment),
                context.getString(R.string.okay),
                new ConfirmDialog.DialogClickListener() {
                    public void onClick(ConfirmDialog dialog, View v) {
                        dialog.dismiss();
                        ApiDataManager dataManager = (ApiDataManager) ElnApplication.getInstance()
                                .getAppRuntime().getManager(3);
                        dataManager.deleteComment(topicId, commentId);
                    }
                },
                context.getString(R.string.cancel), null);
    }
}
