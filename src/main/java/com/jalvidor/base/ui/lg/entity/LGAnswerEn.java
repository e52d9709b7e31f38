/*
 * Models one answer to a question, with author, like, comment, attachment and ranking data. It is
 * filled from JSON by field name, with two lists mapped by @SerializedName, and is carried between
 * Android components as a Parcelable or through Java serialization. writeToParcel and
 * CREATOR.createFromParcel must handle the fields in exactly the same order. Many accessors are
 * named differently from their fields; for example, getPid and setPid read and write answer_id.
 * getQuestion_content tidies the text it returns and stores the result.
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LGAnswerEn extends EmptyPlaceholder implements Parcelable, Serializable {

    private static final long serialVersionUID = 1L;
    private long answer_id;
    private long question_id;
    private String answer_content;
    private String answer_author_name;
    private String answer_author_id;
    private String create_time;
    private int like_cnt;
    private boolean like_flag;
    @Expose
    @SerializedName("attachments")
    private List<UploadPhoto> postAttachments;
    @Expose
    @SerializedName("comments")
    private ArrayList<LGCommentEn> comments;
    private String answer_author_head_url;
    private int comment_cnt;
    private String answer_author_org;
//1:置顶2:热门
    private int sort_type;
    private int tag;
    private String question_content;//问题

    private String staff_id;
    private String staff_name;
    /**
     * Nested comment summary, parceled with writeParcelable: its class name is written ahead of
     * its data, and a null value round-trips as null.
     */
    private AnswerCommentEn comment;

    public AnswerCommentEn getComment() {
        return comment;
    }

    public void setComment(AnswerCommentEn comment) {
        this.comment = comment;
    }

    public LGAnswerEn() {
    }

    /**
     * Shallow copy: the attachment list, the comment list and the AnswerCommentEn are shared
     * references, so an edit through one object shows in the other. sort_type, tag,
     * question_content, staff_id, staff_name and answerFormatContent are not assigned here and
     * keep their defaults.
     */
    public LGAnswerEn(LGAnswerEn c) {
        this.answer_id = c.answer_id;
        this.question_id = c.question_id;
        this.answer_content = c.answer_content;
        this.answer_author_name = c.answer_author_name;
        this.answer_author_id = c.answer_author_id;
        this.create_time = c.create_time;
        this.like_cnt = c.like_cnt;
        this.like_flag = c.like_flag;
        this.postAttachments = c.postAttachments;
        this.comments = c.comments;
        this.answer_author_head_url = c.answer_author_head_url;
        this.comment_cnt = c.comment_cnt;
        this.answer_author_org = c.answer_author_org;
        this.comment = c.comment;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // createFromParcel must read these values in the same order and with the same types; a
        // field added on only one side shifts every later read. tag, question_content, staff_id,
        // staff_name and answerFormatContent are not written.
        dest.writeLong(this.answer_id);
        dest.writeLong(this.question_id);
        dest.writeString(this.answer_content);
        dest.writeString(this.answer_author_name);
        dest.writeString(this.answer_author_id);
        dest.writeString(this.create_time);
        dest.writeInt(this.like_cnt);
        // Sent as an int: true becomes 1 and false becomes 0. The reader maps 0 to false and any
        // other value to true.
        dest.writeInt(this.like_flag == true ? 1 : 0);
        dest.writeList(this.postAttachments);
        dest.writeList(this.comments);
        dest.writeString(this.answer_author_head_url);
        dest.writeInt(this.comment_cnt);
        dest.writeString(this.answer_author_org);
        dest.writeInt(this.sort_type);
        dest.writeParcelable(this.comment, 0);
    }

    public static final Creator<LGAnswerEn> CREATOR = new Creator<LGAnswerEn>() {

        @Override
        public LGAnswerEn[] newArray(int size) {
            return new LGAnswerEn[size];
        }

        @Override
        public LGAnswerEn createFromParcel(Parcel source) {
            // Builds the object through the no-argument constructor and assigns private fields
            // directly, which the anonymous creator can do because it is nested in LGAnswerEn.
            LGAnswerEn c = new LGAnswerEn();
            c.answer_id = source.readLong();
            c.question_id = source.readLong();
            c.answer_content = source.readString();
            c.answer_author_name = source.readString();
            c.answer_author_id = source.readString();
            c.create_time = source.readString();
            c.like_cnt = source.readInt();
            c.like_flag = source.readInt() == 0 ? false : true;
            // readList appends into an existing list rather than returning one, so a fresh list is
            // made first. This also means postAttachments is non-null after unparceling.
            c.postAttachments = new ArrayList<UploadPhoto>();
            source.readList(c.postAttachments, UploadPhoto.class.getClassLoader());
            // readArrayList builds a new list using the LGCommentEn class loader, or returns null
            // if a null list was written.
            c.comments = source.readArrayList(LGCommentEn.class.getClassLoader());
            c.answer_author_head_url = source.readString();
            c.comment_cnt = source.readInt();
            c.answer_author_org = source.readString();
            c.sort_type = source.readInt();
            c.comment = source.readParcelable(AnswerCommentEn.class.getClassLoader());
            return c;
        }
    };

    /**
     * sort_type 1 means pinned and 2 means hot, per the field's note. Any other value, such as 0,
     * makes both isTop and isHot false.
     */
    public boolean isTop(){
        return sort_type == 1 ? true : false;
    }
    public boolean isHot(){
        return sort_type == 2 ? true : false;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    public long getPid() {
        return answer_id;
    }

    public void setPid(long pid) {
        this.answer_id = pid;
    }

    public long getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(long tid) {
        this.question_id = tid;
    }

    /**
     * Transient, so Java serialization and Gson skip it, and writeToParcel does not send it
     * either. A rebuilt object has null here, and the formatted text must be set again.
     */
    public transient SpannableStringBuilder answerFormatContent;
    public SpannableStringBuilder getAnswerFormatContent() {
        return answerFormatContent;
    }

    public void setAnswerFormatContent(SpannableStringBuilder answerFormatContent) {
        this.answerFormatContent = answerFormatContent;
    }

    public String getPostMessage() {
        return answer_content;
    }

    public void setPostMessage(String postMessage) {
        this.answer_content = postMessage;
    }

    public String getPostAuthorName() {
        return answer_author_name;
    }

    public void setPostAuthorName(String postAuthor) {
        this.answer_author_name = postAuthor;
    }

    public String getPostAuthorID() {
        return answer_author_id;
    }

    public void setPostAuthorID(String postAuthorID) {
        this.answer_author_id = postAuthorID;
    }

    public String getPostTime() {
        return create_time;
    }

    public void setPostTime(String postTime) {
        this.create_time = postTime;
    }

    public int getUser_like() {
        return like_cnt;
    }

    public void setUser_like(int user_like) {
        this.like_cnt = user_like;
    }

    public boolean isLike() {
        return like_flag;
    }

    public void setLike(boolean like) {
        this.like_flag = like;
    }

    public List<UploadPhoto> getPostAttachments() {
        return postAttachments;
    }

    public void setPostAttachments(List<UploadPhoto> postAttachments) {
        this.postAttachments = postAttachments;
    }

    public ArrayList<LGCommentEn> getComments() {
        return comments;
    }

    public void setComments(ArrayList<LGCommentEn> comments) {
        this.comments = comments;
    }

    public String getHeaderUrl() {
        return answer_author_head_url;
    }

    public void setHeaderUrl(String headerUrl) {
        this.answer_author_head_url = headerUrl;
    }

    public int getCommentCount() {
        return comment_cnt;
    }

    public void setCommentCount(int commentCount) {
        this.comment_cnt = commentCount;
    }

    /**
     * getDepartment and setDepartment share the answer_author_org field with getAnswerAuthorOrg
     * and setAnswerAuthorOrg, so both pairs read and write the same value.
     */
    public String getDepartment() {
        return answer_author_org;
    }

    public void setDepartment(String department) {
        this.answer_author_org = department;
    }

    public static final int ANSWER_EMPTY = -1;
    public static final int ANSWER_NORMAL = 0;
    public int getTag() {
        return tag;
    }
    public void setTag(int tag) {
        this.tag = tag;
    }

    /**
     * Strips newline characters from both ends, trims the remaining whitespace, and writes the
     * result back into question_content. Example: newline, newline, " Hi ", newline loses both
     * leading newlines and the trailing one to give " Hi ", and trim then returns "Hi". Null or
     * empty text is returned unchanged.
     */
    public String getQuestion_content() {
        if(!TextUtils.isEmpty(question_content)){

            while (question_content.startsWith("\n")){
                question_content = question_content.substring(1,question_content.length());
            }
            while (question_content.endsWith("\n")){
                question_content = question_content.substring(0,question_content.length()-1);
            }
            question_content = question_content.trim();
        }
        return question_content;
    }

    public void setQuestion_content(String question_content) {
        this.question_content = question_content;
    }

    public String getStaff_id() {
        return staff_id;
    }

    public void setStaff_id(String staff_id) {
        this.staff_id = staff_id;
    }

    public String getStaff_name() {
        return staff_name;
    }

    public void setStaff_name(String staff_name) {
        this.staff_name = staff_name;
    }

    public String getAnswerAuthorOrg() {
        return answer_author_org;
    }

    public void setAnswerAuthorOrg(String answer_author_org) {
        this.answer_author_org = answer_author_org;
    }
}
