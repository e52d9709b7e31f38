/*
 * Summarises one topic group: its id, name, description, cover URL, topic count and a stick flag.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

public class TopicGroup extends EmptyPlaceholder {
    public long topic_group_id;
    public String topic_group_name;
    public String topic_group_desc;

    public String topic_group_cover_url;

    public int topic_count;

    public boolean stick_flag;
}
