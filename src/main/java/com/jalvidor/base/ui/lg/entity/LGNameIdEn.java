/*
 * Pairs a user id string with a user name and carries both through a Parcel. writeToParcel writes
 * UserId and then UserName, and CREATOR reads them back in that same order into a new instance.
 */
package com.jalvidor.base.ui.lg.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.EmptyPlaceholder;

public class LGNameIdEn  extends EmptyPlaceholder implements Parcelable {

    private String UserId;
    private String UserName;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.UserId);
        dest.writeString(this.UserName);
    }

    public static final Creator<LGNameIdEn> CREATOR = new Creator<LGNameIdEn>() {

        @Override
        public LGNameIdEn[] newArray(int size) {
            return new LGNameIdEn[size];
        }

        @Override
        public LGNameIdEn createFromParcel(Parcel source) {
            // Both fields are strings, so swapping these two reads would quietly exchange id and
            // name rather than fail.
            LGNameIdEn c = new LGNameIdEn();
            c.UserId = source.readString();
            c.UserName = source.readString();
            return c;
        }
    };

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        this.UserId = userId;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        this.UserName = userName;
    }
}
