package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

/**
 * 经验记录: experience gained by an action.
 */
public class ExpItem extends EmptyPlaceholder {
    public int item_id;
    public String type;
    public String item_name;
    /**
     * Experience gained by this one action, as a whole number.
     */
    public int item_exp;
    public String item_time;
}
