package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

/**
 * 意见反馈 request body: the feedback text.
 */
public class FeedbackAddEn extends EmptyPlaceholder {
    public String user_feedback_content;

    /**
     * Stores the text as given; nothing here trims it or checks for empty.
     */
    public FeedbackAddEn(String content) {
        this.user_feedback_content = content;
    }
}
