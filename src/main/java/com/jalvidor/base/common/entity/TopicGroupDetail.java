/*
 * Holds a topic group's full details in private fields behind getters and setters, including view
 * and topic counts, a list of TopicAdmin entries and an operator authority string. Both URL
 * getters turn null into an empty string, so callers can use them without a null check. Every
 * other getter returns the field exactly as stored, which means adminList can be null if it was
 * never set.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

import java.util.List;

public class TopicGroupDetail extends EmptyPlaceholder {
    private long topicGroupId;
    private String topicGroupName;
    private String topicGroupDesc;
    private String topicGroupCoverUrl;
    private String topicGroupIconUrl;
    private int viewCount;
    private int topicCount;
    private List<TopicAdmin> adminList;
    private String operatorAuth;

    public long getTopicGroupId() {
        return topicGroupId;
    }

    public void setTopicGroupId(long topicGroupId) {
        this.topicGroupId = topicGroupId;
    }

    public String getTopicGroupName() {
        return topicGroupName;
    }

    public void setTopicGroupName(String topicGroupName) {
        this.topicGroupName = topicGroupName;
    }

    public String getTopicGroupDesc() {
        return topicGroupDesc;
    }

    public void setTopicGroupDesc(String topicGroupDesc) {
        this.topicGroupDesc = topicGroupDesc;
    }

    /**
     * Returns "" when no cover URL has been set, so a field that was never set reads as empty
     * rather than null.
     */
    public String getTopicGroupCoverUrl() {
        if (topicGroupCoverUrl == null) {
            return "";
        }
        return topicGroupCoverUrl;
    }

    /**
     * Storing null is allowed here, because getTopicGroupCoverUrl hides it as an empty string.
     */
    public void setTopicGroupCoverUrl(String topicGroupCoverUrl) {
        this.topicGroupCoverUrl = topicGroupCoverUrl;
    }

    /**
     * Applies the same null-to-empty rule as the cover URL getter, for the icon URL.
     */
    public String getTopicGroupIconUrl() {
        if (topicGroupIconUrl == null) {
            return "";
        }
        return topicGroupIconUrl;
    }

    public void setTopicGroupIconUrl(String topicGroupIconUrl) {
        this.topicGroupIconUrl = topicGroupIconUrl;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public int getTopicCount() {
        return topicCount;
    }

    public void setTopicCount(int topicCount) {
        this.topicCount = topicCount;
    }

    /**
     * Returns the stored list itself, not a copy, and gives null if the list was never set; unlike
     * the URL getters, it has no fallback.
     */
    public List<TopicAdmin> getAdminList() {
        return adminList;
    }

    public void setAdminList(List<TopicAdmin> adminList) {
        this.adminList = adminList;
    }

    /**
     * operatorAuth is a raw String, and this class defines no allowed values for it.
     */
    public String getOperatorAuth() {
        return operatorAuth;
    }

    public void setOperatorAuth(String operatorAuth) {
        this.operatorAuth = operatorAuth;
    }

    /**
     * This is a static nested class, so it can be created without a TopicGroupDetail instance,
     * unlike the inner node in CategoryTree.
     */
    public static class TopicAdmin extends EmptyPlaceholder {
        public long userId;

        public String name;
    }
}
