/*
 * Models a question in a topic list: author, time, view, answer and follow counts, attachment
 * strings, focus and delete flags, and a sort_type ranking. It is carried through a Parcel, so
 * writeToParcel and CREATOR.createFromParcel must walk the same fields in the same order and
 * types; headerUrl is not among them. getContent tidies the question text and stores the tidied
 * form. Several accessors are named differently from their fields, such as getTid for question_id
 * and getPostCount for answer_cnt.
 */
package com.jalvidor.base.ui.lg.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.jalvidor.base.base.EmptyPlaceholder;

import java.util.ArrayList;

public class LGLastestSujectEn extends EmptyPlaceholder implements Parcelable {

    public Long question_id;
    public String author;           //作者名字
    public int authorId;            //作者id
    public boolean delFlag;//是否可删除版帖
    public String subjectTime;//发表时间
    public String headerUrl;//发表人头像地址
    public String url;              //图像地址
    public boolean isFocus;         //是否关注
    public int view_cnt;            //观察人数
    /**
     * Starts empty so that createFromParcel can append into it with readList. It is parceled as a
     * list of String values.
     */
    public ArrayList<String> attachments = new ArrayList<String>();
    public int answer_cnt;
    private String question_content;
    //1:置顶2:热门
    public int sort_type;
    public int follow_cnt;
    /**
     * sort_type 1 means pinned and 2 means hot, as the field note says. Any other value makes both
     * isTop and isHot false.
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

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(question_id);
        dest.writeString(author);
        dest.writeInt(authorId);
        // Written as 1 for true and -1 for false. The reader treats any positive value as true, so
        // -1 and 0 both come back as false.
        dest.writeInt(delFlag ? 1 : -1);
        dest.writeString(subjectTime);

        dest.writeString(url);

        dest.writeInt(isFocus ? 1 : -1);

        dest.writeInt(view_cnt);
        dest.writeList(attachments);
        dest.writeInt(answer_cnt);
        dest.writeString(question_content);
        dest.writeInt(sort_type);
        dest.writeInt(follow_cnt);
    }

    public static final Creator<LGLastestSujectEn> CREATOR = new Creator<LGLastestSujectEn>() {

        @Override
        public LGLastestSujectEn[] newArray(int size) {
            return new LGLastestSujectEn[size];
        }

        @Override
        public LGLastestSujectEn createFromParcel(Parcel source) {
            // Reads thirteen values in the order written: long, string, int, flag, string, string,
            // flag, int, list, int, string, int, int. Changing one side without the other shifts
            // every later read.
            LGLastestSujectEn c = new LGLastestSujectEn();
            c.question_id = source.readLong();
            c.author = source.readString();
            c.authorId = source.readInt();
            c.delFlag = source.readInt() > 0 ? true : false;
            c.subjectTime = source.readString();
            c.url = source.readString();
            c.isFocus = source.readInt() > 0 ? true : false;
            c.view_cnt = source.readInt();

            // Appends the parceled strings into the list that the field initialiser created.
            source.readList(c.attachments, String.class.getClassLoader());
            c.answer_cnt = source.readInt();
            c.question_content = source.readString();
            c.sort_type = source.readInt();
            c.follow_cnt = source.readInt();
            return c;
        }
    };

    public Long getTid() {
        return question_id;
    }

    public void setTid(Long tid) {
        this.question_id = tid;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public int getAuthorId() {
        return authorId;
    }

    public void setAuthorId(int authorId) {
        this.authorId = authorId;
    }
    public boolean getDelFlag() {
        return delFlag;
    }

    public void setDelFlag(boolean delFlag) {
        this.delFlag = delFlag;
    }

    public String getSubjectTime() {
        return subjectTime;
    }

    public void setSubjectTime(String lastPostTime) {
        this.subjectTime = lastPostTime;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean getIsFocus() {
        return isFocus;
    }

    public void setIsFocus(boolean isFocus) {
        this.isFocus = isFocus;
    }

    public int getViews() {
        return view_cnt;
    }

    public void setViews(int views) {
        this.view_cnt = views;
    }

    public ArrayList<String> getAttachments() {
        return attachments;
    }

    public void setAttachments(ArrayList<String> attachments) {
        this.attachments = attachments;
    }
    public int getPostCount() {
        return answer_cnt;
    }

    public void setPostCount(int postCount) {
        this.answer_cnt = postCount;
    }

    /**
     * Removes newlines from both ends, trims the remaining whitespace, and saves the result in
     * question_content, so later calls and writeToParcel see the tidied text. Example: newline, "
     * Ask ", newline, newline becomes " Ask " after the loops and "Ask" after trim. Null or empty
     * text is returned as it is.
     */
    public String getContent() {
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

    public void setContent(String content) {
        this.question_content = content;
    }
}
