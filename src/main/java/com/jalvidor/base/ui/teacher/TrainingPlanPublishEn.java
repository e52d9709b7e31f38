package com.jalvidor.base.ui.teacher;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.EmptyPlaceholder;

import java.util.ArrayList;
import java.util.List;

/**
 * 带教任务发布: the plan a tutor hands out, built over several screens (tasks, then executors,
 * then name and end time) and then published. end is "yyyy-MM-dd HH:mm:ss".
 */
public class TrainingPlanPublishEn extends EmptyPlaceholder implements Parcelable {
    private String name;
    private String end;
    private List<SimpleTaskEn> tasks;
    private List<Long> users;

    public TrainingPlanPublishEn() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public List<SimpleTaskEn> getTasks() {
        return tasks;
    }

    public void setTasks(List<SimpleTaskEn> tasks) {
        this.tasks = tasks;
    }

    public List<Long> getUsers() {
        return users;
    }

    public void setUsers(List<Long> users) {
        this.users = users;
    }

    protected TrainingPlanPublishEn(Parcel in) {
        name = in.readString();
        end = in.readString();
        tasks = in.createTypedArrayList(SimpleTaskEn.CREATOR);
        if (in.readByte() != 0) {
            long[] ids = in.createLongArray();
            users = new ArrayList<>(ids.length);
            for (long id : ids) {
                users.add(id);
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(end);
        dest.writeTypedList(tasks);
        // users may be null, so a flag byte tells whether the id array follows.
        dest.writeByte(users != null ? (byte) 1 : (byte) 0);
        if (users != null) {
            long[] ids = new long[users.size()];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = users.get(i);
            }
            dest.writeLongArray(ids);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TrainingPlanPublishEn> CREATOR = new Creator<TrainingPlanPublishEn>() {
        @Override
        public TrainingPlanPublishEn createFromParcel(Parcel in) {
            return new TrainingPlanPublishEn(in);
        }

        @Override
        public TrainingPlanPublishEn[] newArray(int size) {
            return new TrainingPlanPublishEn[size];
        }
    };
}
