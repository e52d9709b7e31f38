/*
 * Wraps a list of CourseItem entries in the field optionalCourses.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.EmptyPlaceholder;
import com.jalvidor.base.ui.entity.CourseItem;

import java.util.List;

public class OptionalCourseList extends EmptyPlaceholder {
    public List<CourseItem> optionalCourses;
}
