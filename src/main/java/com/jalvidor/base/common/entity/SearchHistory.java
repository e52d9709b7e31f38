package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

/**
 * 搜索历史: a keyword searched before. Two entries are equal when their keywords are.
 */
public class SearchHistory extends EmptyPlaceholder {
    public String keyword;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SearchHistory)) return false;
        SearchHistory other = (SearchHistory) o;
        return keyword == null ? other.keyword == null : keyword.equals(other.keyword);
    }

    @Override
    public int hashCode() {
        // Hashes only the keyword, matching equals, so a set holds each keyword once.
        return keyword == null ? 0 : keyword.hashCode();
    }
}
