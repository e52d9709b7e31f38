package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

/**
 * 邀请回答 request body: the question and the user ids invited to answer it.
 */
public class LgInviteRequest extends EmptyPlaceholder {
    public long question_id;
    /**
     * User ids go as strings, although question_id is a number.
     */
    public String[] receivers;
}
