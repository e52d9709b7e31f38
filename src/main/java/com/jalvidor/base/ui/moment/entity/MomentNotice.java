/*
 * Data holder for one notification about a blog post, extending EmptyPlaceholder. It carries the
 * notice id, time, Type, originating author and message. It may also embed the related post,
 * comment and like record, which Gson fills from the JSON keys "micro_blog", "micro_blog_comment"
 * and "micro_blog_like". Each accessor reads or writes one field, but several names differ from
 * the field they touch.
 */
package com.jalvidor.base.ui.moment.entity;

import com.jalvidor.base.base.EmptyPlaceholder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MomentNotice extends EmptyPlaceholder {
    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public long getBlogId() {
        return BlogId;
    }

    public void setBlogId(long BlogId) {
        this.BlogId = BlogId;
    }

    public MomentEn getMomentEntity() {
        return momentEntity;
    }

    public void setMomentEntity(MomentEn momentEntity) {
        this.momentEntity = momentEntity;
    }

    public MomentComment getCommentEntity() {
        return commentEntity;
    }

    public void setCommentEntity(MomentComment commentEntity) {
        this.commentEntity = commentEntity;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        this.Message = message;
    }

    /**
     * Reads notice_time; setReleaseTime writes the same field.
     */
    public String getReleaseTime() {
        return notice_time;
    }

    public void setReleaseTime(String time) {
        this.notice_time = time;
    }

    public String getAuthorId() {
        return AuthorId;
    }

    public void setAuthorId(String authorId) {
        this.AuthorId = authorId;
    }

    public String getAuthorName() {
        return AuthorName;
    }

    public void setAuthorName(String authorName) {
        this.AuthorName = authorName;
    }

    public String getHeaderUrl() {
        return HeaderUrl;
    }

    public void setHeaderUrl(String headerUrl) {
        this.HeaderUrl = headerUrl;
    }

    /**
     * Reads notice_id under a different name; setNotifyId writes it.
     */
    public long getNotifyId() {
        return notice_id;
    }

    public void setNotifyId(long notifyId) {
        this.notice_id = notifyId;
    }

    public long notice_id;

    public String notice_time;

    /**
     * No values are defined here; callers decide what each Type means.
     */
    public int Type;        // 提醒类型

    public long BlogId;

    public String AuthorId;     // 发起者id

    public String AuthorName;   // 发起者name

    public String HeaderUrl;    // 发起者头像

    @Expose@SerializedName("micro_blog")
    public MomentEn momentEntity;

    /**
     * Filled from "micro_blog_comment", reusing the MomentComment model.
     */
    @Expose@SerializedName("micro_blog_comment")
    public MomentComment commentEntity;

    public String Message;  // 发起者描述消息

    /**
     * Has no accessor; read and write it as a public field.
     */
    public boolean IsNew;//是否是新消息

    /**
     * Holds the like record despite the field name; getReplyComment and setReplyComment access it.
     */
    @Expose@SerializedName("micro_blog_like")
    public MomentZanInfo replyComment;

    public MomentZanInfo getReplyComment() {
        return replyComment;
    }

    public void setReplyComment(MomentZanInfo replyComment) {
        this.replyComment = replyComment;
    }
}
