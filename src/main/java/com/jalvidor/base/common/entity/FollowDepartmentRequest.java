package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注/取消关注部门 (microblog/follow/department body): the departments to follow and to stop
 * following.
 */
public class FollowDepartmentRequest extends EmptyPlaceholder {
    public List<Integer> follow_ids = new ArrayList<>();
    public List<Integer> unfollow_ids = new ArrayList<>();

    /**
     * Adds the department to the follow list when focus is true, else to the unfollow list.
     */
    public void addFocus(int departmentId, boolean focus) {
        if (focus) {
            follow_ids.add(departmentId);
        } else {
            unfollow_ids.add(departmentId);
        }
    }
}
