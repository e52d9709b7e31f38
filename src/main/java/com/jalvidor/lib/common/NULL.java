package com.jalvidor.lib.common;

/**
 * A non-null stand-in for "no value", for slots where null cannot be told apart from a value that
 * was never set (for example inside the Object[] that managers hand to their observers).
 */
public final class NULL {

    public static final NULL NULL = new NULL();

    private NULL() {
    }

    @Override
    public String toString() {
        return "NULL";
    }
}
