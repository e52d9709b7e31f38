package com.jalvidor.base.common.entity;

import android.content.Context;

/**
 * The signed-in user under the name the topic group screen uses; it holds the same data as
 * UserInfo2.
 */
public class CurrentUserInfo extends UserInfo2 {

    /**
     * A copy of the signed-in user (see UserInfo2.getInstance).
     */
    public static CurrentUserInfo getInstance(Context context) {
        return copyOf(context, CurrentUserInfo.class);
    }
}
