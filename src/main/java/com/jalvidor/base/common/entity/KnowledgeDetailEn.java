package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

import java.util.List;

/**
 * 知识详情 (knowledge/detail/{id}).
 */
public class KnowledgeDetailEn extends EmptyPlaceholder {
    private int id;
    private String title;
    private String knowledgeClassName;
    private String author;
    private String theLatestTime;
    private String content;
    private List<KnowledgeAttachment> attachmentVoList;

    /**
     * Processing state of an attachment on the server; only succeeded ones can be opened.
     */
    public enum AttachmentStatus {
        succeeded, failed, executing
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getKnowledgeClassName() {
        return knowledgeClassName;
    }

    public String getAuthor() {
        return author;
    }

    public String getTheLatestTime() {
        return theLatestTime;
    }

    public String getContent() {
        return content;
    }

    public List<KnowledgeAttachment> getAttachmentVoList() {
        return attachmentVoList;
    }

    public static class KnowledgeAttachment extends EmptyPlaceholder {
        private long id;
        private String name;
        private String size;
        private String sizeUnit;
        private String status; // AttachmentStatus name
        private String type; // KnowledgeListEn.AttachmentType name
        private String url;
        /**
         * How the attachment is opened (1 video, 2 document, 4 audio, 5 image); set from type on
         * the device, not sent by the server.
         */
        private int course_type;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getSize() {
            return size;
        }

        public String getSizeUnit() {
            return sizeUnit;
        }

        public String getStatus() {
            return status;
        }

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public int getCourse_type() {
            return course_type;
        }

        public void setCourse_type(int course_type) {
            this.course_type = course_type;
        }
    }
}
