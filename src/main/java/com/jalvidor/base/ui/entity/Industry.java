package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

/**
 * 行业: an industry a live class is tagged with.
 */
public class Industry extends EmptyPlaceholder {
    /**
     * Also listed by LiveDetailEn and LiveUrlEn, so a change here affects both.
     */
    public long id;
    public String name;
}
