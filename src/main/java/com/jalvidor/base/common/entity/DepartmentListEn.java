/*
 * Wraps a plain list of Department objects in the field departments.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

import java.util.List;

public class DepartmentListEn extends EmptyPlaceholder {
    public List<Department> departments;

}
