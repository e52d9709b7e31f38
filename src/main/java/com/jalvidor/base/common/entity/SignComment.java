/*
 * Holds a comment and its sign string, both public and set by the constructor.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

public class SignComment extends EmptyPlaceholder{
    public SignComment(String comment, String sign){
        this.comment = comment;
        this.sign = sign;
    }
    public String comment;
    public String sign;
}
