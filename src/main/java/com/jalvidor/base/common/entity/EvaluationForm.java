/*
 * Links an evaluation, a business item and an evaluator by int ids to the list of scored
 * inspection items.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

import java.util.List;

public class EvaluationForm extends EmptyPlaceholder {
    public int evaluation_id;
    public int business_id;
    public int evaluator_id;
    public List<InspectionItem> score_items;
}
