/*
 * Describes one learning item (id, type, name, lecturer, image URL, date) together with its Plan,
 * a finished flag and a solution id.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.EmptyPlaceholder;
import com.jalvidor.base.ui.entity.Plan;

public class LearningItem extends EmptyPlaceholder {

    public long item_id;
    public String item_type;
    public String item_name;
    public String lecturer_name;
    public String item_img_url;
    public String date;
    public Plan plan;
    public boolean is_finished;
    public String solution_id;
}
