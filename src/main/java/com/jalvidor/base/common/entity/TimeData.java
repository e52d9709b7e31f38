/*
 * Pairs a time string with a long millisecond value; nothing here keeps the two consistent.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

public class TimeData extends EmptyPlaceholder {
    public String dataStr;
    public long milliseconds;

}
