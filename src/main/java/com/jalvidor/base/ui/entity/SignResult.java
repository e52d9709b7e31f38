package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

/**
 * 签到结果. code 0 signed in (status is the node's new status), 1 not started yet (start_time
 * and end_time give the window), 2 outside the time window, 3 outside the place (address).
 */
public class SignResult extends EmptyPlaceholder {
    /**
     * Read code first: status carries the node's new status only when code is 0.
     */
    public int code;
    public int status;
    public String start_time;
    public String end_time;
    public String address;
    public String message;
}
