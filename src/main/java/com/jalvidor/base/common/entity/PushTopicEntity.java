/*
 * Holds a new topic to publish: its group, title, text, an optional place given by name and
 * coordinates, and its images. The picked images sit in attachments as local Uris, and the caller
 * fills attachment_ids with the stored ids once they are uploaded. The accessors expose the
 * snake_case fields under camelCase names.
 */
package com.jalvidor.base.common.entity;

import android.net.Uri;

import com.jalvidor.base.base.EmptyPlaceholder;

import java.util.ArrayList;
import java.util.Set;

/**
 * 发布话题 (topic/publish-topic body). attachments are the local images picked for it; they are
 * uploaded first and sent as the file store ids in attachment_ids.
 */
public class PushTopicEntity extends EmptyPlaceholder {
    private int topic_group_id;
    private String title;
    private String content;
    private String address_name;
    /**
     * Latitude and longitude are boxed Doubles, so they can stay null when the topic has no place;
     * primitives would read as 0.
     */
    private Double latitude;
    private Double longitude;
    private ArrayList<Long> attachment_ids;
    /**
     * Being transient, Gson's default setup leaves the local Uris out of the JSON, so only
     * attachment_ids reach the body.
     */
    private transient Set<Uri> attachments;

    public int getTopicGroupId() {
        return topic_group_id;
    }

    public void setTopicGroupId(int topicGroupId) {
        this.topic_group_id = topicGroupId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAddressName() {
        return address_name;
    }

    public void setAddressName(String addressName) {
        this.address_name = addressName;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    /**
     * Returns the list field itself, so changes made through it show up in the body.
     */
    public ArrayList<Long> getAttachmentIdList() {
        return attachment_ids;
    }

    public void setAttachmentIdList(ArrayList<Long> attachmentIds) {
        this.attachment_ids = attachmentIds;
    }

    public Set<Uri> getAttachments() {
        return attachments;
    }

    public void setAttachments(Set<Uri> attachments) {
        this.attachments = attachments;
    }
}
