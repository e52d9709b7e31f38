/*
 * Describes one arranged study item and round-trips it through an Android Parcel. The item has an
 * id, name, image URL and type, a nested PlanIdNameEn plan, two long second counts, several
 * validity strings and eight status flags. writeToParcel and the protected constructor walk the
 * fields in one fixed sequence that differs from the declaration order. guid comes straight after
 * item_type, and plan, though declared fifth, is written and read last. TeachTaskDetailEn carries
 * a list of these entries and rebuilds it through this class's CREATOR.
 */
package com.jalvidor.base.ui.teacher;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.EmptyPlaceholder;

public class StudyArrangeEn extends EmptyPlaceholder implements Parcelable {

    private long item_id;
    private String item_name;
    private String item_img_url;
    private String item_type;
    /**
     * This is the only nested Parcelable among the fields. It is declared here but travels at the
     * very end of the Parcel, after exam_unchecked.
     */
    private PlanIdNameEn plan;
    private String guid;
    private long to_begin_seconds;
    private long to_expire_seconds;
    private boolean is_new;
    private boolean is_elective;
    private boolean is_fail;
    private boolean is_finished;
    private String task_source;
    private boolean is_pass;
    private String valid_status;
    private String valid_time;
    private boolean valid_click;
    private String valid_time_start;
    private String valid_time_end;
    private boolean exam_unchecked;

    /**
     * Reads in lockstep with writeToParcel: a long, three strings, guid, two longs, four flag
     * bytes, task_source, is_pass, two strings, valid_click, two strings, exam_unchecked, then
     * plan. Changing the order on one side only shifts every later field.
     */
    protected StudyArrangeEn(Parcel in) {
        item_id = in.readLong();
        item_name = in.readString();
        item_img_url = in.readString();
        item_type = in.readString();
        guid = in.readString();
        to_begin_seconds = in.readLong();
        to_expire_seconds = in.readLong();
        // Any nonzero byte reads as true. writeToParcel only emits 0 or 1, so is_new set to true
        // is written as 1 and comes back true.
        is_new = in.readByte() != 0;
        is_elective = in.readByte() != 0;
        is_fail = in.readByte() != 0;
        is_finished = in.readByte() != 0;
        task_source = in.readString();
        is_pass = in.readByte() != 0;
        valid_status = in.readString();
        valid_time = in.readString();
        valid_click = in.readByte() != 0;
        valid_time_start = in.readString();
        valid_time_end = in.readString();
        exam_unchecked = in.readByte() != 0;
        // The PlanIdNameEn class loader lets the Parcel resolve the class name that
        // writeParcelable stored before the plan's data. A null plan is written as a null name and
        // reads back as null.
        plan = in.readParcelable(PlanIdNameEn.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(item_id);
        dest.writeString(item_name);
        dest.writeString(item_img_url);
        dest.writeString(item_type);
        dest.writeString(guid);
        dest.writeLong(to_begin_seconds);
        dest.writeLong(to_expire_seconds);
        dest.writeByte((byte) (is_new ? 1 : 0));
        dest.writeByte((byte) (is_elective ? 1 : 0));
        dest.writeByte((byte) (is_fail ? 1 : 0));
        dest.writeByte((byte) (is_finished ? 1 : 0));
        dest.writeString(task_source);
        dest.writeByte((byte) (is_pass ? 1 : 0));
        dest.writeString(valid_status);
        dest.writeString(valid_time);
        dest.writeByte((byte) (valid_click ? 1 : 0));
        dest.writeString(valid_time_start);
        dest.writeString(valid_time_end);
        dest.writeByte((byte) (exam_unchecked ? 1 : 0));
        // Passes the same flags on to the nested plan. Writing the plan last keeps it aligned with
        // the final read in the constructor.
        dest.writeParcelable(plan, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StudyArrangeEn> CREATOR = new Creator<StudyArrangeEn>() {
        @Override
        public StudyArrangeEn createFromParcel(Parcel in) {
            return new StudyArrangeEn(in);
        }

        @Override
        public StudyArrangeEn[] newArray(int size) {
            return new StudyArrangeEn[size];
        }
    };

    public long getItem_id() {
        return item_id;
    }

    public void setItem_id(long item_id) {
        this.item_id = item_id;
    }

    public String getItem_name() {
        return item_name;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    public String getItem_img_url() {
        return item_img_url;
    }

    public void setItem_img_url(String item_img_url) {
        this.item_img_url = item_img_url;
    }

    public String getItem_type() {
        return item_type;
    }

    public void setItem_type(String item_type) {
        this.item_type = item_type;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public long getTo_begin_seconds() {
        return to_begin_seconds;
    }

    public void setTo_begin_seconds(long to_begin_seconds) {
        this.to_begin_seconds = to_begin_seconds;
    }

    public long getTo_expire_seconds() {
        return to_expire_seconds;
    }

    public void setTo_expire_seconds(long to_expire_seconds) {
        this.to_expire_seconds = to_expire_seconds;
    }

    /**
     * Getters for is_new, is_elective, is_fail, is_finished and is_pass reuse the field name as
     * the method name. valid_click and exam_unchecked use the isX form instead.
     */
    public boolean is_new() {
        return is_new;
    }

    public void setIs_new(boolean is_new) {
        this.is_new = is_new;
    }

    public boolean is_elective() {
        return is_elective;
    }

    public void setIs_elective(boolean is_elective) {
        this.is_elective = is_elective;
    }

    public boolean is_fail() {
        return is_fail;
    }

    public void setIs_fail(boolean is_fail) {
        this.is_fail = is_fail;
    }

    public boolean is_finished() {
        return is_finished;
    }

    public void setIs_finished(boolean is_finished) {
        this.is_finished = is_finished;
    }

    public String getTask_source() {
        return task_source;
    }

    public void setTask_source(String task_source) {
        this.task_source = task_source;
    }

    public boolean is_pass() {
        return is_pass;
    }

    public void setIs_pass(boolean is_pass) {
        this.is_pass = is_pass;
    }

    public String getValid_status() {
        return valid_status;
    }

    public void setValid_status(String valid_status) {
        this.valid_status = valid_status;
    }

    public String getValid_time() {
        return valid_time;
    }

    public void setValid_time(String valid_time) {
        this.valid_time = valid_time;
    }

    public boolean isValid_click() {
        return valid_click;
    }

    public void setValid_click(boolean valid_click) {
        this.valid_click = valid_click;
    }

    public String getValid_time_start() {
        return valid_time_start;
    }

    public void setValid_time_start(String valid_time_start) {
        this.valid_time_start = valid_time_start;
    }

    public String getValid_time_end() {
        return valid_time_end;
    }

    public void setValid_time_end(String valid_time_end) {
        this.valid_time_end = valid_time_end;
    }

    public boolean isExam_unchecked() {
        return exam_unchecked;
    }

    public void setExam_unchecked(boolean exam_unchecked) {
        this.exam_unchecked = exam_unchecked;
    }

    public PlanIdNameEn getPlan() {
        return plan;
    }

    public void setPlan(PlanIdNameEn plan) {
        this.plan = plan;
    }
}
