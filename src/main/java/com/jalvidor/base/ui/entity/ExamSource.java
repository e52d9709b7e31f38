/*
 * The course or plan an exam belongs to, made of two ids, a name and a type string, carried
 * through a Parcel in the fixed order id, plan_id, name, type. It defines three string constants,
 * plan, course and solution, but the code here never compares type against them.
 */
package com.jalvidor.base.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.EmptyPlaceholder;

/**
 * 考试所属课程或计划
 *
 */
public class ExamSource extends EmptyPlaceholder implements Parcelable {

    public static final String PLAN = "plan";
    public static final String COURSE = "course";
    public static final String SOLUTION = "solution";

    public long id;
    public long plan_id;
    public String name;
    public String type;

    public ExamSource() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The two longs are written before the two strings; the Parcel constructor must read them
        // in exactly this order.
        dest.writeLong(this.id);
        dest.writeLong(this.plan_id);
        dest.writeString(this.name);
        dest.writeString(this.type);
    }

    protected ExamSource(Parcel in) {
        this.id = in.readLong();
        this.plan_id = in.readLong();
        this.name = in.readString();
        this.type = in.readString();
    }

    public static final Creator<ExamSource> CREATOR = new Creator<ExamSource>() {
        @Override
        public ExamSource createFromParcel(Parcel source) {
            return new ExamSource(source);
        }

        @Override
        public ExamSource[] newArray(int size) {
            return new ExamSource[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
