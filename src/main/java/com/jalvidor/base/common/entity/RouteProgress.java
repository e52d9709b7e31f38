/*
 * Combines a pass count, position creation time, department, user name and image URL, all
 * read-only through getters, with public route item lists: a flat list, study process strings and
 * items grouped into pages.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

import java.util.List;

public class RouteProgress extends EmptyPlaceholder{
    private int pass_total_num;
    private String position_create_time;

    private String department_name;

    private String user_name;

    private String img_url;

    public List<RouteItemEn> items;
    public List<String> study_process_list;
    /**
     * Each inner list holds the items of one page.
     */
    public List<List<RouteItemEn>> page_items;

    public int getPass_total_num() {
        return pass_total_num;
    }

    public String getPosition_create_time() {
        return position_create_time;
    }

    public String getDepartment_name() {
        return department_name;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getImg_url() {
        return img_url;
    }
}
