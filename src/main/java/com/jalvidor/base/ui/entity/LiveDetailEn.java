package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

import java.util.List;

/**
 * 直播详情. status is "not_start", "about_to_start", "on_live" or "over"; has_record 1 when a
 * recording can be played; times are in milliseconds (end_time 0 when open-ended).
 */
public class LiveDetailEn extends EmptyPlaceholder {
    private long id;
    private String name;
    private String img;
    private String type;
    /**
     * An int flag, unlike the boolean LiveCatalogEntity.hasRecord; compare with 1.
     */
    private int has_record;
    private List<CourseLabel> labels;
    /**
     * Public yet also behind getStatus, so callers may read it either way.
     */
    public String status;
    public String lecturer;
    public String header_url;
    public String signature;
    public String description_html;
    public long begin_time;
    /**
     * 0 for an open-ended class, so check it before computing a duration as end_time - begin_time.
     */
    public long end_time;
    public int on_live_num; // 当前第几期
    public String period_intro;
    public List<LiveCatalogEntity> lives;
    public List<Industry> industries;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public String getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }

    public int getHas_record() {
        return has_record;
    }

    public List<CourseLabel> getLabels() {
        return labels;
    }

    /**
     * A label the live class is tagged with.
     */
    public static class CourseLabel extends EmptyPlaceholder {
        private long id;
        private String name;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
