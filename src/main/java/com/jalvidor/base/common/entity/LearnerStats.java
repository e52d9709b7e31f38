/*
 * Holds one learner's totals (finished items, credit, today's count, rank, experience, coins) and
 * a pass state drawn from the three PASS_STATE constants; it implements Serializable so it can go
 * through Java serialization.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

import java.io.Serializable;

// 个人学习统计
public class LearnerStats extends EmptyPlaceholder implements Serializable {

    /**
     * 学习或考试未完成
     */
    public static final int PASS_STATE_UNDO = 0;

    /**
     * 学习或考试进行中
     */
    public static final int PASS_STATE_DOING = 1;

    /**
     * 考试通过
     */
    public static final int PASS_STATE_PASS = 2;


    // 完成学习的数量
    public int finish_learn_num;
    /**
     * Credit can be fractional, so it is a double, unlike the int counters.
     */
    public double credit;
    // 今日完成数量
    public int today_finish_num;
    // 排名
    public int rank;
    // 累计经验值
    public int exp;
    // 金币
    public int coin;
    /**
     * Holds one of the PASS_STATE constants: 0 not done, 1 in progress, 2 passed.
     */
    public int pass_state;

}
