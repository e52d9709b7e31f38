/*
 * Holds two unread counts: one for like notices and one for comment notices.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

public class UnreadNoticeCount extends EmptyPlaceholder {


    public int  un_read_like_notice_count;
    public int  un_read_comment_notice_count;
}
