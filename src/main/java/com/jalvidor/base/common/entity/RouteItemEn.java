/*
 * A learning-map route passed between Android components as a Parcelable. The Parcel constructor
 * reads the fields in the order writeToParcel writes them, and CREATOR is how the platform
 * rebuilds instances and arrays.
 */
package com.jalvidor.base.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.EmptyPlaceholder;

/**
 * 学习路线: a route on the learning map page; position is its cell (0 to 11) on the page, and id
 * 0 marks an empty cell.
 */
public class RouteItemEn extends EmptyPlaceholder implements Parcelable {
    private long id;
    private String name;
    private int position;

    public RouteItemEn() {
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Must read long, string, int in writeToParcel's order; any mismatch misreads every later
     * field.
     */
    protected RouteItemEn(Parcel in) {
        id = in.readLong();
        name = in.readString();
        position = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeInt(position);
    }

    @Override
    public int describeContents() {
        // No file descriptors among the fields, so no content flags.
        return 0;
    }

    public static final Creator<RouteItemEn> CREATOR = new Creator<RouteItemEn>() {
        @Override
        public RouteItemEn createFromParcel(Parcel in) {
            return new RouteItemEn(in);
        }

        @Override
        public RouteItemEn[] newArray(int size) {
            return new RouteItemEn[size];
        }
    };
}
