package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

/**
 * The change made to messages (message/read-all, message/{ids} body): their read state.
 */
public class MessageUpdate extends EmptyPlaceholder {
    /**
     * true marks the messages read and false marks them unread.
     */
    public boolean is_read;

    public MessageUpdate(boolean isRead) {
        this.is_read = isRead;
    }
}
