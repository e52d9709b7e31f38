/*
 * Holds plain int paging counters; this class computes no relation between them.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

public class PageInfo extends EmptyPlaceholder {

    public int total_page; // 总页码
    public int current_size; // 当前显示多少条
    public int current_index; // 当前页
    public int total_size; // 总记录数
}
