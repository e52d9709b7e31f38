/*
 * Parcelable record of one course history entry; writeToParcel and the Parcel constructor move the
 * same fields in the same order, and the CREATOR rebuilds instances from that stream.
 */
package com.jalvidor.base.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CourseHistoryEn extends ValidEn implements Parcelable {
    public long id;
    public long task_id;
    public String task_type;
    public String name;
    public String thumbnail_url;
    public String view_time;
    public boolean is_elective;
    private Plan plan;
    /**
     * A missing plan is replaced by an empty Plan on first access, so callers never get null from
     * this getter, though the field itself may still be null before then.
     */
    public Plan getPlan() {
        if (null == plan) {
            plan = new Plan();
        }
        return plan;
    }
    public void setPlan(Plan plan) {
        this.plan = plan;
    }
    public String solution_id;

    public boolean isCheck;
    public String solutionId;


    public CourseHistoryEn() {
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeLong(this.task_id);
        dest.writeString(this.task_type);
        dest.writeString(this.name);
        dest.writeString(this.thumbnail_url);
        dest.writeString(this.view_time);
        // Each boolean is stored as one byte, 1 or 0, and is read back as true for any nonzero
        // byte.
        dest.writeByte(this.is_elective ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isCheck ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.plan, 0);
    }


    protected CourseHistoryEn(Parcel in) {
        this.id = in.readLong();
        this.task_id = in.readLong();
        this.task_type = in.readString();
        this.name = in.readString();
        this.thumbnail_url = in.readString();
        this.view_time = in.readString();
        this.is_elective = in.readByte() != 0;
        this.isCheck = in.readByte() != 0;
        // Plan's class loader is passed so that the nested Parcelable can be resolved; a null plan
        // written here is read back as null.
        this.plan = in.readParcelable(Plan.class.getClassLoader());
    }

    public static final Creator<CourseHistoryEn> CREATOR = new Creator<CourseHistoryEn>() {
        @Override
        public CourseHistoryEn createFromParcel(Parcel source) {
            return new CourseHistoryEn(source);
        }

        @Override
        public CourseHistoryEn[] newArray(int size) {
            return new CourseHistoryEn[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }


}
