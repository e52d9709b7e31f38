/*
 * Holds a message text with its id and a list of string data items.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

import java.util.ArrayList;

public class NotifyMessage extends EmptyPlaceholder {

    public long id;
    public String message;
    public ArrayList<String> data;
}
