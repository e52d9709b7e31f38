package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

/**
 * The extras of a push notification: the type of the target page, the target's id and the id of
 * the message to mark read once it is opened.
 */
public class PushMessage extends EmptyPlaceholder {
    private String type;
    private String id;
    /**
     * message_id is an int while the target's id is a string.
     */
    private int message_id;

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public int getMessage_id() {
        return message_id;
    }
}
