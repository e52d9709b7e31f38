/*
 * Plan carries a study plan's id, name and completion rewards, and implements Parcelable so it can
 * be passed between Android components. CREATOR rebuilds each instance through the protected
 * Parcel constructor, which must read the fields in the order writeToParcel writes them.
 */
package com.jalvidor.base.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.EmptyPlaceholder;

/**
 * 学习计划: the plan a course, exam or task is taken in, with its rewards.
 */
public class Plan extends EmptyPlaceholder implements Parcelable {
    private long id;
    private String name;
    private String gold; // 完成奖励金币
    private String experience; // 完成奖励经验

    /**
     * Needed because declaring Plan(Parcel) removes the implicit default constructor; CourseItem
     * and MyExamEn create empty Plans with it.
     */
    public Plan() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGold() {
        return gold;
    }

    public void setGold(String gold) {
        this.gold = gold;
    }

    public String getExperience() {
        return experience;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special contents flag is reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match Plan(Parcel): one long, then three strings; changing one side alone
        // shifts every later read.
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.gold);
        dest.writeString(this.experience);
    }

    protected Plan(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.gold = in.readString();
        this.experience = in.readString();
    }

    public static final Creator<Plan> CREATOR = new Creator<Plan>() {
        @Override
        public Plan createFromParcel(Parcel source) {
            return new Plan(source);
        }

        @Override
        public Plan[] newArray(int size) {
            return new Plan[size];
        }
    };
}
