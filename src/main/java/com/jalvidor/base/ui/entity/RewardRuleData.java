package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

import java.io.Serializable;

/**
 * 激励规则: the reward each action earns; an action without a reward is null or has nothing
 * positive in it.
 */
public class RewardRuleData extends EmptyPlaceholder implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Each item may be null when the action has no reward, so check for null before calling
     * hasReward.
     */
    public RewardItem upgrade;
    public RewardItem signin;
    public RewardItem signin_all;
    public RewardItem birthday_bless;
    public RewardItem birthday_welfare;
    public RewardItem entry_anniversary;
    public RewardItem course_pass;
    public RewardItem exam_pass;
    public RewardItem train_pass;
    public RewardItem course_evaluation;
    public RewardItem question_first;
    public RewardItem question_answer_first;
    public RewardItem question_like_first;
    public RewardItem question_first_every_day;
    public RewardItem question_answer_first_every_day;
    public RewardItem question_like_first_every_day;
    public RewardItem blog_first_every_day;
    public RewardItem blog_comment_first_every_day;
    public RewardItem blog_like_first_every_day;

    /**
     * The credit, lottery chances, gold and experience one action earns.
     */
    public static class RewardItem implements Serializable {
        /**
         * Serializable too, since serializing the outer class requires its field values to be
         * serializable.
         */
        private static final long serialVersionUID = 1L;

        public double credit;
        public int lottery;
        public int gold;
        public int exp;

        /**
         * True when any of the amounts is positive.
         */
        public boolean hasReward() {
            // Any single positive amount counts, e.g. credit 0.5 with all else 0 is a reward;
            // zeros and negatives alone are not.
            return credit > 0 || lottery > 0 || gold > 0 || exp > 0;
        }
    }
}
