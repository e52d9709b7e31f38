/*
 * Serializable holder of a mentioned user's id and name, with camelCase accessors over snake_case
 * fields.
 */
package com.jalvidor.base.ui.moment.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

import java.io.Serializable;

/**
 * A user mentioned (@) in a post or comment.
 */
public class MentionUserEn extends EmptyPlaceholder implements Serializable {
    /**
     * A fixed serialVersionUID keeps earlier serialized instances readable while the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private String user_id;
    private String user_name;

    public String getUserId() {
        return user_id;
    }

    public void setUserId(String userId) {
        this.user_id = userId;
    }

    public String getUserName() {
        return user_name;
    }

    public void setUserName(String userName) {
        this.user_name = userName;
    }
}
