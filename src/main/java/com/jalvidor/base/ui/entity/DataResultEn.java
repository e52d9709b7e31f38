package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

import java.util.List;

/**
 * The body of a refused topic: data lists the words the server will not accept.
 */
public class DataResultEn extends EmptyPlaceholder {
    private List<String> data;

    /**
     * Null, not empty, when the body carried no list.
     */
    public List<String> getData() {
        return data;
    }
}
