package com.jalvidor.base.common.helper;

import com.jalvidor.base.common.state.SessionStateEn;

/**
 * An upload task of app usage time (see AppForeground). A session that ran over midnight is split
 * into two tasks, the earlier day's one linked ahead of today's through next, and both are
 * uploaded in one go.
 */
public class BusinessError extends SessionStateEn {
    /**
     * true on the part of a split session that belongs to the earlier day.
     */
    public boolean crossDay;
    /**
     * Points from the earlier day's task to today's; null on the last task in the chain.
     */
    public BusinessError next;

    public BusinessError(String userId, boolean newSession, boolean crossDay, long time, long onlineTime) {
        super(userId, newSession, time, onlineTime);
        this.crossDay = crossDay;
    }

    @Override
    public String toString() {
        // Prints only whether next is set, so printing a chain doesn't walk into it.
        return "BusinessError{userId=" + userId + ", newSession=" + newSession + ", crossDay=" + crossDay
                + ", time=" + time + ", onlineTime=" + onlineTime + ", hasNext=" + (next != null) + "}";
    }
}
