package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

/**
 * 今日寿星: a colleague whose birthday is today, with the blessings received and whether the
 * user has blessed them.
 */
public class BirthdayItem extends EmptyPlaceholder {
    public int staff_id;
    public String staff_name;
    public String dept_name;
    public String header_url;
    /**
     * A plain field: blessing someone changes it only if the caller sets it.
     */
    public int blessing_count;
    public boolean has_blessed;
}
