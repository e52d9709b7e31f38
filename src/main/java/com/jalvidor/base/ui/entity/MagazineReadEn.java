/*
 * Carries a favourite flag and a list of image strings, sent through a Parcel as an int followed
 * by a string list.
 */
package com.jalvidor.base.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.EmptyPlaceholder;

import java.util.ArrayList;

public class MagazineReadEn extends EmptyPlaceholder implements Parcelable {
    /**
     * These fields are package-private, so code in this package can set them directly instead of
     * going through the setters.
     */
    int isFavor;
    ArrayList<String> imgs;


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.isFavor);
        // A null imgs list is written as a null marker, and createStringArrayList returns null for
        // it. Null therefore survives the round trip rather than becoming an empty list.
        dest.writeStringList(this.imgs);
    }

    public MagazineReadEn() {
    }

    protected MagazineReadEn(Parcel in) {
        this.isFavor = in.readInt();
        this.imgs = in.createStringArrayList();
    }

    public static final Creator<MagazineReadEn> CREATOR = new Creator<MagazineReadEn>() {
        @Override
        public MagazineReadEn createFromParcel(Parcel source) {
            return new MagazineReadEn(source);
        }

        @Override
        public MagazineReadEn[] newArray(int size) {
            return new MagazineReadEn[size];
        }
    };

    public int getIsFavor() {
        return isFavor;
    }

    public void setIsFavor(int isFavor) {
        this.isFavor = isFavor;
    }

    public ArrayList<String> getImgs() {
        return imgs;
    }

    public void setImgs(ArrayList<String> imgs) {
        this.imgs = imgs;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
