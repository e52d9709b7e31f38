package com.jalvidor.base.ui.course.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

public class CourseLabelEn extends EmptyPlaceholder {
}
