package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

/**
 * 报名结果. code 0 accepted (status 0 when the application waits for review), 1 pending,
 * 2 full, 3 outside the application period, 4 not allowed.
 */
public class TrainApplyEn extends EmptyPlaceholder {
    public int code;
    /**
     * Read only when code is 0, where 0 means the application awaits review.
     */
    public int status;
}
