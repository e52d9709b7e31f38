/*
 * Carries a question's supplementary text and its creation time string between screens as a
 * Parcelable. writeToParcel writes content and then create_time, and the Parcel constructor reads
 * them back in that same order through CREATOR.
 */
package com.jalvidor.base.ui.lg.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.EmptyPlaceholder;

/**
 * 问题补充: text added to a question after it was asked, with the time it was added.
 */
public class LGQuestionAddEn extends EmptyPlaceholder implements Parcelable {
    private String content;
    private String create_time;

    public LGQuestionAddEn() {
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    /**
     * Reads must follow the order writeToParcel writes; swapping the two lines would put the time
     * into content and the text into create_time.
     */
    protected LGQuestionAddEn(Parcel in) {
        content = in.readString();
        create_time = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        dest.writeString(create_time);
    }

    @Override
    public int describeContents() {
        // Zero because the only fields are strings and there are no file descriptors.
        return 0;
    }

    public static final Creator<LGQuestionAddEn> CREATOR = new Creator<LGQuestionAddEn>() {
        @Override
        public LGQuestionAddEn createFromParcel(Parcel in) {
            return new LGQuestionAddEn(in);
        }

        @Override
        public LGQuestionAddEn[] newArray(int size) {
            return new LGQuestionAddEn[size];
        }
    };
}
