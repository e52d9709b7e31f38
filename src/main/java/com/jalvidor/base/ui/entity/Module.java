package com.jalvidor.base.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.EmptyPlaceholder;

/**
 * Parcel entity naming a module and whether it is enabled.
 */
public class Module extends EmptyPlaceholder implements Parcelable {

    public static final String LIVE = "live";// 直播

    public static final String LIVE_INSPECTION = "liveinspection";// 直播签到

    public String module;

    public boolean enable;

    /**
     * Reads module and enable from the Parcel in the order they were written.
     */
    protected Module(Parcel in) {
        module = in.readString();
        enable = in.readByte() != 0;
    }

    public static final Creator<Module> CREATOR = new Creator<Module>() {
        @Override
        public Module createFromParcel(Parcel in) {
            return new Module(in);
        }

        @Override
        public Module[] newArray(int size) {
            return new Module[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the module string and enable flag, matching the reads in the Parcel constructor.
        dest.writeString(module);
        dest.writeByte((byte) (enable ? 1 : 0));
    }
}
