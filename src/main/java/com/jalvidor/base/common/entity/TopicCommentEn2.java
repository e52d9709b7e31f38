package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

/**
 * 话题评论 as published (topic-comment/publish-comment body): the topic, the comment replied to
 * (0 for none) and the text.
 */
public class TopicCommentEn2 extends EmptyPlaceholder {
    private long topic_id;
    /**
     * 0 when the comment answers the topic itself rather than another comment.
     */
    private long reply_id;
    private String content;

    public long getTopicId() {
        return topic_id;
    }

    /**
     * Setters exist because this class is the publish body filled on the device.
     */
    public void setTopicId(long topicId) {
        this.topic_id = topicId;
    }

    public long getReplyId() {
        return reply_id;
    }

    public void setReplyId(long replyId) {
        this.reply_id = replyId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
