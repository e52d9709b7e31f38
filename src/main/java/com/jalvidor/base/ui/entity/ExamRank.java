package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.EmptyPlaceholder;
import com.jalvidor.base.common.util.ScoreFormatter;

import java.util.ArrayList;

/**
 * 考试排行: the top of an exam's ranking and the user's own place. pass_type 0 ranks by score,
 * otherwise by right rate.
 */
public class ExamRank extends EmptyPlaceholder {
    public String planName;
    public String examName;
    public String examSourceName;
    /**
     * Decides both the ranking and which of best_score or best_right_rate getBestScore reads; any
     * value other than 0 means right rate.
     */
    public int pass_type;
    public int my_rank;
    public double best_score;
    public double best_right_rate;
    public String time_spend;
    public String current_time;
    public ArrayList<ExamRankItem> rank_data;

    /**
     * The user's best result as a bare number: the score when pass_type is 0, else the right
     * rate.
     */
    public String getBestScore() {
        return ScoreFormatter.format(pass_type == 0 ? best_score : best_right_rate, 0);
    }
}
