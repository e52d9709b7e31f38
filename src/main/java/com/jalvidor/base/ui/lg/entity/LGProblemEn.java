/*
 * Models a question with its author, counts, attachments, appended text, invitees and best answer,
 * and moves it between Android components as a Parcelable. writeToParcel and readFromParcel must
 * handle the same fields in the same order with matching types, because Parcel data carries no
 * field names; a new field has to go at the same position in both. The content getter cleans the
 * stored text in place. Equality and hashing depend on id alone, so two instances with the same id
 * match in sets and maps whatever their other fields hold.
 */
package com.jalvidor.base.ui.lg.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.jalvidor.base.base.EmptyPlaceholder;
import com.jalvidor.base.common.entity.UploadPhoto;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 问题
 *
 */
public class LGProblemEn extends EmptyPlaceholder implements Parcelable {
    public long id;
    public String author_name;// <!-- 作者名 -->
    public long author_id;// <!-- 作者ID -->
    private String content;// 标题
    public String create_time;// <!-- 创建时间 -->
    public boolean follow_flag;// <!-- 是否是关注问题 -->
    public int view_cnt;// <!-- 问题浏览数量-->
    public int answer_cnt;// <!-- 回复数量 -->
    public int follow_cnt;
    /**
     * Gson reads this list from the "attachments" key. The initial empty list also gives readList
     * a target to append into.
     */
    @Expose
    @SerializedName("attachments")
    public List<UploadPhoto> attachments = new ArrayList<>();
    public ArrayList<LGQuestionAddEn> question_appends = new ArrayList<>();
    public ArrayList<LGInvitedPeopleEn> question_invitees = new ArrayList<LGInvitedPeopleEn>();
    public int question_invitee_cnt;
    public String author_header_url;
    public int hot_cnt;//热度
    public String author_org;//问题提出人的机构
    public LGAnswerEn best_answer;
    /**
     * Starts as an empty builder because writeToParcel calls toString on it, so setting it to null
     * would make parceling throw. Only its text survives parceling, and readFromParcel rebuilds it
     * without spans.
     */
    public SpannableStringBuilder formatContent = new SpannableStringBuilder("");
    /**
     * A value of 1 marks a pinned question and 2 a hot one, per isTop and isHot; any other value
     * matches neither.
     */
    public int sort_type;
    public int comment_cnt;
    public boolean hasOneAnswer;

    public static final Parcelable.Creator<LGProblemEn> CREATOR = new Parcelable.Creator<LGProblemEn>() {
        @Override
        public LGProblemEn createFromParcel(Parcel source) {
            return LGProblemEn.readFromParcel(source);
        }

        @Override
        public LGProblemEn[] newArray(int size) {
            return (size == 0) ? new LGProblemEn[0] : new LGProblemEn[size];
        }
    };

    private static LGProblemEn readFromParcel(Parcel source) {
        LGProblemEn f = new LGProblemEn();
        f.id = source.readLong();
        f.author_name = source.readString();
        f.author_id = source.readLong();
        f.content = source.readString();
        f.create_time = source.readString();
        // Any positive int reads as true. writeToParcel sends 1 for true and -1 for false, so both
        // map back correctly.
        f.follow_flag = source.readInt() > 0 ? true : false;
        f.view_cnt = source.readInt();
        f.answer_cnt = source.readInt();
        // readList appends to the lists the new instance already holds, so these fields must keep
        // their non-null initial values.
        source.readList(f.attachments, UploadPhoto.class.getClassLoader());
        source.readList(f.question_appends, LGQuestionAddEn.class.getClassLoader());
        source.readList(f.question_invitees, LGInvitedPeopleEn.class.getClassLoader());
        f.question_invitee_cnt = source.readInt();
        f.author_header_url = source.readString();
        f.hot_cnt = source.readInt();
        f.author_org = source.readString();
        f.best_answer = source.readParcelable(LGAnswerEn.class.getClassLoader());
        f.formatContent = new SpannableStringBuilder(source.readString());
        f.sort_type = source.readInt();
        f.comment_cnt = source.readInt();
        f.hasOneAnswer = source.readByte() != 0;
        return f;
    }

    /**
     * Sums the two counters, so 3 answers and 5 comments give 8.
     */
    public int getAnswerAndCommentCount() {
        return answer_cnt + comment_cnt;
    }

    public String getAuthor() {
        return author_name;
    }

    public void setAuthor(String author_name) {
        this.author_name = author_name;
    }

    /**
     * Returns the numeric id as text, so 42 becomes "42" and an unset id gives "0".
     */
    public String getAuthorId() {
        return Long.toString(author_id);
    }

    public void setAuthorId(long author_id) {
        this.author_id = author_id;
    }

    /**
     * Strips leading and trailing newlines, then trims other surrounding whitespace, and writes
     * the result back to the field, so later calls and writeToParcel see the cleaned text. For
     * example, "\n\n title \n" loses its leading newlines, then the trailing one, then the spaces,
     * leaving "title". Null or empty content is returned unchanged.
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

    public String getSubjectTime() {
        return create_time;
    }

    public void setCreateTime(String time) {
        this.create_time = time;
    }

    public boolean getIsFocus() {
        return follow_flag;
    }

    public void setFollowFlag(boolean follow_flag) {
        this.follow_flag = follow_flag;
    }

    public int getViews() {
        return view_cnt;
    }

    public void setViews(int view_cnt) {
        this.view_cnt = view_cnt;
    }

    public int getPostCount() {
        return answer_cnt;
    }

    public void setPostCount(int answer_cnt) {
        this.answer_cnt = answer_cnt;
    }

    public List<UploadPhoto> getAttachments() {
        return attachments;
    }

    /**
     * Collects each attachment's filepath in order. It returns null, not an empty list, when there
     * are no attachments, so callers must null-check the result.
     */
    public ArrayList<String> getAttachmentsString() {
        ArrayList<String> as = null;
        if (attachments != null && !attachments.isEmpty()) {
            as = new ArrayList<>(attachments.size());
            for (UploadPhoto a : attachments)
                as.add(a.filepath);
        }
        return as;
    }

    public void setAttachments(ArrayList<UploadPhoto> attachments) {
        this.attachments = attachments;
    }


    public ArrayList<LGQuestionAddEn> getQuestionAppends() {
        return question_appends;
    }

    public void setQuestionAppends(ArrayList<LGQuestionAddEn> question_appends) {
        this.question_appends = question_appends;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public ArrayList<LGInvitedPeopleEn> getQuestionInvitees() {
        return question_invitees;
    }

    public void setQuestionInvitees(ArrayList<LGInvitedPeopleEn> question_invitees) {
        this.question_invitees = question_invitees;
    }

    public int getQuestionInviteeCnt() {
        return question_invitee_cnt;
    }

    public void setQuestionInviteeCnt(int question_invitee_cnt) {
        this.question_invitee_cnt = question_invitee_cnt;
    }

    public String getAuthor_header_url() {
        return author_header_url;
    }

    public void setAuthor_header_url(String author_header_url) {
        this.author_header_url = author_header_url;
    }

    public int getHot_cnt() {
        return hot_cnt;
    }

    public void setHotCnt(int hot_cnt) {
        this.hot_cnt = hot_cnt;
    }

    public String getAuthorOrg() {
        return author_org;
    }

    public void setAuthorOrg(String organizationName) {
        this.author_org = organizationName;
    }

    public SpannableStringBuilder getFormatContent() {
        return formatContent;
    }

    public void setFormatContent(SpannableStringBuilder formatContent) {
        this.formatContent = formatContent;
    }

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
        dest.writeString(author_name);
        dest.writeLong(author_id);
        dest.writeString(content);
        dest.writeString(create_time);
        // The boolean goes out as 1 or -1 rather than 1 or 0; readFromParcel only checks for a
        // positive value.
        dest.writeInt(follow_flag ? 1 : -1);
        dest.writeInt(view_cnt);
        dest.writeInt(answer_cnt);
        dest.writeList(attachments);
        dest.writeList(question_appends);
        dest.writeList(question_invitees);
        dest.writeInt(question_invitee_cnt);
        dest.writeString(author_header_url);
        dest.writeInt(hot_cnt);
        dest.writeString(author_org);
        // A null best_answer is written as a null marker and read back as null.
        dest.writeParcelable(best_answer, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        dest.writeString(formatContent.toString());
        dest.writeInt(sort_type);
        dest.writeInt(comment_cnt);
        dest.writeByte((byte) (hasOneAnswer ? 1 : 0));
    }

    /**
     * Two questions are equal when their ids match, regardless of content or counts. Because
     * getClass is compared, a subclass instance never equals a base instance.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LGProblemEn question = (LGProblemEn) o;
        return id == question.id;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XOR of its high and low halves, the same value
        // Long.hashCode gives. For example, id 4294967301 (high 1, low 5) hashes to 4.
        return (int) (id ^ (id >>> 32));
    }
}
