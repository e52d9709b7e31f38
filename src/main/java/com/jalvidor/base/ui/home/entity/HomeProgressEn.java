/*
 * Holds a named learning-progress count, current out of total, through public fields mirrored by
 * plain getters and setters. Nothing here keeps current within 0 to total or guards against a zero
 * total.
 */
package com.jalvidor.base.ui.home.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

/**
 * 学习进度
 */
public class HomeProgressEn extends EmptyPlaceholder {

    public int progress_current_count;
    public int progress_total_count;
    public String progress_name;

    public int getProgress_total_count() {
        return progress_total_count;
    }

    public void setProgress_total_count(int progress_total_count) {
        this.progress_total_count = progress_total_count;
    }

    public String getProgress_name() {
        return progress_name;
    }

    public void setProgress_name(String progress_name) {
        this.progress_name = progress_name;
    }

    public int getProgress_current_count() {
        return progress_current_count;
    }

    public void setProgress_current_count(int progress_current_count) {
        this.progress_current_count = progress_current_count;
    }
}
