package com.jalvidor.base.ui.entity;

/**
 * 我的考试: an exam of the user with its plan and validity.
 */
public class MyExamEn extends ValidEn {
    public String quiz_id;
    public String name;
    public String solution_id;
    /**
     * Public, so direct reads can see null; use getPlan for the non-null default.
     */
    public Plan plan;

    /**
     * Never null: an empty Plan when the server sent none.
     */
    public Plan getPlan() {
        if (plan == null) {
            plan = new Plan();
        }
        return plan;
    }
}
