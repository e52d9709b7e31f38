package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.EmptyPlaceholder;
import com.jalvidor.base.ui.course.entity.CourseInfoEn;

/**
 * The rewards shown after finishing a course or a step of it. exaluate_state 1 asks the user to
 * evaluate a shared course.
 */
public class CourseRewardEn extends EmptyPlaceholder {
    public long course_id;
    public CourseInfoEn courseInfo;
    public int rank;
    public int coin;
    public int exp;
    public double credit;
    /**
     * Compare with 1; any other value, the default 0 included, asks for no evaluation.
     */
    public int exaluate_state;
    public boolean isFromShareCourse;
}
