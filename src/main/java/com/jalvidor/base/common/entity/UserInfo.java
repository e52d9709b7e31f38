package com.jalvidor.base.common.entity;

import android.content.Context;

/**
 * The signed-in user under the name the mall and topic screens use; it holds the same data as
 * UserInfo2.
 */
public class UserInfo extends UserInfo2 {

    /**
     * A copy of the signed-in user (see UserInfo2.getInstance).
     */
    public static UserInfo getInstance(Context context) {
        // The copy goes through JSON, so changes to the returned object don't reach the cached or
        // stored user.
        return copyOf(context, UserInfo.class);
    }
}
