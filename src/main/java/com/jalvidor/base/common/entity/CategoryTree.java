/*
 * Holds a category hierarchy reached from a single root node, whose children are CategoryChild
 * objects.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

import java.util.List;

public class CategoryTree extends EmptyPlaceholder {
    public CategoryNode root;


    /**
     * This is a non-static inner class, so each node instance is bound to an enclosing
     * CategoryTree.
     */
    public class CategoryNode extends EmptyPlaceholder {
        public int id;
        public String name;
        public int pid;
        public Object order;
        public List<CategoryChild> children;
    }
}
