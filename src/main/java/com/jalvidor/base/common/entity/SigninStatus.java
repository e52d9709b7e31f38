package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

/**
 * Whether the user has already signed in today (account/isTodaySignin).
 */
public class SigninStatus extends EmptyPlaceholder {
    /**
     * Named after the response key; true once today's sign-in is recorded.
     */
    public boolean is_signin;
}
