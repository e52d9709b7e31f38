/*
 * Holds one boolean switch per optional feature from account/getBaseData; a switch missing from
 * the body keeps Java's default of false, so that feature reads as off.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

/**
 * 基础数据 (account/getBaseData): the company's switches for optional features.
 */
public class BaseDataEn extends EmptyPlaceholder {
    public boolean bind_mobile_phone_switch_on;
    public boolean bu_ben_zhi_neng_open;
    public boolean colleague_circle_open;
    public boolean department_report_open;
    public boolean exchange_switch_on;
    public boolean knowledge_open;
    public boolean study_map_open;
    public boolean topic_group_open;
}
