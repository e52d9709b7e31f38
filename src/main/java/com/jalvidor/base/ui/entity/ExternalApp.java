/*
 * Carries an external app's name and two URLs as public fields and flattens them to a Parcel as
 * three strings in a fixed order.
 */
package com.jalvidor.base.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.EmptyPlaceholder;

public class ExternalApp extends EmptyPlaceholder implements Parcelable{
    public String app_name;
    public String down_url;
    public String open_url;

    /**
     * The only declared constructor takes a Parcel, so no no-argument constructor exists. Reads
     * must stay in the order app_name, down_url, open_url that writeToParcel uses.
     */
    protected ExternalApp(Parcel in) {
        this.app_name = in.readString();
        this.down_url = in.readString();
        this.open_url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.app_name);
        dest.writeString(this.down_url);
        dest.writeString(this.open_url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ExternalApp> CREATOR = new Creator<ExternalApp>() {
        @Override
        public ExternalApp createFromParcel(Parcel source) {
            return new ExternalApp(source);
        }

        @Override
        public ExternalApp[] newArray(int size) {
            return new ExternalApp[size];
        }
    };
}
