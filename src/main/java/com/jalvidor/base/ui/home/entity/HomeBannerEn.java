/*
 * Plain data holder for one home-screen banner: public fields carry its image, order, display
 * duration and link target, and the int constants, 0 to 6, name the kinds of link target. getPlan
 * never returns null, while setPlan may still store null.
 */
package com.jalvidor.base.ui.home.entity;

import com.jalvidor.base.base.EmptyPlaceholder;
import com.jalvidor.base.ui.entity.Plan;

/**
 * 首页bannerEn
 */
public class HomeBannerEn extends EmptyPlaceholder {
    /**
     * 链接
     */
    public final static int TYPE_LINK = 0;
    /**
     * 课程
     */
    public final static int TYPE_COURSE = 1;
    /**
     * 抽奖
     */
    public final static int TYPE_LOTTERY = 2;
    /**
     * 考试
     */
    public final static int TYPE_EXAM = 3;
    /**
     * 培训班
     */
    public final static int TYPE_TRANIN_CLASS = 4;
    /**
     * 问卷
     */
    public final static int TYPE_SURVEY = 5;
    /**
     * 专题
     */
    public final static int TYPE_SOLUTION = 6;

    public String image_url;
    public int link_switch;
    public int link_type;

    public int link_course_id;
    public String link_course_name;
    public int order;
    public String link_url;
    public long id;
    public Plan plan;
    public int duration;
    public String solution_id;

    /**
     * Lazily fills the public plan field, so a later direct read of plan sees this same instance.
     */
    public Plan getPlan() {
        if (plan == null) {
            plan = new Plan();
        }
        return plan;
    }

    public void setPlan(Plan plan) {
        this.plan = plan;
    }

}
