/*
 * Extends Department with the id of its parent, so a flat list can describe a tree.
 */
package com.jalvidor.base.common.entity;

public class DepartmentItem extends Department {
    public int parent_id;
}
