package com.jalvidor.base.ui.course.entity;

import com.jalvidor.base.base.EmptyPlaceholder;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A course's data kept on the device for a user, as the JSON the server sent.
 */
@DatabaseTable(tableName = "CourseData")
public class CourseData extends EmptyPlaceholder {
    /**
     * Local row key assigned on insert. It is unrelated to course_id.
     */
    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField
    public String user_id;
    @DatabaseField
    public long course_id;
    /**
     * The server's JSON kept as text.
     */
    @DatabaseField
    public String data;
}
