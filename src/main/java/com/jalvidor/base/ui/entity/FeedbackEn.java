/*
 * Holds one feedback entry with its reply details and passes it through a Parcel as a long id
 * followed by six strings, written and read in the same fixed order.
 */
package com.jalvidor.base.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.EmptyPlaceholder;

public class FeedbackEn extends EmptyPlaceholder implements Parcelable{

    public long user_feedback_id; //意见反馈ID
    public String user_feedback_content; //反馈内容
    /**
     * Stored as a string rather than a boolean, so the reply state survives parceling as whatever
     * text was set, including null.
     */
    public String user_feedback_state; //回复状态：true-已回复、false-未回复
    public String user_feedback_time; //反馈时间
    public String user_feedback_reply_man; //回复人
    public String user_feedback_reply; //回复内容
    public String user_feedback_reply_time; //回复时间


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The id is written with writeLong and must be read with readLong; reading it with readInt
        // would misalign all the strings that follow.
        dest.writeLong(this.user_feedback_id);
        dest.writeString(this.user_feedback_content);
        dest.writeString(this.user_feedback_state);
        dest.writeString(this.user_feedback_time);
        dest.writeString(this.user_feedback_reply_man);
        dest.writeString(this.user_feedback_reply);
        dest.writeString(this.user_feedback_reply_time);
    }

    /**
     * Leaves the id at 0 and every string null until assigned.
     */
    public FeedbackEn() {
    }

    protected FeedbackEn(Parcel in) {
        this.user_feedback_id = in.readLong();
        this.user_feedback_content = in.readString();
        this.user_feedback_state = in.readString();
        this.user_feedback_time = in.readString();
        this.user_feedback_reply_man = in.readString();
        this.user_feedback_reply = in.readString();
        this.user_feedback_reply_time = in.readString();
    }

    public static final Parcelable.Creator<FeedbackEn> CREATOR = new Parcelable.Creator<FeedbackEn>() {
        @Override
        public FeedbackEn createFromParcel(Parcel source) {
            return new FeedbackEn(source);
        }

        @Override
        public FeedbackEn[] newArray(int size) {
            return new FeedbackEn[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
