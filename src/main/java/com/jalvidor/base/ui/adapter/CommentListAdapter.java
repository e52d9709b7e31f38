package com.jalvidor.base.ui.adapter;

import android.text.TextUtils;
import android.view.View;

import com.jalvidor.base.ui.moment.entity.MomentComment;
import com.jalvidor.base.ui.moment.entity.MomentEn;
import com.jalvidor.base.ui.moment.entity.MomentNotice;

import java.util.List;

/**
 * Comment notices of the user's posts: the comment, its writer, and the post it was made on. A tap
 * on a row goes to the CommentActionListener, which offers to reply or open the post.
 */
public class CommentListAdapter extends MomentNoticeAdapter {

    public interface CommentActionListener {
        void onCommentClick(View view, MomentEn momentsEn, MomentComment commentEn);
    }

    private CommentActionListener commentActionListener;

    public CommentListAdapter(List<MomentNotice> list) {
        super(list);
    }

    public void setCommentActionListener(CommentActionListener listener) {
        this.commentActionListener = listener;
    }

    @Override
    protected CharSequence getNoticeText(MomentNotice notice) {
        MomentComment comment = notice.getCommentEntity();
        // The comment's own text is preferred. The notice message is used when there is no comment
        // or its content is empty.
        if (comment != null && !TextUtils.isEmpty(comment.getContent())) {
            return comment.getContent();
        }
        return notice.getMessage();
    }

    @Override
    protected String getSenderDepartment(MomentNotice notice) {
        MomentComment comment = notice.getCommentEntity();
        // No comment means no department, shown as an empty string.
        return comment == null ? "" : comment.comment_author_department;
    }

    @Override
    protected void onItemClick(View view, MomentNotice notice) {
        // Without a listener a tap does nothing. The post or the comment handed on may be null.
        if (commentActionListener != null) {
            commentActionListener.onCommentClick(view, notice.getMomentEntity(), notice.getCommentEntity());
        }
    }
}
