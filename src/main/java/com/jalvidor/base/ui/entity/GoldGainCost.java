/*
 * Read-only gold totals held as strings, so parse them before adding or comparing; a count missing
 * from the body reads as null.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

/**
 * 金币统计: gold held, gained and spent.
 */
public class GoldGainCost extends EmptyPlaceholder {
    private String total_count;
    private String gain_count;
    private String cost_count;

    public String getTotal_count() {
        return total_count;
    }

    public String getGain_count() {
        return gain_count;
    }

    public String getCost_count() {
        return cost_count;
    }
}
