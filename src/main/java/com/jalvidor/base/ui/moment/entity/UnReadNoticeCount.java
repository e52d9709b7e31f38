/*
 * Holds the unread notice counts for mentions, likes and comments, and reports whether any of them
 * is above zero.
 */
package com.jalvidor.base.ui.moment.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

public class UnReadNoticeCount  extends EmptyPlaceholder {

    private int un_read_at_notice_count;
    private int un_read_like_notice_count;
    private int un_read_comment_notice_count;
    /**
     * Returns the mention count itself, not a flag, despite the getter name.
     */
    public int getHas_at_notice() {
        return un_read_at_notice_count;
    }

    public void setHas_at_notice(int has_at_notice) {
        this.un_read_at_notice_count = has_at_notice;
    }

    public int getHas_like_notice() {
        return un_read_like_notice_count;
    }

    public void setHas_like_notice(int has_like_notice) {
        this.un_read_like_notice_count = has_like_notice;
    }

    public int getHas_comment_notice() {
        return un_read_comment_notice_count;
    }

    public void setHas_comment_notice(int has_comment_notice) {
        this.un_read_comment_notice_count = has_comment_notice;
    }


    /**
     * Returns true as soon as one count is positive. For example, at 0, like 0 and comment 2 gives
     * true; negative counts act like zero.
     */
    public boolean hasUnReadMessage(){
        if(getHas_at_notice() > 0 || getHas_comment_notice() > 0 || getHas_like_notice() > 0){
            return true;
        }
        return false;
    }
}
