/*
 * Describes one magazine volume: its id, label, cover, a type string and a URL, with getters,
 * setters and a Parcel layout of one long followed by four strings. MagazineEn writes its volume
 * list with these objects and reads them back through this class's CREATOR.
 */
package com.jalvidor.base.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.EmptyPlaceholder;

public class MagazineSubItemEn extends EmptyPlaceholder implements Parcelable {
    /**
     * Named type strings; nothing in this class compares type against them, so setType accepts any
     * value.
     */
    public static final String TYPE_H5 = "h5";
    public static final String TYPE_URL = "url";
    private long volume_id;
    private String volume;
    private String cover;
    private String type;
    private String url;

    public long getVolume_id() {
        return volume_id;
    }

    public void setVolume_id(long volume_id) {
        this.volume_id = volume_id;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The layout must match the private constructor: volume_id as a long, then volume, cover,
        // type and url as strings.
        dest.writeLong(this.volume_id);
        dest.writeString(this.volume);
        dest.writeString(this.cover);
        dest.writeString(this.type);
        dest.writeString(this.url);
    }

    public MagazineSubItemEn() {
    }

    /**
     * Private, so outside this class a parceled volume can only be rebuilt through CREATOR, which
     * MagazineEn passes to createTypedArrayList.
     */
    private MagazineSubItemEn(Parcel in) {
        this.volume_id = in.readLong();
        this.volume = in.readString();
        this.cover = in.readString();
        this.type = in.readString();
        this.url = in.readString();
    }

    public static final Parcelable.Creator<MagazineSubItemEn> CREATOR = new Parcelable.Creator<MagazineSubItemEn>() {
        @Override
        public MagazineSubItemEn createFromParcel(Parcel source) {
            return new MagazineSubItemEn(source);
        }

        @Override
        public MagazineSubItemEn[] newArray(int size) {
            return new MagazineSubItemEn[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
