/*
 * Receiver id and name that can be built directly or read back from an Android Parcel.
 * writeToParcel writes the int id and then the string name, and the parcel constructor reads them
 * in that same order.
 */
package com.jalvidor.base.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.EmptyPlaceholder;

public class ReceiverEn extends EmptyPlaceholder implements Parcelable{
    public int id;
    public String name;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
    }

    /**
     * Public constructor for building a receiver from known values.
     */
    public ReceiverEn(int id, String name){
        this.id = id;
        this.name = name;
    }
    protected ReceiverEn(Parcel in) {
        id = in.readInt();
        name = in.readString();
    }

    /**
     * Rebuilds receivers from a Parcel through the protected constructor and makes arrays of a
     * requested size.
     */
    public static final Creator<ReceiverEn> CREATOR = new Creator<ReceiverEn>() {
        @Override
        public ReceiverEn createFromParcel(Parcel in) {
            return new ReceiverEn(in);
        }

        @Override
        public ReceiverEn[] newArray(int size) {
            return new ReceiverEn[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
