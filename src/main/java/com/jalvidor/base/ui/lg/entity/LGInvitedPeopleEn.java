/*
 * Holds an invited person's record id, name and id string, and passes them through a Parcel.
 * writeToParcel writes the long and then the two strings, and CREATOR reads them back in that
 * order into a fresh instance. The getter for invitee_name is named getInvite_name, while its
 * setter is setInvitee_name.
 */
package com.jalvidor.base.ui.lg.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.EmptyPlaceholder;

import java.io.Serializable;

public class LGInvitedPeopleEn extends EmptyPlaceholder implements Parcelable,Serializable{

    public long id;
    public String invitee_name;
    public String invitee_id;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.invitee_name);
        dest.writeString(this.invitee_id);
    }

    public static final Creator<LGInvitedPeopleEn> CREATOR = new Creator<LGInvitedPeopleEn>() {
        @Override
        public LGInvitedPeopleEn[] newArray(int size) {
            return new LGInvitedPeopleEn[size];
        }

        @Override
        public LGInvitedPeopleEn createFromParcel(Parcel source) {
            // The fields are public, so the creator assigns them directly. The read order must
            // stay long, string, string to match writeToParcel.
            LGInvitedPeopleEn c = new LGInvitedPeopleEn();
            c.id = source.readLong();
            c.invitee_name = source.readString();
            c.invitee_id = source.readString();
            return c;
        }
    };


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getInvite_name() {
        return invitee_name;
    }
    public void setInvitee_name(String invitee_name) {
        this.invitee_name = invitee_name;
    }
    public String getInvitee_id() {
        return invitee_id;
    }
    public void setInvitee_id(String invitee_id) {
        this.invitee_id = invitee_id;
    }
}
