/*
 * Staff member data that can cross an Android Parcel. writeToParcel writes id, name, spell,
 * dept_name, account_id and header_url, and the parcel constructor reads them in that order, with
 * account_id after dept_name rather than next to id.
 */
package com.jalvidor.base.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.EmptyPlaceholder;

public class Staff extends EmptyPlaceholder implements Parcelable {
    public long id;
    public long account_id;
    public String name;
    public String spell;
    public String dept_name;
    public String header_url;

    /**
     * The read order must mirror writeToParcel exactly. For example, moving account_id up beside
     * id in only one method would read a string slot as a long and shift every later field.
     */
    protected Staff(Parcel in) {
        id = in.readLong();
        name = in.readString();
        spell = in.readString();
        dept_name = in.readString();
        account_id = in.readLong();
        header_url = in.readString();

    }

    /**
     * Rebuilds staff from a Parcel through the protected constructor and makes arrays of a
     * requested size.
     */
    public static final Creator<Staff> CREATOR = new Creator<Staff>() {
        @Override
        public Staff createFromParcel(Parcel in) {
            return new Staff(in);
        }

        @Override
        public Staff[] newArray(int size) {
            return new Staff[size];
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
        dest.writeString(spell);
        dest.writeString(dept_name);
        dest.writeLong(account_id);
        dest.writeString(header_url);
    }
}
