/*
 * Bundles a user_name and header_url with a list of StudyArrangeEn entries and round-trips them
 * through a Parcel, strings first and then the list. Each list element goes through
 * StudyArrangeEn's own parcel methods, so the plan nested inside each entry travels as well.
 */
package com.jalvidor.base.ui.teacher;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.EmptyPlaceholder;

import java.util.List;

public class TeachTaskDetailEn extends EmptyPlaceholder implements Parcelable {

    private String user_name;
    private String header_url;
    private List<StudyArrangeEn> task_info;

    protected TeachTaskDetailEn(Parcel in) {
        user_name = in.readString();
        header_url = in.readString();
        // Depends on StudyArrangeEn.CREATOR reading each element in the order
        // StudyArrangeEn.writeToParcel wrote it. A null list stays null, and an empty list comes
        // back empty.
        task_info = in.createTypedArrayList(StudyArrangeEn.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(user_name);
        dest.writeString(header_url);
        // Writes the element count followed by each entry's full field sequence, plan included.
        dest.writeTypedList(task_info);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TeachTaskDetailEn> CREATOR = new Creator<TeachTaskDetailEn>() {
        @Override
        public TeachTaskDetailEn createFromParcel(Parcel in) {
            return new TeachTaskDetailEn(in);
        }

        @Override
        public TeachTaskDetailEn[] newArray(int size) {
            return new TeachTaskDetailEn[size];
        }
    };

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getHeader_url() {
        return header_url;
    }

    public void setHeader_url(String header_url) {
        this.header_url = header_url;
    }

    public List<StudyArrangeEn> getTask_info() {
        return task_info;
    }

    public void setTask_info(List<StudyArrangeEn> task_info) {
        this.task_info = task_info;
    }
}
