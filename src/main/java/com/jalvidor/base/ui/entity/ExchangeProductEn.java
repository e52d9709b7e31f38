/*
 * Holds one exchangeable product record as public fields and moves it between Android components
 * as a Parcelable. writeToParcel and the Parcel constructor must handle the fields in the same
 * order and with the same types, because a Parcel stores values by position rather than by name.
 * CREATOR is the entry point the platform uses to rebuild an instance from that stream.
 */
package com.jalvidor.base.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.EmptyPlaceholder;

public class ExchangeProductEn extends EmptyPlaceholder implements Parcelable {
    public int consumeNumber;
    public String consumeObject;
    public String downOfferTime;
    public int eachOneCostMoney;
    public int exchangedNum;
    public int id;
    public int imgId;
    public String imgUrl;
    public String merchandiseDesc;
    public String merchandiseName;
    public String merchandiseSpecification;
    public String merchandiseType;
    public String merchandiseUnit;
    public String offerState;
    public String packageLimitSwitch;
    public int packageTotal;
    public int singlePackageNumber;
    public String upOfferTime;


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the wire layout. Ints and strings are interleaved, so a new field
        // needs its matching read at the same position in the Parcel constructor, or every later
        // value shifts.
        dest.writeInt(this.consumeNumber);
        dest.writeString(this.consumeObject);
        dest.writeString(this.downOfferTime);
        dest.writeInt(this.eachOneCostMoney);
        dest.writeInt(this.exchangedNum);
        dest.writeInt(this.id);
        dest.writeInt(this.imgId);
        dest.writeString(this.imgUrl);
        dest.writeString(this.merchandiseDesc);
        dest.writeString(this.merchandiseName);
        dest.writeString(this.merchandiseSpecification);
        dest.writeString(this.merchandiseType);
        dest.writeString(this.merchandiseUnit);
        dest.writeString(this.offerState);
        dest.writeString(this.packageLimitSwitch);
        dest.writeInt(this.packageTotal);
        dest.writeInt(this.singlePackageNumber);
        dest.writeString(this.upOfferTime);
    }

    /**
     * Plain constructor for filling the public fields directly; until they are assigned, every int
     * is 0 and every string is null.
     */
    public ExchangeProductEn() {
    }

    /**
     * Reads back in exactly the order writeToParcel wrote: consumeNumber as an int first, then
     * consumeObject as a string, and so on down to upOfferTime.
     */
    protected ExchangeProductEn(Parcel in) {
        this.consumeNumber = in.readInt();
        this.consumeObject = in.readString();
        this.downOfferTime = in.readString();
        this.eachOneCostMoney = in.readInt();
        this.exchangedNum = in.readInt();
        this.id = in.readInt();
        this.imgId = in.readInt();
        this.imgUrl = in.readString();
        this.merchandiseDesc = in.readString();
        this.merchandiseName = in.readString();
        this.merchandiseSpecification = in.readString();
        this.merchandiseType = in.readString();
        this.merchandiseUnit = in.readString();
        this.offerState = in.readString();
        this.packageLimitSwitch = in.readString();
        this.packageTotal = in.readInt();
        this.singlePackageNumber = in.readInt();
        this.upOfferTime = in.readString();
    }

    public static final Parcelable.Creator<ExchangeProductEn> CREATOR = new Parcelable.Creator<ExchangeProductEn>() {
        @Override
        public ExchangeProductEn createFromParcel(Parcel source) {
            return new ExchangeProductEn(source);
        }

        @Override
        public ExchangeProductEn[] newArray(int size) {
            return new ExchangeProductEn[size];
        }
    };

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
