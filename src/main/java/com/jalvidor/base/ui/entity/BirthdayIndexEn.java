package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

import java.util.List;

/**
 * 生日首页: today's date (solar and lunar), whether new blessings arrived, and the first page of
 * today's birthdays.
 */
public class BirthdayIndexEn extends EmptyPlaceholder {
    private String new_day;
    private String lunar_date;
    private boolean new_bless;
    private List<BirthdayItem> birth_list;

    public String getNewDay() {
        return new_day;
    }

    public String getLunarDate() {
        return lunar_date;
    }

    public boolean isNew_bless() {
        return new_bless;
    }

    /**
     * Null when the body had no list; unlike CourseItem.getPlan, there is no empty default here.
     */
    public List<BirthdayItem> getBirth_list() {
        return birth_list;
    }
}
