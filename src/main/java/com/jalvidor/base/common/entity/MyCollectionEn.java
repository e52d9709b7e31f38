package com.jalvidor.base.common.entity;

import com.jalvidor.base.ui.entity.Plan;
import com.jalvidor.base.ui.entity.ValidEn;

/**
 * 我的收藏: a favourite course with its plan and validity.
 */
public class MyCollectionEn extends ValidEn {
    public String type;
    public long task_id;
    public long solution_id;
    private Plan plan;

    /**
     * Never null: an empty Plan when the server sent none.
     */
    public Plan getPlan() {
        // Created on first call and kept, so later calls return the same Plan and changes to it
        // last.
        if (plan == null) {
            plan = new Plan();
        }
        return plan;
    }

    public void setPlan(Plan plan) {
        this.plan = plan;
    }
}
