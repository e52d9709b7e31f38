package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

/**
 * A course's memory scheme (plan/{planID}/course/{courseID}/schema), handed on as it arrived.
 */
public class CourseSchemaEn extends EmptyPlaceholder {
}
