package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

/**
 * 部门: a department whose micro-blog posts can be followed.
 * state is the follow state the server knows (0 not followed, 2 followed); stateUI is the state a
 * pending follow request is moving to, -1 when no request is pending.
 */
public class Department extends EmptyPlaceholder {
    public int id;
    public String name;
    public int state;
    public int stateUI = -1;
    public boolean has_subdivision; // 是否有下级部门
}
