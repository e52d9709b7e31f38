package com.jalvidor.base.ui.lg.entity;

import android.text.SpannableStringBuilder;

import com.jalvidor.base.base.EmptyPlaceholder;

/**
 * 问答消息: a Q&A notification. type 1 and 4 are about a question, 2 and 3 about an answer,
 * 5 about a comment on an answer; account_num is how many people acted; is_delete when the answer
 * or comment has since been deleted. answerCommentFormatContent is the comment's display text,
 * built on the device.
 */
public class PersonalMessageEn extends EmptyPlaceholder {
    private long id;
    private int type;
    private int notifier_account_id;
    private int account_num;
    private String staff_name;
    private String staff_org;
    private String staff_header_url;
    private String create_time;
    private long question_id;
    private String question_content;
    private String answer_content;
    private String comment_content;
    /**
     * The getter is named isDelete, not after the field.
     */
    private boolean is_delete;
    /**
     * Transient, so Java serialization and serializers that honour the keyword skip it. It is null
     * until setAnswerCommentFormatContent is called.
     */
    private transient SpannableStringBuilder answerCommentFormatContent;

    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getNotifier_account_id() {
        return notifier_account_id;
    }

    public int getAccount_num() {
        return account_num;
    }

    public String getStaff_name() {
        return staff_name;
    }

    public String getStaff_org() {
        return staff_org;
    }

    public String getStaff_header_url() {
        return staff_header_url;
    }

    public String getCreate_time() {
        return create_time;
    }

    public long getQuestion_id() {
        return question_id;
    }

    public String getQuestion_content() {
        return question_content;
    }

    public String getAnswer_content() {
        return answer_content;
    }

    public String getComment_content() {
        return comment_content;
    }

    public boolean isDelete() {
        return is_delete;
    }

    public SpannableStringBuilder getAnswerCommentFormatContent() {
        return answerCommentFormatContent;
    }

    public void setAnswerCommentFormatContent(SpannableStringBuilder answerCommentFormatContent) {
        this.answerCommentFormatContent = answerCommentFormatContent;
    }
}
