/*
 * Holds one user's user_id and user_name strings and an int statue. The public no-argument
 * constructor leaves these as null, null and 0 for the setters to fill. The protected constructor
 * rebuilds all three from a Parcel in the order writeToParcel writes them. TutorUserEn parcels
 * lists of these.
 */
package com.jalvidor.base.ui.teacher;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.EmptyPlaceholder;

public class TutorUserItemEn extends EmptyPlaceholder implements Parcelable {

    private String user_id;
    private String user_name;
    private int statue;

    public TutorUserItemEn() {

    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public int getStatue() {
        return statue;
    }

    public void setStatue(int statue) {
        this.statue = statue;
    }

    /**
     * user_id is a String in this class, so it is read with readString. The order is string,
     * string, int, which matches writeToParcel.
     */
    protected TutorUserItemEn(Parcel in) {
        user_id = in.readString();
        user_name = in.readString();
        statue = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(user_id);
        dest.writeString(user_name);
        dest.writeInt(statue);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * TutorUserEn's constructor hands this CREATOR to createTypedArrayList, which calls
     * createFromParcel once per element.
     */
    public static final Creator<TutorUserItemEn> CREATOR = new Creator<TutorUserItemEn>() {
        @Override
        public TutorUserItemEn createFromParcel(Parcel in) {
            return new TutorUserItemEn(in);
        }

        @Override
        public TutorUserItemEn[] newArray(int size) {
            return new TutorUserItemEn[size];
        }
    };
}
