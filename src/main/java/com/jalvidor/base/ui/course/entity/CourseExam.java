/*
 * Carries an exam's id and name as a Parcelable. The only constructor takes a Parcel, so outside
 * this package and its subclasses, instances come from CREATOR.
 */
package com.jalvidor.base.ui.course.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.EmptyPlaceholder;

public class CourseExam extends EmptyPlaceholder implements Parcelable {
    public long id;
    public String name;


    /**
     * Reads id then name, the same order writeToParcel writes them.
     */
    protected CourseExam(Parcel in) {
        id = in.readLong();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CourseExam> CREATOR = new Creator<CourseExam>() {
        @Override
        public CourseExam createFromParcel(Parcel in) {
            return new CourseExam(in);
        }

        @Override
        public CourseExam[] newArray(int size) {
            return new CourseExam[size];
        }
    };
}
