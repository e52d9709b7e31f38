/*
 * Photo upload record with a file store id, file name and path that can cross an Android Parcel.
 * writeToParcel writes the long id and then the two strings, and the protected constructor, the
 * only one declared, reads them back in the same order.
 */
package com.jalvidor.base.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.EmptyPlaceholder;

public class UploadPhoto extends EmptyPlaceholder implements Parcelable {

    public long file_store_id;
    public String filename;
    public String filepath;

    /**
     * Reads file_store_id, filename and filepath in the order writeToParcel wrote them. Changing
     * one method without the other would misread the parcel.
     */
    protected UploadPhoto(Parcel in) {
        file_store_id = in.readLong();
        filename = in.readString();
        filepath = in.readString();
    }

    /**
     * Rebuilds photos from a Parcel through the protected constructor and makes arrays of a
     * requested size.
     */
    public static final Creator<UploadPhoto> CREATOR = new Creator<UploadPhoto>() {
        @Override
        public UploadPhoto createFromParcel(Parcel in) {
            return new UploadPhoto(in);
        }

        @Override
        public UploadPhoto[] newArray(int size) {
            return new UploadPhoto[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(file_store_id);
        dest.writeString(filename);
        dest.writeString(filepath);
    }
}
