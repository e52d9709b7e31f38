package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

/**
 * The answer to a course's practice request (plan/{planID}/solution/{solutionID}/course/{courseID}/practice).
 * The course screen only needs to know that it arrived: it then reloads the course's challenge.
 */
public class CoursePracticeEn extends EmptyPlaceholder {
}
