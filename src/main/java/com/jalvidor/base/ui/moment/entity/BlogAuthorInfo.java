/*
 * Pairs a blog id with its author's id; the constructor sets both public fields, which stay
 * mutable.
 */
package com.jalvidor.base.ui.moment.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

public class BlogAuthorInfo extends EmptyPlaceholder {
    public long blog_id;
    public String blog_author_id;

    public BlogAuthorInfo(long blogId, String authorId) {
        blog_id = blogId;
        blog_author_id = authorId;
    }
}
