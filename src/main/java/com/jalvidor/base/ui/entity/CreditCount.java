package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

/**
 * 学分统计: the user's credit in total, this week, this month and in the current assessment
 * cycle, against the credit the cycle asks for.
 */
public class CreditCount extends EmptyPlaceholder {
    private double total_credit;
    private double week_credit;
    private double month_credit;
    private double cycle_credit; // 周期要求学分, 0 when no cycle is set
    private double current_cycle_credit;
    /**
     * Display text only; nothing here parses it.
     */
    private String cycle_date_str;
    private String description;

    public double getTotal_credit() {
        return total_credit;
    }

    public double getWeek_credit() {
        return week_credit;
    }

    public double getMonth_credit() {
        return month_credit;
    }

    /**
     * Returns 0 when no cycle is set, so check before dividing; e.g. 3.5 earned of 10 required
     * gives 35% progress.
     */
    public double getCycle_credit() {
        return cycle_credit;
    }

    public double getCurrent_cycle_credit() {
        return current_cycle_credit;
    }

    public String getCycle_date_str() {
        return cycle_date_str;
    }

    public String getDescription() {
        return description;
    }
}
