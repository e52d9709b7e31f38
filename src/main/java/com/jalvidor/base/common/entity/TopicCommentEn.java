package com.jalvidor.base.common.entity;

import android.text.SpannableStringBuilder;

/**
 * 话题评论 as listed under a topic: the published comment with its author and time.
 * formatContent is the display text built on the device (ContentFormatter.format).
 */
public class TopicCommentEn extends TopicCommentEn2 {
    private long comment_id;
    /**
     * Also returned by getCommentUserId.
     */
    private long comment_by; // 评论人 user id
    private String comment_by_name;
    private String comment_time;
    private String department_name;
    private String photo_url;
    /**
     * transient, so it is never read from or written to JSON; null until setFormatContent is
     * called.
     */
    private transient SpannableStringBuilder formatContent;

    public long getCommentId() {
        return comment_id;
    }

    public long getCommentBy() {
        return comment_by;
    }

    /**
     * The commenter's user id, as getCommentBy.
     */
    public long getCommentUserId() {
        // Reads the same field as getCommentBy, so both always agree.
        return comment_by;
    }

    public String getCommentByName() {
        return comment_by_name;
    }

    public String getCommentTime() {
        return comment_time;
    }

    public String getDepartmentName() {
        return department_name;
    }

    public String getPhotoUrl() {
        return photo_url;
    }

    public SpannableStringBuilder getFormatContent() {
        return formatContent;
    }

    public void setFormatContent(SpannableStringBuilder formatContent) {
        this.formatContent = formatContent;
    }
}
