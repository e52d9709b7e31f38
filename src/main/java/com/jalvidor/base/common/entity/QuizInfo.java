package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

/**
 * The exam a notice points at.
 */
public class QuizInfo extends EmptyPlaceholder {
    public int quizId;
    public int solutionId;
    /**
     * planId is a long while the other two ids are ints.
     */
    public long planId;
}
