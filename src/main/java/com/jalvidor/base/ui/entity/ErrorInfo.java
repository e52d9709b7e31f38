package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

/**
 * The error body of a refused sign-in: the server's error code, and in data a status code that
 * goes with it.
 */
public class ErrorInfo extends EmptyPlaceholder {
    public int errorCode;
    /**
     * A status code, not a payload; read it together with errorCode.
     */
    public int data;
}
