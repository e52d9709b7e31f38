/*
 * Collects viewing history entries built from CourseHistoryEn records through add; each entry
 * holds a task id, a task type and a plan id.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.EmptyPlaceholder;
import com.jalvidor.base.ui.entity.CourseHistoryEn;

import java.util.ArrayList;
import java.util.List;

public class ViewHistory extends EmptyPlaceholder {


    public List<ViewHistoryItem> view_history;

    /**
     * Creates the list on the first call, then appends one entry per call with no duplicate check.
     */
    public void add(CourseHistoryEn courseHistoryEn) {
        if (view_history == null) {
            view_history = new ArrayList<>();
        }
        // courseHistoryEn and its plan must be non-null, or this dereference throws a
        // NullPointerException.
        view_history.add(new ViewHistoryItem(courseHistoryEn.task_id, courseHistoryEn.task_type, courseHistoryEn.getPlan().getId()));
    }

    /**
     * This is a non-static inner class, so entries can only be created through a ViewHistory
     * instance, as add does.
     */
    class ViewHistoryItem extends EmptyPlaceholder {
        public ViewHistoryItem(long task_id, String task_type, long plan_id) {
            this.task_id = task_id;
            this.task_type = task_type;
            this.plan_id = plan_id;
        }

        public long task_id;
        public String task_type;
        public long plan_id;

    }
}
