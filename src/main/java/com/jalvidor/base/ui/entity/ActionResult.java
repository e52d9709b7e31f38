package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

import java.util.List;

/**
 * The error body of a refused post, comment or question: the message, and in data the words the
 * server will not accept. blog_id is the id of the post when one was made, 0 when it was refused.
 */
public class ActionResult extends EmptyPlaceholder {
    public long blog_id;
    public String message;
    /**
     * Null unless the body carried a data list, so check before iterating.
     */
    public List<String> data;
}
