/*
 * Holds one user's evaluation of a course and carries it as a Parcelable. Its fields are the
 * author's id, name, avatar URL and department, the score, the text, the time, and a flag for
 * whether it is the viewer's own. Unparceling goes through a protected constructor that reads
 * every field, and CREATOR simply calls it. The public no-arg constructor leaves everything at its
 * default for other callers.
 */
package com.jalvidor.base.ui.course.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.EmptyPlaceholder;

/**
 * 评价实体
 */

public class CourseEvaluateEn extends EmptyPlaceholder implements Parcelable {

    /**
     * biz_id is a long written with writeLong, so ids beyond the int range survive the round trip.
     */
    private long biz_id;
    private String user_id;
    private String user_name;
    private String user_head_url;
    private String user_dept_name;
    private float user_score;
    private String content;
    /**
     * evaluation_time is kept as a String; no parsing or format is applied to it here.
     */
    private String evaluation_time;
    private boolean is_my_evaluation;

    public long getBiz_id() {
        return biz_id;
    }

    public void setBiz_id(long biz_id) {
        this.biz_id = biz_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_head_url() {
        return user_head_url;
    }

    public void setUser_head_url(String user_head_url) {
        this.user_head_url = user_head_url;
    }

    public String getUser_dept_name() {
        return user_dept_name;
    }

    public void setUser_dept_name(String user_dept_name) {
        this.user_dept_name = user_dept_name;
    }

    public float getUser_score() {
        return user_score;
    }

    public void setUser_score(float user_score) {
        this.user_score = user_score;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getEvaluation_time() {
        return evaluation_time;
    }

    public void setEvaluation_time(String evaluation_time) {
        this.evaluation_time = evaluation_time;
    }

    /**
     * This is the only getter for the flag, and it shares the field's name.
     */
    public boolean is_my_evaluation() {
        return is_my_evaluation;
    }

    public void setIs_my_evaluation(boolean is_my_evaluation) {
        this.is_my_evaluation = is_my_evaluation;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.biz_id);
        dest.writeString(this.user_id);
        dest.writeString(this.user_name);
        dest.writeString(this.user_head_url);
        dest.writeString(this.user_dept_name);
        dest.writeFloat(this.user_score);
        dest.writeString(this.content);
        dest.writeString(this.evaluation_time);
        // The flag is written as a single byte, 1 or 0, whereas CourseChapterNodeEn and
        // CourseInfoEn write booleans as an int.
        dest.writeByte(this.is_my_evaluation ? (byte) 1 : (byte) 0);
    }

    /**
     * Leaves the strings null, the numbers 0 and the flag false until the setters fill them.
     */
    public CourseEvaluateEn() {
    }

    protected CourseEvaluateEn(Parcel in) {
        this.biz_id = in.readLong();
        this.user_id = in.readString();
        this.user_name = in.readString();
        this.user_head_url = in.readString();
        this.user_dept_name = in.readString();
        this.user_score = in.readFloat();
        this.content = in.readString();
        this.evaluation_time = in.readString();
        // Any nonzero byte counts as true, so the 1 written for true reads back as true.
        this.is_my_evaluation = in.readByte() != 0;
    }

    public static final Parcelable.Creator<CourseEvaluateEn> CREATOR = new Parcelable.Creator<CourseEvaluateEn>() {
        @Override
        public CourseEvaluateEn createFromParcel(Parcel source) {
            // Delegates all reading to the Parcel constructor, which must stay in step with
            // writeToParcel.
            return new CourseEvaluateEn(source);
        }

        @Override
        public CourseEvaluateEn[] newArray(int size) {
            return new CourseEvaluateEn[size];
        }
    };
}
