package com.jalvidor.base.ui.lg.entity;

import android.text.TextUtils;

import com.jalvidor.base.base.EmptyPlaceholder;

/**
 * 回答评论 (qa/comment/add body): a comment on an answer, possibly replying to another comment
 * (reply_comment_id 0 for none) of the user reply_user_id named comment_name. id is the new
 * comment's id, set from the server's answer.
 */
public class CommentAddEn extends EmptyPlaceholder {
    private long id;
    private long question_id;
    private long qa_answer_id;
    private long reply_comment_id;
    /**
     * The id is stored as the text that was set and converted to a number only when read.
     */
    private String reply_user_id;
    private String comment_name;
    private String content;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(long question_id) {
        this.question_id = question_id;
    }

    public long getQa_answer_id() {
        return qa_answer_id;
    }

    public void setQa_answer_id(long qa_answer_id) {
        this.qa_answer_id = qa_answer_id;
    }

    public long getReply_comment_id() {
        return reply_comment_id;
    }

    public void setReply_comment_id(long reply_comment_id) {
        this.reply_comment_id = reply_comment_id;
    }

    /**
     * The replied user's id as a number, 0 when none is set.
     */
    public long getReply_user_id() {
        // Null and empty give 0. Any other text must be a decimal long, or Long.parseLong throws
        // NumberFormatException. For example, "1024" gives 1024.
        return TextUtils.isEmpty(reply_user_id) ? 0 : Long.parseLong(reply_user_id);
    }

    public void setReply_user_id(String reply_user_id) {
        this.reply_user_id = reply_user_id;
    }

    public String getComment_name() {
        return comment_name;
    }

    public void setComment_name(String comment_name) {
        this.comment_name = comment_name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
