/*
 * Parcelable holder for a version-check result: an id, the new version string, its description,
 * whether a newer version exists, whether updating is required, and the download URL.
 * writeToParcel and the private Parcel constructor write and read the fields in the same order,
 * and CREATOR rebuilds instances through that constructor.
 */
package com.jalvidor.base.ui.versionupdate;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.EmptyPlaceholder;

public class VersionEn extends EmptyPlaceholder implements Parcelable {

    public int id;
    public String new_version;
    public String description;
    public boolean has_new_version;
    public boolean need_update;
    public String url;

    public VersionEn() {
        super();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.new_version);
        dest.writeString(this.description);
        // Booleans are written as one byte, 1 or 0, and any nonzero byte reads back as true.
        dest.writeByte(has_new_version ? (byte) 1 : (byte) 0);
        dest.writeByte(need_update ? (byte) 1 : (byte) 0);
        dest.writeString(this.url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<VersionEn> CREATOR = new Parcelable.Creator<VersionEn>() {
        @Override
        public VersionEn createFromParcel(Parcel source) {
            return new VersionEn(source);
        }

        @Override
        public VersionEn[] newArray(int size) {
            return new VersionEn[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other misreads every later field.
     */
    private VersionEn(Parcel in) {
        this.id = in.readInt();
        this.new_version = in.readString();
        this.description = in.readString();
        this.has_new_version = in.readByte() != 0;
        this.need_update = in.readByte() != 0;
        this.url = in.readString();
    }
}
