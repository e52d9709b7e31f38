/*
 * Holds a list of evaluation records along with a total count and a type string.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

import java.util.List;

public class EvaluationList extends EmptyPlaceholder {
    public int total;
    public String type;
    public List<EvaluationRecord> list;
}
