/*
 * Pairs an evaluation id with its list of inspection score items.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

import java.util.List;

public class EvaluationScore extends EmptyPlaceholder {
    public int evaluationId;
    public List<InspectionItem> scoreItems;
}
