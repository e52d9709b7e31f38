package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

/**
 * 公告: a notice; read_status is 0 while unread, 1 once read.
 */
public class Announcement extends EmptyPlaceholder {
    public int item_id;
    public String title;
    public String content_text;
    public String begin_time;
    /**
     * An int, not a boolean: compare with 0 or 1 rather than testing for nonzero.
     */
    public int read_status;
}
