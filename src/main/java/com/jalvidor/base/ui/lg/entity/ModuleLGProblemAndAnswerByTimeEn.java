/*
 * Pairs one question with one answer, filled by Gson from the "question" and "answer" keys, and
 * passes the pair between Android components as a Parcelable that nests both objects.
 */
package com.jalvidor.base.ui.lg.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.EmptyPlaceholder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ModuleLGProblemAndAnswerByTimeEn extends EmptyPlaceholder implements Parcelable, Serializable {
    private static final long serialVersionUID = 1L;
    @Expose
    @SerializedName("question")
    public LGProblemEn problemEn;
    @Expose
    @SerializedName("answer")
    public LGAnswerEn answerEn;


    public ModuleLGProblemAndAnswerByTimeEn() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each nested object writes itself through writeParcelable with flags 0. A null field is
        // written as a null marker and comes back null.
        dest.writeParcelable(problemEn, 0);
        dest.writeParcelable(answerEn, 0);
    }

    public static final Parcelable.Creator<ModuleLGProblemAndAnswerByTimeEn> CREATOR = new Parcelable.Creator<ModuleLGProblemAndAnswerByTimeEn>() {
        @Override
        public ModuleLGProblemAndAnswerByTimeEn createFromParcel(Parcel source) {
            return ModuleLGProblemAndAnswerByTimeEn.readFromParcel(source);
        }

        @Override
        public ModuleLGProblemAndAnswerByTimeEn[] newArray(int size) {
            return (size == 0) ? new ModuleLGProblemAndAnswerByTimeEn[0] : new ModuleLGProblemAndAnswerByTimeEn[size];
        }
    };

    private static ModuleLGProblemAndAnswerByTimeEn readFromParcel(Parcel source) {
        ModuleLGProblemAndAnswerByTimeEn f = new ModuleLGProblemAndAnswerByTimeEn();
        // Reads back in write order, question first and then answer, using each type's class
        // loader so the Parcel can find their CREATOR fields.
        f.problemEn = source.readParcelable(LGProblemEn.class.getClassLoader());
        f.answerEn = source.readParcelable(LGAnswerEn.class.getClassLoader());
        return f;
    }
}
