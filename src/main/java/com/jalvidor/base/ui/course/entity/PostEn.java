/*
 * Plain holder for a post: its id, publish time, text content and image URLs, all set once by the
 * constructor.
 */
package com.jalvidor.base.ui.course.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

import java.util.List;

public class PostEn extends EmptyPlaceholder {
    public long item_id;
    public String publish_time;
    public String content;
    public List<String> img_url;
    public PostEn(long item_id, String publish_time, String content, List<String> img_url) {
            this.item_id = item_id;
            this.publish_time = publish_time;
            this.content = content;
            this.img_url = img_url;
    }
}
