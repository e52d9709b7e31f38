/*
 * Holds one boolean flag, freeReview, for a course review setting.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

public class CourseReviewSetting extends EmptyPlaceholder {

    public boolean freeReview;
}
