/*
 * Describes one topic notice: its sender, the topic and comment it concerns with their authors and
 * contents, reply fields, the notice type and time, a sender count and the topic's attachment
 * URLs. All fields are private and are reached through getters and setters that store and return
 * values unchanged, with no checks or conversions. The comment author, topic author and sender are
 * each identified twice, once by account id and once by user id, so whoever sets or reads them
 * must choose the kind of id the other side expects. The two string constants at the bottom give
 * the notice_type values that the class names.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

import java.util.List;

public class TopicNoticeEntity extends EmptyPlaceholder {
    private long topic_notice_id;
    private long comment_id;
    /**
     * reply_id is a long and reads 0 when it was never set.
     */
    private long reply_id;
    /**
     * Compare it against TYPE_COMMENT or TYPE_COMMENT_REPLY; any other string is stored without
     * complaint.
     */
    private String notice_type;
    /**
     * The time is kept as a String; this class does no date parsing.
     */
    private String operate_time;
    /**
     * Each person in this class has both an account id field and a user id field; keep the two
     * paired when setting them.
     */
    private long comment_author_account_id;
    private long comment_author_user_id;
    private String comment_content;
    private long topic_author_account_id;
    private long topic_author_user_id;
    private String topic_content;
    private long topic_id;
    private String topic_title;
    private long sender_user_id;
    private long sender_account_id;
    /**
     * The sender's avatar URL; unlike the URL getters in TopicGroupDetail, a null value is
     * returned as it is.
     */
    private String sender_header_url;
    /**
     * Counts the senders tied to this notice, separately from the single set of sender id, name
     * and avatar fields.
     */
    private int notice_sender_count;
    private String sender_depart_name;
    private String reply_content;
    private String sender_name;
    private String comment_author_name;
    private String topic_author_name;
    /**
     * This list can be null when it is not set; getTopic_attachment_urls returns the list itself,
     * not a copy.
     */
    private List<String> topic_attachment_urls;

    public int getNotice_sender_count() {
        return notice_sender_count;
    }

    public void setNotice_sender_count(int notice_sender_count) {
        this.notice_sender_count = notice_sender_count;
    }

    public List<String> getTopic_attachment_urls() {
        return topic_attachment_urls;
    }

    /**
     * Stores the caller's list reference, so any later change to that list shows through this
     * object.
     */
    public void setTopic_attachment_urls(List<String> topic_attachment_urls) {
        this.topic_attachment_urls = topic_attachment_urls;
    }

    public long getComment_author_account_id() {
        return comment_author_account_id;
    }

    public void setComment_author_account_id(long comment_author_account_id) {
        this.comment_author_account_id = comment_author_account_id;
    }

    public long getComment_author_user_id() {
        return comment_author_user_id;
    }

    public void setComment_author_user_id(long comment_author_user_id) {
        this.comment_author_user_id = comment_author_user_id;
    }

    public String getComment_content() {
        return comment_content;
    }

    public void setComment_content(String comment_content) {
        this.comment_content = comment_content;
    }

    public long getComment_id() {
        return comment_id;
    }

    public void setComment_id(long comment_id) {
        this.comment_id = comment_id;
    }

    /**
     * Returns the raw type string; a null value matches neither TYPE constant.
     */
    public String getNotice_type() {
        return notice_type;
    }

    public void setNotice_type(String notice_type) {
        this.notice_type = notice_type;
    }

    public String getOperate_time() {
        return operate_time;
    }

    public void setOperate_time(String operate_time) {
        this.operate_time = operate_time;
    }

    public String getReply_content() {
        return reply_content;
    }

    public void setReply_content(String reply_content) {
        this.reply_content = reply_content;
    }

    public long getReply_id() {
        return reply_id;
    }

    public void setReply_id(long reply_id) {
        this.reply_id = reply_id;
    }

    public String getSender_depart_name() {
        return sender_depart_name;
    }

    public void setSender_depart_name(String sender_depart_name) {
        this.sender_depart_name = sender_depart_name;
    }

    public String getSender_header_url() {
        return sender_header_url;
    }

    public void setSender_header_url(String sender_header_url) {
        this.sender_header_url = sender_header_url;
    }

    public long getSender_user_id() {
        return sender_user_id;
    }

    public void setSender_user_id(long sender_user_id) {
        this.sender_user_id = sender_user_id;
    }

    public long getSender_account_id() {
        return sender_account_id;
    }

    public void setSender_account_id(long sender_account_id) {
        this.sender_account_id = sender_account_id;
    }

    public String getSender_name() {
        return sender_name;
    }

    public void setSender_name(String sender_name) {
        this.sender_name = sender_name;
    }

    public long getTopic_author_account_id() {
        return topic_author_account_id;
    }

    public void setTopic_author_account_id(long topic_author_account_id) {
        this.topic_author_account_id = topic_author_account_id;
    }

    public long getTopic_author_user_id() {
        return topic_author_user_id;
    }

    public void setTopic_author_user_id(long topic_author_user_id) {
        this.topic_author_user_id = topic_author_user_id;
    }

    public String getTopic_content() {
        return topic_content;
    }

    public void setTopic_content(String topic_content) {
        this.topic_content = topic_content;
    }

    public long getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(long topic_id) {
        this.topic_id = topic_id;
    }

    public String getTopic_title() {
        return topic_title;
    }

    public void setTopic_title(String topic_title) {
        this.topic_title = topic_title;
    }

    public long getTopic_notice_id() {
        return topic_notice_id;
    }

    public void setTopic_notice_id(long topic_notice_id) {
        this.topic_notice_id = topic_notice_id;
    }

    public String getComment_author_name() {
        return comment_author_name;
    }

    public void setComment_author_name(String comment_author_name) {
        this.comment_author_name = comment_author_name;
    }

    public String getTopic_author_name() {
        return topic_author_name;
    }

    public void setTopic_author_name(String topic_author_name) {
        this.topic_author_name = topic_author_name;
    }


    /**
     * The notice type for a reply to a topic; because it is a String, compare it with equals, not
     * ==.
     */
    public static final String TYPE_COMMENT = "topic_replied";
    /**
     * The notice type for a reply to a comment; compare it with equals as well.
     */
    public static final String TYPE_COMMENT_REPLY = "comment_replied";
}
