/*
 * Id and name pair that can pass through an Android Parcel. The parcel constructor reads the long
 * id and then the string name, the same order writeToParcel writes them, and the two methods must
 * stay in step.
 */
package com.jalvidor.base.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.EmptyPlaceholder;

public class Classification extends EmptyPlaceholder implements Parcelable {

    public long id;
    public String name;

    /**
     * Allows building an instance without a parcel and filling its public fields directly.
     */
    public Classification() {
    }

    protected Classification(Parcel in) {
        id = in.readLong();
        name = in.readString();
    }

    /**
     * Parcelable needs this static field to rebuild objects and to make arrays of a requested
     * size.
     */
    public static final Creator<Classification> CREATOR = new Creator<Classification>() {
        @Override
        public Classification createFromParcel(Parcel in) {
            return new Classification(in);
        }

        @Override
        public Classification[] newArray(int size) {
            return new Classification[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
    }
}
