/*
 * One credit rule, made of a name, a credit amount, exp and gold values and a description, exposed
 * through getters and setters and carried through a Parcel. writeToParcel and the Parcel
 * constructor handle the five fields in the same fixed order: name, credit, exp, gold,
 * description. The CREATOR is also the element factory that CreditRuleData uses to rebuild its
 * typed list.
 */
package com.jalvidor.base.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.EmptyPlaceholder;

public class CreditRuleEn extends EmptyPlaceholder implements Parcelable {
    private String rule_name;
    /**
     * credit is a double while exp and gold are ints, so each needs the matching write and read
     * call: writeDouble and readDouble for credit, writeInt and readInt for the other two.
     */
    private double credit;
    private int exp;
    private int gold;
    private String rule_description;

    public String getRule_name() {
        return rule_name;
    }

    public void setRule_name(String rule_name) {
        this.rule_name = rule_name;
    }

    public double getCredit() {
        return credit;
    }

    public void setCredit(double credit) {
        this.credit = credit;
    }

    public int getExp() {
        return exp;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public String getRule_description() {
        return rule_description;
    }

    public void setRule_description(String rule_description) {
        this.rule_description = rule_description;
    }

    public CreditRuleEn() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Changing the order here without changing the Parcel constructor makes each value land in
        // the wrong field when it is read back.
        dest.writeString(this.rule_name);
        dest.writeDouble(this.credit);
        dest.writeInt(this.exp);
        dest.writeInt(this.gold);
        dest.writeString(this.rule_description);
    }

    protected CreditRuleEn(Parcel in) {
        this.rule_name = in.readString();
        this.credit = in.readDouble();
        this.exp = in.readInt();
        this.gold = in.readInt();
        this.rule_description = in.readString();
    }

    public static final Parcelable.Creator<CreditRuleEn> CREATOR = new Parcelable.Creator<CreditRuleEn>() {
        @Override
        public CreditRuleEn createFromParcel(Parcel source) {
            return new CreditRuleEn(source);
        }

        @Override
        public CreditRuleEn[] newArray(int size) {
            return new CreditRuleEn[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
