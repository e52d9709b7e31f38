/*
 * Summarizes a route with total and passed counts, which have getters and setters, a revoked flag
 * and a phase list. name and id have no accessors, so other classes cannot read them.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

import java.util.List;

public class RouteSummary extends EmptyPlaceholder{

    private int total_num;
    private int passed_num;

    /* 成长路径名称 */
    private String name;

    /**
     * 成长路径ID
     */
    private int id;

    /**
     * 成长路径是否过期，true=已过期；false=未过期；
     */
    private boolean revoked;

    public List<MapPhase> items;

    public int getTotal_num() {
        return total_num;
    }

    public void setTotal_num(int total_num) {
        this.total_num = total_num;
    }

    public int getPassed_num() {
        return passed_num;
    }

    public void setPassed_num(int passed_num) {
        this.passed_num = passed_num;
    }

    public boolean isRevoked() {
        return revoked;
    }
}
