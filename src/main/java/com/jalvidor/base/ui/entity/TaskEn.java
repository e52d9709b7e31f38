package com.jalvidor.base.ui.entity;

/**
 * 学习任务: a plan assigned to the user. plan_category is "trainingClass" or "microCourse";
 * finish_rate is a percentage.
 */
public class TaskEn extends ValidEn {
    /**
     * A long here, while TrainingCourseEn keeps plan_id as a String.
     */
    public long plan_id;
    public String plan_name;
    public String plan_category;
    public String img_url;
    public String gold;
    public String experience;
    public int finish_rate;
}
