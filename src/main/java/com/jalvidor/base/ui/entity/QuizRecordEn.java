package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

/**
 * A page of an exam's attempt records (plan/{planID}/solution/{solutionID}/quiz/{quizID} records),
 * handed on as it arrived.
 */
public class QuizRecordEn extends EmptyPlaceholder {
}
