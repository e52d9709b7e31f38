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
     * Only module is read from the Parcel, so enable is always false on a rebuilt instance.
     */
    protected Module(Parcel in) {
        module = in.readString();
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
        // Writes only the module string, matching the single read in the Parcel constructor.
        dest.writeString(module);
    }
}
