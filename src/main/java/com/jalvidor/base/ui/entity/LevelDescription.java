package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

/**
 * 等级说明: a level, the experience it starts at and the experience needed to reach the next one
 * (null for the top level).
 */
public class LevelDescription extends EmptyPlaceholder {
    public int item_id;
    public String level_name;
    public long start_exp;
    /**
     * Integer rather than int so the top level can hold null; unboxing that null throws.
     */
    public Integer upgrade_need_exp;
}
