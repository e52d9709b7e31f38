package com.jalvidor.base.ui.teacher;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.EmptyPlaceholder;

/**
 * The plan a study arrangement belongs to: its id and name and the rewards for finishing it.
 */
public class PlanIdNameEn extends EmptyPlaceholder implements Parcelable {
    private long id;
    private String name;
    private int gold;
    private int experience;

    public PlanIdNameEn() {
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

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public int getExperience() {
        return experience;
    }

    public void setExperience(int experience) {
        this.experience = experience;
    }

    /**
     * Fields are read in the order writeToParcel writes them: long, String, int, int. Any change
     * must be made on both sides.
     */
    protected PlanIdNameEn(Parcel in) {
        id = in.readLong();
        name = in.readString();
        gold = in.readInt();
        experience = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeInt(gold);
        dest.writeInt(experience);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this through the public static field named CREATOR to rebuild the plan from a
     * parcel.
     */
    public static final Creator<PlanIdNameEn> CREATOR = new Creator<PlanIdNameEn>() {
        @Override
        public PlanIdNameEn createFromParcel(Parcel in) {
            return new PlanIdNameEn(in);
        }

        @Override
        public PlanIdNameEn[] newArray(int size) {
            return new PlanIdNameEn[size];
        }
    };
}
