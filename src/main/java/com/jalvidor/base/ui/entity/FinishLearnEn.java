/*
 * Represents one finished learning item and rebuilds it from a Parcel inside CREATOR rather than
 * through a Parcel constructor. The nested Plan is written as a Parcelable and read back through
 * setPlan. getPlan replaces a null plan with an empty one, so callers of getPlan never see null.
 */
package com.jalvidor.base.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.EmptyPlaceholder;

public class FinishLearnEn extends EmptyPlaceholder implements Parcelable {

    public static final int EVALUATED = 1;


    /**
     * This field is not written to the Parcel, so an instance rebuilt by CREATOR always has month
     * as the empty string, whatever the sender held.
     */
    public String month = "";

    public long id;
    public String type;
    public String name;
    public String thumbnail_url;
    public String pass_time;
    public int is_evaluated;
    public boolean is_elective;
    public Plan plan;

    public Plan getPlan() {
        if (plan == null) {
            plan = new Plan();
        }
        return plan;
    }

    public void setPlan(Plan plan) {
        this.plan = plan;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.type);
        dest.writeString(this.name);
        dest.writeString(this.thumbnail_url);
        dest.writeString(this.pass_time);
        dest.writeInt(this.is_evaluated);
        dest.writeInt(this.is_elective ? 1 : 0);
        // A null plan is written as a null marker. readParcelable then returns null and setPlan
        // stores it, which leaves getPlan to create an empty Plan later.
        dest.writeParcelable(this.plan, 0);
    }


    public static final Creator<FinishLearnEn> CREATOR = new Creator<FinishLearnEn>() {
        @Override
        public FinishLearnEn createFromParcel(Parcel in) {
            FinishLearnEn finishLearnEn = new FinishLearnEn();
            finishLearnEn.id = in.readLong();
            finishLearnEn.type = in.readString();
            finishLearnEn.name = in.readString();
            finishLearnEn.thumbnail_url = in.readString();
            finishLearnEn.pass_time = in.readString();
            finishLearnEn.is_evaluated = in.readInt();
            finishLearnEn.is_elective = in.readInt() == 1;
            finishLearnEn.setPlan((Plan) in.readParcelable(Plan.class.getClassLoader()));
            return finishLearnEn;
        }

        @Override
        public FinishLearnEn[] newArray(int size) {
            return new FinishLearnEn[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
