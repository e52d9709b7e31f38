package com.jalvidor.base.ui.entity;

import java.util.List;

/**
 * 任务详情: a plan with its rewards and the tasks in it. status "invalid" when the plan has
 * expired.
 */
public class TaskDetailEn extends ValidEn {
    public String plan_name;
    public String plan_img_url;
    public String training_type_code_name;
    /**
     * Separate from the inherited valid_status; "invalid" here marks the whole plan as expired.
     */
    public String status;
    public String gold;
    public String experience;
    public List<TaskItem> my_task_items;

    /**
     * One task of the plan. task_type is "course", "exam" or "solution"; a locked task cannot be
     * opened yet.
     */
    public static class TaskItem extends ValidEn {
        public long task_id;
        public String task_name;
        public String task_type;
        public String task_img_url;
        public int finish_count;
        /**
         * When true the task cannot be opened yet, whatever its finish_count says.
         */
        public boolean is_lock;
    }
}
