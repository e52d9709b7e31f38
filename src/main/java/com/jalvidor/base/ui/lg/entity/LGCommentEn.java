/*
 * Models one comment on an answer: its author, text, time, the answer it belongs to, and optional
 * reply-target fields. It moves through a Parcel or through Java serialization. writeToParcel and
 * the protected Parcel constructor handle the fourteen parceled fields in one fixed order. CREATOR
 * routes the platform to that constructor, and AnswerCommentEn passes this CREATOR to
 * createTypedArrayList to rebuild its list.
 */
package com.jalvidor.base.ui.lg.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;

import com.jalvidor.base.base.EmptyPlaceholder;

import java.io.Serializable;

public class LGCommentEn extends EmptyPlaceholder implements Parcelable, Serializable  {

    private static final long serialVersionUID = 1L;
    public long tid1;
    public long pid1;
    public long comment_id;
    public String comment_author_name;
    public String comment_author_id;
    public String content;
    public String create_time;
    public String comment_author_head_url;
    public long answer_id;
    public int tag;
    /**
     * The reply-target fields are private and reached through getters and setters, unlike the
     * public fields above. They are parceled after tag.
     */
    private long reply_comment_id;
    private String reply_user_head_url;
    private long reply_user_id;
    private String reply_user_name;
    /**
     * Transient and not parceled, so Java serialization, Gson and the Parcel round trip all leave
     * it null. The formatted text has to be rebuilt from content.
     */
    public transient SpannableStringBuilder formatContent;
    public SpannableStringBuilder getFormatContent() {
        return formatContent;
    }

    public void setFormatContent(SpannableStringBuilder formatContent) {
        this.formatContent = formatContent;
    }

    public LGCommentEn() {
    }

    public long getReply_comment_id() {
        return reply_comment_id;
    }

    public void setReply_comment_id(long reply_comment_id) {
        this.reply_comment_id = reply_comment_id;
    }

    public String getReply_user_head_url() {
        return reply_user_head_url;
    }

    public void setReply_user_head_url(String reply_user_head_url) {
        this.reply_user_head_url = reply_user_head_url;
    }

    public long getReply_user_id() {
        return reply_user_id;
    }

    public void setReply_user_id(long reply_user_id) {
        this.reply_user_id = reply_user_id;
    }

    public String getReply_user_name() {
        return reply_user_name;
    }

    public void setReply_user_name(String reply_user_name) {
        this.reply_user_name = reply_user_name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each value is read back at the same position and with the same type by the Parcel
        // constructor. Swapping two lines, or inserting one on only one side, shifts every later
        // read and corrupts the rest of the comment.
        dest.writeLong(this.tid1);
        dest.writeLong(this.pid1);
        dest.writeLong(this.comment_id);
        dest.writeString(this.comment_author_name);
        dest.writeString(this.comment_author_id);
        dest.writeString(this.content);
        dest.writeString(this.create_time);
        dest.writeString(this.comment_author_head_url);
        dest.writeLong(this.answer_id);
        dest.writeInt(this.tag);
        dest.writeLong(this.reply_comment_id);
        dest.writeString(this.reply_user_head_url);
        dest.writeLong(this.reply_user_id);
        dest.writeString(this.reply_user_name);
    }

    /**
     * Reached through CREATOR. It mirrors writeToParcel line for line: longs with readLong,
     * strings with readString, and tag with readInt.
     */
    protected LGCommentEn(Parcel in) {
        this.tid1 = in.readLong();
        this.pid1 = in.readLong();
        this.comment_id = in.readLong();
        this.comment_author_name = in.readString();
        this.comment_author_id = in.readString();
        this.content = in.readString();
        this.create_time = in.readString();
        this.comment_author_head_url = in.readString();
        this.answer_id = in.readLong();
        this.tag = in.readInt();
        this.reply_comment_id = in.readLong();
        this.reply_user_head_url = in.readString();
        this.reply_user_id = in.readLong();
        this.reply_user_name = in.readString();
    }

    public static final Parcelable.Creator<LGCommentEn> CREATOR = new Parcelable.Creator<LGCommentEn>() {

        @Override
        public LGCommentEn[] newArray(int size) {
            return new LGCommentEn[size];
        }

        @Override
        public LGCommentEn createFromParcel(Parcel source) {
            return new LGCommentEn(source);
        }
    };
}
