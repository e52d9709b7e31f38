package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

/**
 * A recommended or optional course, exam or training class. type is "course", "exam",
 * "trainingClass" or "solution".
 */
public class CourseItem extends EmptyPlaceholder {
    public long id;
    public String name;
    public String type;
    public String thumbnail_url;
    public String publish_time;
    public String solution_id;
    private Plan plan;

    /**
     * Never null: an empty Plan when the server sent none.
     */
    public Plan getPlan() {
        // Created lazily, so callers never need a null check; the empty Plan has id 0 and null
        // name, gold and experience.
        if (plan == null) {
            plan = new Plan();
        }
        return plan;
    }

    public void setPlan(Plan plan) {
        this.plan = plan;
    }
}
