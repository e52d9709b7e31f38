package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

/**
 * 抽奖活动: a lottery activity and the dates it runs.
 */
public class ActivitySchedule extends EmptyPlaceholder {
    public int activity_id;
    public String activity_name;
    public String activity_info;
    /**
     * Both dates stay as the server's text; nothing here parses them.
     */
    public String begin_date;
    public String end_date;
}
