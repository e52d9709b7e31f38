package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

import java.util.List;

/**
 * One page of classification names (classification/list_names).
 */
public class ClassificationNamesEn extends EmptyPlaceholder {
    public PageInfo page;
    public List<Classification> items;
}
