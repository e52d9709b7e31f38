package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

/**
 * The extra data of an exam notice message: the exam it opens.
 */
public class ExamNoticeEn extends EmptyPlaceholder {
    public int quizId;
    public int solutionId;
    public long planId;
}
