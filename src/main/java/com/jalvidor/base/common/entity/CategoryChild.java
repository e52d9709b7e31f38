package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

import java.util.List;

/**
 * A node below the root of the category tree, with its own children.
 */
public class CategoryChild extends EmptyPlaceholder {
    public int id;
    public String name;
    public int pid;
    public List<CategoryChild> children;
}
