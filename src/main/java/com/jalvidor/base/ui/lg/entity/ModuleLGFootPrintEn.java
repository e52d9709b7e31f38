/*
 * Records one footprint entry that links an account and a staff member to a question and an
 * answer, with both texts and a type code, and carries it between Android components as a
 * Parcelable. The class is plain data with getters and setters. Its only logic is the parcel round
 * trip, where writeToParcel and readFromParcel must keep the same order and types.
 */
package com.jalvidor.base.ui.lg.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.EmptyPlaceholder;

public class ModuleLGFootPrintEn extends EmptyPlaceholder implements Parcelable {
    private long        account_id;
    private String        answer_content;
    private long        answer_id;
    private long        id;
    private String        question_content;
    private long        question_id;
    private long        staff_id;
    private String        staff_name;
    /**
     * A plain int with no constants defined here. It is parceled as-is and reads 0 when never set.
     */
    private int type;


    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(account_id);
        dest.writeString(answer_content);
        dest.writeLong(answer_id);
        dest.writeLong(id);
        dest.writeString(question_content);
        dest.writeLong(question_id);
        dest.writeLong(staff_id);
        dest.writeString(staff_name);
        dest.writeInt(type);
    }

    public long getAccount_id() {
        return account_id;
    }

    public void setAccount_id(long account_id) {
        this.account_id = account_id;
    }

    public String getAnswer_content() {
        return answer_content;
    }

    public void setAnswer_content(String answer_content) {
        this.answer_content = answer_content;
    }

    public long getAnswer_id() {
        return answer_id;
    }

    public void setAnswer_id(long answer_id) {
        this.answer_id = answer_id;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getQuestion_content() {
        return question_content;
    }

    public void setQuestion_content(String question_content) {
        this.question_content = question_content;
    }

    public long getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(long question_id) {
        this.question_id = question_id;
    }

    public long getStaff_id() {
        return staff_id;
    }

    public void setStaff_id(long staff_id) {
        this.staff_id = staff_id;
    }

    public String getStaff_name() {
        return staff_name;
    }

    public void setStaff_name(String staff_name) {
        this.staff_name = staff_name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public static final Parcelable.Creator<ModuleLGFootPrintEn> CREATOR = new Parcelable.Creator<ModuleLGFootPrintEn>() {
        @Override
        public ModuleLGFootPrintEn createFromParcel(Parcel source) {
            return ModuleLGFootPrintEn.readFromParcel(source);
        }

        @Override
        public ModuleLGFootPrintEn[] newArray(int size) {
            // Both branches build an array of exactly the requested length, filled with nulls for
            // the Parcel to populate.
            return (size == 0) ? new ModuleLGFootPrintEn[0] : new ModuleLGFootPrintEn[size];
        }
    };

    /**
     * Mirrors writeToParcel step by step into a fresh instance. A mismatch would not fail loudly;
     * it would leave values in the wrong fields.
     */
    private static ModuleLGFootPrintEn readFromParcel(Parcel source) {
        ModuleLGFootPrintEn f = new ModuleLGFootPrintEn();
        f.account_id = source.readLong();
        f.answer_content = source.readString();
        f.answer_id = source.readLong();
        f.id = source.readLong();
        f.question_content = source.readString();
        f.question_id = source.readLong();
        f.staff_id = source.readLong();
        f.staff_name = source.readString();
        f.type = source.readInt();
        return f;
    }

}
