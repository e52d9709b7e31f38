package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

/**
 * 邮箱绑定结果: the e-mail address bound to the account once its confirmation link was opened,
 * empty while the binding waits for it.
 */
public class BindEmailResult extends EmptyPlaceholder {
    public String binded_email;
}
