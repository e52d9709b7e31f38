/*
 * Carries share text and a boolean share flag; the only constructor takes the content first and
 * the flag second.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

public class ShareBlogRequest extends EmptyPlaceholder {
    public boolean is_share_blog;
    public String content;

    public ShareBlogRequest(String content, boolean is_share_blog) {
        this.content = content;
        this.is_share_blog = is_share_blog;
    }
}
