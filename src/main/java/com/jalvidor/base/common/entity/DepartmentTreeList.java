/*
 * Lists DepartmentItem entries, whose parent_id values link them into a tree.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

import java.util.List;

public class DepartmentTreeList extends EmptyPlaceholder {
    public List<DepartmentItem> departments;
}
