/*
 * Data holder for one evaluation record: sponsor and evaluator ids and names, inspection name,
 * creation time and inspection items.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

import java.util.List;

public class EvaluationRecord extends EmptyPlaceholder {
    /**
     * String constants "other" and "sponsor"; this class itself never reads them.
     */
    public static final String OTHER = "other";
    public static final String SPONSOR = "sponsor";

    public int evaluationId;
    public int id;
    public String sponsorName;
    public int sponsorId;
    public String inspectionName;
    public String createTime;
    public int businessId;
    public String evaluatorName;
    public int evaluatorId;
    public List<InspectionItem> list;

}
