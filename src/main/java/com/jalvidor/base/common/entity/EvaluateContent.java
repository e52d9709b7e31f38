/*
 * Bundles an evaluation's text and its per-dimension entries with a business id and a type code.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.EmptyPlaceholder;
import com.jalvidor.base.ui.course.entity.CourseEvaluateDimenEn;

import java.util.ArrayList;

public class EvaluateContent extends EmptyPlaceholder {

    public String type_code;

    public long biz_id;

    public String content;

    /**
     * The field is declared as ArrayList rather than List, so only that concrete type can be
     * assigned.
     */
    public ArrayList<CourseEvaluateDimenEn> dimensions;
}
