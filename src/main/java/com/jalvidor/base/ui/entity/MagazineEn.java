/*
 * Describes a magazine with its latest volume and a list of volumes, exposed through getters and
 * setters and sent through a Parcel. writeToParcel writes the scalar fields first and the volume
 * list last as a typed list. The Parcel constructor reads them back in the same sequence and
 * rebuilds each volume through MagazineSubItemEn.CREATOR, which makes that class's parcel layout
 * part of this one.
 */
package com.jalvidor.base.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.EmptyPlaceholder;

import java.util.ArrayList;

public class MagazineEn extends EmptyPlaceholder implements Parcelable {


    private long id;
    private String title;
    private String cover;
    private String last_update_vol;// vol1 or 空
    private long last_update_vol_id;
    private int total_count;
    private String desc;
    private boolean is_top;

    private String last_update_type;
    private String last_update_url;

    /**
     * Starts as an empty list, so a fresh instance returns a non-null list from getVolumes.
     * setVolumes can replace it with null; a null list is sent as a null marker, and
     * createTypedArrayList turns that back into null.
     */
    private ArrayList<MagazineSubItemEn> volumes = new ArrayList<>();

    public int getTotal_count() {
        return total_count;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setTotal_count(int total_count) {
        this.total_count = total_count;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getLast_update_vol() {
        return last_update_vol;
    }

    public void setLast_update_vol(String last_update_vol) {
        this.last_update_vol = last_update_vol;
    }

    public long getLast_update_vol_id() {
        return last_update_vol_id;
    }

    public void setLast_update_vol_id(long last_update_vol_id) {
        this.last_update_vol_id = last_update_vol_id;
    }

    public boolean is_top() {
        return is_top;
    }

    public void setIs_top(boolean is_top) {
        this.is_top = is_top;
    }

    /**
     * Returns the stored list itself, not a copy, so any change the caller makes alters this
     * object's volumes.
     */
    public ArrayList<MagazineSubItemEn> getVolumes() {
        return volumes;
    }

    public void setVolumes(ArrayList<MagazineSubItemEn> volumes) {
        this.volumes = volumes;
    }

    public String getLast_update_type() {
        return last_update_type;
    }

    public void setLast_update_type(String last_update_type) {
        this.last_update_type = last_update_type;
    }

    public String getLast_update_url() {
        return last_update_url;
    }

    public void setLast_update_url(String last_update_url) {
        this.last_update_url = last_update_url;
    }

    public MagazineEn() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.title);
        dest.writeString(this.cover);
        dest.writeString(this.last_update_vol);
        dest.writeLong(this.last_update_vol_id);
        dest.writeInt(this.total_count);
        dest.writeString(this.desc);
        // The boolean is written as one byte, 1 or 0, and the constructor treats any nonzero byte
        // as true.
        dest.writeByte(this.is_top ? (byte) 1 : (byte) 0);
        dest.writeString(this.last_update_type);
        dest.writeString(this.last_update_url);
        // writeTypedList writes the count and then each element's own fields without its class
        // name. That is why the reader must name MagazineSubItemEn.CREATOR explicitly.
        dest.writeTypedList(this.volumes);
    }

    /**
     * Field order is id, title, cover, last_update_vol, last_update_vol_id, total_count, desc,
     * is_top, last_update_type, last_update_url, volumes. Changing the order on one side only
     * shifts every later value.
     */
    protected MagazineEn(Parcel in) {
        this.id = in.readLong();
        this.title = in.readString();
        this.cover = in.readString();
        this.last_update_vol = in.readString();
        this.last_update_vol_id = in.readLong();
        this.total_count = in.readInt();
        this.desc = in.readString();
        this.is_top = in.readByte() != 0;
        this.last_update_type = in.readString();
        this.last_update_url = in.readString();
        this.volumes = in.createTypedArrayList(MagazineSubItemEn.CREATOR);
    }

    public static final Parcelable.Creator<MagazineEn> CREATOR = new Parcelable.Creator<MagazineEn>() {
        @Override
        public MagazineEn createFromParcel(Parcel source) {
            return new MagazineEn(source);
        }

        @Override
        public MagazineEn[] newArray(int size) {
            return new MagazineEn[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
