/*
 * Holds a student's id, name and image as three strings and passes them through a Parcel in that
 * order.
 */
package com.jalvidor.base.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.EmptyPlaceholder;

public class StudentEn extends EmptyPlaceholder implements Parcelable {

    public String student_id;
    public String student_name;
    public String student_img;

    public StudentEn() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeToParcel and the Parcel constructor must keep the same order. Because all three
        // values are strings, swapping two writes would silently swap the values, and no type
        // check would catch it.
        dest.writeString(this.student_id);
        dest.writeString(this.student_name);
        dest.writeString(this.student_img);
    }

    protected StudentEn(Parcel in) {
        this.student_id = in.readString();
        this.student_name = in.readString();
        this.student_img = in.readString();
    }

    public static final Creator<StudentEn> CREATOR = new Creator<StudentEn>() {
        @Override
        public StudentEn createFromParcel(Parcel source) {
            return new StudentEn(source);
        }

        @Override
        public StudentEn[] newArray(int size) {
            return new StudentEn[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
