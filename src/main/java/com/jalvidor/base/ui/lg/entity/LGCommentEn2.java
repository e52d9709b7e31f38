/*
 * Holds one comment on a question item, with the author's id and name and an optional target:
 * either an answer, through AnswerCommentEn2, or another comment, through ReplyCommentEn. Each
 * nested target carries its own text and a status code that isDelete turns into a deleted flag, so
 * callers can tell a removed target from a live one. Both target fields are plain references, and
 * the class lets either, both or neither be set.
 */
package com.jalvidor.base.ui.lg.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

/**
 * 评论
 */
public class LGCommentEn2 extends EmptyPlaceholder {

    private long question_id;
    private long item_id;
    private String content;
    private long user_id;
    private String staff_name;
    /**
     * Target answer of this comment. It may be null, so check it before calling isDelete on it.
     */
    private AnswerCommentEn2 comment_to_answer;
    private ReplyCommentEn comment_to_comment;

    public long getItem_id() {
        return item_id;
    }

    public void setItem_id(long item_id) {
        this.item_id = item_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public String getStaff_name() {
        return staff_name;
    }

    public void setStaff_name(String staff_name) {
        this.staff_name = staff_name;
    }

    public long getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(long question_id) {
        this.question_id = question_id;
    }

    public AnswerCommentEn2 getComment_to_answer() {
        return comment_to_answer;
    }

    public void setComment_to_answer(AnswerCommentEn2 comment_to_answer) {
        this.comment_to_answer = comment_to_answer;
    }

    public ReplyCommentEn getComment_to_comment() {
        return comment_to_comment;
    }

    public void setComment_to_comment(ReplyCommentEn comment_to_comment) {
        this.comment_to_comment = comment_to_comment;
    }

    public static class AnswerCommentEn2 extends EmptyPlaceholder{
        private String answer_content;
        private Integer status; // 0 正常 1已删除

        public String getAnswer_content() {
            return answer_content;
        }

        public void setAnswer_content(String answer_content) {
            this.answer_content = answer_content;
        }

        public Integer getStatus() {
            return status;
        }

        public void setStatus(Integer status) {
            this.status = status;
        }

        /**
         * A null status counts as not deleted, and any non-zero value counts as deleted, not only
         * 1. The null check runs first, so unboxing never meets a null.
         */
        public boolean isDelete(){
            return status != null && status != 0;
        }
    }

    public static class ReplyCommentEn extends EmptyPlaceholder{

        private String comment_content;
        private String comment_target_name;
        /**
         * Id of the user whose comment is being replied to. It is a primitive, so it reads 0 when
         * never supplied.
         */
        private long comment_target_userId;
        private Integer status; // 0 正常 1已删除

        public String getComment_content() {
            return comment_content;
        }

        public void setComment_content(String comment_content) {
            this.comment_content = comment_content;
        }

        public String getComment_target_name() {
            return comment_target_name;
        }

        public void setComment_target_name(String comment_target_name) {
            this.comment_target_name = comment_target_name;
        }

        public long getComment_target_userId() {
            return comment_target_userId;
        }

        public void setComment_target_userId(long comment_target_userId) {
            this.comment_target_userId = comment_target_userId;
        }

        public Integer getStatus() {
            return status;
        }

        public void setStatus(Integer status) {
            this.status = status;
        }

        /**
         * Same rule as the answer target: null or 0 means live, while status 1 or 2 both return
         * true.
         */
        public boolean isDelete(){
            return status != null && status != 0;
        }
    }
}
