/*
 * Holds a followed question's id, text, counts and sort type, and passes it between Android
 * components as a Parcelable. The counts are kept as strings. writeToParcel and readFromParcel
 * must list the same seven fields in the same order with matching types, because the parcel
 * carries no names.
 */
package com.jalvidor.base.ui.lg.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.jalvidor.base.base.EmptyPlaceholder;

public class LGQuestionFollowEn extends EmptyPlaceholder implements Parcelable {
    private long id;
    private long question_id;
    private String content;
    /**
     * Counts are stored as strings as received. Only getView_cnt supplies a default; the other
     * count getters may return null.
     */
    private String answer_cnt;
    private String follow_cnt;
    private String view_cnt;
    private int sort_type;// 0 正常 1置顶 2热门

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getQuestionId() {
        return question_id;
    }

    public void setQuestionId(long question_id) {
        this.question_id = question_id;
    }

    /**
     * Removes leading and trailing newlines, then trims, and stores the cleaned text back into the
     * field. For example, "\nWhy?\n\n" becomes "Why?". Null or empty content passes through
     * unchanged.
     */
    public String getContent() {
        if (!TextUtils.isEmpty(this.content)) {
            while (this.content.startsWith("\n")) {
                this.content = this.content.substring(1, content.length());
            }

            while (this.content.endsWith("\n")) {
                this.content = this.content.substring(0, content.length() - 1);
            }
            this.content = this.content.trim();
        }
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAnswerCnt() {
        return answer_cnt;
    }

    public void setAnswerCnt(String answer_cnt) {
        this.answer_cnt = answer_cnt;
    }

    public String getFollowCnt() {
        return follow_cnt;
    }

    public void setFollowCnt(String follow_cnt) {
        this.follow_cnt = follow_cnt;
    }

    /**
     * Returns "0" when the view count is null or empty, so callers can show it without a null
     * check. The field itself stays unchanged.
     */
    public String getView_cnt() {
        if (TextUtils.isEmpty(view_cnt))
            return "0";
        return view_cnt;
    }

    public void setView_cnt(String view_cnt) {
        this.view_cnt = view_cnt;
    }

    /**
     * Uses the codes from the sort_type comment: only 1 is top and only 2 is hot, so 0 gives false
     * for both.
     */
    public boolean isTop() {
        return sort_type == 1;
    }

    public boolean isHot() {
        return sort_type == 2;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(question_id);
        dest.writeString(content);
        dest.writeString(answer_cnt);
        dest.writeString(follow_cnt);
        dest.writeString(view_cnt);
        dest.writeInt(sort_type);
    }

    public static final Parcelable.Creator<LGQuestionFollowEn> CREATOR = new Parcelable.Creator<LGQuestionFollowEn>() {
        @Override
        public LGQuestionFollowEn createFromParcel(Parcel source) {
            return LGQuestionFollowEn.readFromParcel(source);
        }

        @Override
        public LGQuestionFollowEn[] newArray(int size) {
            return (size == 0) ? new LGQuestionFollowEn[0] : new LGQuestionFollowEn[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel wrote them: two longs, four strings, then
     * the int sort type.
     */
    private static LGQuestionFollowEn readFromParcel(Parcel source) {
        LGQuestionFollowEn f = new LGQuestionFollowEn();
        f.id = source.readLong();
        f.question_id = source.readLong();
        f.content = source.readString();
        f.answer_cnt = source.readString();
        f.follow_cnt = source.readString();
        f.view_cnt = source.readString();
        f.sort_type = source.readInt();
        return f;
    }

}
