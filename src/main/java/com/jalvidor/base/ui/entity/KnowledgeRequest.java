package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

/**
 * The knowledge/list request body: the page wanted, the class to list (empty for all), the sort
 * ("newest" or "mostViewed") and its direction, and the search keyword (empty when browsing).
 */
public class KnowledgeRequest extends EmptyPlaceholder {
    public int pageNo;
    public String knowledgeClassId;
    public int pageSize;
    public String sortField;
    public String sortOrder;
    public String keyword;

    /**
     * pageSize comes third, after knowledgeClassId, not beside pageNo, so check call sites when
     * reordering arguments.
     */
    public KnowledgeRequest(int pageNo, String knowledgeClassId, int pageSize, String sortField, String sortOrder, String keyword) {
        this.pageNo = pageNo;
        this.knowledgeClassId = knowledgeClassId;
        this.pageSize = pageSize;
        this.sortField = sortField;
        this.sortOrder = sortOrder;
        this.keyword = keyword;
    }
}
