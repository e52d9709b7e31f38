/*
 * Holds one feed post with its author, text, images, like and comment counts, linked question,
 * mentioned users, location and sort type, and passes it between Android components as a
 * Parcelable. Fields are public and are filled either directly or through getters and setters. The
 * Gson annotations map the mentioned-user list to the JSON key receivers. writeToParcel and the
 * private Parcel constructor must handle the same fields in the same order and with the same
 * types, since a parcel carries no field names. getContent also rewrites the stored text each time
 * it is read.
 */
package com.jalvidor.base.ui.moment.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.jalvidor.base.base.EmptyPlaceholder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MomentEn extends EmptyPlaceholder implements Parcelable{

    public long blog_id;        //日志id
    public long author_id;      //作者id
    public String author_name;         //作者名字
    public String author_header_url;        //作者头像url
    public String author_department;    //作者所属部门

    /**
     * This field is private, unlike its neighbours, so reads go through getContent, which trims
     * it.
     */
    private String content;             //内容
    public ArrayList<String> attachments;        //内容图片
    public String post_time;       //发布时间
    public int like_count;         //被赞数
    public boolean is_like;        //当前用户是否赞过。
    public int comment_count;      //评论数
    public boolean DelFlag;        //是否删除   true/false

    /*问答参数*/
    public long question_id;//问题id
    public String question_content;//问题内容
    public int question_answer_count;//问题的回答数

    /*@人*/
    @SerializedName("receivers")
    @Expose
    public ArrayList<MentionUserEn> NotifyList;

    /**
     * Starts as an empty builder, so the toString() call in writeToParcel has a value even if
     * nothing sets this field.
     */
    public SpannableStringBuilder formatContent = new SpannableStringBuilder("");  //用于显示

    public String position;                 //地址
    public String longitude;
    public String latitude;

    public int sort_type; //0:普通 1: 置顶，2:热点

    public String getAuthor_department() {
        return author_department;
    }

    public void setAuthor_department(String author_department) {
        this.author_department = author_department;
    }

    /**
     * Both lists start empty, so code that adds images or mentions to a new post needs no null
     * check; the setters or the parcel constructor can still replace them.
     */
    public MomentEn() {
        attachments = new ArrayList<>();
        NotifyList = new ArrayList<>();
    }

    public long getBlogId() {
        return blog_id;
    }

    public void setBlogId(long blogId) {
        this.blog_id = blogId;
    }

    /**
     * Returns the numeric id as text, so 42 becomes "42", while the setter takes a long.
     */
    public String getAuthorId() {
        return "" + author_id;
    }

    public void setAuthorId(long authorId) {
        this.author_id = authorId;
    }

    public String getAuthorName() {
        return author_name;
    }

    public void setAuthorName(String authorName) {
        this.author_name = authorName;
    }

    public String getHeaderUrl() {
        return author_header_url;
    }

    public void setHeaderUrl(String headerUrl) {
        this.author_header_url = headerUrl;
    }

    /**
     * Changes the stored field as well as the returned value. Leading and trailing newlines are
     * removed one at a time, then trim() strips any other whitespace at the edges. For "\n\nhi
     * \n", the loops leave "hi " and trim gives "hi". Null or empty content is returned unchanged.
     */
    public String getContent() {
        if(!TextUtils.isEmpty(content)) {
            while (content.startsWith("\n")) {
                content = content.substring(1,content.length());
            }
            while(content.endsWith("\n")) {
                content = content.substring(0, content.length() - 1);
            }
            content = content.trim();
        }
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRelaseTime() {
        return post_time;
    }

    public void setRelaseTime(String relaseTime) {
        this.post_time = relaseTime;
    }

    public int getLikeCount() {
        return like_count;
    }

    public void setLikeCount(int likeCount) {
        this.like_count = likeCount;
    }

    public int getCommentCount() {
        return comment_count;
    }

    public void setCommentCount(int commentCount) {
        this.comment_count = commentCount;
    }

    public boolean isDelFlag() {
        return DelFlag;
    }

    public void setDelFlag(boolean delFlag) {
        this.DelFlag = delFlag;
    }

    public boolean isIsLiked() {
        return is_like;
    }

    public void setIsLiked(boolean isLiked) {
        this.is_like = isLiked;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }
    public void setPosition(String position) {
        this.position = position;
    }
    public String getPosition() {
        return position;
    }
    public String getLongitude() {
        return longitude;
    }
    public String getLatitude() {
        return latitude;
    }

    public ArrayList<String> getAttachments() {
        return attachments;
    }

    public void setAttachments(ArrayList<String> attachments) {
        this.attachments = attachments;
    }

    public ArrayList<MentionUserEn> getNotifyList() {
        return NotifyList;
    }

    public void setNotifyList(ArrayList<MentionUserEn> notifyList) {
        this.NotifyList = notifyList;
    }

    public SpannableStringBuilder getFormatContent() {
        return formatContent;
    }

    public void setFormatContent(SpannableStringBuilder formatContent) {
        this.formatContent = formatContent;
    }

    public long getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(long question_id) {
        this.question_id = question_id;
    }

    public String getQuestion_content() {
        return question_content;
    }

    public void setQuestion_content(String question_content) {
        this.question_content = question_content;
    }

    public int getQuestion_answer_count() {
        return question_answer_count;
    }

    public void setQuestion_answer_count(int question_answer_count) {
        this.question_answer_count = question_answer_count;
    }

    /**
     * sort_type 1 is pinned and 2 is hot; 0 or any other value matches neither isTop nor isHot.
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
        // The order here must match the Parcel constructor field by field. Each boolean is written
        // as one byte, 1 for true and 0 for false.
        dest.writeLong(this.blog_id);
        dest.writeLong(this.author_id);
        dest.writeString(this.author_name);
        dest.writeString(this.author_header_url);
        dest.writeString(this.author_department);
        // content is written as stored, so a copy holds the trimmed text only if getContent ran
        // before this write.
        dest.writeString(this.content);
        // Both lists are sent as Java-serialized objects, and readSerializable on the reading side
        // returns new list instances.
        dest.writeSerializable(this.attachments);
        dest.writeString(this.post_time);
        dest.writeInt(this.like_count);
        dest.writeByte(this.is_like ? (byte) 1 : (byte) 0);
        dest.writeInt(this.comment_count);
        dest.writeByte(this.DelFlag ? (byte) 1 : (byte) 0);
        dest.writeSerializable(this.NotifyList);
        dest.writeLong(this.question_id);
        dest.writeString(this.question_content);
        dest.writeInt(this.question_answer_count);
        // Only the characters of formatContent are written; the reading side rebuilds a
        // SpannableStringBuilder from that text with no spans.
        dest.writeString(this.formatContent.toString());
        dest.writeString(this.position);
        dest.writeString(this.longitude);
        dest.writeString(this.latitude);
        dest.writeInt(sort_type);
    }

    /**
     * Private, so instances are rebuilt from a parcel only through CREATOR.
     */
    private MomentEn(Parcel in) {
        this.blog_id = in.readLong();
        this.author_id = in.readLong();
        this.author_name = in.readString();
        this.author_header_url = in.readString();
        this.author_department = in.readString();
        this.content = in.readString();
        this.attachments = (ArrayList<String>) in.readSerializable();
        this.post_time = in.readString();
        this.like_count = in.readInt();
        // Any nonzero byte reads as true.
        this.is_like = in.readByte() != 0;
        this.comment_count = in.readInt();
        this.DelFlag = in.readByte() != 0;
        this.NotifyList = (ArrayList<MentionUserEn>)in.readSerializable();
        this.question_id = in.readLong();
        this.question_content = in.readString();
        this.question_answer_count = in.readInt();
        this.formatContent = new SpannableStringBuilder(in.readString());
        this.position = in.readString();
        this.longitude = in.readString();
        this.latitude = in.readString();
        this.sort_type = in.readInt();
    }

    /**
     * Parcelable requires this creator; the framework calls it to rebuild posts, and arrays of
     * posts, from a parcel.
     */
    public static final Parcelable.Creator<MomentEn> CREATOR = new Creator<MomentEn>() {
        @Override
        public MomentEn createFromParcel(Parcel parcel) {
            return new MomentEn(parcel);
        }

        @Override
        public MomentEn[] newArray(int size) {
            return new MomentEn[size];
        }
    };
}
