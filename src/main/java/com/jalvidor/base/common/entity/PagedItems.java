/*
 * Pairs one page of LearningItem entries with the PageInfo that describes that page.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

import java.util.List;

public class PagedItems extends EmptyPlaceholder {

    public PageInfo page;
    public List<LearningItem> items;
}
