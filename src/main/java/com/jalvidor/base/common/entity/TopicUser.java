/*
 * Holds a user's long id and name, in the same shape as TopicGroupDetail.TopicAdmin.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

public class TopicUser extends EmptyPlaceholder {
    public long userId;

    public String name;
}
