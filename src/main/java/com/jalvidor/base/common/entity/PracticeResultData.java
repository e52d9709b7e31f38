/*
 * Counts and rewards from a practice result that can cross an Android Parcel. The parcel
 * constructor and writeToParcel handle the seven int fields in the same order, and that order must
 * match for each value to land in its own field. The pass constants give the int codes 1 and 0.
 */
package com.jalvidor.base.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.EmptyPlaceholder;

public class PracticeResultData extends EmptyPlaceholder implements Parcelable {

    public static final int PASS = 1;
    public static final int UNPASS = 0;

    public int to_do; //题目数量
    public int total; //已完成题数
    public int current_state; //此次考试状态
    public int state; //已通过
    public int rank; //排名
    public int coin; //获得金币
    public int exp; //获得经验

    /**
     * This protected parcel constructor is the only one declared, so the class has no public
     * no-arg constructor.
     */
    protected PracticeResultData(Parcel in) {
        to_do = in.readInt();
        total = in.readInt();
        current_state = in.readInt();
        state = in.readInt();
        rank = in.readInt();
        coin = in.readInt();
        exp = in.readInt();
    }

    /**
     * Rebuilds results from a Parcel through the protected constructor and makes arrays of a
     * requested size.
     */
    public static final Creator<PracticeResultData> CREATOR = new Creator<PracticeResultData>() {
        @Override
        public PracticeResultData createFromParcel(Parcel in) {
            return new PracticeResultData(in);
        }

        @Override
        public PracticeResultData[] newArray(int size) {
            return new PracticeResultData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes to_do, total, current_state, state, rank, coin, exp in that order. A new field must
     * go at the same position here and in the constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(to_do);
        dest.writeInt(total);
        dest.writeInt(current_state);
        dest.writeInt(state);
        dest.writeInt(rank);
        dest.writeInt(coin);
        dest.writeInt(exp);
    }
}
