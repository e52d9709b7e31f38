/*
 * Holds an upload's long id, a list of result strings and a message.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

import java.util.ArrayList;

public class UploadResult extends EmptyPlaceholder {

    public long id;
    public ArrayList<String> data;

    public String message;
}
