/*
 * Plain data holder for a person's id, name, head image URL, department and an estimator flag.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

public class EstimatorEn extends EmptyPlaceholder {
    public int id;
    public String name;
    public String headUrl;
    public String departmentName;
    public boolean estimator;

}
