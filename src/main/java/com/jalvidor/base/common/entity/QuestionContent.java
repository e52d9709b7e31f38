/*
 * Carries a question's id, text and uploaded photo attachments, plus the author id as a String.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

import java.util.List;

public class QuestionContent extends EmptyPlaceholder {

    public long question_id;
    public String content;
    public List<UploadPhoto> attachments;
    public String question_author_id;

}
