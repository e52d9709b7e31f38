/*
 * Parcelable holder for two int states, pass_state and read_state, written and read in that order.
 */
package com.jalvidor.base.ui.course.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.EmptyPlaceholder;

public class PassWay extends  EmptyPlaceholder implements Parcelable {
    public int pass_state;
    public int read_state;

    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match createFromParcel: pass_state first, then read_state.
        dest.writeInt(pass_state);
        dest.writeInt(read_state);
    }
    public static final Parcelable.Creator<PassWay> CREATOR = new Creator<PassWay>() {
        @Override
        public PassWay createFromParcel(Parcel source) {
            PassWay data = new PassWay();
            data.pass_state = source.readInt();
            data.read_state = source.readInt();
            return data;
        }

        @Override
        public PassWay[] newArray(int size) {
            return new PassWay[size];
        }
    };
}
