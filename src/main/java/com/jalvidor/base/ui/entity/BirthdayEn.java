package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

/**
 * A person who sent the user a birthday blessing.
 */
public class BirthdayEn extends EmptyPlaceholder {
    /**
     * A long, unlike the int staff ids of BirthdayItem and BirthdayBlessEn.
     */
    public long id;
    public String staff_name;
    public String dept_name;
    public String header_url;
}
