/*
 * Holds the details of a mall product together with an error message and code, and moves them
 * through a Parcel in one fixed field order. Ints, strings and a one-byte boolean are interleaved,
 * so writeToParcel and the Parcel constructor must list the same fields in the same sequence.
 */
package com.jalvidor.base.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.EmptyPlaceholder;

public class MallDetailEn extends EmptyPlaceholder implements Parcelable {
    public String product_id;
    public int inventory;
    public String product_name;
    public String product_spec;
    public int is_num_limit;
    public String img_url;
    public int cost_fee;
    public String cost_fee_object;
    public String product_desc;
    /**
     * Sent as a single byte, 1 for true and 0 for false; the reader maps any nonzero byte to true.
     */
    public boolean exchangeable;
    public String product_type;
    /**
     * The error fields travel in the same Parcel as the product data, so a receiver gets both from
     * one object.
     */
    public String error_msg;
    public int error_code;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.product_id);
        dest.writeInt(this.inventory);
        dest.writeString(this.product_name);
        dest.writeString(this.product_spec);
        dest.writeInt(this.is_num_limit);
        dest.writeString(this.img_url);
        dest.writeInt(this.cost_fee);
        dest.writeString(this.cost_fee_object);
        dest.writeString(this.product_desc);
        dest.writeByte(this.exchangeable ? (byte) 1 : (byte) 0);
        dest.writeString(this.product_type);
        dest.writeString(this.error_msg);
        dest.writeInt(this.error_code);
    }

    /**
     * Leaves the ints at 0, the boolean false and the strings null until they are set.
     */
    public MallDetailEn() {
    }

    /**
     * Mirrors writeToParcel exactly; the last value read is error_code as an int.
     */
    protected MallDetailEn(Parcel in) {
        this.product_id = in.readString();
        this.inventory = in.readInt();
        this.product_name = in.readString();
        this.product_spec = in.readString();
        this.is_num_limit = in.readInt();
        this.img_url = in.readString();
        this.cost_fee = in.readInt();
        this.cost_fee_object = in.readString();
        this.product_desc = in.readString();
        this.exchangeable = in.readByte() != 0;
        this.product_type = in.readString();
        this.error_msg = in.readString();
        this.error_code = in.readInt();
    }

    public static final Parcelable.Creator<MallDetailEn> CREATOR = new Parcelable.Creator<MallDetailEn>() {
        @Override
        public MallDetailEn createFromParcel(Parcel source) {
            return new MallDetailEn(source);
        }

        @Override
        public MallDetailEn[] newArray(int size) {
            return new MallDetailEn[size];
        }
    };
}
