/*
 * A training class travels between Android components as a Parcel. Its protected constructor reads
 * the fields in the exact order writeToParcel writes them, and CREATOR calls that constructor when
 * the object is unparcelled. Each course goes through TrainingCourseItem in the same way, and each
 * course hands its chapter nodes on to CourseChapterNodeEn.CREATOR. isCanApply is the only logic:
 * it compares the approved count with the limit.
 */
package com.jalvidor.base.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.ui.course.entity.CourseChapterNodeEn;

import java.util.ArrayList;

/**
 * 培训班: a training class (plan) with its courses. plan_type 1 needs an application
 * (apply_status 3 once accepted); training_status 0 not open, 1 in progress, 2 finished.
 * Parcel order: the inherited ValidEn fields first, then the fields below in declaration order.
 */
public class TrainingCourseEn extends ValidEn implements Parcelable {
    public String plan_id;
    public String name;
    public String img_url;
    public String description;
    public ArrayList<String> tags;
    public int plan_type;
    public int status; // 1 once the class can be evaluated
    public int training_status;
    public String training_start_time;
    public String training_end_time;
    public int apply_status;
    public int apply_is_expire; // 1 when the application period is over
    public String apply_end_time;
    public int limit_num; // 0 for no limit
    public int apply_num;
    public int audit_num;
    public float evaluation_score;
    public int evaluation_status; // 0 while the user has not evaluated
    public String gold;
    public String exp;
    public String principal;
    public String principal_phone;
    public boolean watermark_enable;
    public ArrayList<TrainingCourseItem> training_courses;

    public TrainingCourseEn() {
    }

    /**
     * An application is still possible while the approved number is below the limit, or when the
     * class has no limit.
     */
    public boolean isCanApply() {
        // Example: limit_num 30 with audit_num 29 gives true, and audit_num 30 gives false. A
        // limit of 0, or a negative one, gives true whatever the counts. apply_num takes no part
        // in the result.
        return limit_num <= 0 || audit_num < limit_num;
    }

    protected TrainingCourseEn(Parcel in) {
        // ValidEn wrote its fields first, so they must be read first. Any change in read order, or
        // any field added on only one side, shifts every later read and corrupts the object.
        super(in);
        plan_id = in.readString();
        name = in.readString();
        img_url = in.readString();
        description = in.readString();
        // Pairs with writeStringList; a list written as null comes back as null rather than as an
        // empty list.
        tags = in.createStringArrayList();
        plan_type = in.readInt();
        status = in.readInt();
        training_status = in.readInt();
        training_start_time = in.readString();
        training_end_time = in.readString();
        apply_status = in.readInt();
        apply_is_expire = in.readInt();
        apply_end_time = in.readString();
        limit_num = in.readInt();
        apply_num = in.readInt();
        audit_num = in.readInt();
        evaluation_score = in.readFloat();
        evaluation_status = in.readInt();
        gold = in.readString();
        exp = in.readString();
        principal = in.readString();
        principal_phone = in.readString();
        // A boolean travels as one byte; any nonzero byte reads as true.
        watermark_enable = in.readByte() != 0;
        // Pairs with writeTypedList below; each course is rebuilt through
        // TrainingCourseItem.CREATOR, in list order.
        training_courses = in.createTypedArrayList(TrainingCourseItem.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields go first, matching the order in which the Parcel constructor reads
        // them.
        super.writeToParcel(dest, flags);
        dest.writeString(plan_id);
        dest.writeString(name);
        dest.writeString(img_url);
        dest.writeString(description);
        dest.writeStringList(tags);
        dest.writeInt(plan_type);
        dest.writeInt(status);
        dest.writeInt(training_status);
        dest.writeString(training_start_time);
        dest.writeString(training_end_time);
        dest.writeInt(apply_status);
        dest.writeInt(apply_is_expire);
        dest.writeString(apply_end_time);
        dest.writeInt(limit_num);
        dest.writeInt(apply_num);
        dest.writeInt(audit_num);
        dest.writeFloat(evaluation_score);
        dest.writeInt(evaluation_status);
        dest.writeString(gold);
        dest.writeString(exp);
        dest.writeString(principal);
        dest.writeString(principal_phone);
        // Written as 1 or 0, to match the readByte() != 0 on the reading side.
        dest.writeByte(watermark_enable ? (byte) 1 : (byte) 0);
        dest.writeTypedList(training_courses);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Android finds this public static final field by the name CREATOR when it unparcels the
     * class. Without it, reading the class from a Parcel fails.
     */
    public static final Creator<TrainingCourseEn> CREATOR = new Creator<TrainingCourseEn>() {
        @Override
        public TrainingCourseEn createFromParcel(Parcel in) {
            return new TrainingCourseEn(in);
        }

        @Override
        public TrainingCourseEn[] newArray(int size) {
            return new TrainingCourseEn[size];
        }
    };

    /**
     * 培训课程: one course (node) of the class. status 0/1 not yet signed in, 2 signed in,
     * 3 can be evaluated, 4 evaluated; training_status as for the class.
     */
    public static class TrainingCourseItem implements Parcelable {
        /**
         * Does not extend ValidEn, so its parcel starts directly with course_id and has no parent
         * fields in front of it.
         */
        public long course_id;
        public String name;
        public String lecturer;
        public String address;
        public String training_start_time;
        public String training_end_time;
        public int training_status;
        public int status;
        /**
         * Credit is a double, so it can carry fractions; it is written with writeDouble and read
         * with readDouble.
         */
        public double credit;
        public String signing_id;
        public ArrayList<CourseChapterNodeEn> chapter_nodes;

        public TrainingCourseItem() {
        }

        protected TrainingCourseItem(Parcel in) {
            course_id = in.readLong();
            name = in.readString();
            lecturer = in.readString();
            address = in.readString();
            training_start_time = in.readString();
            training_end_time = in.readString();
            training_status = in.readInt();
            status = in.readInt();
            credit = in.readDouble();
            signing_id = in.readString();
            // How chapter nodes are laid out is decided by CourseChapterNodeEn, so a change there
            // changes what this list reads.
            chapter_nodes = in.createTypedArrayList(CourseChapterNodeEn.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order here must stay in step with the Parcel constructor above, field for field.
            dest.writeLong(course_id);
            dest.writeString(name);
            dest.writeString(lecturer);
            dest.writeString(address);
            dest.writeString(training_start_time);
            dest.writeString(training_end_time);
            dest.writeInt(training_status);
            dest.writeInt(status);
            dest.writeDouble(credit);
            dest.writeString(signing_id);
            dest.writeTypedList(chapter_nodes);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<TrainingCourseItem> CREATOR = new Creator<TrainingCourseItem>() {
            @Override
            public TrainingCourseItem createFromParcel(Parcel in) {
                return new TrainingCourseItem(in);
            }

            @Override
            public TrainingCourseItem[] newArray(int size) {
                return new TrainingCourseItem[size];
            }
        };
    }
}
