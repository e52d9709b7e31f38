package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

/**
 * One session of a live class series. status is "not_start", "about_to_start", "on_live" or
 * "over"; begin_time is in milliseconds, 0 while not scheduled.
 */
public class LiveCatalogEntity extends EmptyPlaceholder {
    public long id;
    public String name;
    /**
     * Check for 0 before formatting, since 0 means no time is set yet.
     */
    public long begin_time;
    public String lecturer_name;
    public String status;
    public boolean hasRecord;
}
