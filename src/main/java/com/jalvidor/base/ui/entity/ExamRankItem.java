package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.EmptyPlaceholder;
import com.jalvidor.base.common.util.ScoreFormatter;

/**
 * One place in an exam ranking.
 */
public class ExamRankItem extends EmptyPlaceholder {
    public int rank;
    public String staff_name;
    public String img;
    public String time_spend;
    public double score;
    public double right_rate;

    /**
     * The result as a bare number: the score for pass type 0, else the right rate.
     */
    public String getScore(int passType) {
        return ScoreFormatter.format(passType == 0 ? score : right_rate, 0);
    }
}
