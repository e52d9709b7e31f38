/*
 * Holds a course label's id, name and kind behind getters and setters and carries it between
 * components as a Parcelable. The Parcel constructor reads id, name and classification in the same
 * order writeToParcel writes them.
 */
package com.jalvidor.base.ui.course.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.EmptyPlaceholder;

/**
 * 课程标签. classification names the label's kind: "industry", "post" or "experience".
 */
public class CourseLabelEn extends EmptyPlaceholder implements Parcelable {
    private long id;
    private String name;
    private String classification;

    public CourseLabelEn() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getClassification() {
        return classification;
    }

    public void setClassification(String classification) {
        this.classification = classification;
    }

    /**
     * The order must match writeToParcel: one long, then two strings; a mismatch would put the
     * name's data into the wrong field.
     */
    protected CourseLabelEn(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.classification = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.classification);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The platform uses this to rebuild labels from a Parcel; newArray serves typed array
     * creation.
     */
    public static final Creator<CourseLabelEn> CREATOR = new Creator<CourseLabelEn>() {
        @Override
        public CourseLabelEn createFromParcel(Parcel source) {
            return new CourseLabelEn(source);
        }

        @Override
        public CourseLabelEn[] newArray(int size) {
            return new CourseLabelEn[size];
        }
    };
}
