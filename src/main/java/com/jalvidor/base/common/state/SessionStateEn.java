package com.jalvidor.base.common.state;

import com.jalvidor.base.common.db.session.SessionLength;

/**
 * One piece of app usage for a user: when it happened, whether it opened a new session and how
 * many seconds of online time it adds. usage holds the day's record it was merged into, once
 * UsageRecordDao has built it.
 */
public class SessionStateEn {
    public String userId;
    /**
     * true when this piece starts a session, so the day's active count goes up by one.
     */
    public boolean newSession;
    /**
     * Time of the usage in ms since the epoch; its day picks the record.
     */
    public long time;
    /**
     * Online time in seconds.
     */
    public long onlineTime;
    /**
     * null until UsageRecordDao merges this piece into the day's record.
     */
    public SessionLength usage;

    public SessionStateEn(String userId, boolean newSession, long time, long onlineTime) {
        this.userId = userId;
        this.newSession = newSession;
        // The day this falls on picks the record, so a session that crosses midnight is split, as
        // BusinessError does.
        this.time = time;
        // Seconds, while time is in ms: 60000 ms of usage adds onlineTime 60.
        this.onlineTime = onlineTime;
    }

    @Override
    public String toString() {
        return "SessionStateEn{userId=" + userId + ", newSession=" + newSession + ", time=" + time
                + ", onlineTime=" + onlineTime + "}";
    }
}
