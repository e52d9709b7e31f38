/*
 * Data holder for one comment on a blog post, extending EmptyPlaceholder. It keeps plain fields
 * for the comment, its author and the comment it answers. Two SpannableStringBuilder fields hold
 * display text that is built elsewhere. Each accessor reads or writes exactly one field, but
 * several names differ from the field they touch, so check the body before using one. Only
 * NotifyList carries Gson annotations, and it maps to the JSON key "receivers".
 */
package com.jalvidor.base.ui.moment.entity;

import android.text.SpannableStringBuilder;

import com.jalvidor.base.base.EmptyPlaceholder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MomentComment extends EmptyPlaceholder {

    /**
     * Starts at 0; no code here gives other values a meaning.
     */
    public int Flag = 0;
    public long comment_id;
    public long blog_id;
    public String content;                  // 评论内容
    public String comment_author_id;        // 评论人id
    public String comment_author_name;      // 评论人姓名
    public String comment_author_header_url;   // 评论人头像url
    public String comment_time;           // 评论时间
    public String comment_author_department;
    /**
     * Styled form of content; nothing here builds it from content, so it stays null until a caller
     * sets it.
     */
    public SpannableStringBuilder formatContent;

    /**
     * Separate from comment_author_id and has no accessor; it is only reachable as a public field.
     */
    public String author_id;

    /**
     * Styled form of the answered comment, read and written through getRelyCommentFormatContent
     * and setRelyCommentFormatContent.
     */
    public SpannableStringBuilder formatRelyCommentContent;


    /**
     * Primitive, so it is 0 when never set.
     */
    public long reply_comment_id;

    public String reply_comment_author_id;        // 评论人id
    public String reply_comment_reply_author_id;        // 评论人id
    public String reply_comment_author_name;      // 评论人姓名
    public String reply_comment_reply_author_name;      // 评论人姓名
    public String reply_comment_content;      // 被回复评论内容

    public String reply_comment_author_department;


    public long getCommentId() {
        return comment_id;
    }

    public void setCommentId(long commentId) {
        this.comment_id = commentId;
    }

    public long getBlogId() {
        return blog_id;
    }

    public void setBlogId(long blogId) {
        this.blog_id = blogId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Reads comment_author_id, the commenter's id; setUserId writes the same field.
     */
    public String getUserId() {
        return comment_author_id;
    }

    public void setUserId(String userId) {
        this.comment_author_id = userId;
    }

    public String getUserName() {
        return comment_author_name;
    }

    public void setUserName(String userName) {
        this.comment_author_name = userName;
    }

    public String getUserHeaderUrl() {
        return comment_author_header_url;
    }

    public void setUserHeaderUrl(String userHeaderUrl) {
        this.comment_author_header_url = userHeaderUrl;
    }

    /**
     * Reads comment_time; setRelaseTime writes the same field.
     */
    public String getRelaseTime() {
        return comment_time;
    }

    public void setRelaseTime(String relaseTime) {
        this.comment_time = relaseTime;
    }

    /**
     * Public like most fields, so it can be set directly as well as through setDelFlag.
     */
    public boolean DelFlag;

    public boolean isDelFlag() {
        return DelFlag;
    }

    public void setDelFlag(boolean delFlag) {
        this.DelFlag = delFlag;
    }

    // 回复给谁

    public Long getReplyCommentId() {
        // Boxes the primitive field, so this never returns null; a comment with no reply target
        // gives 0.
        return reply_comment_id;
    }

    /**
     * Chosen for a Long argument, which Java unboxes, so passing null throws NullPointerException
     * instead of clearing the id.
     */
    public void setReplyCommentId(Long replyCommentId) {
        this.reply_comment_id = replyCommentId;
    }

    public ArrayList<MentionUserEn> getNotifyList() {
        return NotifyList;
    }

    public void setNotifyList(ArrayList<MentionUserEn> notifyList) {
        NotifyList = notifyList;
    }

    @Expose
    @SerializedName("receivers")
    public ArrayList<MentionUserEn> NotifyList = new ArrayList<MentionUserEn>();

    /**
     * Chosen for a primitive long argument; it writes the same field as the Long overload.
     */
    public void setReplyCommentId(long reply_comment_id) {
        this.reply_comment_id = reply_comment_id;
    }

    public SpannableStringBuilder getRelyCommentFormatContent() {
        return formatRelyCommentContent;
    }

    public void setRelyCommentFormatContent(SpannableStringBuilder content) {
        this.formatRelyCommentContent = content;
    }

    public int getFlag() {
        return Flag;
    }

    public void setFlag(int flag) {
        this.Flag = flag;
    }

    /**
     * Reads reply_comment_author_name, the author of the answered comment.
     */
    public String getReplay_comment_author_name() {
        return reply_comment_author_name;
    }

    public void setReplay_comment_author_name(String replay_comment_author_name) {
        this.reply_comment_author_name = replay_comment_author_name;
    }

    public String getReplay_comment_content() {
        return reply_comment_content;
    }

    public void setReplay_comment_content(String replay_comment_content) {
        this.reply_comment_content = replay_comment_content;
    }

    /**
     * Reads reply_comment_reply_author_id, a field separate from reply_comment_author_id.
     */
    public String getReplay_comment_replay_author_id() {
        return reply_comment_reply_author_id;
    }

    public void setReplay_comment_replay_author_id(String replay_comment_replay_author_id) {
        this.reply_comment_reply_author_id = replay_comment_replay_author_id;
    }

    public String getReplay_comment_replay_author_name() {
        return reply_comment_reply_author_name;
    }

    public void setReplay_comment_replay_author_name(String replay_comment_replay_author_name) {
        this.reply_comment_reply_author_name = replay_comment_replay_author_name;
    }

    public String getReply_comment_author_id() {
        return reply_comment_author_id;
    }

    public void setReply_comment_author_id(String reply_comment_author_id) {
        this.reply_comment_author_id = reply_comment_author_id;
    }

    public SpannableStringBuilder getFormatContent() {
        return formatContent;
    }

    public void setFormatContent(SpannableStringBuilder formatContent) {
        this.formatContent = formatContent;
    }
}
