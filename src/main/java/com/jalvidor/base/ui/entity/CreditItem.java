/*
 * Read-only credit record: the fields have no setters or constructor, so they take their values
 * only from the parsed response.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

/**
 * 学分记录: one credit gained or deducted ("-" in item_credit), with its reason and time.
 */
public class CreditItem extends EmptyPlaceholder {
    private long item_id;
    /**
     * Kept as text, not a number, so a deduction keeps its leading "-"; parse it before summing.
     */
    private String item_credit;
    private String item_remark;
    private String item_reason;
    private String item_time;

    public long getItem_id() {
        return item_id;
    }

    public String getItem_credit() {
        return item_credit;
    }

    public String getItem_remark() {
        return item_remark;
    }

    public String getItem_reason() {
        return item_reason;
    }

    public String getItem_time() {
        return item_time;
    }
}
