/*
 * Holds a comment count and a list of LGCommentEn records, and moves both through an Android
 * Parcel. writeToParcel writes the int and then the typed list. The Parcel constructor reads them
 * back in that same order, using LGCommentEn.CREATOR to rebuild each entry. CREATOR is what the
 * platform calls to recreate the object.
 */
package com.jalvidor.base.ui.lg.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.EmptyPlaceholder;

import java.util.List;

public class AnswerCommentEn extends EmptyPlaceholder implements Parcelable{
    private int total_count;
    private List<LGCommentEn> comment_overview;

    public int getTotal_count() {
        return total_count;
    }

    public void setTotal_count(int total_count) {
        this.total_count = total_count;
    }

    public List<LGCommentEn> getComment_overview() {
        return comment_overview;
    }

    public void setComment_overview(List<LGCommentEn> comment_overview) {
        this.comment_overview = comment_overview;
    }

    /**
     * Returns the same list reference as getComment_overview, so a change made through either one
     * is seen by both.
     */
    public List<LGCommentEn> getCommentList(){
        return comment_overview;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.total_count);
        // A null list is written as a negative length marker, and createTypedArrayList turns it
        // back into null.
        dest.writeTypedList(this.comment_overview);
    }

    public AnswerCommentEn() {
    }

    protected AnswerCommentEn(Parcel in) {
        this.total_count = in.readInt();
        this.comment_overview = in.createTypedArrayList(LGCommentEn.CREATOR);
    }

    public static final Creator<AnswerCommentEn> CREATOR = new Creator<AnswerCommentEn>() {
        @Override
        public AnswerCommentEn createFromParcel(Parcel source) {
            return new AnswerCommentEn(source);
        }

        @Override
        public AnswerCommentEn[] newArray(int size) {
            return new AnswerCommentEn[size];
        }
    };
}
