package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

/**
 * 评分项: one item of an inspection form and its value. type is "judge" (0 no, 1 yes), "star" or
 * "score".
 */
public class InspectionItem extends EmptyPlaceholder {
    public String item_name;
    public String type;
    public int item_value;
}
