package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

/**
 * The page of the study plan list asked for (studyArrange/more/list body): page index from 1,
 * page size, sort key, task type and classification (0 for all).
 */
public class PageInfo extends EmptyPlaceholder {
    public int index;
    public int size;
    public String sort;
    public String type;
    public long classification_id;

    /**
     * Leaves index at 0, below the first page 1, so set index before sending.
     */
    public PageInfo() {
    }

    public PageInfo(int index, int size, String sort, String type, long classification_id) {
        this.index = index;
        this.size = size;
        this.sort = sort;
        this.type = type;
        this.classification_id = classification_id;
    }
}
