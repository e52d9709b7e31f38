/*
 * Exam detail record with status checks and a Parcelable form that nests an ExamSource and a Plan.
 * isFailure and isPassed read the finish and pass status codes, and hasReward tests the three
 * reward amounts. Parcelling writes the inherited fields first and then this class's fields in one
 * fixed order, and the Parcel constructor reads them in that same order.
 */
package com.jalvidor.base.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 考试详情
 *
 */
public class ExamDetailEn extends ValidEn implements Parcelable {
    public long quiz_id;
    /**
     * Most counters and status codes are plain ints and default to 0; the code here reads only
     * finish_status and pass_status.
     */
    public int plan_type;
    public int arrange;
    public String name;
    public String img_url;
    public int staff_count;
    public int time;
    public int exercise_count;
    public String standard;
    public int try_count;
    public int have_try_count;
    public int rest_chance;
    public int pass_status;
    public int finish_status;
    public int reward_coin;
    public int reward_exp;
    public double reward_credit;
    public boolean contain_subjective;
    public ExamSource source;
    public Plan plan;

    /**
     * 判断考试是否未通过
     */
    public boolean isFailure() {
        // The exam counts as failed only when it is finished (finish_status 1) and pass_status is
        // 0; for example finish_status 0 with pass_status 0 is neither failed nor passed.
        return finish_status == 1 && pass_status == 0;
    }

    /**
     * 判断考试是否通过
     */
    public boolean isPassed() {
        // Passing likewise needs finish_status 1; any pass_status other than 0 or 1 makes both
        // isFailure and isPassed false.
        return finish_status == 1 && pass_status == 1;
    }

    /**
     * 判断考试是否有奖励
     */
    public boolean hasReward() {
        // Any one positive amount is enough, so reward_coin 5 with zero credit and zero exp still
        // counts as a reward; negative values count as no reward.
        return reward_credit > 0 || reward_coin > 0 || reward_exp > 0;
    }

    public ExamDetailEn() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass writes its fields first; the Parcel constructor reads them back through
        // super(in) before the subclass fields.
        super.writeToParcel(dest, flags);
        dest.writeLong(this.quiz_id);
        dest.writeInt(this.plan_type);
        dest.writeInt(this.arrange);
        dest.writeString(this.name);
        dest.writeString(this.img_url);
        dest.writeInt(this.staff_count);
        dest.writeInt(this.time);
        dest.writeInt(this.exercise_count);
        dest.writeString(this.standard);
        dest.writeInt(this.try_count);
        dest.writeInt(this.have_try_count);
        dest.writeInt(this.rest_chance);
        dest.writeInt(this.pass_status);
        dest.writeInt(this.finish_status);
        dest.writeInt(this.reward_coin);
        dest.writeInt(this.reward_exp);
        dest.writeDouble(this.reward_credit);
        dest.writeByte(this.contain_subjective ? (byte) 1 : (byte) 0);
        // The nested objects are written last and with the caller's flags; null is allowed and
        // comes back as null.
        dest.writeParcelable(this.source, flags);
        dest.writeParcelable(this.plan, flags);
    }

    /**
     * super(in) reads the inherited fields first, as super.writeToParcel wrote them, then the
     * subclass fields follow in write order.
     */
    protected ExamDetailEn(Parcel in) {
        super(in);
        this.quiz_id = in.readLong();
        this.plan_type = in.readInt();
        this.arrange = in.readInt();
        this.name = in.readString();
        this.img_url = in.readString();
        this.staff_count = in.readInt();
        this.time = in.readInt();
        this.exercise_count = in.readInt();
        this.standard = in.readString();
        this.try_count = in.readInt();
        this.have_try_count = in.readInt();
        this.rest_chance = in.readInt();
        this.pass_status = in.readInt();
        this.finish_status = in.readInt();
        this.reward_coin = in.readInt();
        this.reward_exp = in.readInt();
        this.reward_credit = in.readDouble();
        this.contain_subjective = in.readByte() != 0;
        // Each nested object is read with its own class loader, and in the same order as written,
        // source before plan.
        this.source = in.readParcelable(ExamSource.class.getClassLoader());
        this.plan = in.readParcelable(Plan.class.getClassLoader());
    }

    public static final Creator<ExamDetailEn> CREATOR = new Creator<ExamDetailEn>() {
        @Override
        public ExamDetailEn createFromParcel(Parcel source) {
            return new ExamDetailEn(source);
        }

        @Override
        public ExamDetailEn[] newArray(int size) {
            return new ExamDetailEn[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
