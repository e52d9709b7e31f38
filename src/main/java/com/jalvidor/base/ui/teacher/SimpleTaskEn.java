/*
 * Carries a long task_id and a task_type string across Parcels. writeToParcel writes the long
 * first and then the string, and the protected constructor reads them back in that order.
 */
package com.jalvidor.base.ui.teacher;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.EmptyPlaceholder;

public class SimpleTaskEn extends EmptyPlaceholder implements Parcelable {

    private long task_id;
    private String task_type;



    /**
     * The long must be read before the string, as writeToParcel writes them. In the other order
     * the reads would consume the wrong bytes.
     */
    protected SimpleTaskEn(Parcel in) {
        task_id = in.readLong();
        task_type = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(task_id);
        dest.writeString(task_type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SimpleTaskEn> CREATOR = new Creator<SimpleTaskEn>() {
        @Override
        public SimpleTaskEn createFromParcel(Parcel in) {
            return new SimpleTaskEn(in);
        }

        @Override
        public SimpleTaskEn[] newArray(int size) {
            return new SimpleTaskEn[size];
        }
    };

    /**
     * Leaves task_id at 0 and task_type null until the setters fill them in.
     */
    public SimpleTaskEn() {

    }

    public long getTask_id() {
        return task_id;
    }

    public void setTask_id(long task_id) {
        this.task_id = task_id;
    }

    public String getTask_type() {
        return task_type;
    }

    public void setTask_type(String task_type) {
        this.task_type = task_type;
    }

}
