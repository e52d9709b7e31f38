/*
 * Request body holding the old and new password for a password change, both set by its only
 * constructor.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

/**
 * 修改密码 request body (account/changePass).
 */
public class PasswordChange extends EmptyPlaceholder {
    public String old_pass;
    public String new_pass;

    public PasswordChange(String oldPass, String newPass) {
        this.old_pass = oldPass;
        this.new_pass = newPass;
    }
}
