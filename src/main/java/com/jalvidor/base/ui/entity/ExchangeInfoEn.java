/*
 * An exchange event record, made of its state, time strings, id, name, introduction and status,
 * together with a list of products that is carried through a Parcel. Its scalar fields are written
 * and read back in a fixed order, and the product list goes last as a typed list that is rebuilt
 * with ExchangeProductEn's CREATOR.
 */
package com.jalvidor.base.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.EmptyPlaceholder;

import java.util.List;

public class ExchangeInfoEn extends EmptyPlaceholder implements Parcelable {
    /**
     * The times and the effective state are kept as raw strings; no parsing or checking happens in
     * this class.
     */
    public String effectiveState; // 生效状态
    public String endTime; // 结束时间
    public int id;
    public String introduction; // 简介
    public String name; // 名称
    public String startTime; // 开始时间
    public int status; // 状态
    public List<ExchangeProductEn> merchandiseVoList;

    public ExchangeInfoEn() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.effectiveState);
        dest.writeString(this.endTime);
        dest.writeInt(this.id);
        dest.writeString(this.introduction);
        dest.writeString(this.name);
        dest.writeString(this.startTime);
        dest.writeInt(this.status);
        // The typed list must stay last, because the constructor reads it after status; a null
        // list is written as a -1 length and read back as null.
        dest.writeTypedList(this.merchandiseVoList);
    }

    protected ExchangeInfoEn(Parcel in) {
        this.effectiveState = in.readString();
        this.endTime = in.readString();
        this.id = in.readInt();
        this.introduction = in.readString();
        this.name = in.readString();
        this.startTime = in.readString();
        this.status = in.readInt();
        this.merchandiseVoList = in.createTypedArrayList(ExchangeProductEn.CREATOR);
    }

    public static final Creator<ExchangeInfoEn> CREATOR = new Creator<ExchangeInfoEn>() {
        @Override
        public ExchangeInfoEn createFromParcel(Parcel source) {
            return new ExchangeInfoEn(source);
        }

        @Override
        public ExchangeInfoEn[] newArray(int size) {
            return new ExchangeInfoEn[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
