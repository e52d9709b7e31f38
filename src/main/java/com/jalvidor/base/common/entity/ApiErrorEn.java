package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

/**
 * The body the server sends with a failed request: its own error code and a message to show.
 */
public class ApiErrorEn extends EmptyPlaceholder {
    public int errorCode;
    public String message;
}
