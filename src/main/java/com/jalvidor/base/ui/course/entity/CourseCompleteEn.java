/*
 * Carries the outcome of completing a course as a Parcelable: pass and read states, rank, coin,
 * experience and credit rewards, and an evaluation state. writeToParcel and CREATOR move the seven
 * public fields in one fixed order. toString prints all seven fields.
 */
package com.jalvidor.base.ui.course.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.EmptyPlaceholder;

public class CourseCompleteEn extends EmptyPlaceholder implements Parcelable {

    public static final int EVALUATED = 1;

    public int pass_state;      //通过状态
    public int read_state;      //阅读状态
    public int rank;            //总排名
    public int coin;            //学币奖励
    public int exp;             //经验奖励
    public double credit;       //学分奖励
    public int evaluation_state;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "CourseCompleteEn{" +
                "pass_state=" + pass_state +
                ", read_state=" + read_state +
                ", rank=" + rank +
                ", coin=" + coin +
                ", exp=" + exp +
                ", credit=" + credit +
                ", evaluation_state=" + evaluation_state +
                '}';
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(pass_state);
        parcel.writeInt(read_state);
        parcel.writeInt(rank);
        parcel.writeInt(coin);
        parcel.writeInt(exp);
        // credit is the only double here, and it is written and read with the double calls so its
        // fraction survives. For example, 1.5 comes back as 1.5.
        parcel.writeDouble(credit);
        parcel.writeInt(evaluation_state);
    }
    /**
     * Reads the fields back in exactly the order writeToParcel wrote them. Swapping any two int
     * reads would silently exchange their values.
     */
    public static final Creator<CourseCompleteEn> CREATOR = new Creator<CourseCompleteEn>() {
        @Override
        public CourseCompleteEn createFromParcel(Parcel parcel) {
            CourseCompleteEn course = new CourseCompleteEn();
            course.pass_state = parcel.readInt();
            course.read_state = parcel.readInt();
            course.rank = parcel.readInt();
            course.coin = parcel.readInt();
            course.exp = parcel.readInt();
            course.credit = parcel.readDouble();
            course.evaluation_state = parcel.readInt();
            return course;
        }

        @Override
        public CourseCompleteEn[] newArray(int i) {
            // Array factory required by Parcelable.Creator; its slots start as null.
            return new CourseCompleteEn[i];
        }
    };
}
