/*
 * Read-only gold record with every field, even the id and amount, held as a String and exposed
 * only through getters.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

/**
 * 金币记录: gold gained or spent ("-" in item_gold) by an action.
 */
public class GoldItem extends EmptyPlaceholder {
    private String item_id;
    private String type;
    private String item_name;
    /**
     * Signed text: a spend begins with "-", so parse it before summing amounts.
     */
    private String item_gold;
    private String item_time;

    public String getItem_id() {
        return item_id;
    }

    public String getType() {
        return type;
    }

    public String getItem_name() {
        return item_name;
    }

    public String getItem_gold() {
        return item_gold;
    }

    public String getItem_time() {
        return item_time;
    }
}
