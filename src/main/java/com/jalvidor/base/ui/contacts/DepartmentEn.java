package com.jalvidor.base.ui.contacts;

import com.jalvidor.base.base.EmptyPlaceholder;

/**
 * 部门: a node of the contact tree. A top-level organisation has no parent.
 */
public class DepartmentEn extends EmptyPlaceholder {
    public int department_id;
    public String department_name;
    /**
     * Holds the department_id of the parent department in the tree.
     */
    public int department_parent_id;
}
