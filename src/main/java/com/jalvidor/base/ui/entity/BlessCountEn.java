package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

/**
 * The blessings received on one past birthday: the date ("yyyy-MM-dd"), its lunar text and the
 * count.
 */
public class BlessCountEn extends EmptyPlaceholder {
    public String new_date;
    public String lunar_date;
    /**
     * Counts only the blessings of the one birthday in new_date.
     */
    public int count;
}
