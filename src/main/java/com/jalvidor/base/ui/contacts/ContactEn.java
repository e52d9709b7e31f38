/*
 * Carries one staff member between screens as a Parcelable. The Parcel constructor reads the
 * fields in exactly the order writeToParcel writes them, and CREATOR lets the platform rebuild
 * single instances and arrays.
 */
package com.jalvidor.base.ui.contacts;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.EmptyPlaceholder;

/**
 * 联系人: a staff member as listed by the contact tree and the staff search.
 * estimator marks the contact picked as evaluator in an inspection; it is not sent by the server.
 */
public class ContactEn extends EmptyPlaceholder implements Parcelable {
    public int user_id;
    public String staff_name;
    public String account_name;
    public int department_id;
    public String department_name;
    public String header_url;
    public boolean estimator;

    public ContactEn() {
    }

    /**
     * Reads must match writeToParcel field by field; adding or reordering a field on only one side
     * shifts every later value.
     */
    protected ContactEn(Parcel in) {
        this.user_id = in.readInt();
        this.staff_name = in.readString();
        this.account_name = in.readString();
        this.department_id = in.readInt();
        this.department_name = in.readString();
        this.header_url = in.readString();
        // The boolean travels as one byte: 1 for true and 0 for false, and any non-zero byte reads
        // back as true.
        this.estimator = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.user_id);
        dest.writeString(this.staff_name);
        dest.writeString(this.account_name);
        dest.writeInt(this.department_id);
        dest.writeString(this.department_name);
        dest.writeString(this.header_url);
        dest.writeByte(this.estimator ? (byte) 1 : (byte) 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The platform looks up this static field by name to unparcel ContactEn objects.
     */
    public static final Creator<ContactEn> CREATOR = new Creator<ContactEn>() {
        @Override
        public ContactEn createFromParcel(Parcel source) {
            return new ContactEn(source);
        }

        @Override
        public ContactEn[] newArray(int size) {
            return new ContactEn[size];
        }
    };
}
