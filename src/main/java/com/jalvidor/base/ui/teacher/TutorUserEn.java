/*
 * Wraps a list of TutorUserItemEn and round-trips it through a Parcel as a single typed list. Each
 * element is written and rebuilt by TutorUserItemEn's own parcel methods.
 */
package com.jalvidor.base.ui.teacher;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.EmptyPlaceholder;

import java.util.List;

public class TutorUserEn extends EmptyPlaceholder implements Parcelable {
    private List<TutorUserItemEn> users;

    protected TutorUserEn(Parcel in) {
        // Rebuilds each element with TutorUserItemEn.CREATOR. A null list comes back null and an
        // empty list comes back empty.
        users = in.createTypedArrayList(TutorUserItemEn.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(users);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TutorUserEn> CREATOR = new Creator<TutorUserEn>() {
        @Override
        public TutorUserEn createFromParcel(Parcel in) {
            return new TutorUserEn(in);
        }

        @Override
        public TutorUserEn[] newArray(int size) {
            return new TutorUserEn[size];
        }
    };

    public List<TutorUserItemEn> getUsers() {
        return users;
    }

    public void setUsers(List<TutorUserItemEn> users) {
        this.users = users;
    }
}
