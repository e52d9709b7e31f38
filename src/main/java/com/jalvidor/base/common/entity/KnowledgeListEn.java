package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

import java.util.List;

/**
 * 知识列表: one page of knowledge base entries (knowledge/list).
 */
public class KnowledgeListEn extends EmptyPlaceholder {
    /**
     * The entries on this page; page says where the page sits in the whole list.
     */
    public List<KnowledgeEntity> items;
    public KnowledgePage page;

    /**
     * Sort direction sent with a list request.
     */
    public enum SortOrder {
        /**
         * The constant names stay lower-case; renaming one changes what name() returns.
         */
        asc, desc
    }

    /**
     * Kinds of attachment an entry can carry; the names are the tags the server sends.
     */
    public enum AttachmentType {
        /**
         * Match attachmentTagList entries with name(), which is case-sensitive; a renamed constant
         * no longer matches a server tag.
         */
        doc, video, img, audio
    }

    /**
     * One entry as read from the response; it has getters only.
     */
    public static class KnowledgeEntity extends EmptyPlaceholder {
        private int id;
        private String title;
        private String author;
        /**
         * Kept as the string the server sent.
         */
        private String theLatestTime;
        /**
         * The AttachmentType names of the entry's attachments.
         */
        private List<String> attachmentTagList;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getAuthor() {
            return author;
        }

        public String getTheLatestTime() {
            return theLatestTime;
        }

        public List<String> getAttachmentTagList() {
            return attachmentTagList;
        }
    }

    public static class KnowledgePage extends EmptyPlaceholder {
        public int pageNo;
        public int pageSize;
        public int total;
    }
}
