package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

/**
 * 新消息状态: which kinds of unread message the user has, whether tasks are left undone and
 * how many welfare rewards wait to be taken.
 */
public class NewMsgStatus extends EmptyPlaceholder {
    public boolean announcement_msg;
    public boolean unread_push_msg;
    public boolean qa_msg;
    public boolean to_answer_msg;
    public boolean undo_task;
    /**
     * A count, not a flag; 0 means nothing waits to be taken.
     */
    public int untake_welfare_count;
}
