package com.jalvidor.base.ui.course.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

public class CourseItem extends EmptyPlaceholder {
}
