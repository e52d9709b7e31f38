/*
 * Wraps one long blog_id, so a blog can be referred to by its id alone.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

public class BlogRef extends EmptyPlaceholder {

    public long blog_id;
}
