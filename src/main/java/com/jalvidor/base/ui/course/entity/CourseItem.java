package com.jalvidor.base.ui.course.entity;

import com.jalvidor.base.base.EmptyPlaceholder;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One item (chapter resource) of a course kept on the device for a user.
 */
@DatabaseTable(tableName = "CourseItem")
public class CourseItem extends EmptyPlaceholder {
    /**
     * Local row key assigned on insert. It is unrelated to item_id.
     */
    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField
    public String user_id;
    @DatabaseField
    public long course_id;
    @DatabaseField
    public long item_id;
    /**
     * The item's JSON kept as text.
     */
    @DatabaseField
    public String data;
}
