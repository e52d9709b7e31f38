package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

/**
 * 考试成绩: the result of a submitted exam attempt as the exam page reports it.
 * pass_type 0 scores in points, otherwise in right-answer rate; exam_pass_status "unchecked"
 * means subjective answers still wait for grading; rest_chance -1 means unlimited attempts.
 */
public class ExamScore extends EmptyPlaceholder {
    public long planID;
    public String solutionID;
    public String examID;
    public String record_id;
    public double best;
    public double result;
    public int pass_type;
    public String exam_pass_status;
    public boolean reviewable;
    public String msg;
    public long time_spend; // 秒
    public boolean containSubjective;
    public boolean can_submit_best_score;
    public int rest_chance;
}
