package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

import java.util.ArrayList;

/**
 * 微博评论 request body (microblog/comment/add): the post, its author, the comment replied to
 * (0 for none) and the user addressed, the text, and the user ids mentioned in it.
 */
public class MomentReplyEn extends EmptyPlaceholder {
    public long blog_id;
    /**
     * User ids are strings here, though blog_id and reply_comment_id are longs.
     */
    public String blog_author_id;
    public long reply_comment_id;
    public String reply_to_user_id;
    public String content;
    public ArrayList<String> receivers;
}
