package com.jalvidor.base.ui.entity;

import android.os.Parcel;

import com.jalvidor.base.base.EmptyPlaceholder;

/**
 * 有效期与学习状态: the validity window and study state shared by courses, exams and tasks.
 * valid_status is "valid", "invalid" or "notStarted"; valid_time is the text shown for it.
 */
public class ValidEn extends EmptyPlaceholder {
    public boolean is_unchecked;
    public boolean exam_unchecked; // 考试待批阅
    public boolean is_pass;
    public boolean is_finished;
    public String valid_status;
    public String valid_time;
    public boolean valid_click; // 过期后是否仍可点击
    public String valid_time_start;
    public String valid_time_end;

    public ValidEn() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected ValidEn(Parcel in) {
        // Booleans are one byte each, and any non-zero byte reads as true.
        this.is_unchecked = in.readByte() != 0;
        this.exam_unchecked = in.readByte() != 0;
        this.is_pass = in.readByte() != 0;
        this.is_finished = in.readByte() != 0;
        this.valid_status = in.readString();
        this.valid_time = in.readString();
        this.valid_click = in.readByte() != 0;
        this.valid_time_start = in.readString();
        this.valid_time_end = in.readString();
    }

    /**
     * Not an override, since ValidEn is not Parcelable itself. Parcelable subclasses call this
     * first and read the fields back through ValidEn(Parcel) in the same order.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.is_unchecked ? (byte) 1 : (byte) 0);
        dest.writeByte(this.exam_unchecked ? (byte) 1 : (byte) 0);
        dest.writeByte(this.is_pass ? (byte) 1 : (byte) 0);
        dest.writeByte(this.is_finished ? (byte) 1 : (byte) 0);
        dest.writeString(this.valid_status);
        dest.writeString(this.valid_time);
        dest.writeByte(this.valid_click ? (byte) 1 : (byte) 0);
        dest.writeString(this.valid_time_start);
        dest.writeString(this.valid_time_end);
    }
}
