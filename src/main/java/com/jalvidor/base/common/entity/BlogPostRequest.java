/*
 * Carries the text, receivers and uploaded photo attachments for a new blog post.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

import java.util.List;

/**
 * 博客新增请求实体
 */
public class BlogPostRequest extends EmptyPlaceholder {
    /**
     * This is an int flag, unlike the boolean is_share_blog in ShareBlogRequest.
     */
    public int is_share_blog;
    public String[] receivers;
    public String content;
    public List<UploadPhoto> attachments;
}
