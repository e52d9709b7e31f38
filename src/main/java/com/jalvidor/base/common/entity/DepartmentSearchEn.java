/*
 * Has the same single departments list as DepartmentListEn.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

import java.util.List;

public class DepartmentSearchEn extends EmptyPlaceholder {
    public List<Department> departments;

}
