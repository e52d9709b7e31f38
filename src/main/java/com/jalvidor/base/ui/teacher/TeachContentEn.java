/*
 * Holds a long last_record_id, a has_next_page flag and a list of TeachContentItemEn entries. All
 * three are round-tripped through a Parcel in that order. The boolean travels as one byte, and the
 * list is parcelled element by element using TeachContentItemEn's own parcel methods.
 */
package com.jalvidor.base.ui.teacher;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.EmptyPlaceholder;

import java.util.List;

public class TeachContentEn extends EmptyPlaceholder implements Parcelable {

    private long last_record_id;
    private boolean has_next_page;
    private List<TeachContentItemEn> items;

    protected TeachContentEn(Parcel in) {
        last_record_id = in.readLong();
        has_next_page = in.readByte() != 0;
        // Builds each element with TeachContentItemEn.CREATOR. A list written as null comes back
        // null, and an empty list comes back as an empty ArrayList.
        items = in.createTypedArrayList(TeachContentItemEn.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(last_record_id);
        dest.writeByte((byte) (has_next_page ? 1 : 0));
        // Writes the element count and then each item's writeToParcel output, which is the layout
        // createTypedArrayList expects on the read side.
        dest.writeTypedList(items);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TeachContentEn> CREATOR = new Creator<TeachContentEn>() {
        @Override
        public TeachContentEn createFromParcel(Parcel in) {
            return new TeachContentEn(in);
        }

        @Override
        public TeachContentEn[] newArray(int size) {
            return new TeachContentEn[size];
        }
    };

    public long getLast_record_id() {
        return last_record_id;
    }

    public void setLast_record_id(long last_record_id) {
        this.last_record_id = last_record_id;
    }

    public boolean isHas_next_page() {
        return has_next_page;
    }

    public void setHas_next_page(boolean has_next_page) {
        this.has_next_page = has_next_page;
    }

    public List<TeachContentItemEn> getItems() {
        return items;
    }

    public void setItems(List<TeachContentItemEn> items) {
        this.items = items;
    }
}
