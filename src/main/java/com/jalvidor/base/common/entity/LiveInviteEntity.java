/*
 * Builds a live-session invite: user_id is filled from the current user when the object is
 * constructed, and create_time is stamped at the same moment.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.base.EmptyPlaceholder;
import com.jalvidor.base.common.util.PreferenceHelper;

public class LiveInviteEntity extends EmptyPlaceholder {
    public String user_id;
    public String invitee_id;
    public String live_start_time;
    // local time corrected by the stored server time offset
    public String create_time = String.valueOf(System.currentTimeMillis() + PreferenceHelper.getInstance().getLong("sync_timestamp"));
    public int message_type;
    public String record_id;
    public String user_name;
    public String user_id_sdk;

    /**
     * Field initialisers run before this body, so create_time is already set; with a clock of
     * 1000000 ms and a stored sync_timestamp of 2000, it becomes "1002000".
     */
    public LiveInviteEntity(){
        // user_id is taken from the UserInfo2 instance for the application and overwrites whatever
        // the field held.
        user_id = UserInfo2.getInstance(ElnApplication.getInstance()).user_id;
    }
}
