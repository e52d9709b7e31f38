/*
 * Holds a list of credit rules and passes it through a Parcel as a typed list, using
 * CreditRuleEn's CREATOR to rebuild each element; the list has only a getter, so it is filled only
 * by unparcelling or from outside this class.
 */
package com.jalvidor.base.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.EmptyPlaceholder;

import java.util.List;

public class CreditRuleData extends EmptyPlaceholder implements Parcelable {
    private List<CreditRuleEn> credit_rule_list;

    public List<CreditRuleEn> getCredit_rule_list() {
        return credit_rule_list;
    }

    public CreditRuleData() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written as a -1 length marker, and createTypedArrayList then returns null
        // rather than an empty list.
        dest.writeTypedList(credit_rule_list);
    }

    protected CreditRuleData(Parcel in) {
        this.credit_rule_list = in.createTypedArrayList(CreditRuleEn.CREATOR);
    }

    public static final Parcelable.Creator<CreditRuleData> CREATOR = new Parcelable.Creator<CreditRuleData>() {
        @Override
        public CreditRuleData createFromParcel(Parcel source) {
            return new CreditRuleData(source);
        }

        @Override
        public CreditRuleData[] newArray(int size) {
            return new CreditRuleData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
