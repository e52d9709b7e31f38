/*
 * Wraps a question and an answer with the data of a notification about them: sender name, message
 * text, time, a type code and the list of mentioned names and ids. Gson fills the question and
 * answer from the "question" and "answer" keys, and the object travels between Android components
 * as a Parcelable. A styled builder can also be attached, but only the other fields cross the
 * parcel.
 */
package com.jalvidor.base.ui.lg.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;

import com.jalvidor.base.base.EmptyPlaceholder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ProblemAndAnswerEn extends EmptyPlaceholder implements Parcelable, Serializable {
    private static final long serialVersionUID = 1L;
    @Expose
    @SerializedName("question")
    public LGProblemEn problemEn;
    @Expose
    @SerializedName("answer")
    public LGAnswerEn answerEn;
    public String userName;//发消息者名字
    public String message;//消息内容
    public String notificationTime;//通知时间
    int type;
    /**
     * Package-private, like type, so code in this package can set it directly. It is parceled
     * through writeList, so each element must be a type Parcel can write.
     */
    ArrayList<LGNameIdEn> nameIdList;//所有被@人的名字和ID
    /**
     * Left out of writeToParcel, so an instance rebuilt through CREATOR has it null and any styled
     * text must be built again.
     */
    SpannableStringBuilder spannableStringBuilder;

    public ProblemAndAnswerEn() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(problemEn, 0);
        dest.writeParcelable(answerEn, 0);
        // Strings go out as message, notificationTime, then userName. readFromParcel reads them in
        // that same order, which differs from the field declaration order.
        dest.writeString(message);
        dest.writeString(notificationTime);
        dest.writeString(userName);
        dest.writeInt(type);
        dest.writeList(nameIdList);
    }

    public static final Parcelable.Creator<ProblemAndAnswerEn> CREATOR = new Parcelable.Creator<ProblemAndAnswerEn>() {
        @Override
        public ProblemAndAnswerEn createFromParcel(Parcel source) {
            return ProblemAndAnswerEn.readFromParcel(source);
        }

        @Override
        public ProblemAndAnswerEn[] newArray(int size) {
            return (size == 0) ? new ProblemAndAnswerEn[0] : new ProblemAndAnswerEn[size];
        }
    };

    /**
     * Builds a new instance and fills it in write order. A missing or reordered read would shift
     * every later value.
     */
    private static ProblemAndAnswerEn readFromParcel(Parcel source) {
        ProblemAndAnswerEn f = new ProblemAndAnswerEn();
        f.problemEn = source.readParcelable(LGProblemEn.class.getClassLoader());
        f.answerEn = source.readParcelable(LGAnswerEn.class.getClassLoader());
        f.message = source.readString();
        f.notificationTime = source.readString();
        f.userName = source.readString();
        f.type = source.readInt();
        // readArrayList returns a fresh list, or null when a null list was written.
        f.nameIdList = source.readArrayList(LGNameIdEn.class.getClassLoader());
        return f;
    }

    public LGProblemEn getProblemEn() {
        return problemEn;
    }

    public void setProblemEn(LGProblemEn problemEn) {
        this.problemEn = problemEn;
    }

    public LGAnswerEn getAnswerEn() {
        return answerEn;
    }

    public void setAnswerEn(LGAnswerEn answerEn) {
        this.answerEn = answerEn;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getNotificationTime() {
        return notificationTime;
    }

    public void setNotificationTime(String notificationTime) {
        this.notificationTime = notificationTime;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ArrayList<LGNameIdEn> getNameIdList() {
        return nameIdList;
    }

    public void setNameIdList(ArrayList<LGNameIdEn> nameIdList) {
        this.nameIdList = nameIdList;
    }

    public SpannableStringBuilder getSpannableStringBuilder() {
        return spannableStringBuilder;
    }

    public void setSpannableStringBuilder(SpannableStringBuilder spannableStringBuilder) {
        this.spannableStringBuilder = spannableStringBuilder;
    }
}
