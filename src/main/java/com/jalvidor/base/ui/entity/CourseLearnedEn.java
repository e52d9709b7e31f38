package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

import java.util.List;

/**
 * The courses finished in one month ("yyyy-MM").
 */
public class CourseLearnedEn extends EmptyPlaceholder {
    public String month;
    /**
     * Null when the month came without a list; check before iterating.
     */
    public List<FinishLearnEn> data;
}
