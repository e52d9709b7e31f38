package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

import java.util.Calendar;

/**
 * 直播: a live class in the live lists. type is "live", "open", "meeting" or "inspection";
 * begin_time is in milliseconds.
 */
public class LiveEn extends EmptyPlaceholder {
    private long id;
    private String name;
    private String img;
    private String type;
    private String lecture;
    private boolean has_study;
    public long begin_time;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public String getType() {
        return type;
    }

    public String getLecture() {
        return lecture;
    }

    public boolean isHas_study() {
        return has_study;
    }

    /**
     * Day of the month the live class begins on, in the device's time zone.
     */
    public int getDay() {
        return beginCalendar().get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Month (1 to 12) the live class begins in, in the device's time zone.
     */
    public int getMonth() {
        // Calendar.MONTH counts from 0, hence the + 1.
        return beginCalendar().get(Calendar.MONTH) + 1;
    }

    /**
     * Calendar.getInstance uses the device's default zone, so one begin_time can fall on different
     * days on different devices; e.g. 23:30 UTC on the 5th is the 6th in UTC+8.
     */
    private Calendar beginCalendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(begin_time);
        return calendar;
    }
}
