/*
 * Holds a single integer badge count and has no other members.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

public class BadgeCount extends EmptyPlaceholder {
    public int badge;
}
