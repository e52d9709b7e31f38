/*
 * Holds one search-box history entry as two strings: the searched word and its time.
 */
package com.jalvidor.base.ui.lg.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

import java.io.Serializable;

/**
 * 搜索框搜索记录
 *
 */

public class SearchWordEn extends EmptyPlaceholder implements Serializable {
    private static final long serialVersionUID = 1L;
    public String wordStr;
    public String timeStr;

}
