/*
 * Holds a ticket, alias, tenant id and a flag saying the password needs changing.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

public class LoginInfo extends EmptyPlaceholder {
    public String ticket;
    public String alias;
    public String tenantId;
    public boolean needToChangePwd;
}
