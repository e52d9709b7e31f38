/*
 * Pairs an id with whether it is followed; the only constructor takes both values, so there is no
 * no-arg constructor.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

public class FollowState extends EmptyPlaceholder {
    public long id;
    public boolean is_followed;

    public FollowState(long id, boolean is_followed) {
        this.id = id;
        this.is_followed = is_followed;
    }
}
