package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

/**
 * 生日祝福 request body: the staff member blessed.
 */
public class BirthdayBlessEn extends EmptyPlaceholder {
    public int staff_id;

    /**
     * The only constructor, so every body carries the id of the staff member blessed.
     */
    public BirthdayBlessEn(int staffId) {
        this.staff_id = staffId;
    }
}
