/*
 * Topic post model with author details, content, attachments, counts and flags, which moves
 * between Android components through a Parcel and can be handled by Gson. The parcel constructor
 * and writeToParcel cover the same seventeen fields in the same order. isRequesting is left out of
 * both, so a parceled copy always starts with it false. Like and comment counts are plain ints
 * that callers set through the setters.
 */
package com.jalvidor.base.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.EmptyPlaceholder;
import com.google.gson.annotations.Expose;

import java.util.List;

public class TopicEn extends EmptyPlaceholder implements Parcelable {
    /**
     * The fields are private and reached through paired getters and setters.
     */
    private long topicId;
    private String topicName;
    private String topicContent;
    private String publishTime;
    private long authorId;
    private String authorName;
    private List<String> attachmentUriList;
    private String positionName;
    private int commentCount;
    private int likeCount;
    private String departmentName;
    private String authorHeadUrl;
    private boolean likeFlag; //true liked, false not liked
    private boolean isManager;
    private long topicGroupId; // 圈子组 id
    private boolean stickFlag; // 是否置顶stickFlag

    /**
     * Expose with both flags false keeps this field out of Gson output and input only when the
     * Gson instance honours Expose annotations; otherwise the annotation has no effect.
     */
    @Expose(serialize=false, deserialize=false)
    private boolean isRequesting = false;

    public boolean isStickFlag() {
        return stickFlag;
    }

    public void setStickFlag(boolean stickFlag) {
        this.stickFlag = stickFlag;
    }

    public long getTopicGroupId() {
        return topicGroupId;
    }

    public void setTopicGroupId(long topicGroupId) {
        this.topicGroupId = topicGroupId;
    }

    public boolean isManager() {
        return isManager;
    }

    public void setManager(boolean manager) {
        isManager = manager;
    }

    /**
     * Declared among the accessors, but it is parceled right after authorId.
     */
    private long userId;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public boolean isLikeFlag() {
        return likeFlag;
    }

    public void setLikeFlag(boolean likeFlag) {
        this.likeFlag = likeFlag;
    }

    public String getAuthorHeadUrl() {
        return authorHeadUrl;
    }

    public void setAuthorHeadUrl(String authorHeadUrl) {
        this.authorHeadUrl = authorHeadUrl;
    }

    /**
     * No-arg constructor for building a topic and then filling it through the setters; Gson also
     * uses it when it creates instances.
     */
    public TopicEn() {

    }

    public long getTopicId() {
        return topicId;
    }

    public void setTopicId(long topicId) {
        this.topicId = topicId;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public String getTopicContent() {
        return topicContent;
    }

    public void setTopicContent(String topicContent) {
        this.topicContent = topicContent;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public long getAuthorId() {
        return authorId;
    }

    public void setAuthorId(long authorId) {
        this.authorId = authorId;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public List<String> getAttachmentUriList() {
        return attachmentUriList;
    }

    public void setAttachmentUriList(List<String> attachmentUriList) {
        this.attachmentUriList = attachmentUriList;
    }

    public String getPositionName() {
        return positionName;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    /**
     * Each read consumes the next slot written by writeToParcel. Swapping, for example, topicName
     * and topicContent in only one method would silently swap their values, and a type mismatch
     * such as long against string would shift every later field.
     */
    protected TopicEn(Parcel in) {
        topicId = in.readLong();
        topicName = in.readString();
        topicContent = in.readString();
        publishTime = in.readString();
        authorId = in.readLong();
        userId = in.readLong();
        authorName = in.readString();
        // Pairs with writeStringList; a null list that was written comes back as null.
        attachmentUriList = in.createStringArrayList();
        positionName = in.readString();
        commentCount = in.readInt();
        likeCount = in.readInt();
        departmentName = in.readString();
        authorHeadUrl = in.readString();
        // Each boolean travels as one byte, 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        likeFlag = in.readByte() != 0;
        isManager = in.readByte() != 0;
        topicGroupId = in.readLong();
        stickFlag = in.readByte() !=0;
    }

    /**
     * Rebuilds topics from a Parcel through the protected constructor and makes arrays of a
     * requested size.
     */
    public static final Creator<TopicEn> CREATOR = new Creator<TopicEn>() {
        @Override
        public TopicEn createFromParcel(Parcel in) {
            return new TopicEn(in);
        }

        @Override
        public TopicEn[] newArray(int size) {
            return new TopicEn[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(topicId);
        dest.writeString(topicName);
        dest.writeString(topicContent);
        dest.writeString(publishTime);
        dest.writeLong(authorId);
        dest.writeLong(userId);
        dest.writeString(authorName);
        dest.writeStringList(attachmentUriList);
        dest.writeString(positionName);
        dest.writeInt(commentCount);
        dest.writeInt(likeCount);
        dest.writeString(departmentName);
        dest.writeString(authorHeadUrl);
        dest.writeByte((byte) (likeFlag ? 1 : 0));
        dest.writeByte((byte) (isManager ? 1 : 0));
        dest.writeLong(topicGroupId);
        dest.writeByte((byte) (stickFlag ? 1 : 0));
    }

    /**
     * Per-object flag that the parcel methods never carry, so it holds only on the instance where
     * it was set.
     */
    public boolean isRequesting() {
        return this.isRequesting;
    }

    public void setIsRequesting(boolean isRequesting) {
        this.isRequesting = isRequesting;
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
